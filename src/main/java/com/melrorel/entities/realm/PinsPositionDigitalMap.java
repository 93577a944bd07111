package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;

/** Where a pin sits on one digital (drawn) map, in the map image's pixels. */
public class PinsPositionDigitalMap extends RealmObject {

    private int map_id;
    private float map_x;
    private float map_y;

    public PinsPositionDigitalMap() {
    }

    /**
     * Missing keys read as 0. The doubles from JSON are narrowed to float for storage.
     */
    public PinsPositionDigitalMap(JSONObject json) {
        map_id = json.optInt("map_id");
        map_x = (float) json.optDouble("map_x", 0);
        map_y = (float) json.optDouble("map_y", 0);
    }

    public int getMap_id() {
        return map_id;
    }

    public float getMap_x() {
        return map_x;
    }

    public float getMap_y() {
        return map_y;
    }
}
