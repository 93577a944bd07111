package com.melrorel.entities;

import android.net.Uri;

import com.brews.sandiego.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-app link such as "melrorel://category/12?name=Parks". The host names the screen: its id is
 * the menu id R.id.app_&lt;host&gt; (or R.id.&lt;host&gt;), 0 when no screen has that name.
 */
public class DeeplinkEntity {
    private final String url;
    private final Uri uri;

    public DeeplinkEntity(String url) {
        this.url = url;
        this.uri = url != null ? Uri.parse(url) : null;
    }

    public String getUrl() { return url; }

    /**
     * The host is lower-cased and '-' becomes '_', so "Parks-Map" tries R.id.app_parks_map, then
     * R.id.parks_map. A name with no such field throws, and the next name is tried.
     */
    public int getId() {
        if (uri == null || uri.getHost() == null) return 0;
        String host = uri.getHost().toLowerCase().replace('-', '_');
        for (String name : new String[]{"app_" + host, host}) {
            try {
                return R.id.class.getField(name).getInt(null);
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    public List<String> getPathSegments() {
        // With a null url this is an empty list, never null.
        return uri != null ? uri.getPathSegments() : new ArrayList<>();
    }

    public String getQueryParameter(String key) {
        // Null when the url was null or the key is absent.
        return uri != null ? uri.getQueryParameter(key) : null;
    }
}
