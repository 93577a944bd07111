/*
 * Plain entry of a maps list, built either from a JSONObject or from just an id and name, as for
 * the DIRECTIONS_ID entry. The JSON constructor reads every field with defaults of 0, false and an
 * empty name, and copies the categories and facilities arrays as ints. The two id lists are final
 * and never null, so callers can iterate them even when the JSON lacks them.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** An entry of a companion's maps list: a geo map (with categories/facilities) or a drawn-map group. */
public class MapEntity {
    /** Id of the "Get Directions" entry the list adds on top. */
    public static final int DIRECTIONS_ID = -100;

    private int id, type, mapGroupId, mapDisplay, mapInitialLevel;
    private String name;
    private boolean geoMap, displayAllCategories, displayAllFacilities;
    private final ArrayList<Integer> categories = new ArrayList<>(), facilities = new ArrayList<>();

    /**
     * Every other field keeps its default, so such an entry reports type 0, geoMap false, and no
     * categories or facilities.
     */
    public MapEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public MapEntity(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        type = o.optInt("type");
        mapGroupId = o.optInt("mapGroupId");
        mapDisplay = o.optInt("mapDisplay");
        mapInitialLevel = o.optInt("mapInitialLevel");
        geoMap = o.optBoolean("geoMap");
        displayAllCategories = o.optBoolean("displayAllCategories");
        displayAllFacilities = o.optBoolean("displayAllFacilities");
        JSONArray a;
        // optInt gives 0 for a non-numeric element, so that element adds a 0 to the list instead
        // of being skipped.
        if ((a = o.optJSONArray("categories")) != null) for (int i = 0; i < a.length(); i++) categories.add(a.optInt(i));
        if ((a = o.optJSONArray("facilities")) != null) for (int i = 0; i < a.length(); i++) facilities.add(a.optInt(i));
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getType() { return type; }
    public int getMapGroupId() { return mapGroupId; }
    public int getMapDisplay() { return mapDisplay; }
    public int getMapInitialLevel() { return mapInitialLevel; }
    public boolean isGeoMap() { return geoMap; }
    public boolean isDisplayAllCategories() { return displayAllCategories; }
    public boolean isDisplayAllFacilities() { return displayAllFacilities; }
    public ArrayList<Integer> getCategories() { return categories; }
    public ArrayList<Integer> getFacilities() { return facilities; }
}
