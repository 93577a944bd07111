/*
 * Serializable holder for one happy-hour place, filled through setters. setDays_of_week turns
 * RealmStrObject wrappers into plain strings, so the entity keeps only plain Java values.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm.RealmStrObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A place with happy hours as the happy-hours list shows it. */
public class HappyHourEntity implements Serializable {
    private int id;
    private String feature, thumb, action_verb, short_name;
    private boolean sponsored, limited_features;
    /**
     * Starts empty, and the setter always assigns a new list, so getDays_of_week never returns
     * null.
     */
    private ArrayList<String> days_of_week = new ArrayList<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getFeature() { return feature; }
    public void setFeature(String feature) { this.feature = feature; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getAction_verb() { return action_verb; }
    public void setAction_verb(String action_verb) { this.action_verb = action_verb; }
    public void setShort_name(String short_name) { this.short_name = short_name; }
    public boolean isSponsored() { return sponsored; }
    public void setSponsored(boolean sponsored) { this.sponsored = sponsored; }
    public void setLimited_features(boolean limited_features) { this.limited_features = limited_features; }
    /** The happy hours, one text per day or period. */
    public ArrayList<String> getDays_of_week() { return days_of_week; }

    /**
     * Replaces the list instead of appending to it. A null input leaves the list empty, and each
     * wrapper adds its getObStr value in input order.
     */
    public void setDays_of_week(List<RealmStrObject> hours) {
        days_of_week = new ArrayList<>();
        if (hours != null) for (RealmStrObject s : hours) days_of_week.add(s.getObStr());
    }
}
