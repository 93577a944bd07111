/*
 * Parses one tour package of a dream from JSON, copying its text fields and collecting photo urls
 * and tickets into lists. Photos keep only non-empty urls, and tickets keep only entries that are
 * JSON objects. getTickets hands out a copy, while getPhotos returns the stored list itself.
 */
package com.melrorel.entities.realm;

import android.content.Context;

import com.melrorel.entities.TicketEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A tour package of a dream: text, price, duration, photo urls, booking url and tickets. */
public class DreamPackageRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String destination;
    private String duration;
    private String price;
    private String package_url;
    private RealmList<String> photos = new RealmList<>();
    private RealmList<TicketEntity> tickets = new RealmList<>();

    public DreamPackageRealmModel() {
    }

    public DreamPackageRealmModel(JSONObject json, Context context) {
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        destination = RealmJson.str(json, "destination");
        duration = RealmJson.str(json, "duration");
        price = RealmJson.str(json, "price");
        package_url = RealmJson.str(json, "package_url");
        JSONArray a = json.optJSONArray("photos");
        for (int i = 0; a != null && i < a.length(); i++) {
            // A photo entry may be an object or a plain string. An object is read through its
            // "image" key, and through its "url" key when that is empty; a string is used as it
            // is. Empty results are skipped, so ["a.jpg", ""] gives one photo.
            String url = a.optJSONObject(i) != null ? RealmJson.img(a.optJSONObject(i), "image") : a.optString(i, "");
            if (a.optJSONObject(i) != null && url.isEmpty()) url = RealmJson.str(a.optJSONObject(i), "url");
            if (!url.isEmpty()) photos.add(url);
        }
        a = json.optJSONArray("tickets");
        for (int i = 0; a != null && i < a.length(); i++) {
            // Entries that are not objects are dropped without error.
            if (a.optJSONObject(i) != null) tickets.add(new TicketEntity(a.optJSONObject(i)));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDestination() {
        return destination;
    }

    public String getDuration() {
        return duration;
    }

    public String getPrice() {
        return price;
    }

    public String getPackage_url() {
        return package_url;
    }

    public RealmList<String> getPhotos() {
        return photos;
    }

    /**
     * Returns a copy, so changes to the returned list do not reach the stored tickets.
     */
    public ArrayList<TicketEntity> getTickets() {
        return new ArrayList<>(tickets);
    }
}
