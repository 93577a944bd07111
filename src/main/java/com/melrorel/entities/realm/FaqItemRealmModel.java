/*
 * Holds one FAQ entry parsed once from a JSON object; the getters only read the stored id,
 * question and answer.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One FAQ entry: a question (name) and its answer (text, may hold HTML). */
public class FaqItemRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private String text;

    public FaqItemRealmModel() {
    }

    public FaqItemRealmModel(JSONObject json) {
        // A missing or non-numeric "id" becomes 0, the same primary key for every such entry.
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        text = RealmJson.str(json, "text");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
