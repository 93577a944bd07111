/*
 * Sends a delete request to delete_trip/<tripId> and passes the server's success flag and message
 * to the listener. A failed request reports false with a null message.
 */
package com.melrorel.ws;

import android.content.Context;

/**
 * Deletes one of the user's trips.
 */
public class WSDeleteTrip extends WSBaseNew {
    private final WSDeleteTripResponse listener;

    public interface WSDeleteTripResponse {
        void deleteTripResponse(boolean success, String message);
    }

    public WSDeleteTrip(Context context, String sessionId, int tripId, WSDeleteTripResponse listener) {
        super(context, "delete_trip/" + tripId, getCompainAndGroup());
        this.listener = listener;
        // The flag is set after the super call returns, so it only has an effect if the base class
        // reads it after construction, when it sends.
        isDeleteRequest = true;
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.deleteTripResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.deleteTripResponse(false, null);
    }
}
