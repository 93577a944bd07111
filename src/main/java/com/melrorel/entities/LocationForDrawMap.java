package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The facility location a drawn-map pin stands for, with its icons and attributes. */
public class LocationForDrawMap extends RealmObject {
    private int location_facility_id;
    private String location_facility_name, icon, digi_icon;
    /**
     * A pin is shown on the main map unless the JSON says otherwise; a missing key keeps this
     * default.
     */
    private boolean facilitiy_show_icon_on_main_map = true;
    private RealmList<FacilitityAttribute> facilitityAttributeRealmList = new RealmList<>();

    public LocationForDrawMap() {
    }

    public LocationForDrawMap(JSONObject o) {
        location_facility_id = o.optInt("location_facility_id");
        location_facility_name = o.optString("location_facility_name", null);
        icon = o.optString("icon", null);
        // The drawn-map icon falls back to the pin icon, so both may be the same url or both null.
        digi_icon = o.optString("digi_icon", icon);
        facilitiy_show_icon_on_main_map = o.optBoolean("facilitiy_show_icon_on_main_map", true);
        JSONArray a = o.optJSONArray("attributes");
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) facilitityAttributeRealmList.add(new FacilitityAttribute(a.optJSONObject(i)));
    }

    public int getLocation_facility_id() { return location_facility_id; }
    public String getLocation_facility_name() { return location_facility_name; }
    public boolean isFacilitiy_show_icon_on_main_map() { return facilitiy_show_icon_on_main_map; }
    public RealmList<FacilitityAttribute> getFacilitityAttributeRealmList() { return facilitityAttributeRealmList; }
    /** Local file of the pin icon, null until downloaded. */
    public String getIconPath() { return EntityImages.localPath(icon); }
    /** Local file of the drawn-map icon, null until downloaded. */
    public String getDigiIconPath() { return EntityImages.localPath(digi_icon); }

    /** Local file of the icon of the given attribute, else of the drawn-map icon. */
    public String getDigiIconPath(int attributeId) {
        // The first attribute with this id and an icon wins. Null entries and matches without an
        // icon are skipped. A matching icon that is not downloaded yet returns null, not the
        // fallback.
        for (FacilitityAttribute a : facilitityAttributeRealmList)
            if (a != null && a.getId() == attributeId && a.getIcon() != null) return EntityImages.localPath(a.getIcon());
        // With no matching attribute that has an icon, the drawn-map icon is used.
        return getDigiIconPath();
    }
}
