package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;

/** A social network link of a companion: icon and page URL. */
public class SocialFeedsEntity extends RealmObject {
    private String icon, url;

    public SocialFeedsEntity() {
    }

    public SocialFeedsEntity(JSONObject o) {
        // Either field is null when its key is missing.
        icon = o.optString("icon", null);
        url = o.optString("url", null);
    }

    public String getIcon() { return icon; }
    public String getUrl() { return url; }
}
