/*
 * Reads a visitor tip from JSON: id, text and author name. Missing or null text fields become ""
 * through RealmJson.str, and a missing id becomes 0.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import java.io.Serializable;

import io.realm.RealmObject;

/** A visitor's tip on a thing to do. */
public class TipRealmModel extends RealmObject implements Serializable {

    private int id;
    private String text;
    private String author_name;

    public TipRealmModel() {
    }

    public TipRealmModel(JSONObject json) {
        id = json.optInt("id");
        text = RealmJson.str(json, "text");
        author_name = RealmJson.str(json, "author_name");
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getAuthor_name() {
        return author_name;
    }
}
