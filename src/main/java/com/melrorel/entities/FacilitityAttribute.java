package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;

/** An attribute of a facility location on a drawn map (e.g. "accessible"), with its own pin icon. */
public class FacilitityAttribute extends RealmObject {
    private int id;
    private String name, icon;

    public FacilitityAttribute() {
    }

    public FacilitityAttribute(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        // The icon stays null when absent, so callers can fall back to another icon.
        icon = o.optString("icon", null);
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
}
