/*
 * Realm-stored home page for one companion, keyed by its code and built from one JSONObject. The
 * constructor reads the scalar fields with opt methods. It builds the highlight dream, next event
 * and AR details only when their keys hold objects, and it appends the objects of homeBottomItems
 * in order. The isHas getters let callers check for the optional nested parts before using them.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm.ArRealmObject;
import com.melrorel.entities.realm.EventRealmModel;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A companion's home page (stored by companion code): countdown, highlights, bottom bar. */
public class HomeEntity extends RealmObject {
    @PrimaryKey
    private String code;
    private long tbver, countdown_datetime;
    private String tag_line, countdown_image_on_home, countdown_short_desc;
    private boolean countdown_on_home, show_next_event_on_home;
    private DreamEntity highlightDream;
    private EventRealmModel next_event;
    private ArRealmObject argumentedRealityInfoDetails;
    private RealmList<HomeBottomItem> homeBottomItems = new RealmList<>();

    public HomeEntity() {
    }

    public HomeEntity(JSONObject o) {
        // The primary key; a missing code gives null here.
        code = o.optString("code", null);
        tbver = o.optLong("tbver");
        countdown_datetime = o.optLong("countdown_datetime");
        tag_line = o.optString("tag_line", null);
        countdown_image_on_home = o.optString("countdown_image_on_home", null);
        countdown_short_desc = o.optString("countdown_short_desc", null);
        countdown_on_home = o.optBoolean("countdown_on_home");
        show_next_event_on_home = o.optBoolean("show_next_event_on_home");
        // One variable is reused for each optional nested object. A key that is absent or not an
        // object leaves its field null.
        JSONObject x;
        if ((x = o.optJSONObject("highlightDream")) != null) highlightDream = new DreamEntity(x);
        if ((x = o.optJSONObject("next_event")) != null) next_event = new EventRealmModel(x);
        if ((x = o.optJSONObject("argumentedRealityInfoDetails")) != null) argumentedRealityInfoDetails = new ArRealmObject(x);
        JSONArray a = o.optJSONArray("homeBottomItems");
        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array.
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) homeBottomItems.add(new HomeBottomItem(a.optJSONObject(i)));
    }

    public String getCode() { return code; }
    public long getTbver() { return tbver; }
    public long getCountdown_datetime() { return countdown_datetime; }
    public String getTag_line() { return tag_line; }
    public String getCountdown_image_on_home() { return countdown_image_on_home; }
    public String getCountdown_short_desc() { return countdown_short_desc; }
    public boolean isCountdown_on_home() { return countdown_on_home; }
    public boolean isShow_next_event_on_home() { return show_next_event_on_home; }
    public DreamEntity getHighlightDream() { return highlightDream; }
    /**
     * True only when highlightDream was present as an object in the JSON.
     */
    public boolean isHasHighlightDream() { return highlightDream != null; }
    public EventRealmModel getNext_event() { return next_event; }
    public ArRealmObject getArgumentedRealityInfoDetails() { return argumentedRealityInfoDetails; }
    public boolean isHasArgumentedRealityInfoDetails() { return argumentedRealityInfoDetails != null; }
    public RealmList<HomeBottomItem> getHomeBottomItems() { return homeBottomItems; }
}
