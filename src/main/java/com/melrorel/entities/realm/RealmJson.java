package com.melrorel.entities.realm;

import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.RealmManager;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;

/** Small JSON readers shared by the Realm models of this package. */
final class RealmJson {

    private RealmJson() {
    }

    /** A string value, "" when absent or JSON null. */
    static String str(JSONObject o, String key) {
        // isNull is true for both an absent key and JSON null, so neither becomes the text "null".
        return o == null || o.isNull(key) ? "" : o.optString(key, "");
    }

    /** An image value: either a plain url or an image object (retinaUrl, url, large). */
    static String img(JSONObject o, String key) {
        if (o == null) return "";
        JSONObject image = o.optJSONObject(key);
        // Not an object, so the value is taken as a plain url string.
        if (image == null) return str(o, key);
        // Keys are tried in this order and the first non-empty one wins, so retinaUrl is preferred
        // when present.
        for (String k : new String[]{"retinaUrl", "url", "large", "medium", "thumbUrl"}) {
            if (!image.isNull(k) && image.optString(k).length() > 0) return image.optString(k);
        }
        return "";
    }

    /** A thumbnail url of an image object, falling back to the full image. */
    static String thumb(JSONObject o, String key) {
        JSONObject image = o == null ? null : o.optJSONObject(key);
        if (image != null) {
            for (String k : new String[]{"retinaThumbUrl", "thumbUrl", "small"}) {
                if (!image.isNull(k) && image.optString(k).length() > 0) return image.optString(k);
            }
        }
        // With no image object, or no thumb key set, this falls back to img, which gives "" when
        // nothing is found.
        return img(o, key);
    }

    /** A date in milliseconds; values that look like seconds (before 1973 as ms) are scaled. */
    static long time(JSONObject o, String key) {
        long t = o == null ? 0 : o.optLong(key, 0);
        // Example: 1500000000 (seconds) becomes 1500000000000 ms. 0 stays 0, meaning absent.
        // Negative values are compared by magnitude.
        return t != 0 && Math.abs(t) < 100000000000L ? t * 1000 : t;
    }

    /** The local file of a cached image url, or null until it is downloaded. */
    static String localPath(String url) {
        if (url == null || url.isEmpty()) return null;
        // Looks up the cached row by its url key. A row whose path is null or empty counts as not
        // downloaded.
        ImageByte image = RealmManager.getSingleObject("url", url, ImageByte.class);
        return image != null && image.getPath() != null && !image.getPath().isEmpty() ? image.getPath() : null;
    }

    /**
     * Items may be plain ints or objects with an "id". A non-numeric item or a missing id adds 0
     * instead of being skipped.
     */
    static RealmList<RealmIntObject> ints(JSONArray arr) {
        RealmList<RealmIntObject> list = new RealmList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                list.add(new RealmIntObject(item != null ? item.optInt("id") : arr.optInt(i)));
            }
        }
        return list;
    }

    static RealmList<String> strings(JSONArray arr) {
        RealmList<String> list = new RealmList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // JSON null entries are skipped, so the list can be shorter than the array.
                if (!arr.isNull(i)) list.add(arr.optString(i));
            }
        }
        return list;
    }
}
