package com.melrorel.entities.realm_online;

import org.json.JSONArray;

import java.io.Serializable;

import io.realm.RealmObject;

/** One extra map point of a dream, read from a JSON array [lat, lon, name]. */
public class CoordinateExtraRealmModel extends RealmObject implements Serializable {

    private double lat;
    private double lon;
    private String name;

    public CoordinateExtraRealmModel() {
    }

    public CoordinateExtraRealmModel(JSONArray array) {
        // A missing lat or lon reads as 0.
        lat = array.optDouble(0, 0);
        lon = array.optDouble(1, 0);
        // The name is optional. A missing or null third entry gives "", so [lat, lon] alone is
        // valid.
        name = array.isNull(2) ? "" : array.optString(2, "");
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }
}
