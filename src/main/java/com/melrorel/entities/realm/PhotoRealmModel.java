/*
 * Reads a plain photo of a dream from JSON. The full url comes from "image", which may be a url or
 * an image object, and falls back to "url". The thumbnail comes from the image object's thumbnail
 * keys, else the full url. Credits are "" when absent.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import java.io.Serializable;

import io.realm.RealmObject;

/** A plain photo of a dream: full and thumbnail urls and its credits. */
public class PhotoRealmModel extends RealmObject implements Serializable {

    private int id;
    private String featureUrl;
    private String thumbUrl;
    private String caption;
    private String author_name;
    private String source;

    public PhotoRealmModel() {
    }

    public PhotoRealmModel(JSONObject json) {
        id = json.optInt("id");
        featureUrl = RealmJson.img(json, "image");
        // Used only when "image" yields nothing, whether it is missing, null, or an object with no
        // usable url.
        if (featureUrl.isEmpty()) featureUrl = RealmJson.str(json, "url");
        thumbUrl = RealmJson.thumb(json, "image");
        // Keeps the thumbnail non-empty whenever a full url exists, so a list can show the full
        // image as its own thumbnail.
        if (thumbUrl.isEmpty()) thumbUrl = featureUrl;
        caption = RealmJson.str(json, "caption");
        author_name = RealmJson.str(json, "author_name");
        source = RealmJson.str(json, "source");
    }

    public int getId() {
        return id;
    }

    public String getFeatureUrl() {
        return featureUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCaption() {
        return caption;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getSource() {
        return source;
    }
}
