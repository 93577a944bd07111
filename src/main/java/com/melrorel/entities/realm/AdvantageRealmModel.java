/*
 * Holds one advantage of a companion, built from a JSON object. The caller supplies the position
 * and the companion, and the constructor derives the primary key from them; nothing changes after
 * construction.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** An advantage (offer) of a companion for offline use; the id is "companion-position". */
public class AdvantageRealmModel extends RealmObject {

    @PrimaryKey
    private String id;
    private int order;
    private String companion;
    private String name;
    private String description;
    private String imageUrl;
    private String url;

    public AdvantageRealmModel() {
    }

    public AdvantageRealmModel(int order, JSONObject json, String companion) {
        this.order = order;
        this.companion = companion;
        // The key joins the companion and the JSON "id", and uses the caller's order only when
        // "id" is missing or not a number: companion "x", no id and order 3 give "x-3", while id 9
        // gives "x-9".
        this.id = companion + "-" + json.optInt("id", order);
        this.name = RealmJson.str(json, "name");
        this.description = RealmJson.str(json, "description");
        this.imageUrl = RealmJson.img(json, "image");
        this.url = RealmJson.str(json, "url");
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getCompanion() {
        return companion;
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

    public String getUrl() {
        return url;
    }
}
