/*
 * Both constructors post the same body, built by body(), to edit_trip_activity/<id>. The body is
 * {"days": [...], "hours": {day: start}}. One constructor takes the days list directly, the other
 * reads it from a TripActivityEditEntity. The success flag and message, or false and null on
 * failure, go to the listener.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripActivityEditEntity;
import com.melrorel.entities.TripHoursEntity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the days and start hours of one trip activity.
 */
public class WSEditTripActivity extends WSBaseNew {
    private final WSEditTripResponse listener;

    public interface WSEditTripResponse {
        void editTripResponse(boolean success, String message);
    }

    public WSEditTripActivity(Context context, int activityId, List<Integer> days, TripHoursEntity hours,
                              String sessionId, WSEditTripResponse listener) {
        super(context, "edit_trip_activity/" + activityId, getCompainAndGroup());
        this.listener = listener;
        postJson = body(days, hours);
    }

    public WSEditTripActivity(Context context, TripActivityEditEntity activity, TripHoursEntity hours,
                              String sessionId, WSEditTripResponse listener) {
        super(context, "edit_trip_activity/" + activity.getId(), getCompainAndGroup());
        this.listener = listener;
        // Only the id and the days are read from the activity; the hours still come from the
        // separate argument.
        postJson = body(activity.getDays(), hours);
    }

    /**
     * Example: days [1, 3] with hours {1: 36000} gives {"days":[1,3],"hours":{"1":36000}}. If a
     * put throws, the object keeps what was added before it.
     */
    private static JSONObject body(List<Integer> days, TripHoursEntity hours) {
        JSONObject o = new JSONObject();
        try {
            o.put("days", new JSONArray(days));
            o.put("hours", hours(hours));
        } catch (JSONException ignored) {
        }
        return o;
    }

    /** {day: start time} of a TripHoursEntity. */
    static JSONObject hours(TripHoursEntity hours) throws JSONException {
        JSONObject o = new JSONObject();
        if (hours != null)
            for (Map.Entry<Integer, Long> e : hours.getHours().entrySet())
                o.put(String.valueOf(e.getKey()), e.getValue());
        return o;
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
