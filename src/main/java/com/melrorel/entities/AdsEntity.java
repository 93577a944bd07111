package com.melrorel.entities;

import org.json.JSONObject;

import java.util.ArrayList;

/** An ad (banner or interstitial by type) and the screens it was already shown on. */
public class AdsEntity {
    private final int index, type;
    private final String url;
    private final ImageEntity image;
    /**
     * Screen names are appended in call order and duplicates are kept.
     */
    private final ArrayList<String> fragmentName = new ArrayList<>();

    /** An ad at the position given by its "index" field. */
    public AdsEntity(JSONObject o) {
        // optInt gives 0 when "index" is absent, so every such ad sits at position 0.
        this(o, o.optInt("index"));
    }

    /** index is the ad's position in the ads list it came in. */
    public AdsEntity(JSONObject o, int index) {
        this.index = index;
        type = o.optInt("type");
        // Null when the JSON has no url.
        url = o.optString("url", null);
        JSONObject img = o.optJSONObject("image");
        image = img != null ? new ImageEntity(img) : null;
    }

    public int getIndex() { return index; }
    public int getType() { return type; }
    public String getUrl() { return url; }
    public ImageEntity getImage() { return image; }
    public ArrayList<String> getFragmentName() { return fragmentName; }
    public void addFragmentName(String name) { fragmentName.add(name); }
    /**
     * Removes by position, not by name. An index out of range is ignored.
     */
    public void delFragmentName(int i) { if (i >= 0 && i < fragmentName.size()) fragmentName.remove(i); }
}
