/*
 * Asks for dreams near a point and, in some constructors, a page, a status or a set of category
 * ids. It reads a JSON object whose "entities" and "categories" arrays become DreamEntity and
 * CategoryRealmModel lists. As in the list request, side lists of coordinates, locations and pins
 * are filled through the DreamEntity constructor. Everything is saved in one synchronous Realm
 * transaction before responseWSNearby receives the dreams, the offset and the categories.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.config.Config;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSNearby extends WSBaseNew {
    WSNearbyRespones listener = null;
    int offset = 0;
    int count = 0;
    int size = 0;
    private ArrayList<CoordinateExtraRealmModel> corArr;
    private ArrayList<LocationRealmModel> locArr;
    private ArrayList<PinRealmModel> pinArr;

   
    private double lat;
    private double lon;
    private int status = -1;

    List<Integer> catidarr;

   

    /**
     * Longitude comes before latitude in the path: lat 48.2 and lon 16.3 give
     * "nearby_entities/dream/16.3,48.2"; "&where_go_next" is added to the query as a bare key.
     */
    public WSNearby(Context context, double lat, double lon, WSNearbyRespones listener) {
        super(context, "nearby_entities/dream/" + lon + "," + lat, getCompanion() + "&where_go_next");
        this.listener = listener;
    }

    /**
     * Paged form: offset and count are appended to the path, and offset is passed back in the
     * callback.
     */
    public WSNearby(Context context, double lat, double lon, int offset, int count, WSNearbyRespones listener) {
        super(context, "nearby_entities/dream/" + lon + "," + lat + "/" + offset + "/" + count, getCompanion());
        this.listener = listener;
        this.lat = lat;
        this.lon = lon;
        this.offset = offset;
        this.count = count;
    }

    /**
     * The status filter is added to the query; the other constructors leave status at -1.
     */
    public WSNearby(Context context, double lat, double lon, WSNearbyRespones listener, int status) {
        super(context, "nearby_entities/dream/" + lon + "," + lat, getCompanion() + "&status=" + status);
        this.lat = lat;
        this.lon = lon;
        this.status = status;
        this.listener = listener;
    }

    /**
     * catids goes into the query exactly as the caller formatted it, ahead of the getCompanion()
     * part.
     */
    public WSNearby(Context context, double lat, double lon, String catids, List<Integer> catidarr, WSNearbyRespones listener) {
        super(context, "nearby_entities/dream/" + lon + "," + lat, "category_ids=" + catids + "&" + getCompanion());
        this.lat = lat;
        this.catidarr = catidarr;
        this.lon = lon;
        this.listener = listener;

    }


    @Override
    protected void deserializeResponse() {
        // Both lists start empty, so a response that lacks either key gives the callback an empty
        // list, not null.
        ArrayList<DreamEntity> res = new ArrayList<>();
        ArrayList<CategoryRealmModel> categories = new ArrayList<CategoryRealmModel>();

        corArr = new ArrayList<>();
        locArr = new ArrayList<>();
        pinArr = new ArrayList<>();
        // has() is true even when the value is not an array; optJSONArray then returns null and
        // the block is skipped.
        if (jsonResponse.has("entities")) {
            JSONArray arr = jsonResponse.optJSONArray("entities");

            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        DreamEntity mEntity = new DreamEntity(arr.getJSONObject(i), mContext, corArr, locArr, pinArr);
                        res.add(mEntity);
                    } catch (JSONException e) {
                        LLog.INSTANCE.e("ig",e.toString());
                    }
                }
            }

        }

        if (jsonResponse.has("categories")) {
            JSONArray arronCat = jsonResponse.optJSONArray("categories");
            LLog.INSTANCE.e("catab",String.valueOf(arronCat));
            if (arronCat != null) {
                // The try wraps the whole loop, so the first category that throws ends it;
                // categories added before that point are kept.
                try {
                    for (int idx = 0; idx < arronCat.length(); ++idx) {
                        // A non-object element yields null here and goes to the constructor
                        // unchanged; if that throws, the loop above ends.
                        JSONObject categ = arronCat.optJSONObject(idx);
                        CategoryRealmModel category = new CategoryRealmModel(categ, Config.wsCompanion);
                        categories.add(category);
                    }
                } catch (Exception e) {
                    LLog.INSTANCE.e("catexc", e.toString());
                }
            }
        }




        // Logs the ids of at most the first ten dreams; the size check keeps shorter lists from
        // going out of range.
        for(int idd=0;idd<10;idd++){
            if(idd<res.size()) {
                LLog.INSTANCE.e("dreamIdOn", res.get(idd).getId() + "");
            }
        }

        LLog.INSTANCE.e("category", categories.size()+"");


        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            // The categories are written in the same synchronous transaction as the dreams and
            // their side lists.
            realm.executeTransaction(
                    new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.insertOrUpdate(res);
                            realm.insertOrUpdate(corArr);
                            realm.insertOrUpdate(locArr);
                            realm.insertOrUpdate(pinArr);
                            realm.insertOrUpdate(categories);


                        }
                    });

        } catch (Exception e) {
            // A save failure is only logged; the listener below still gets the parsed data.
            LLog.INSTANCE.e("crashonsave", e.toString());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }


        if (listener != null) {
            listener.responseWSNearby(res, offset, categories);
        }
    }

    /**
     * Only responseWSNearbyError is called, with no detail about the failure.
     */
    @Override
    protected void deserializeError() {
        if (listener != null) {
            listener.responseWSNearbyError();
        }
    }

    public interface WSNearbyRespones {
        void responseWSNearby(ArrayList<DreamEntity> mListEntity, int offset, ArrayList<CategoryRealmModel> catarr);

        void responseWSNearbyError();
    }

}
