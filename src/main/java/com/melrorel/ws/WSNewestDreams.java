/*
 * Fetches the newest dreams as a JSON array, optionally narrowed by a q query, and builds
 * DreamEntity objects whose coordinate, location and pin side lists are filled during
 * construction. The dreams and side lists are saved in one synchronous Realm transaction. Then the
 * shared ItemsOrderRealmModel instance is given the new list, and the listener gets the same list.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ItemsOrderRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONException;

public class WSNewestDreams extends WSBaseNew {
    WSNewestDreamsRespones listener = null;
    private ArrayList<CoordinateExtraRealmModel> corArr;
    private ArrayList<LocationRealmModel> locArr;
    private ArrayList<PinRealmModel> pinArr;
    private ArrayList<DreamEntity> res;



    public WSNewestDreams(Context context,  WSNewestDreamsRespones listener) {
        super(context, "newest_dreams", getCompanion());
        this.listener = listener;
        this.isResponseArray = true;

    }

    public WSNewestDreams(Context context, String q, WSNewestDreamsRespones listener) {
        // q is joined to the query unencoded, directly before the getCompanion() part.
        super(context, "newest_dreams", "q="+q + getCompanion());
        this.listener = listener;
        this.isResponseArray = true;

    }

    @Override
    protected void deserializeResponse() {

        res = new ArrayList<DreamEntity>();

        corArr = new ArrayList<>();
        locArr = new ArrayList<>();
        pinArr = new ArrayList<>();
        // An element that fails to parse is dropped without logging, so res can be shorter than
        // the array.
        for (int i = 0; i < jsonArrayResponse.length(); i++) {
            try {
                DreamEntity c = new DreamEntity(jsonArrayResponse.getJSONObject(i), mContext, corArr, locArr, pinArr);
                res.add(c);
            } catch (JSONException e) {
            }
        }

        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            // The synchronous transaction finishes before the order holder and the listener see
            // res.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(res);

                    realm.insertOrUpdate(corArr);
                    realm.insertOrUpdate(locArr);
                    realm.insertOrUpdate(pinArr);
                }
            });

        } catch (Exception e) {
            // A save failure is only logged; the steps below still run with the parsed list.
            LLog.INSTANCE.e("crashonsave", e.toString());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }


        // Runs whether or not the save succeeded, so the in-memory order reflects this response.
        ItemsOrderRealmModel.getInstance().setNewestDreams(res);
        if (listener != null) {
            listener.responseWSNewestDreams(res);
        }
    }

    @Override
    protected void deserializeError() {
        if (listener != null) {
            listener.responseWSNewestDreamsError();
        }
    }

    public interface WSNewestDreamsRespones {
        void responseWSNewestDreams(ArrayList<DreamEntity> mDreamEntity);

        void responseWSNewestDreamsError();
    }
}
