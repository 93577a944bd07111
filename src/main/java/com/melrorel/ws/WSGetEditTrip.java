/*
 * Loads the editable state of a trip by its id and hands back a new TripEditEntity built from the
 * reply. A missing JSON object, or an HTTP status of 400 or more, is handled like a failed request
 * and ends in the listener's error method.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripEditEntity;

/**
 * The editable fields of a trip.
 */
public class WSGetEditTrip extends WSBaseNew {
    private final WSGetEditTripResponse listener;

    public interface WSGetEditTripResponse {
        void responseWSetEditTrip(TripEditEntity trip);

        void responseWSetEditTripError();
    }

    /**
     * Only the trip's id is used, to build the path "edit_trip/<id>"; the entity passed in is not
     * updated.
     */
    public WSGetEditTrip(Context context, TripEditEntity trip, WSGetEditTripResponse listener) {
        super(context, "edit_trip/" + trip.getId(), getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        if (jsonResponse == null || responseCode >= 400) {
            deserializeError();
            return;
        }
        if (listener != null) listener.responseWSetEditTrip(new TripEditEntity(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSetEditTripError();
    }
}
