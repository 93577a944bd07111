/*
 * Builds a JSON body from a TripEditEntity when the object is constructed and sends it to
 * edit_trip/<id>. The server's success flag and message go to the listener, and a failed request
 * reports false with a null message.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripEditEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a trip's name, dates, duration, privacy, description and cover photo.
 */
public class WSEditTrip extends WSBaseNew {
    private final WSEditTripResponse listener;

    public interface WSEditTripResponse {
        void editTripResponse(boolean success, String message);
    }

    public WSEditTrip(Context context, TripEditEntity trip, String sessionId, WSEditTripResponse listener) {
        super(context, "edit_trip/" + trip.getId(), getCompainAndGroup());
        this.listener = listener;
        // The body is filled once, here, from the entity's getters, so it reflects the trip as it
        // is at construction time.
        postJson = new JSONObject();
        try {
            postJson.put("name", trip.getName());
            postJson.put("overview", trip.getOverview());
            postJson.put("start_date", trip.getStartDate());
            postJson.put("end_date", trip.getEndDate());
            postJson.put("duration", trip.getDuration());
            postJson.put("privacy", trip.getPrivacySettings());
            postJson.put("default_photo_id", trip.getDefaultPhotoId());
        } catch (JSONException ignored) {
        }
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.editTripResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.editTripResponse(false, null);
    }
}
