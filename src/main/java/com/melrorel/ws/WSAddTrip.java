/*
 * Builds the JSON body for the "add_trip" request in the constructor and, once a reply arrives,
 * reduces it to one success flag and message for the listener. Destination fields go in only when
 * a destination is given. The activities array comes from activities(), which WSAddTripActivity
 * reuses, with each dream's hours built by WSEditTripActivity.hours. Success is read through
 * WSBase.isSuccess, so true, "true", "1" or any non-zero number counts; the message is "message",
 * else "error".
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripDestinationEntity;
import com.melrorel.entities.TripDreamLocationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a trip to a destination with its dates, privacy, description and things to do.
 */
public class WSAddTrip extends WSBaseNew {
    private final WSAddTripResponse listener;

    public interface WSAddTripResponse {
        void addTripResponse(boolean success, String message);
    }

    public WSAddTrip(Context context, TripDestinationEntity destination, String name, int privacy, long startDate,
                     long endDate, int duration, ArrayList<TripDreamLocationEntity> dreams, String description,
                     String sessionId, WSAddTripResponse listener) {
        super(context, "add_trip", getCompainAndGroup());
        this.listener = listener;
        postJson = new JSONObject();
        // A JSONException from any put stops filling the body at that key, and the partly filled
        // postJson is kept as it is.
        try {
            // With a null destination, destination_id, destination_name, lat and lon are all left
            // out of the body rather than sent empty.
            if (destination != null) {
                postJson.put("destination_id", destination.getId());
                postJson.put("destination_name", destination.getName());
                postJson.put("lat", destination.getLat());
                postJson.put("lon", destination.getLon());
            }
            postJson.put("name", name);
            postJson.put("privacy", privacy);
            postJson.put("start_date", startDate);
            postJson.put("end_date", endDate);
            postJson.put("duration", duration);
            // A null description is sent as an empty string, so the key is always present.
            postJson.put("description", description == null ? "" : description);
            postJson.put("activities", activities(dreams));
        } catch (JSONException ignored) {
        }
    }

    /** [{dream_id, days[], hours{day: start}}] for the picked things to do. */
    static JSONArray activities(ArrayList<TripDreamLocationEntity> dreams) throws JSONException {
        JSONArray arr = new JSONArray();
        // A null list gives an empty array, so "activities" is sent as [] rather than left out.
        if (dreams == null) return arr;
        for (TripDreamLocationEntity d : dreams) {
            JSONObject o = new JSONObject();
            o.put("dream_id", d.getId());
            o.put("days", new JSONArray(d.getSelectedDays()));
            o.put("hours", WSEditTripActivity.hours(d.getHoursEntity()));
            arr.put(o);
        }
        return arr;
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.addTripResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        // On failure no server text is passed on, so the message is null.
        if (listener != null) listener.addTripResponse(false, null);
    }
}
