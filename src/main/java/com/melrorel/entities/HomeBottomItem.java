package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;

/** A button of the home screen's bottom bar: name, icon and the deep link it opens. */
public class HomeBottomItem extends RealmObject {
    private String name, largeIcon, deep_link;

    public HomeBottomItem() {
    }

    public HomeBottomItem(JSONObject o) {
        // The name and deep link default to empty, never null. Only the icon stays null when
        // absent.
        name = o.optString("name", "");
        largeIcon = o.optString("largeIcon", null);
        deep_link = o.optString("deep_link", "");
    }

    public String getName() { return name; }
    public String getLargeIcon() { return largeIcon; }
    public String getDeep_link() { return deep_link; }
}
