package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;

/** One section of a dream page: its type and its place in the page order. */
public class DreamSectionSetting extends RealmObject {
    private int type, order;

    public DreamSectionSetting() {
    }

    public DreamSectionSetting(JSONObject o) {
        // A missing type or order reads as 0. Settings are not sorted here by order.
        type = o.optInt("type");
        order = o.optInt("order");
    }

    public int getType() { return type; }
    public int getOrder() { return order; }
}
