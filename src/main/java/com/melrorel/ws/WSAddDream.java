/*
 * Builds the JSON body for the "add_dream" call in the constructor. Both outcomes reach the
 * optional listener. Success passes the success flag, message and new id taken from the response.
 * An error passes false, null and 0.
 */
package com.melrorel.ws;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a user dream with its privacy, photos, address and position.
 */
public class WSAddDream extends WSBaseNew {
    private final WSAddDreamResponse listener;

    public interface WSAddDreamResponse {
        void addDreamResponse(boolean success, String message, int dreamId);
    }

    public WSAddDream(Context context, String name, String desc, int privacy, boolean isPublic, ArrayList<Integer> photoIds, String address, LatLng latLng, WSAddDreamResponse listener) {
        super(context, "add_dream", getCompainAndGroup());
        this.listener = listener;
        // The body must be filled here, before the request is sent.
        postJson = new JSONObject();
        try {
            postJson.put("name", name);
            postJson.put("description", desc);
            postJson.put("privacy", privacy);
            postJson.put("public", isPublic);
            // A null photo list is sent as an empty array rather than being left out.
            postJson.put("photo_ids", new JSONArray(photoIds == null ? new ArrayList<Integer>() : photoIds));
            postJson.put("address", address);
            // Without a position, lat and lon are left out of the body entirely.
            if (latLng != null) {
                postJson.put("lat", latLng.latitude);
                postJson.put("lon", latLng.longitude);
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    protected void deserializeResponse() {
        // The id is 0 when there is no response or it has no "id" field, because optInt defaults
        // to 0.
        if (listener != null) listener.addDreamResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse), jsonResponse == null ? 0 : jsonResponse.optInt("id"));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.addDreamResponse(false, null, 0);
    }
}
