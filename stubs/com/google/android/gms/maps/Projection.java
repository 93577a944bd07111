// Stand-in for Google Play services Maps (Projection): Web Mercator between map points and screen pixels, for one camera; written for this project.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    private final double scale;   // world width in pixels at this zoom
    private final double centerX; // world pixel of the camera target
    private final double centerY;
    private final double screenX; // screen pixel of the camera target
    private final double screenY;

    /**
     * Only zoom and target are used; the real Projection also follows the camera's bearing and
     * tilt.
     */
    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        scale = 256.0 * density * Math.pow(2, camera.zoom);
        centerX = worldX(camera.target.longitude) * scale;
        centerY = worldY(camera.target.latitude) * scale;
        screenX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        screenY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    /** Longitude as a fraction of the world's width, 0..1 from the 180th meridian eastwards. */
    static double worldX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) * scale - centerX;
        // take the shorter way round the world
        if (dx > scale / 2) dx -= scale; else if (dx < -scale / 2) dx += scale;
        double dy = worldY(location.latitude) * scale - centerY;
        return new Point((int) Math.round(screenX + dx), (int) Math.round(screenY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = (centerX + point.x - screenX) / scale;
        double wy = Math.max(0, Math.min(1, (centerY + point.y - screenY) / scale));
        return new LatLng(latitude(wy), wx * 360.0 - 180.0);
    }
}
