package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;

/** The dream a drawn-map pin stands for, with its pin icons (map and drawn-map variants). */
public class DreamForDrawMap extends RealmObject {

    /**
     * There is no primary key, so the same dream may be stored more than once.
     */
    private int dream_id;
    private String dream_name;
    private String dream_short_name;
    private String dream_image;
    private String icon;
    private String digi_icon;

    public DreamForDrawMap() {
    }

    public DreamForDrawMap(JSONObject json) {
        dream_id = json.optInt("dream_id");
        dream_name = RealmJson.str(json, "dream_name");
        dream_short_name = RealmJson.str(json, "dream_short_name");
        dream_image = RealmJson.img(json, "dream_image");
        icon = RealmJson.img(json, "icon");
        digi_icon = RealmJson.img(json, "digi_icon");
        // With no drawn-map icon, the map icon is used, so getDigiIconPath then points at the same
        // file as getIconPath.
        if (digi_icon.isEmpty()) digi_icon = icon;
    }

    public int getDream_id() {
        return dream_id;
    }

    public String getDream_name() {
        return dream_name;
    }

    public String getDream_short_name() {
        return dream_short_name;
    }

    public String getDream_image() {
        return dream_image;
    }

    /** Local file of the pin icon, null until downloaded. */
    public String getIconPath() {
        return RealmJson.localPath(icon);
    }

    /** Local file of the drawn-map icon, null until downloaded. */
    public String getDigiIconPath() {
        return RealmJson.localPath(digi_icon);
    }
}
