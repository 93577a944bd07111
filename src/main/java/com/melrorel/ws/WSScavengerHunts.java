/*
 * Fetches either the list of scavenger hunts or a single hunt, depending on which constructor set
 * its listener. Both requests pass "api" and "v2" to the base. deserializeResponse serves
 * whichever listener is non-null: the single hunt is built from the top-level JSON object, and the
 * list from the "objects" array. A status of 400 or more returns at once, and deserializeError is
 * empty, so a failure produces no callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.ScavengerHuntsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The companion's scavenger hunts, or one hunt by id.
 */
public class WSScavengerHunts extends WSBaseNew {
    /**
     * Set only by the list constructor.
     */
    private ScavengerHuntsListResponse listListener;
    /**
     * Set only by the single-hunt constructor.
     */
    private ScavengerHuntResponse listener;

    public interface ScavengerHuntsListResponse {
        void scavengerHuntsListResponse(ArrayList<ScavengerHuntsEntity> hunts);
    }

    public interface ScavengerHuntResponse {
        void scavengerHuntResponse(ScavengerHuntsEntity hunt);
    }

    public WSScavengerHunts(Context context, ScavengerHuntsListResponse listener) {
        super(context, "scavenger_hunts", getCompainAndGroup(), "api", "v2");
        this.listListener = listener;
    }

    public WSScavengerHunts(Context context, int id, ScavengerHuntResponse listener) {
        // For id 3 the path is "scavenger_hunts/3".
        super(context, "scavenger_hunts/" + id, getCompainAndGroup(), "api", "v2");
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        if (responseCode >= 400) return;
        if (listener != null && jsonResponse != null) listener.scavengerHuntResponse(new ScavengerHuntsEntity(jsonResponse));
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "objects");
        if (listListener != null && arr != null) {
            ArrayList<ScavengerHuntsEntity> hunts = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) hunts.add(new ScavengerHuntsEntity(o));
            }
            listListener.scavengerHuntsListResponse(hunts);
        }
    }

    @Override
    protected void deserializeError() {
    }
}
