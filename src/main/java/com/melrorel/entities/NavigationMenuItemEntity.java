/*
 * Realm-stored menu entry read from JSON, with three flags that say when the entry is disabled.
 * Its icon is looked up by url in the ImageByte cache in Realm to give a local File. compareTo
 * orders entries by their order value, so a list can be sorted for display.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.RealmManager;

import org.json.JSONObject;

import java.io.File;

import io.realm.RealmObject;

/** One entry of a companion's side menu or "more" list: name, icon, deep link and when to hide it. */
public class NavigationMenuItemEntity extends RealmObject implements Comparable<NavigationMenuItemEntity> {
    private String name, icon, deep_link;
    private int order;
    private boolean disabledWhileLoggedOff, disabledWhileLoggedIn, disabledWhileOffline;

    public NavigationMenuItemEntity() {
    }

    public NavigationMenuItemEntity(JSONObject o) {
        name = o.optString("name", "");
        icon = o.optString("icon", null);
        deep_link = o.optString("deep_link", null);
        order = o.optInt("order");
        disabledWhileLoggedOff = o.optBoolean("disabledWhileLoggedOff");
        disabledWhileLoggedIn = o.optBoolean("disabledWhileLoggedIn");
        disabledWhileOffline = o.optBoolean("disabledWhileOffline");
    }

    public String getName() { return name; }
    public String getIcon() { return icon; }
    public int getOrder() { return order; }
    /**
     * A new DeeplinkEntity is built from the stored string on every call, even when that string is
     * null.
     */
    public DeeplinkEntity getDeepLink() { return new DeeplinkEntity(deep_link); }
    public boolean isDisabledWhileLoggedOff() { return disabledWhileLoggedOff; }
    public boolean isDisabledWhileLoggedIn() { return disabledWhileLoggedIn; }
    public boolean isDisabledWhileOffline() { return disabledWhileOffline; }

    /** The downloaded icon file, or null while the icon is not in the image cache. */
    public File getIconFile() {
        if (icon == null || icon.length() == 0) return null;
        ImageByte img = RealmManager.getSingleObject("url", icon, ImageByte.class);
        // Null when the icon has no cache entry yet or the entry has no path; the file itself is
        // not checked for existence.
        return img != null && img.getPath() != null ? new File(img.getPath()) : null;
    }

    @Override
    public int compareTo(NavigationMenuItemEntity o) {
        // Integer.compare avoids the overflow a subtraction could cause. Equal orders compare as
        // 0, so a stable sort keeps those entries in input order.
        return Integer.compare(order, o.order);
    }
}
