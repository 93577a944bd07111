/*
 * Finds things to do for a trip in one of two ways: by name, sent as the "q" query, or around a
 * point, with the coordinates in the path. Both use find_dream_location and share one parser that
 * turns the "locations" array into TripDreamLocationEntity objects. A failure or a missing array
 * calls the error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripDreamLocationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Things to do for a trip, by name or around a point.
 */
public class WSFindDreamLocation extends WSBaseNew {
    private final WSFindDreamLocationRespones listener;

    public interface WSFindDreamLocationRespones {
        void responseWSFindDreamLocation(ArrayList<TripDreamLocationEntity> locations);

        void responseWSFindDreamLocationError();
    }

    public WSFindDreamLocation(Context context, String name, WSFindDreamLocationRespones listener) {
        // The name is appended as it is, so "museum" gives q=museum and a null name gives q=null.
        super(context, "find_dream_location", getCompainAndGroup("q=" + name));
        this.listener = listener;
    }

    public WSFindDreamLocation(Context context, double lon, double lat, WSFindDreamLocationRespones listener) {
        // Longitude comes before latitude. lon 2.35 and lat 48.85 give
        // find_dream_location/2.35,48.85, using Java's default double-to-text form.
        super(context, "find_dream_location/" + lon + "," + lat, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "locations");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<TripDreamLocationEntity> locations = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Entries that are not objects are skipped, and the remaining locations keep their
            // order from the reply.
            if (o != null) locations.add(new TripDreamLocationEntity(o));
        }
        if (listener != null) listener.responseWSFindDreamLocation(locations);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSFindDreamLocationError();
    }
}
