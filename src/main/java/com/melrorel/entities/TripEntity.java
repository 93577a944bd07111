/*
 * Reads one trip summary from JSON into immutable fields, with missing strings stored as empty and
 * the photo URL as null when absent.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import java.io.Serializable;

/** A trip of the user as the trips list shows it. Dates are in milliseconds. */
public class TripEntity implements Serializable {
    private final int id, duration;
    private final String name, destinationName, photoUrl;
    private final long startDate, endDate;

    public TripEntity(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        destinationName = o.optString("destinationName", "");
        photoUrl = o.optString("photo", null);
        startDate = o.optLong("startDate");
        endDate = o.optLong("endDate");
        // Without a "duration" key, the day count comes from the dates and counts both ends: start
        // 0 and end 172800000 give 172800000 / 86400000 + 1 = 3.
        duration = o.optInt("duration", (int) ((endDate - startDate) / 86400000L) + 1);
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDestinationName() { return destinationName; }
    public ImageEntity getPhoto() { return ResourceEntity.image(photoUrl); }
    public long getStartDate() { return startDate; }
    public long getEndDate() { return endDate; }
    public int getDuration() { return duration; }
}
