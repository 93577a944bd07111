/*
 * Fetches "trip_details/<id>" and builds a TripDetailsEntity from the whole reply object. The
 * listener gets either the trip or an error.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripDetailsEntity;

/**
 * One trip with its day-by-day itinerary.
 */
public class WSTripDetails extends WSBaseNew {
    private final WSTripDetailsResponse listener;

    public interface WSTripDetailsResponse {
        void responseWSTripDetails(TripDetailsEntity trip);

        void responseWSTripDetailsError();
    }

    public WSTripDetails(Context context, int tripId, WSTripDetailsResponse listener) {
        super(context, "trip_details/" + tripId, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        // A missing reply or a code of 400 or above goes to the error callback, so no entity is
        // built from it.
        if (jsonResponse == null || responseCode >= 400) {
            deserializeError();
            return;
        }
        if (listener != null) listener.responseWSTripDetails(new TripDetailsEntity(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSTripDetailsError();
    }
}
