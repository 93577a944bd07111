/*
 * Builds a country state for offline browsing from JSON, plus a list position and a selection flag
 * supplied by the caller. Missing name reads as "" and missing coordinates as 0.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A state (region of a country) for offline browsing. */
public class StateRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private int order;
    private String name;
    private double lat;
    private double lon;
    private boolean selected;

    public StateRealmModel() {
    }

    /**
     * order and selected come only from the arguments; the JSON is never checked for them.
     */
    public StateRealmModel(int order, JSONObject json, boolean selected) {
        this.order = order;
        this.selected = selected;
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        lat = json.optDouble("lat", 0);
        lon = json.optDouble("lon", 0);
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public boolean isSelected() {
        return selected;
    }
}
