package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;

/** A countdown shown on a companion's home (to an event date). */
public class CountDownEntity extends RealmObject {
    private String code, title, image;
    private long datetime;

    public CountDownEntity() {
    }

    public CountDownEntity(JSONObject o) {
        // Missing keys leave code, title and image null and datetime 0.
        code = o.optString("code", null);
        title = o.optString("title", null);
        image = o.optString("image", null);
        datetime = o.optLong("datetime");
    }

    /** The countdown a companion's home shows (its short description, picture and date). */
    public CountDownEntity(HomeEntity home) {
        code = home.getCode();
        title = home.getCountdown_short_desc();
        image = home.getCountdown_image_on_home();
        datetime = home.getCountdown_datetime();
    }

    public String getCode() { return code; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    /** The target time in ms (the server may send seconds). */
    public long getDatetime() { return datetime > 0 && datetime < 100000000000L ? datetime * 1000 : datetime; }
}
