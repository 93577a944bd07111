/*
 * Requests one page of hotel places from "places/hotels/{offset}/{count}" and turns each element
 * of the array response into a DreamEntity. The DreamEntity constructor also fills the coordinate,
 * location and pin lists, and all four lists are saved to Realm in one transaction. The listener
 * then gets the entities and the offset. Elements that throw JSONException are skipped without
 * notice, and a failed save is only logged.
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

import org.json.JSONException;

public class WSRecommendedLodging extends WSBaseNew {
    WSRecommendedLodgingRespones listener = null;
    /**
     * Echoed back in the callback so the caller can place the page; for example, offset 20 and
     * count 10 request "places/hotels/20/10".
     */
    int offset = 0;
    int count = 0;
    int size = 0;
    private ArrayList<DreamEntity> res;


    public WSRecommendedLodging(Context context, int offset,
                                int count,
                                WSRecommendedLodgingRespones listener) {
        super(context, "places/hotels/" + offset + "/" + count,
                getCompanion());
        this.listener = listener;
        this.offset = offset;
        this.count = count;


        // deserializeResponse reads jsonArrayResponse, so the response must be treated as an
        // array.
        isResponseArray = true;
    }

    /**
     * Filled by the DreamEntity constructor while the response is parsed, and saved together with
     * the entities.
     */
    private ArrayList<PinRealmModel> pinArr;
    private ArrayList<CoordinateExtraRealmModel> corArr;
    private ArrayList<LocationRealmModel> locArr;


    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSRecommendedLodgingError();
    }

    @Override
    protected void deserializeResponse() {
        // New lists on each response, so rows parsed for an earlier response are not saved again.
        res = new ArrayList<>();
        corArr = new ArrayList<>();
        locArr = new ArrayList<>();
        pinArr = new ArrayList<>();
        for (int i = 0; i < jsonArrayResponse.length(); i++) {
            try {
                res.add(new
                        DreamEntity(jsonArrayResponse.getJSONObject(i), mContext, corArr, locArr, pinArr));
            } catch (JSONException e) {

            }

        }
        // The Realm instance is opened here and closed in finally, even when the transaction
        // throws.
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(realm1 -> {
                realm1.insertOrUpdate(res);
                realm1.insertOrUpdate(corArr);
                realm1.insertOrUpdate(locArr);
                realm1.insertOrUpdate(pinArr);

            });
        } catch (Exception e) {
            LLog.INSTANCE.e("crashonsave", e.toString());
        } finally {
            if (realm != null) realm.close();
        }
        // Runs even after a failed save; the list can be shorter than the array when elements
        // failed to parse.
        if (listener != null) listener.responseWSRecommendedLodging(res, offset);
    }

    public interface WSRecommendedLodgingRespones {

        void responseWSRecommendedLodging(ArrayList<DreamEntity> response, int offset);

        void responseWSRecommendedLodgingError();

    }

//end of class
}
