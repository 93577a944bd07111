/*
 * Requests offline dreams from the v2 api, optionally for one companion, and saves each dream to
 * Realm as soon as it is parsed. The response is an object whose objects array holds the dreams.
 * Every element becomes a DreamEntity built with the inherited tbversion and is inserted through
 * RealmManager one at a time.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

public class WSOfflineDreams extends WSBaseNew {
    /**
     * Set only by the two-argument constructor; otherwise it stays null.
     */
    private String mCompanion;


    public WSOfflineDreams(Context context ) {
        super(context, "offline/dreams", "api", "v2");
        checkVersion = false;

    }

    public WSOfflineDreams(Context context , String companion) {
        super(context, "offline/dreams","companion=" + companion,  "api", "v2");
        checkVersion = false;
        mCompanion = companion;
    }


    @Override
    protected void deserializeResponse() {


        if (jsonResponse.optJSONArray("objects") != null) {
            jsonArrayResponse = jsonResponse.optJSONArray("objects");
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                // There is no try/catch here. If building or inserting one dream throws, the loop
                // ends, and the dreams inserted before it remain stored.
                DreamEntity item = new DreamEntity(mContext,  jsonArrayResponse.optJSONObject(i), tbversion);
                RealmManager.insertRecordinRealm(item);
                LLog.INSTANCE.e("OfflineDream" , item.toString());
            }
        }


    }

    @Override
    protected void deserializeError() {

    }

}
