/*
 * Fetches the user's "trips" list, parses it into TripEntity objects and stores their count in
 * TBSession before handing the list to the listener. A reply with no readable list goes to the
 * error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripEntity;
import com.melrorel.utils.TBSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's trips.
 */
public class WSTrips extends WSBaseNew {
    private final WSTripsResponse listener;

    public interface WSTripsResponse {
        void responseWSTrips(ArrayList<TripEntity> trips);

        void responseWSTripsError();
    }

    public WSTrips(Context context, WSTripsResponse listener) {
        super(context, "trips", getCompainAndGroup());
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
            if (o != null) trips.add(new TripEntity(o));
        }
        // The count is the number of parsed objects, not the raw array length, so skipped entries
        // that are not objects are not counted; it is written even when there is no listener.
        TBSession.getInstance(mContext).setTripCount(trips.size());
        if (listener != null) listener.responseWSTrips(trips);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSTripsError();
    }
}
