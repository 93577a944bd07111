package com.melrorel.entities;

import org.json.JSONObject;

import java.io.Serializable;

/** A photo of a trip, one of which can be chosen as its cover. */
public class TripPhotoEntity implements Serializable {
    private final int id;
    private final String url;

    public TripPhotoEntity(JSONObject o) {
        id = o.optInt("id");
        // Prefers "url", then "image"; null when both are missing.
        url = o.optString("url", o.optString("image", null));
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public ImageEntity getImage() { return ResourceEntity.image(url); }
}
