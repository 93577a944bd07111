/*
 * Collects marker settings through chained setters and turns them into Google Maps MarkerOptions
 * in toGoogle. Position, title and snippet are passed through. The icon comes from either a bitmap
 * or a drawable resource, whichever was set last.
 */
package com.melrorel.entities;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** Options of a marker to add, independent of the map library. */
public class UniMarkerOptions {
    private UniLatLng position;
    private String title, snippet;
    private Bitmap iconBitmap;
    private int iconRes;
    private boolean userPosition;

    public UniMarkerOptions position(LatLng p) {
        // A null LatLng clears the position instead of failing in the conversion.
        position = p != null ? new UniLatLng(p) : null;
        return this;
    }

    public UniMarkerOptions position(UniLatLng p) {
        position = p;
        return this;
    }

    public UniMarkerOptions icon(Bitmap bitmap) {
        iconBitmap = bitmap;
        // Clearing the resource id means only this bitmap is used. icon(int) clears the bitmap the
        // same way, so at most one icon source is ever set.
        iconRes = 0;
        return this;
    }

    public UniMarkerOptions icon(int drawableRes) {
        iconRes = drawableRes;
        iconBitmap = null;
        return this;
    }

    public UniMarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public UniMarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Marks the marker as the user's own position. */
    public UniMarkerOptions userPosition(boolean userPosition) {
        this.userPosition = userPosition;
        return this;
    }
    public UniLatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }

    public MarkerOptions toGoogle() {
        MarkerOptions o = new MarkerOptions().title(title).snippet(snippet);
        // No position is set on the Google options when none was given here.
        if (position != null) o.position(position.toGoogle());
        if (iconBitmap != null) o.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
        else if (iconRes != 0) o.icon(BitmapDescriptorFactory.fromResource(iconRes));
        return o;
    }
}
