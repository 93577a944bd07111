/*
 * Reads a trivia set from JSON into immutable fields and builds one question entry per object in
 * its "trivias" array; each question then parses its own answers. Missing strings become empty,
 * the intro image URL becomes null and both flags become false.
 */
package com.melrorel.entities;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A trivia set: its questions, intro image, and whether the user already answered it. */
public class TriviaDetailEntity implements Serializable {
    private final int id;
    private final String type, name, introImageUrl;
    private final boolean answered_before, leaderboard;
    private final ArrayList<TriviaQuestionEntity> trivias = new ArrayList<>();

    public TriviaDetailEntity(JSONObject o, Context context) {
        id = o.optInt("id");
        type = o.optString("type", "");
        name = o.optString("name", "");
        introImageUrl = o.optString("introImage", null);
        answered_before = o.optBoolean("answered_before");
        leaderboard = o.optBoolean("leaderboard");
        JSONArray a = o.optJSONArray("trivias");
        // A missing "trivias" key gives an empty question list, and array entries that are not
        // objects are skipped.
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) trivias.add(new TriviaQuestionEntity(a.optJSONObject(i)));
    }

    public int getId() { return id; }
    /** The kind of set, e.g. "personality-test"; other values are plain trivia. */
    public String getType() { return type; }
    public String getName() { return name; }
    public ImageEntity getIntroImage() { return ResourceEntity.image(introImageUrl); }
    public boolean isAnswered_before() { return answered_before; }
    public boolean hasLeaderboard() { return leaderboard; }
    /**
     * Returns the live list, so changes made by callers affect this set.
     */
    public ArrayList<TriviaQuestionEntity> getTrivias() { return trivias; }
}
