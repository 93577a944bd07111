/*
 * Holds one location of a dream as a Realm object built from JSON. Text fields go through
 * RealmJson.str, so a missing or JSON-null key gives "" rather than null, and a missing lat or lon
 * gives 0. The one-argument constructor hands off to the full one, which also takes a list order,
 * fallbacks for the two map-visibility flags and a pin icon id. The stored pin is looked up only
 * while the object is built, so later changes to stored pins reach this location only through
 * setIcon.
 */
package com.melrorel.entities.realm;

import android.content.Context;

import com.melrorel.utils.RealmManager;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A location (address and point) of a dream. pinIcon is the id of the stored PinRealmModel drawn
 * for it (-1 for none); icon is the pin built for it.
 */
public class LocationRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private int order;
    private String name;
    private String description;
    private double lat;
    private double lon;
    private String address;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String phone;
    private String web_url;
    private String imageUrl;
    private boolean starting_location;
    private boolean show_location;
    private boolean not_on_main_dream_map;
    /**
     * Defaults to -1, the value that means no pin icon; the constructor skips the pin lookup for
     * any negative id.
     */
    private int pinIcon = -1;
    private PinRealmModel icon;

    public LocationRealmModel() {
    }

    public LocationRealmModel(JSONObject json) {
        // Uses order 0, no context, notOnMainMap false and showLocation true. A missing "pin_icon"
        // gives -1, so no stored pin is fetched.
        this(0, json, json.optInt("pin_icon", -1), null, false, true);
    }

    /**
     * A location of the offline package. notOnMainMap and showLocation are the values used when
     * the properties do not say; a known pinIconId attaches the stored pin icon.
     */
    public LocationRealmModel(int order, JSONObject json, int pinIconId, Context context, boolean notOnMainMap, boolean showLocation) {
        this.order = order;
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        lat = json.optDouble("lat", 0);
        lon = json.optDouble("lon", 0);
        address = RealmJson.str(json, "address");
        address1 = RealmJson.str(json, "address1");
        address2 = RealmJson.str(json, "address2");
        city = RealmJson.str(json, "city");
        state = RealmJson.str(json, "state");
        zipCode = RealmJson.str(json, "zipCode");
        country = RealmJson.str(json, "country");
        phone = RealmJson.str(json, "phone");
        web_url = RealmJson.str(json, "web_url");
        // "image" may be a plain url string or an image object; for an object, RealmJson.img
        // returns the first non-empty value of retinaUrl, url, large, medium and thumbUrl, or ""
        // if none.
        imageUrl = RealmJson.img(json, "image");
        starting_location = json.optBoolean("starting_location");
        // The JSON value wins whenever the key is present; the argument is only a fallback. For
        // example, with no "show_location" key and showLocation true, the flag is true, but
        // "show_location": false gives false either way.
        show_location = json.optBoolean("show_location", showLocation);
        not_on_main_dream_map = json.optBoolean("not_on_main_dream_map", notOnMainMap);
        pinIcon = pinIconId;
        // A non-negative id fetches the stored PinRealmModel with that id into icon; pinIcon keeps
        // the raw id even if that lookup finds nothing.
        if (pinIconId >= 0) icon = RealmManager.getSingleObject(pinIconId, PinRealmModel.class);
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isStarting_location() {
        return starting_location;
    }

    public boolean isShow_location() {
        return show_location;
    }

    public boolean isNot_on_main_dream_map() {
        return not_on_main_dream_map;
    }

    public int getPinIcon() {
        return pinIcon;
    }

    public PinRealmModel getIcon() {
        return icon;
    }

    /**
     * Replaces the linked pin without touching pinIcon, so the two can point at different pins
     * after this call.
     */
    public void setIcon(PinRealmModel icon) {
        this.icon = icon;
    }
}
