/*
 * Holds one article parsed from a JSON object; the constructor fills every field once, and the
 * getters only read them.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** An article about a dream; the date is in milliseconds. */
public class ArticleRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String author_name;
    private long date;

    public ArticleRealmModel() {
    }

    public ArticleRealmModel(JSONObject json) {
        // A missing or non-numeric "id" becomes 0, so all such articles would share the primary
        // key 0.
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        author_name = RealmJson.str(json, "author_name");
        // The conversion of the date to milliseconds is left to RealmJson.time.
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

    public String getAuthor_name() {
        return author_name;
    }

    public long getDate() {
        return date;
    }
}
