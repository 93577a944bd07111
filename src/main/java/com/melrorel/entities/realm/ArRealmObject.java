package com.melrorel.entities.realm;

import org.json.JSONObject;

import java.io.Serializable;

import io.realm.RealmObject;

/** The augmented-reality intro shown from the home screen. */
public class ArRealmObject extends RealmObject implements Serializable {

    private String title;
    private String description;
    private String imageUrl;
    private String feature;

    public ArRealmObject() {
    }

    public ArRealmObject(JSONObject json) {
        title = RealmJson.str(json, "title");
        description = RealmJson.str(json, "description");
        imageUrl = RealmJson.img(json, "image");
        feature = RealmJson.img(json, "feature");
        if (feature.isEmpty()) feature = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The AR feature image url (the image when none is given). */
    public String getFeature() {
        return feature;
    }
}
