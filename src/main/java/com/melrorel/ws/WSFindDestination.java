/*
 * Searches trip destinations by sending the typed text as the "q" query to find_destination. Each
 * object of the "destinations" array becomes a TripDestinationEntity, and the list goes to the
 * listener without being stored. A failed request and a reply without the array both call
 * responseWSFindDestinationError.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TripDestinationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Trip destinations matching the typed text.
 */
public class WSFindDestination extends WSBaseNew {
    private final WSFindDestinationRespones listener;

    public interface WSFindDestinationRespones {
        void responseWSFindDestination(ArrayList<TripDestinationEntity> destinations);

        void responseWSFindDestinationError();
    }

    public WSFindDestination(Context context, String text, WSFindDestinationRespones listener) {
        // The text is concatenated as it is, so a null text sends "q=null". Any encoding is up to
        // getCompainAndGroup.
        super(context, "find_destination", getCompainAndGroup("q=" + text));
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "destinations");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<TripDestinationEntity> destinations = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Entries that are not objects are dropped, so the result can be shorter than the
            // array in the reply.
            if (o != null) destinations.add(new TripDestinationEntity(o));
        }
        if (listener != null) listener.responseWSFindDestination(destinations);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSFindDestinationError();
    }
}
