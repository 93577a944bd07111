/*
 * Holds one Realm-persisted companion item built from a server JSON object; nested category and
 * dream objects become their own models only when present, and getters expose the stored values.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm.CategoryRealmModel;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A tile of a companion's home screen: a category, a dream or a screen (type), in an order. */
public class CompanionItems extends RealmObject {
    @PrimaryKey
    private int id;
    private int type, order, catId;
    private String catName;
    private CategoryRealmModel category;
    private DreamEntity dream;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public CompanionItems() {
    }

    public CompanionItems(JSONObject o) {
        // optInt yields 0 for a missing key, so items without an id all share primary key 0.
        id = o.optInt("id");
        type = o.optInt("type");
        order = o.optInt("order");
        catId = o.optInt("catId");
        // Passing null as the fallback keeps an absent name null instead of empty.
        catName = o.optString("catName", null);
        JSONObject c = o.optJSONObject("category");
        // A missing or non-object category leaves this field null.
        if (c != null) category = new CategoryRealmModel(c, false);
        JSONObject d = o.optJSONObject("dream");
        if (d != null) dream = new DreamEntity(d);
    }

    public int getId() { return id; }
    public int getType() { return type; }
    public int getOrder() { return order; }
    public int getCatId() { return catId; }
    public String getCatName() { return catName; }
    public CategoryRealmModel getCategory() { return category; }
    public DreamEntity getDream() { return dream; }
}
