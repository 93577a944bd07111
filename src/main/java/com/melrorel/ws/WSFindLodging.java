/*
 * Searches hotels by sending the query as "q" to places/hotels, and logs a search analytics event
 * in the constructor. The parsed dreams reach findLodgingResponse, which by default passes them on
 * to responseWSRecommendedLodging with 0. The error hook is empty, so a failed request leaves the
 * listener uncalled.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.fragment.FragmentHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hotels matching a query, stored in Realm.
 */
public class WSFindLodging extends WSBaseNew {
    private final WSFindLodgingResponse listener;

    /** Search results; by default shown like a first page of the plain list. */
    public interface WSFindLodgingResponse extends WSRecommendedLodging.WSRecommendedLodgingRespones {
        /**
         * Override this to treat search hits apart from the recommended list; otherwise they
         * arrive there as if they were a first page.
         */
        default void findLodgingResponse(ArrayList<DreamEntity> dreams) {
            responseWSRecommendedLodging(dreams, 0);
        }
    }

    public WSFindLodging(Context context, String query, WSFindLodgingResponse listener, String screen) {
        super(context, "places/hotels", getCompainAndGroup("q=" + query));
        this.listener = listener;
        // The event is logged once per constructed object, before any reply arrives.
        FragmentHelper.analytic(context, "search", screen, query);
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "dreams");
        if (arr == null) {
            deserializeError();
            return;
        }
        // The dreams are built by the shared parser WSBase.parseDreams, the same one the food and
        // country searches use.
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, arr);
        if (listener != null) listener.findLodgingResponse(dreams);
    }

    @Override
    protected void deserializeError() {
    }
}
