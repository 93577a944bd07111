/*
 * Stores world-map regions in Realm, read from JSON with the id as the primary key. Each region's
 * "state" array is parsed recursively into child entries of the same type, so a country carries
 * its states in the state list.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A country or state on the world map, with its dream count, centre, zoom and its states. */
public class WorldCountryEntity extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    private String type;
    private int count;
    private double lat, lon, custom_zoom;
    private RealmList<WorldCountryEntity> state = new RealmList<>();

    public WorldCountryEntity() {
    }

    public WorldCountryEntity(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        // A missing type defaults to "country".
        type = o.optString("type", "country");
        count = o.optInt("count");
        // Missing coordinates and zoom read as 0.
        lat = o.optDouble("lat", 0);
        lon = o.optDouble("lon", 0);
        custom_zoom = o.optDouble("custom_zoom", 0);
        JSONArray a = o.optJSONArray("state");
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) state.add(new WorldCountryEntity(a.optJSONObject(i)));
    }

    public int getId() { return id; }
    public String getName() { return name; }
    /** "country", "state" or "list". */
    public String getType() { return type; }
    public int getCount() { return count; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public double getCustom_zoom() { return custom_zoom; }
    public RealmList<WorldCountryEntity> getState() { return state; }
}
