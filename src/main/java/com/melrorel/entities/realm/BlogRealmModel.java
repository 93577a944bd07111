/*
 * Holds the list entry of one blog post, parsed once from a JSON object into an id, text, an image
 * url and a date.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A blog post as listed; the post page loads the rest by id. */
public class BlogRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String imageUrl;
    private long date;

    public BlogRealmModel() {
    }

    public BlogRealmModel(JSONObject json) {
        // A missing or non-numeric "id" becomes 0, so entries without an id would share the
        // primary key 0.
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        imageUrl = RealmJson.img(json, "image");
        date = RealmJson.time(json, "date");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getDate() {
        return date;
    }
}
