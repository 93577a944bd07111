/*
 * Fetches the leaderboard of one scavenger hunt from "scavenger_hunts/<id>/leaderboard" and passes
 * the parsed entries to the listener. Each object in the "leaderboard" array becomes a
 * ScavengerHuntsLeaderboardEntity, and other elements are skipped.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.ScavengerHuntsLeaderboardEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Leaderboard of one scavenger hunt.
 */
public class WSScavengerHuntsLeaderboard extends WSBaseNew {
    private final ScavengerHuntsLeaderboardResponse listener;

    public interface ScavengerHuntsLeaderboardResponse {
        void scavengerHuntsLeaderboardResponse(ArrayList<ScavengerHuntsLeaderboardEntity> list);
    }

    public WSScavengerHuntsLeaderboard(Context context, int huntId, ScavengerHuntsLeaderboardResponse listener) {
        super(context, "scavenger_hunts/" + huntId + "/leaderboard", getCompainAndGroup(), "api", "v2");
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "leaderboard");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<ScavengerHuntsLeaderboardEntity> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) list.add(new ScavengerHuntsLeaderboardEntity(o));
        }
        if (listener != null) listener.scavengerHuntsLeaderboardResponse(list);
    }

    @Override
    protected void deserializeError() {
        // A missing array leads here, and the listener gets null rather than an empty list. An
        // empty board still arrives as an empty list, so the listener must test for null to tell
        // the two apart.
        if (listener != null) listener.scavengerHuntsLeaderboardResponse(null);
    }
}
