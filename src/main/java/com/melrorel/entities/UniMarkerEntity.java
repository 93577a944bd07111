/*
 * Wraps a Google Maps Marker and forwards calls to it, converting positions to UniLatLng on the
 * way out. Equality and hashing follow the wrapped marker, so two wrappers of the same marker act
 * as one key in sets and maps.
 */
package com.melrorel.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.melrorel.component.TBMapView;

/** A marker on the map, independent of the map library. */
public class UniMarkerEntity {
    private final Marker marker;

    public UniMarkerEntity(Marker marker) {
        this.marker = marker;
    }
    public String getId() { return marker.getId(); }
    public String getTitle() { return marker.getTitle(); }
    /**
     * Returns null instead of converting when the marker reports no position.
     */
    public UniLatLng getPosition() { return marker.getPosition() != null ? new UniLatLng(marker.getPosition()) : null; }

    public void setIcon(Bitmap bitmap, Context context) {
        // A null bitmap leaves the current icon in place.
        if (bitmap != null) marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    public void setIcon(int drawableRes, Context context) {
        // The drawable is decoded into a bitmap first; if decoding gives null, the bitmap overload
        // keeps the old icon.
        setIcon(BitmapFactory.decodeResource(context.getResources(), drawableRes), context);
    }

    public void showInfoWindow(TBMapView map) { marker.showInfoWindow(); }
    public void hideInfoWindow() { marker.hideInfoWindow(); }
    public boolean isInfoWindowShown() { return marker.isInfoWindowShown(); }
    public void remove() { marker.remove(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof UniMarkerEntity && marker.equals(((UniMarkerEntity) o).marker);
    }

    @Override
    public int hashCode() {
        return marker.hashCode();
    }
}
