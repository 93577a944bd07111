/*
 * Loads the editable days and hours of one trip activity by id and passes a new
 * TripActivityEditEntity to the listener. Success needs both a JSON object and a status below 400.
 * Otherwise deserializeResponse hands off to deserializeError, so each call with a listener set
 * reaches exactly one of the two callbacks.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripActivityEditEntity;

/**
 * The editable days and hours of a trip activity.
 */
public class WSGetEditTripActivity extends WSBaseNew {
    private final WSGetEditTripActivityResponse listener;

    public interface WSGetEditTripActivityResponse {
        void responseWSetEditTripActivity(TripActivityEditEntity activity);

        void responseWSetEditTripActivityError();
    }

    /**
     * For activity 42 the request path is "edit_trip_activity/42".
     */
    public WSGetEditTripActivity(Context context, int activityId, WSGetEditTripActivityResponse listener) {
        super(context, "edit_trip_activity/" + activityId, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        if (jsonResponse == null || responseCode >= 400) {
            deserializeError();
            return;
        }
        if (listener != null) listener.responseWSetEditTripActivity(new TripActivityEditEntity(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSetEditTripActivityError();
    }
}
