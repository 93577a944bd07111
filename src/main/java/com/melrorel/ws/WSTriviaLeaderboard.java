/*
 * Reads the leaderboard of one trivia set and gives the listener a list of TriviaLeaderboardEntity
 * objects. Entries that are not JSON objects are dropped.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.TriviaLeaderboardEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Leaderboard of one trivia set.
 */
public class WSTriviaLeaderboard extends WSBaseNew {
    private final TriviaLeaderboardResponse listener;

    public interface TriviaLeaderboardResponse {
        void triviaLeaderboardResponse(ArrayList<TriviaLeaderboardEntity> list);
    }

    public WSTriviaLeaderboard(Context context, int setId, TriviaLeaderboardResponse listener) {
        // Set 12 gives the path "triviaset/12/leaderboard"; "api" and "v2" go to a longer
        // WSBaseNew constructor that the other requests here do not use.
        super(context, "triviaset/" + setId + "/leaderboard", getCompainAndGroup(), "api", "v2");
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "leaderboard");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<TriviaLeaderboardEntity> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) list.add(new TriviaLeaderboardEntity(o));
        }
        if (listener != null) listener.triviaLeaderboardResponse(list);
    }

    @Override
    protected void deserializeError() {
    }
}
