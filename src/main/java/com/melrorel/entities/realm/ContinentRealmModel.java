/*
 * Holds one continent for offline browsing. Order and selected come from the caller, while the id,
 * the name and the list of country ids come from the JSON parts.
 */
package com.melrorel.entities.realm;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A continent for offline browsing, with the ids of its countries. */
public class ContinentRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private int order;
    private String name;
    private RealmList<RealmIntObject> countries;
    private boolean selected;

    public ContinentRealmModel() {
    }

    public ContinentRealmModel(int order, JSONObject json, JSONArray countries, boolean selected) {
        this.order = order;
        this.selected = selected;
        // A missing or non-numeric "id" becomes 0.
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        // Country ids are kept as RealmIntObject entries built by RealmJson.ints; they are only
        // stored here, not resolved.
        this.countries = RealmJson.ints(countries);
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
