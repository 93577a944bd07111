/*
 * Fetches the companion's services from the "services" endpoint, filtering only when the query has
 * text, and turns the reply into ServiceEntity objects for a listener with one callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.ServiceEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services of the companion, optionally filtered by a query.
 */
public class WSServices extends WSBaseNew {
    private final wsServices listener;

    public interface wsServices {
        void wsServicesResponse(ArrayList<ServiceEntity> services);
    }

    public WSServices(Context context, String query, wsServices listener) {
        // A null or empty query passes null, so no filter is added; "park" becomes "q=park".
        super(context, "services", getCompainAndGroup(query == null || query.isEmpty() ? null : "q=" + query));
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "services");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<ServiceEntity> services = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Array entries that are not JSON objects are skipped, so the list can be shorter than
            // the array.
            if (o != null) services.add(new ServiceEntity(o));
        }
        if (listener != null) listener.wsServicesResponse(services);
    }

    /**
     * Left empty, so a failed request or a reply with no readable list gives the listener no
     * callback at all.
     */
    @Override
    protected void deserializeError() {
    }
}
