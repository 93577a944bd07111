/*
 * Holds one app region with an id, a name and an order, parsed from JSON or given directly; it
 * declares no primary key.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;

/** A region of the app a category's dreams can be filtered by. */
public class AppRegionRealmModel extends RealmObject {

    private int id;
    private String name;
    private int order;

    public AppRegionRealmModel() {
    }

    public AppRegionRealmModel(JSONObject json) {
        // A missing or non-numeric "id" or "order" becomes 0.
        this(json.optInt("id"), RealmJson.str(json, "name"), json.optInt("order"));
    }

    public AppRegionRealmModel(int id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * The only setter, so callers can renumber regions after building them.
     */
    public void setOrder(int order) {
        this.order = order;
    }
}
