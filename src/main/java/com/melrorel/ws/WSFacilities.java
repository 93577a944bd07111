/*
 * Fetches the companion's facilities, either all of them or narrowed by a query string, and parses
 * each object into a FacilityRealmModelNew. Map drawings are requested for every facility, then
 * the list is inserted into Realm and given to whichever listener the constructor set. Both modes
 * share one parse path and differ only in the query and the listener.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.utils.DownloadImages;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facilities of the companion (all, or of one type), stored in Realm.
 */
public class WSFacilities extends WSBaseNew {
    /**
     * Each constructor sets exactly one of these two fields and leaves the other null, which is
     * why they are not final.
     */
    private WSFacilitiesResponse listener;
    private WSFacilitiesFilteredResponse filteredListener;

    public interface WSFacilitiesResponse {
        void responseWSFacilities(ArrayList<FacilityRealmModelNew> facilities);

        void responseWSFacilitiesError();
    }

    public interface WSFacilitiesFilteredResponse {
        void responseWSFacilitiesFiletered(ArrayList<FacilityRealmModelNew> facilities);
    }

    public WSFacilities(WSFacilitiesResponse listener, Context context) {
        super(context, "facilities", getCompainAndGroup());
        this.listener = listener;
    }

    /** filter: the query as the callers build it, "attributes=4,7" (facility type ids). */
    public WSFacilities(Context context, String filter, WSFacilitiesFilteredResponse listener) {
        // The filter is handed to getCompainAndGroup as it is, so the path stays "facilities" and
        // only the query changes.
        super(context, "facilities", getCompainAndGroup(filter));
        this.filteredListener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "facilities");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<FacilityRealmModelNew> facilities = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) facilities.add(new FacilityRealmModelNew(o));
        }
        // Drawing caching is started for each facility before the Realm insert and before the
        // callback.
        for (FacilityRealmModelNew facility : facilities) {
            DownloadImages.cacheDrawings(getContext(), facility.getMapsArray());
        }
        RealmManager.insertRecordinRealm(facilities);
        // Only one of the two listeners is non-null, so exactly one of these two callbacks fires.
        if (listener != null) listener.responseWSFacilities(facilities);
        if (filteredListener != null) filteredListener.responseWSFacilitiesFiletered(facilities);
    }

    @Override
    protected void deserializeError() {
        // The filtered listener gets an error call only if the same object also implements
        // WSFacilitiesResponse; otherwise nothing is reported.
        if (listener != null) listener.responseWSFacilitiesError();
        else if (filteredListener instanceof WSFacilitiesResponse)
            ((WSFacilitiesResponse) filteredListener).responseWSFacilitiesError();
    }
}
