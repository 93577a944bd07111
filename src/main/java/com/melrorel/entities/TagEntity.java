/*
 * Reads a tag's id and name from server JSON. A missing name becomes empty text and a missing id
 * 0.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import java.io.Serializable;

import io.realm.RealmObject;

/** A tag of trails and dreams. */
public class TagEntity extends RealmObject implements Serializable {
    private int id;
    private String name;

    public TagEntity() {
    }

    public TagEntity(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
    }

    public int getId() { return id; }
    public String getName() { return name; }
}
