package com.melrorel.adapters;

import com.melrorel.entities.ImageEntity;

import java.lang.reflect.Method;

/**
 * Reads a display name, description or picture URL from the many entity types the generic lists
 * show (dreams, news, events, trails, packages, apps...), through their usual getter names.
 */
public final class EntityText {
    private EntityText() {
    }

    public static String name(Object o) {
        String n = text(o, "getName", "getTitle", "displayName");
        return n != null ? n : "";
    }

    public static String image(Object o) {
        return text(o, "getThumb", "getImageUrl", "getImage", "getPhotoUrl", "getThumbUrl", "getFeatureUrl", "getIcon", "getPhoto", "getFeature_image");
    }

    /** The URL of a picture's thumbnail, else its feature or normal size. */
    public static String url(ImageEntity image) {
        if (image == null) return null;
        if (image.getThumbs() != null && image.getThumbs().getUrl() != null) return image.getThumbs().getUrl();
        if (image.getFeature() != null && image.getFeature().getUrl() != null) return image.getFeature().getUrl();
        return image.getNormal() != null ? image.getNormal().getUrl() : null;
    }

    /** The first non-empty String (or picture URL) that one of the object's named getters returns, else null. */
    public static String text(Object o, String... getters) {
        if (o == null) return null;
        for (String g : getters) {
            try {
                Method m = o.getClass().getMethod(g);
                Object r = m.invoke(o);
                if (r instanceof ImageEntity) r = url((ImageEntity) r);
                if (r instanceof String && ((String) r).length() > 0) return (String) r;
            } catch (Exception ignored) {
                // no such getter on this type
            }
        }
        return null;
    }
}
