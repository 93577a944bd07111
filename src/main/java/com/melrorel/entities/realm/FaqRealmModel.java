package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A FAQ category; its items are loaded by the category id. */
public class FaqRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;

    public FaqRealmModel() {
    }

    public FaqRealmModel(JSONObject json) {
        // Defaults to 0 when absent. This is the primary key that items are loaded by.
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
