/*
 * Parses one blog post from JSON into fields that are set once, building an ImageEntity for its
 * photo and a DreamEntity for each object in its "dreams" array.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A blog post of a companion, with the dreams it mentions. */
public class BlogPostEntity {
    private final int id;
    private final String name, description;
    private final ImageEntity photo;
    private final ArrayList<DreamEntity> dreams = new ArrayList<>();

    public BlogPostEntity(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        description = o.optString("description", null);
        JSONObject p = o.optJSONObject("photo");
        photo = p != null ? new ImageEntity(p) : null;
        JSONArray a = o.optJSONArray("dreams");
        // Entries that are not JSON objects are skipped, so the dreams list can be shorter than
        // the JSON array.
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) dreams.add(new DreamEntity(a.optJSONObject(i)));
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public ImageEntity getPhoto() { return photo; }
    public ArrayList<DreamEntity> getDreams() { return dreams; }
}
