package com.melrorel.component;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.brews.sandiego.R;

import java.util.HashMap;

/** Gives the app's fonts by name; a name containing "bold" gives the bold face, any other the regular one. */
public class TypefaceHelper {

    public static class TypefaceName {
        public static final String tf_regular = "opensans_regular";
        public static final String tf_bold = "opensans_bold";
    }

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Synchronized because the cache is shared by every caller.
     */
    public static synchronized Typeface getTypeface(Context context, String name) {
        // Only two faces exist. Any name containing "bold" in any case gives bold, and null or any
        // other name gives regular.
        String key = name != null && name.toLowerCase().contains("bold") ? TypefaceName.tf_bold : TypefaceName.tf_regular;
        Typeface tf = cache.get(key);
        // Without a context nothing is loaded, and null comes back if nothing is cached.
        if (tf == null && context != null) {
            try {
                tf = ResourcesCompat.getFont(context, key.equals(TypefaceName.tf_bold) ? R.font.opensans_bold : R.font.opensans_regular);
            } catch (Exception e) {
                // Any failure to load drops to the system face. That fallback is cached too, so
                // loading is not tried again.
                tf = null;
            }
            if (tf == null) tf = key.equals(TypefaceName.tf_bold) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            cache.put(key, tf);
        }
        return tf;
    }

    /** Bold text keeps the bold face, anything else gets the regular one. */
    static Typeface forStyle(Context context, Typeface current) {
        return getTypeface(context, current != null && current.isBold() ? TypefaceName.tf_bold : TypefaceName.tf_regular);
    }
}
