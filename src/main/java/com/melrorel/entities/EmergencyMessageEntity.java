package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;

/** An emergency notice a companion carries; a new date makes it show again. */
public class EmergencyMessageEntity extends RealmObject {
    private String title, message;
    private long date;

    public EmergencyMessageEntity() {
    }

    public EmergencyMessageEntity(JSONObject o) {
        // A missing title or message becomes an empty string, never null.
        title = o.optString("title", "");
        message = o.optString("message", "");
        // A missing date reads as 0.
        date = o.optLong("date");
    }

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public long getDate() { return date; }
}
