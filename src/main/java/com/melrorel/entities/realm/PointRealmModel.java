package com.melrorel.entities.realm;

import org.json.JSONArray;

import io.realm.RealmObject;

/** One point of a trail path, read from a JSON array [lat, lon]. */
public class PointRealmModel extends RealmObject {

    private double lat;
    private double lon;

    public PointRealmModel() {
    }

    public PointRealmModel(JSONArray point) {
        // A missing or non-numeric entry reads as 0, so a one-entry array [lat] gives lon 0.
        this(point.optDouble(0, 0), point.optDouble(1, 0));
    }

    /**
     * Package-private, so only code in this package builds a point from raw numbers.
     */
    PointRealmModel(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
