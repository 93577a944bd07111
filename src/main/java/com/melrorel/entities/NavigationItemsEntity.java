/*
 * Realm-stored pair of menu lists for a companion, both filled from JSON arrays by the shared read
 * helper. getImagesToDownload walks both lists and collects each non-empty icon URL, menu items
 * first.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;

/** A companion's navigation: the side-menu items and the "more" items. */
public class NavigationItemsEntity extends RealmObject {
    private RealmList<NavigationMenuItemEntity> menuItems = new RealmList<>(), moreItems = new RealmList<>();

    public NavigationItemsEntity() {
    }

    public NavigationItemsEntity(JSONObject o) {
        read(o.optJSONArray("menuItems"), menuItems);
        read(o.optJSONArray("moreItems"), moreItems);
    }

    /**
     * A missing array leaves the list empty and non-object entries are skipped; the items keep the
     * array's order.
     */
    private static void read(JSONArray a, RealmList<NavigationMenuItemEntity> out) {
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) out.add(new NavigationMenuItemEntity(a.optJSONObject(i)));
    }

    public RealmList<NavigationMenuItemEntity> getMenuItems() { return menuItems; }
    public RealmList<NavigationMenuItemEntity> getMoreItems() { return moreItems; }

    /** Icon URLs of all items, downloaded ahead of use. */
    public ArrayList<String> getImagesToDownload() {
        // Duplicates are not removed, so an icon used by two items appears twice.
        ArrayList<String> res = new ArrayList<>();
        for (NavigationMenuItemEntity e : menuItems) if (e.getIcon() != null && e.getIcon().length() > 0) res.add(e.getIcon());
        for (NavigationMenuItemEntity e : moreItems) if (e.getIcon() != null && e.getIcon().length() > 0) res.add(e.getIcon());
        return res;
    }
}
