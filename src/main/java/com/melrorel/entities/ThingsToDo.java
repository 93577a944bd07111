/*
 * Parses a thing to do from server JSON into a Realm record keyed by id. The record holds its AR
 * data, locations, extra coordinates, map pins and parent ids. setStatus changes the status on
 * this object and also on the stored copy with the same id, when one exists.
 */
package com.melrorel.entities;

import android.content.Context;

import com.melrorel.entities.realm.ArRealmObject;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.RealmManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A thing to do at a dream (itself possibly a dream: is_dream), with its own user status. */
public class ThingsToDo extends RealmObject {
    @PrimaryKey
    private int id;
    private String name, image, partial_action_verb, partial_short_name;
    private int status;
    /**
     * t2D defaults to true both here and when the JSON leaves it out, so only an explicit false
     * turns it off.
     */
    private boolean is_dream, t2D = true, review;
    private ArRealmObject ar;
    private RealmList<LocationRealmModel> locations = new RealmList<>();
    private RealmList<CoordinateExtraRealmModel> coordinates_extra = new RealmList<>();
    /**
     * Runs parallel to pinListReadyForMap: index i of each refers to the same pin.
     */
    private RealmList<RealmStrObject> pinListReadyForMapID = new RealmList<>();
    private RealmList<PinRealmModel> pinListReadyForMap = new RealmList<>();
    private RealmList<RealmIntObject> parents = new RealmList<>();

    public ThingsToDo() {
    }

    public ThingsToDo(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        image = o.optString("image", null);
        partial_action_verb = o.optString("partial_action_verb", "");
        // The short name falls back to the full name, which may itself already have fallen back to
        // "".
        partial_short_name = o.optString("partial_short_name", name);
        status = o.optInt("status");
        is_dream = o.optBoolean("is_dream");
        t2D = o.optBoolean("t2D", true);
        review = o.optBoolean("review");
        JSONObject x = o.optJSONObject("ar");
        if (x != null) ar = new ArRealmObject(x);
        JSONArray a;
        if ((a = o.optJSONArray("locations")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) locations.add(new LocationRealmModel(a.optJSONObject(i)));
        // Entries here are JSON arrays rather than objects; any other entry is skipped.
        if ((a = o.optJSONArray("coordinates_extra")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONArray(i) != null) coordinates_extra.add(new CoordinateExtraRealmModel(a.optJSONArray(i)));
        if ((a = o.optJSONArray("pins")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) {
                pinListReadyForMap.add(new PinRealmModel(a.optJSONObject(i), null, false));
                // Added only when the matching pin was added, so the two lists stay the same
                // length. Without "searchableItem" the id is built from the record id and index:
                // record 42, pin at index 2 gives "42_2".
                pinListReadyForMapID.add(new RealmStrObject(a.optJSONObject(i).optString("searchableItem", id + "_" + i)));
            }
        // Every entry is kept; one that is not a number is stored as 0 by optInt.
        if ((a = o.optJSONArray("parents")) != null) for (int i = 0; i < a.length(); i++) parents.add(new RealmIntObject(a.optInt(i)));
    }

    /** Sets the user's status here and on the stored copy. */
    public void setStatus(Context context, int status) {
        this.status = status;
        // The stored copy is looked up by this id through RealmManager. When none is found, only
        // this object changes.
        ThingsToDo stored = RealmManager.getSingleObject(id, ThingsToDo.class);
        if (stored != null) {
            stored.status = status;
            RealmManager.insertRecordinRealm(stored);
        }
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getPartial_action_verb() { return partial_action_verb; }
    public String getPartial_short_name() { return partial_short_name; }
    public int getStatus() { return status; }
    public boolean isIs_dream() { return is_dream; }
    public boolean isT2D() { return t2D; }
    public boolean isReview() { return review; }
    public void setReview(boolean review) { this.review = review; }
    public ArRealmObject getAr() { return ar; }
    public RealmList<LocationRealmModel> getLocations() { return locations; }
    public RealmList<CoordinateExtraRealmModel> getCoordinates_extra() { return coordinates_extra; }
    public RealmList<RealmStrObject> getPinListReadyForMapID() { return pinListReadyForMapID; }
    public RealmList<PinRealmModel> getPinListReadyForMap() { return pinListReadyForMap; }

    /**
     * Returns a new plain list of the ints, so changing it does not touch the stored parents.
     */
    public ArrayList<Integer> getParents() {
        ArrayList<Integer> res = new ArrayList<>();
        for (RealmIntObject i : parents) res.add(i.getObInt());
        return res;
    }
}
