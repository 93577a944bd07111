/*
 * Sends a delete request to delete_trip_activity/<activityId> and reports the server's success
 * flag and message to the listener. When the request fails, the listener gets false with a null
 * message, so callers must accept a null message.
 */
package com.melrorel.ws;

import android.content.Context;

/**
 * Removes one activity from a trip itinerary.
 */
public class WSDeleteTripActivity extends WSBaseNew {
    private final WSDeleteTripActivityResponse listener;

    public interface WSDeleteTripActivityResponse {
        void deleteTripActivityResponse(boolean success, String message);
    }

    public WSDeleteTripActivity(Context context, int activityId, String sessionId, WSDeleteTripActivityResponse listener) {
        super(context, "delete_trip_activity/" + activityId, getCompainAndGroup());
        this.listener = listener;
        // The flag is assigned after super, so it takes effect only if the base class reads it
        // later, when the request is built.
        isDeleteRequest = true;
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.deleteTripActivityResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.deleteTripActivityResponse(false, null);
    }
}
