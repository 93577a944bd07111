/*
 * Realm-stored new-style home page, keyed by companion code and built from one JSONObject. Each
 * nested part is built only when its key holds an object and otherwise stays null. These parts are
 * the promotion, a HomeEntity used as the countdown highlight, the highlighted dream and the next
 * event. The option tiles reuse NavigationMenuItemEntity and the bottom bar reuses HomeBottomItem,
 * each read in array order.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm.EventRealmModel;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** The new-style home page of a companion (stored by code): option tiles, promotions, highlights, bottom bar. */
public class NewHomeEntity extends RealmObject {
    @PrimaryKey
    private String code;
    /**
     * False when the key is missing, since optBoolean defaults to false.
     */
    private boolean show_next_event_on_home;
    private PromoContentEntity promoContentEntity;
    private HomeEntity highlightCountdown;
    private DreamEntity highlightedDream;
    private EventRealmModel next_event;
    private RealmList<NavigationMenuItemEntity> home_page_options = new RealmList<>();
    private RealmList<HomeBottomItem> homeBottomItems = new RealmList<>();

    public NewHomeEntity() {
    }

    public NewHomeEntity(JSONObject o) {
        code = o.optString("code", null);
        show_next_event_on_home = o.optBoolean("show_next_event_on_home");
        JSONObject x;
        if ((x = o.optJSONObject("promoContentEntity")) != null) promoContentEntity = new PromoContentEntity(x);
        // The countdown reuses the whole HomeEntity parser, so its own highlight dream, event, AR
        // details and bottom items are also read when present.
        if ((x = o.optJSONObject("highlightCountdown")) != null) highlightCountdown = new HomeEntity(x);
        if ((x = o.optJSONObject("highlightedDream")) != null) highlightedDream = new DreamEntity(x);
        if ((x = o.optJSONObject("next_event")) != null) next_event = new EventRealmModel(x);
        JSONArray a;
        // In both arrays, entries that are not objects are skipped, and a missing array leaves its
        // list empty.
        if ((a = o.optJSONArray("home_page_options")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) home_page_options.add(new NavigationMenuItemEntity(a.optJSONObject(i)));
        if ((a = o.optJSONArray("homeBottomItems")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) homeBottomItems.add(new HomeBottomItem(a.optJSONObject(i)));
    }

    public String getCode() { return code; }
    public boolean isShow_next_event_on_home() { return show_next_event_on_home; }
    public PromoContentEntity getPromoContentEntity() { return promoContentEntity; }
    public HomeEntity getHighlightCountdown() { return highlightCountdown; }
    public DreamEntity getHighlightedDream() { return highlightedDream; }
    public EventRealmModel getNext_event() { return next_event; }
    public RealmList<NavigationMenuItemEntity> getHome_page_options() { return home_page_options; }
    public RealmList<HomeBottomItem> getHomeBottomItems() { return homeBottomItems; }
}
