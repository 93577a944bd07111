/*
 * Reads one business from JSON, trying an alternate key wherever the first is missing, and
 * flattens the address and the category into single strings.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

/** A business from the Yelp listing of places to eat near a dream. */
public class YelpEntity {
    private final String name, address, phone, category, mobile_url, rating_img_url;

    public YelpEntity(JSONObject o) {
        name = o.optString("name", "");
        // Prefers the formatted phone, then falls back to "phone", then to an empty string.
        phone = o.optString("display_phone", o.optString("phone", ""));
        mobile_url = o.optString("mobile_url", o.optString("url", null));
        rating_img_url = o.optString("rating_img_url", null);
        JSONObject loc = o.optJSONObject("location");
        JSONArray addr = loc != null ? loc.optJSONArray("display_address") : null;
        StringBuilder sb = new StringBuilder();
        // The address lines are joined with commas: ["1 Main St", "Springfield"] becomes "1 Main
        // St, Springfield".
        if (addr != null) for (int i = 0; i < addr.length(); i++) sb.append(i > 0 ? ", " : "").append(addr.optString(i));
        // When no display lines were found, the plain "address" key is used instead.
        address = sb.length() > 0 ? sb.toString() : o.optString("address", "");
        JSONArray cats = o.optJSONArray("categories");
        String cat = "";
        // Only the first category is kept. It may be a nested array (its first string is used), an
        // object (its "title" is used) or a plain string, tried in that order.
        if (cats != null && cats.length() > 0) {
            JSONArray first = cats.optJSONArray(0);
            JSONObject firstObj = cats.optJSONObject(0);
            cat = first != null ? first.optString(0) : firstObj != null ? firstObj.optString("title") : cats.optString(0);
        }
        category = cat;
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getPhone() { return phone; }
    public String getCategory() { return category; }
    public String getMobile_url() { return mobile_url; }
    public String getRating_img_url() { return rating_img_url; }
}
