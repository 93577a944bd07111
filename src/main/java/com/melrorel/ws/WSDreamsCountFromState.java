/*
 * Fetches the dreams for a state code and parses each array element into a DreamEntity, which also
 * fills lists of coordinate, location and pin records. All four lists are saved in one Realm
 * transaction before the dreams are passed to the listener.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;

public class WSDreamsCountFromState extends WSBaseNew {

    public interface DreamsFromState {
        void dreamsFromStateResponse(ArrayList<DreamEntity> dreamArr);
    }

    private DreamsFromState listener;
    private ArrayList<DreamEntity> res;

    private ArrayList<CoordinateExtraRealmModel> corArr;
    private ArrayList<LocationRealmModel> locArr;
    private ArrayList<PinRealmModel> pinArr;


    public WSDreamsCountFromState(Context context, String stateCode, DreamsFromState listener) {
        super(context, "dreams_by_state/" + stateCode, getCompanion());

        this.listener = listener;

        isResponseArray = true;
    }

    @Override
    protected void deserializeResponse() {

        res = new ArrayList<>();
        corArr = new ArrayList<>();
        locArr = new ArrayList<>();
        pinArr = new ArrayList<>();
        // One try covers the whole loop, so the first element that fails to parse ends parsing;
        // dreams built before it are kept and saved.
        try {
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                res.add(new DreamEntity(jsonArrayResponse.getJSONObject(i), mContext,corArr, locArr,pinArr));
            }
        }catch (Exception e){
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // One transaction saves the four lists together. If it throws, Realm cancels it, the
            // error is logged and the listener is still called with the parsed dreams.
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
            LLog.INSTANCE.e("crashonsave", e.toString());
        } finally {
            if(realm != null) realm.close();
        }

        if (listener != null) listener.dreamsFromStateResponse(res);
    }

    @Override
    protected void deserializeError() {

    }

}
