// Stand-in for Google Play services Maps (CameraUpdateFactory): camera moves for the GoogleMap stand-in; written for this project.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((map, c) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((map, c) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing));
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate((map, c) -> {
            Projection p = map.getProjection();
            Point center = p.toScreenLocation(c.target);
            LatLng target = p.fromScreenLocation(new Point(Math.round(center.x + xPixel), Math.round(center.y + yPixel)));
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }

    /** Fits the bounds into the map view, less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Before the view has a size, GoogleMap.width() and height() fall back to the display
        // size, so this returns a position. The real SDK instead throws IllegalStateException when
        // the map has not yet been laid out.
        return new CameraUpdate((map, c) -> fit(bounds, map.width() - map.padLeft() - map.padRight(),
                map.height() - map.padTop() - map.padBottom(), padding, map.density()));
    }

    /** Fits the bounds into a width x height area centred on the map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((map, c) -> fit(bounds, width, height, padding, map.density()));
    }

    private static CameraPosition fit(LatLngBounds b, int width, int height, int padding, float density) {
        double w = Math.max(1, width - 2 * padding);
        double h = Math.max(1, height - 2 * padding);
        double dx = Projection.worldX(b.northeast.longitude) - Projection.worldX(b.southwest.longitude);
        if (dx < 0) dx += 1;
        double dy = Projection.worldY(b.southwest.latitude) - Projection.worldY(b.northeast.latitude);
        double world = 256.0 * density;
        double zx = dx > 0 ? log2(w / (dx * world)) : GoogleMap.MAX_ZOOM;
        double zy = dy > 0 ? log2(h / (dy * world)) : GoogleMap.MAX_ZOOM;
        double y = (Projection.worldY(b.southwest.latitude) + Projection.worldY(b.northeast.latitude)) / 2;
        LatLng center = new LatLng(Projection.latitude(y), b.getCenter().longitude);
        return new CameraPosition(center, (float) Math.min(zx, zy), 0, 0);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
