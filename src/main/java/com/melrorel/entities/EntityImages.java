package com.melrorel.entities;

import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.RealmManager;

/** Looks up the local file of an image the app has downloaded (the image cache keyed by url). */
final class EntityImages {
    private EntityImages() {
    }

    static String localPath(String url) {
        // A null or empty url returns null without a database lookup.
        if (url == null || url.length() == 0) return null;
        ImageByte img = RealmManager.getSingleObject("url", url, ImageByte.class);
        // This is also null while the image is not cached yet.
        return img != null ? img.getPath() : null;
    }
}
