/*
 * Holds one country for offline browsing in the same shape as a continent: a caller-given order
 * and selected flag, an id and name from the JSON, and a list of state ids.
 */
package com.melrorel.entities.realm;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A country for offline browsing, with the ids of its states. */
public class CountryRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private int order;
    private String name;
    private RealmList<RealmIntObject> states;
    private boolean selected;

    public CountryRealmModel() {
    }

    public CountryRealmModel(int order, JSONObject json, JSONArray states, boolean selected) {
        this.order = order;
        this.selected = selected;
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        // State ids are kept as RealmIntObject entries built by RealmJson.ints; the list is only
        // stored here, not resolved.
        this.states = RealmJson.ints(states);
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
