package com.melrorel.entities;

import java.io.Serializable;

/** A remote resource (image) by its URL. */
public class ResourceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String url;

    public ResourceEntity(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }

    /** True for no resource or one without a URL. */
    public static boolean isEmpty(ResourceEntity r) {
        // Null-safe, so it can be called on a missing resource.
        return r == null || r.url == null || r.url.length() == 0;
    }

    /** An image entity showing this URL (null for none). */
    static ImageEntity image(String url) {
        if (url == null || url.length() == 0) return null;
        ImageEntity image = new ImageEntity();
        // The same URL serves as both feature and thumbnail.
        image.setFeature(new ResourceEntity(url));
        image.setThumbs(new ResourceEntity(url));
        return image;
    }

    @Override
    public String toString() { return url; }
}
