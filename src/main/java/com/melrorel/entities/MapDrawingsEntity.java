/*
 * Realm-stored drawn map, keyed by id and read from JSON with defaults: an empty name, a null
 * description and image, 0 for numbers and false for showByDefault. Its optional MapOverlayPoint
 * places the image on the geographic map. fromGroup and showByDefault are the only fields with
 * setters, so callers can change group membership and default visibility after loading.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A drawn (digital) map, e.g. one floor of a building, with its image and place on the geo map. */
public class MapDrawingsEntity extends RealmObject {
    @PrimaryKey
    private int id;
    private String name, description, image;
    /**
     * fromGroup defaults to -1 both here and when the JSON lacks the key, so -1, not 0, is the
     * value for a map whose data names no group.
     */
    private int level, mapW, mapH, dreamId, fromGroup = -1;
    private boolean showByDefault;
    private MapOverlayPoint mapOverlayPoint;

    public MapDrawingsEntity() {
    }

    public MapDrawingsEntity(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        description = o.optString("description", null);
        image = o.optString("image", null);
        level = o.optInt("level");
        mapW = o.optInt("mapW");
        mapH = o.optInt("mapH");
        dreamId = o.optInt("dreamId");
        fromGroup = o.optInt("fromGroup", -1);
        showByDefault = o.optBoolean("showByDefault");
        JSONObject p = o.optJSONObject("mapOverlayPoint");
        if (p != null) mapOverlayPoint = new MapOverlayPoint(p);
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public int getLevel() { return level; }
    public int getMapW() { return mapW; }
    public int getMapH() { return mapH; }
    public int getDreamId() { return dreamId; }
    public int getFromGroup() { return fromGroup; }
    public void setFromGroup(int fromGroup) { this.fromGroup = fromGroup; }
    public boolean showByDefault() { return showByDefault; }
    public void setshowByDefault(boolean show) { showByDefault = show; }
    public MapOverlayPoint getMapOverlayPoint() { return mapOverlayPoint; }
}
