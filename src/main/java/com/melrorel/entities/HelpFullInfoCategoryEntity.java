/*
 * Plain, non-persisted holder for one helpful-info category, read from a JSONObject; absent keys
 * give 0 for id and count, an empty name and a null image.
 */
package com.melrorel.entities;

import org.json.JSONObject;

/** A category of a companion's helpful-info pages. */
public class HelpFullInfoCategoryEntity {
    private int id, count;
    private String name, image;

    public HelpFullInfoCategoryEntity(JSONObject o) {
        id = o.optInt("id");
        count = o.optInt("count");
        name = o.optString("name", "");
        image = o.optString("image", null);
    }

    public int getId() { return id; }
    public int getCount() { return count; }
    public String getName() { return name; }
    public String getImage() { return image; }
}
