/*
 * Fetches the companion's facility categories from facilities_categories and parses each object of
 * the "categories" array. The list is stored in Realm and then given to the listener. A missing
 * array and a failed request both end in the listener's error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facility categories of the companion, stored in Realm.
 */
public class WSFacilitiesCategory extends WSBaseNew {
    private final WSFacilitiesCategoryResponse listener;

    public interface WSFacilitiesCategoryResponse {
        void responseWSFacilitiesCategory(ArrayList<FacilityRealmModelNew> categories);

        void responseWSFacilitiesCategoryError();
    }

    public WSFacilitiesCategory(Context context, WSFacilitiesCategoryResponse listener) {
        super(context, "facilities_categories", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "categories");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<FacilityRealmModelNew> categories = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Categories use the same model type as facilities, so they land in the same Realm
            // model type that WSFacilities fills.
            if (o != null) categories.add(new FacilityRealmModelNew(o));
        }
        // The categories are inserted before the listener runs, so they can be read from Realm
        // inside the callback.
        RealmManager.insertRecordinRealm(categories);
        if (listener != null) listener.responseWSFacilitiesCategory(categories);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSFacilitiesCategoryError();
    }
}
