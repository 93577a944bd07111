/*
 * Loads the dreams tagged to one dream from "tag_dreams/{dreamID}", filtered by a type and the
 * companion, with an optional geo prefix in the query. Each array element becomes a DreamEntity,
 * which also fills the coordinate and location lists. All three lists are saved to Realm in one
 * transaction before the listener gets the entities. Elements that fail to parse are skipped, a
 * failed save is only logged, and a request error triggers no callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONException;

public class WSTagDream extends WSBaseNew {
    private WsTagDreamInterface listener;
    private ArrayList<DreamEntity> res;

    public WSTagDream(Context context, WsTagDreamInterface listener, int dreamID,int typeTagDreams) {
        super(context, "tag_dreams/" + dreamID,
                "type=" + typeTagDreams + "&" + getCompanion());
        isResponseArray = true;
        this.listener = listener;
    }

    public WSTagDream(Context context, WsTagDreamInterface listener, int dreamID,
                      int typeTagDreams, String geo) {
        super(context, "tag_dreams/" + dreamID,
                geo + "&type=" + typeTagDreams + "&" + getCompanion());
        isResponseArray = true;
        this.listener = listener;
    }

    private ArrayList<CoordinateExtraRealmModel> corArr;
    private ArrayList<LocationRealmModel> locArr;

    @Override
    protected void deserializeError() {
    }

    @Override
    protected void deserializeResponse() {
        res = new ArrayList<>();
        corArr = new ArrayList<>();
        locArr = new ArrayList<>();
        for (int i = 0; i < jsonArrayResponse.length(); i++) {
            try {
                // This constructor overload collects only coordinate and location lists; no pin
                // list is gathered here.
                res.add(new DreamEntity(jsonArrayResponse.getJSONObject(i), mContext,false,true,corArr, locArr));
            } catch (JSONException e) {

            }

        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The inner parameter shadows the outer variable, and writes go through the instance
            // Realm passes to the transaction.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(res);
                    realm.insertOrUpdate(corArr);
                    realm.insertOrUpdate(locArr);
                }
            });
        } catch (Exception e) {
            LLog.INSTANCE.e("crashonsave", e.toString());
        } finally {
            if (realm != null) realm.close();
        }
        // Runs even when the save failed.
        if (listener != null) {
            listener.wsTagDream(res);
        }
    }

    public interface WsTagDreamInterface {
        public void wsTagDream(ArrayList<DreamEntity> arr);
    }
}
