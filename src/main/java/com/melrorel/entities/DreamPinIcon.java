package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;

/** The map-pin images of a dream: one per status (default, to do, completed). */
public class DreamPinIcon extends RealmObject {
    private String icon, iconUrl, default_image, to_do_image, completed_image;
    private boolean downloaded;

    public DreamPinIcon() {
    }

    public DreamPinIcon(JSONObject o) {
        icon = o.optString("icon", null);
        iconUrl = o.optString("iconUrl", icon);
        default_image = o.optString("default_image", null);
        to_do_image = o.optString("to_do_image", null);
        completed_image = o.optString("completed_image", null);
        downloaded = o.optBoolean("downloaded");
    }

    public String getIcon() { return icon; }
    public String getIconUrl() { return iconUrl; }
    public String getDefault_image() { return default_image; }
    public String getTo_do_image() { return to_do_image; }
    public String getCompleted_image() { return completed_image; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
}
