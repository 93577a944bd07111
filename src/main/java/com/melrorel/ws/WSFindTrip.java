/*
 * Requests trips for a search query and hands the parsed TripEntity list to the listener.
 * deserializeResponse reads the "trips" array from the inherited response fields and converts each
 * object element. A missing array goes to deserializeError, which does nothing here, so the
 * listener then gets no call.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's trips matching a query.
 */
public class WSFindTrip extends WSBaseNew {
    private final WSFindTripResponse listener;

    public interface WSFindTripResponse {
        void findTripResponse(ArrayList<TripEntity> trips);
    }

    public WSFindTrip(Context context, String query, WSFindTripResponse listener) {
        super(context, "trips", getCompainAndGroup("q=" + query));
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "trips");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<TripEntity> trips = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Entries that are not objects, such as nulls or numbers, are dropped, so the list can
            // be shorter than the array.
            if (o != null) trips.add(new TripEntity(o));
        }
        if (listener != null) listener.findTripResponse(trips);
    }

    @Override
    protected void deserializeError() {
    }
}
