/*
 * Holds a trip destination read from server JSON, or one filled through setters. Missing
 * coordinates read as 0, and id, lat and lon can be changed afterwards.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import java.io.Serializable;

/** A trip destination found by search (a place, or a dream when dream_id > 0), or the trip being edited. */
public class TripDestinationEntity implements Serializable {
    private int id, dream_id;
    private String name;
    private double lat, lon;

    public TripDestinationEntity() {
    }

    /**
     * dream_id is 0 when the JSON has none, which marks a place rather than a dream.
     */
    public TripDestinationEntity(JSONObject o) {
        id = o.optInt("id");
        dream_id = o.optInt("dream_id");
        name = o.optString("name", "");
        lat = o.optDouble("lat", 0);
        lon = o.optDouble("lon", 0);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getDream_id() { return dream_id; }
    public String getName() { return name; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
}
