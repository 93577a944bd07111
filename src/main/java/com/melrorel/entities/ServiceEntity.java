package com.melrorel.entities;

import org.json.JSONObject;

import java.io.Serializable;

/** A service a companion offers (e.g. rentals), with how to reach it. */
public class ServiceEntity implements Serializable {
    private final int id;
    private final String name, description, phone, email, iconUrl;

    public ServiceEntity(JSONObject o) {
        id = o.optInt("id");
        // name falls back to an empty string; the other texts are null when absent.
        name = o.optString("name", "");
        description = o.optString("description", null);
        phone = o.optString("phone", null);
        email = o.optString("email", null);
        iconUrl = o.optString("icon", null);
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPhone() { return phone; }
    public String getEmail() { return email; }

    /** The icon as an image (kept as its URL so the entity stays serializable). */
    public ImageEntity getIcon() {
        // Builds a new image on each call; null when there is no icon URL.
        return ResourceEntity.image(iconUrl);
    }
}
