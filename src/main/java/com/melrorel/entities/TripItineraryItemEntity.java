/*
 * Models one itinerary row, built empty, from values, or from JSON. The JSON path reads day, type,
 * date and image, and turns each object in "activities" into an activity entry. The lists and the
 * hours entry are mutable and handed out directly, so screens edit rows in place.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One row of a trip's itinerary: a day (type -5 = day header) with its activities. */
public class TripItineraryItemEntity implements Serializable {
    private String image;
    private boolean hasDream, hide;
    private int day, type;
    private long date;
    private ArrayList<TripActivityEntity> activities = new ArrayList<>();
    /**
     * Filled only by the value constructor; the JSON constructor leaves it empty.
     */
    private ArrayList<Integer> days = new ArrayList<>();
    /**
     * No constructor sets this, so it stays null until setHoursEntity is called.
     */
    private TripHoursEntity hoursEntity;

    public TripItineraryItemEntity() {
    }

    public TripItineraryItemEntity(String image, boolean hasDream, int day, ArrayList<TripActivityEntity> activities,
                                   long date, ArrayList<Integer> days) {
        this.image = image;
        this.hasDream = hasDream;
        this.day = day;
        // Null lists are replaced with empty ones, so after this constructor getActivities and
        // getDays never return null.
        this.activities = activities != null ? activities : new ArrayList<>();
        this.date = date;
        this.days = days != null ? days : new ArrayList<>();
    }

    public TripItineraryItemEntity(JSONObject o) {
        image = o.optString("image", null);
        day = o.optInt("day");
        type = o.optInt("type");
        date = o.optLong("date");
        JSONArray a = o.optJSONArray("activities");
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) activities.add(new TripActivityEntity(a.optJSONObject(i)));
        // This line must run after the activities loop: without a "hasDream" key, the row counts
        // as having a dream exactly when at least one activity was parsed.
        hasDream = o.optBoolean("hasDream", !activities.isEmpty());
    }

    public String getImage() { return image; }
    public boolean isHasDream() { return hasDream; }
    public boolean isHide() { return hide; }
    public void setHide(boolean hide) { this.hide = hide; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public ArrayList<TripActivityEntity> getActivities() { return activities; }
    public ArrayList<Integer> getDays() { return days; }
    public TripHoursEntity getHoursEntity() { return hoursEntity; }
    public void setHoursEntity(TripHoursEntity hoursEntity) { this.hoursEntity = hoursEntity; }
}
