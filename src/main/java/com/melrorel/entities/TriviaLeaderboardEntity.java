/*
 * Reads one leaderboard row from JSON: a missing username or device id becomes an empty string and
 * missing points become zero. Unlike the trivia set entities, it is not Serializable.
 */
package com.melrorel.entities;

import org.json.JSONObject;

/** A row of a trivia set's leaderboard. */
public class TriviaLeaderboardEntity {
    private final String username, device_id;
    private final int points;

    public TriviaLeaderboardEntity(JSONObject o) {
        username = o.optString("username", "");
        device_id = o.optString("device_id", "");
        points = o.optInt("points");
    }

    public String getUsername() { return username; }
    public String getDevice_id() { return device_id; }
    public int getPoints() { return points; }
}
