/*
 * Realm-stored group of drawn maps, keyed by id, holding the member map ids as RealmIntObject
 * wrappers in array order. boundsArray is transient, so Realm does not persist it, and it is
 * supplied at runtime through setBoundsArray.
 */
package com.melrorel.entities;

import com.google.android.gms.maps.model.LatLngBounds;
import com.melrorel.entities.realm.RealmIntObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A group of drawn maps shown together (e.g. the floors of a building), listed by map id. */
public class MapGroup extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    private RealmList<RealmIntObject> map_drawings = new RealmList<>();
    private transient ArrayList<LatLngBounds> boundsArray = new ArrayList<>();

    public MapGroup() {
    }

    public MapGroup(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        JSONArray a = o.optJSONArray("map_drawings");
        // Every array element is kept; a non-numeric one becomes id 0 through optInt.
        if (a != null) for (int i = 0; i < a.length(); i++) map_drawings.add(new RealmIntObject(a.optInt(i)));
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public RealmList<RealmIntObject> getMap_drawings() { return map_drawings; }
    public ArrayList<LatLngBounds> getBoundsArray() { return boundsArray; }
    /**
     * The given list replaces the current one as is, so passing null makes getBoundsArray return
     * null.
     */
    public void setBoundsArray(ArrayList<LatLngBounds> boundsArray) { this.boundsArray = boundsArray; }
}
