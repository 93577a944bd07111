/*
 * Builds one trail path from JSON: a list of points and the ordered ids of the dreams along it.
 * The JSON "active" flag takes priority over the constructor argument, which is used only when the
 * key is absent. Dream ids come from the separate array argument when it is not null, and from the
 * JSON's own "dreams" array otherwise.
 */
package com.melrorel.entities.realm;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One path of a trail: its line (points) and the ids of the dreams along it, in order. */
public class PathRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private boolean active;
    private RealmList<PointRealmModel> points = new RealmList<>();
    private RealmList<RealmIntObject> dreams = new RealmList<>();

    public PathRealmModel() {
    }

    /** points are [lat, lon] arrays or {lat, lon} objects; dreams are ids or dream objects. */
    public PathRealmModel(JSONObject json, JSONArray dreams, boolean active) {
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        this.active = json.optBoolean("active", active);
        JSONArray a = json.optJSONArray("points");
        for (int i = 0; a != null && i < a.length(); i++) {
            // optJSONArray and optJSONObject return null for the wrong type, so at most one branch
            // runs; entries that are neither an array nor an object, such as numbers or nulls, are
            // silently dropped.
            JSONArray point = a.optJSONArray(i);
            JSONObject object = a.optJSONObject(i);
            if (point != null) {
                points.add(new PointRealmModel(point));
            } else if (object != null) {
                points.add(new PointRealmModel(object.optDouble("lat", 0), object.optDouble("lon", 0)));
            }
        }
        // RealmJson.ints takes each object entry's "id" and each other entry's int value, so [5,
        // {"id":7}] gives 5, 7, and a non-numeric entry becomes 0. This replaces the list created
        // by the field initializer.
        this.dreams = RealmJson.ints(dreams != null ? dreams : json.optJSONArray("dreams"));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public RealmList<PointRealmModel> getPoints() {
        return points;
    }

    public RealmList<RealmIntObject> getDreams() {
        return dreams;
    }
}
