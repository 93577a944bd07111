package com.melrorel.entities;

import org.json.JSONObject;

import java.io.Serializable;

/** One activity of a trip day: a dream visited, at a start time (ms into the day, -2 = none). */
public class TripActivityEntity implements Serializable {
    private final int activityId, dreamId;
    private final String name, image;
    private final long startTime;

    public TripActivityEntity(JSONObject o) {
        // Reads "activityId" and falls back to "id"; when both are missing the id is 0.
        activityId = o.optInt("activityId", o.optInt("id"));
        dreamId = o.optInt("dreamId");
        name = o.optString("name", "");
        image = o.optString("image", null);
        // -2 marks "no start time" when the key is missing.
        startTime = o.optLong("startTime", -2);
    }

    public int getActivityId() { return activityId; }
    public int getDreamId() { return dreamId; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public long getStartTime() { return startTime; }
}
