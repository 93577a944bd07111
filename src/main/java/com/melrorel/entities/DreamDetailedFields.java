/*
 * Holds a dream's "detailed_fields" block as a Realm object: links and names as strings, closed
 * flags, and lists for days, special days, happy hours and icons. The JSON constructor fills
 * everything in one pass, with strings wrapping each element of a string array in its own
 * RealmStrObject.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm.DreamIconRealmModel;
import com.melrorel.entities.realm.RealmStrObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The extra details block of a dream ("detailed_fields"): links, opening and happy hours, icons. */
public class DreamDetailedFields extends RealmObject {
    private String cost_url, hotel_booking_url, menu_url, neighborhood, bookingUrl, bookingName;
    private boolean permanentyl_closed, temporarily_closed, hide_on_nearby;
    /**
     * Lists start empty here, so both the no-argument constructor Realm needs and JSON lacking
     * these arrays give empty lists, not null.
     */
    private RealmList<RealmStrObject> days_of_week = new RealmList<>(), special_days = new RealmList<>(), happy_hours = new RealmList<>();
    private RealmList<DreamIconRealmModel> iconsArray = new RealmList<>();

    public DreamDetailedFields() {
    }

    /**
     * Missing string keys become null, missing flags false, and a missing array leaves its list
     * empty.
     */
    public DreamDetailedFields(JSONObject o) {
        cost_url = o.optString("cost_url", null);
        hotel_booking_url = o.optString("hotel_booking_url", null);
        menu_url = o.optString("menu_url", null);
        neighborhood = o.optString("neighborhood", null);
        bookingUrl = o.optString("bookingUrl", null);
        bookingName = o.optString("bookingName", null);
        permanentyl_closed = o.optBoolean("permanentyl_closed");
        temporarily_closed = o.optBoolean("temporarily_closed");
        hide_on_nearby = o.optBoolean("hide_on_nearby");
        strings(o.optJSONArray("days_of_week"), days_of_week);
        strings(o.optJSONArray("special_days"), special_days);
        strings(o.optJSONArray("happy_hours"), happy_hours);
        JSONArray a = o.optJSONArray("iconsArray");
        // One icon model per array entry, in JSON order; a missing "iconsArray" adds none.
        if (a != null) for (int i = 0; i < a.length(); i++) iconsArray.add(new DreamIconRealmModel(a.optJSONObject(i)));
    }

    private static void strings(JSONArray a, RealmList<RealmStrObject> out) {
        // Appends in order without clearing the target list, so each call here gets a fresh list.
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(new RealmStrObject(a.optString(i)));
    }

    public String getCost_url() { return cost_url; }
    public String getHotel_booking_url() { return hotel_booking_url; }
    public String getMenu_url() { return menu_url; }
    public String getNeighborhood() { return neighborhood; }
    public String getBookingUrl() { return bookingUrl; }
    public String getBookingName() { return bookingName; }
    public boolean isPermanentyl_closed() { return permanentyl_closed; }
    public boolean isTemporarily_closed() { return temporarily_closed; }
    public RealmList<RealmStrObject> getDays_of_week() { return days_of_week; }
    public RealmList<RealmStrObject> getSpecial_days() { return special_days; }
    public RealmList<RealmStrObject> getHappy_hours() { return happy_hours; }
    /**
     * Returns a new ArrayList copy, so adding to or removing from it leaves the stored icon list
     * as it is.
     */
    public ArrayList<DreamIconRealmModel> getIconsArray() { return new ArrayList<>(iconsArray); }
}
