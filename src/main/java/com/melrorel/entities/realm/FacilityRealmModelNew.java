/*
 * Parses one facility from JSON into its text, its coordinates, its icon urls, a zoom setting, and
 * the map drawings, groups and pins it belongs to. Each nested array keeps only its object
 * entries, each turned into its own entity. The checked flag is never read from JSON and only
 * serves the FilterOption selection.
 */
package com.melrorel.entities.realm;

import com.melrorel.dialog.filter_option.FilterOption;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.PinsForDrawMap;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A facility (restroom, parking, first aid...) with its point, map icon and the building maps it
 * appears on. lat and lon are kept as the server's strings; facility_zoom_distance -1 means unset.
 */
public class FacilityRealmModelNew extends RealmObject implements FilterOption {

    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String lat;
    private String lon;
    private String map_icon;
    private String featureUrl;
    /**
     * The initializer covers objects built without JSON. The JSON constructor applies the same -1
     * when the key is missing or not a number.
     */
    private double facility_zoom_distance = -1;
    private boolean facility_show_icon_on_main_map;
    private RealmList<MapDrawingsEntity> mapsArray = new RealmList<>();
    private RealmList<MapGroup> groupsArray = new RealmList<>();
    private RealmList<PinsForDrawMap> pinsArray = new RealmList<>();
    /**
     * Starts false for each parsed facility and changes only through setChecked.
     */
    private boolean checked;

    public FacilityRealmModelNew() {
    }

    public FacilityRealmModelNew(JSONObject json) {
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        // Null when the key is missing or holds JSON null; otherwise the value is kept as text, so
        // the number 12.5 is stored as "12.5".
        lat = json.isNull("lat") ? null : json.optString("lat", null);
        lon = json.isNull("lon") ? null : json.optString("lon", null);
        map_icon = RealmJson.img(json, "map_icon");
        featureUrl = RealmJson.img(json, "image");
        facility_zoom_distance = json.optDouble("facility_zoom_distance", -1);
        facility_show_icon_on_main_map = json.optBoolean("facility_show_icon_on_main_map");
        JSONArray a = json.optJSONArray("maps");
        for (int i = 0; a != null && i < a.length(); i++) {
            // Entries that are not objects in "maps", and likewise in "groups" and "pins", are
            // skipped without error.
            if (a.optJSONObject(i) != null) mapsArray.add(new MapDrawingsEntity(a.optJSONObject(i)));
        }
        a = json.optJSONArray("groups");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) groupsArray.add(new MapGroup(a.optJSONObject(i)));
        }
        a = json.optJSONArray("pins");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) pinsArray.add(new PinsForDrawMap(a.optJSONObject(i)));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMap_icon() {
        return map_icon;
    }

    public String getFeatureUrl() {
        return featureUrl;
    }

    public double getFacility_zoom_distance() {
        return facility_zoom_distance;
    }

    public boolean isFacility_show_icon_on_main_map() {
        return facility_show_icon_on_main_map;
    }

    public RealmList<MapDrawingsEntity> getMapsArray() {
        return mapsArray;
    }

    public RealmList<MapGroup> getGroupsArray() {
        return groupsArray;
    }

    public RealmList<PinsForDrawMap> getPinsArray() {
        return pinsArray;
    }

    @Override
    public String displayName() {
        return name;
    }

    @Override
    public String itemId() {
        // The FilterOption id is the numeric id as a decimal string, so id 7 gives "7".
        return String.valueOf(id);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
