/*
 * Reads a ticket offer from server JSON. Price stays text and defaults to "", while url and image
 * are null when missing.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import java.io.Serializable;

import io.realm.RealmObject;

/** A ticket offer: name, price and the page where it is bought. */
public class TicketEntity extends RealmObject implements Serializable {
    private int id;
    private String name, price, url, image;

    public TicketEntity() {
    }

    public TicketEntity(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        price = o.optString("price", "");
        url = o.optString("url", null);
        image = o.optString("image", null);
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getUrl() { return url; }
    public String getImage() { return image; }
}
