/*
 * Sends the picked things to do for one trip to "add_trip_activity/<tripId>", carrying the trip id
 * both in the path and as "trip_id" in the JSON body. The activities array has the same shape as
 * for a new trip because it comes from WSAddTrip.activities. The reply is reduced to a success
 * flag and message, and the message is null on error.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripDreamLocationEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the picked things to do, with their days and hours, to an existing trip.
 */
public class WSAddTripActivity extends WSBaseNew {
    private final WSAddTripActivityResponse listener;

    public interface WSAddTripActivityResponse {
        void addTripActivityResponse(boolean success, String message);
    }

    public WSAddTripActivity(Context context, int tripId, ArrayList<TripDreamLocationEntity> dreams, String sessionId, WSAddTripActivityResponse listener) {
        super(context, "add_trip_activity/" + tripId, getCompainAndGroup());
        this.listener = listener;
        postJson = new JSONObject();
        try {
            postJson.put("trip_id", tripId);
            // A null dreams list still sends an empty activities array.
            postJson.put("activities", WSAddTrip.activities(dreams));
        } catch (JSONException ignored) {
        }
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.addTripActivityResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.addTripActivityResponse(false, null);
    }
}
