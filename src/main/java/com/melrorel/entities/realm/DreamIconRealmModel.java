package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;

/** An attribute icon (tag) of a dream: its id, name and icon url. */
public class DreamIconRealmModel extends RealmObject {

    /**
     * There is no primary key, so the same icon id may be stored more than once.
     */
    private int id;
    private String name;
    private String thumb;

    public DreamIconRealmModel() {
    }

    public DreamIconRealmModel(JSONObject json) {
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        thumb = RealmJson.thumb(json, "thumb");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
