/*
 * Reads one leaderboard row from server JSON. Missing strings become empty text, and stops becomes
 * "0", so none of the getters return null. Missing points read as 0 and a missing flag as false.
 */
package com.melrorel.entities;

import org.json.JSONObject;

/** A row of a scavenger hunt's leaderboard. */
public class ScavengerHuntsLeaderboardEntity {
    private final String username, device_id, uuid, stops;
    private final int points;
    private final boolean is_verified;

    public ScavengerHuntsLeaderboardEntity(JSONObject o) {
        username = o.optString("username", "");
        device_id = o.optString("device_id", "");
        uuid = o.optString("uuid", "");
        stops = o.optString("stops", "0");
        points = o.optInt("points");
        is_verified = o.optBoolean("is_verified");
    }

    public String getUsername() { return username; }
    public String getDevice_id() { return device_id; }
    public String getUuid() { return uuid; }
    /** Stops done, as text. */
    public String getStops() { return stops; }
    public int getPoints() { return points; }
    public boolean isIs_verified() { return is_verified; }
}
