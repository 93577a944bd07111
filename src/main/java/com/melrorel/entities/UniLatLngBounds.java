/*
 * Represents a latitude/longitude rectangle by its southwest and northeast corners and converts it
 * to Google Maps LatLngBounds. Bounds come from three places: the constructor, around (which grows
 * a square about a centre), or Builder (which widens a box over every point included).
 */
package com.melrorel.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A rectangle on the map, independent of the map library. */
public class UniLatLngBounds {
    public final UniLatLng southwest;
    public final UniLatLng northeast;

    public UniLatLngBounds(UniLatLng southwest, UniLatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLngBounds toGoogle() {
        return new LatLngBounds(southwest.toGoogle(), northeast.toGoogle());
    }

    public boolean contains(UniLatLng p) {
        // All four edges count as inside. Longitudes are compared directly, with no wrap at 180
        // degrees.
        return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
    }

    public UniLatLng getCenter() {
        return new UniLatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    /** The square of about `distance` metres around a point. */
    static UniLatLngBounds around(UniLatLng c, double distance) {
        // One degree of latitude is taken as 111320 metres, so 1000 m gives about 0.00898 degrees
        // each way.
        double dLat = distance / 111320.0;
        // A degree of longitude shrinks with the cosine of the latitude. At 60 degrees the cosine
        // is 0.5, so dLon is twice dLat. The 0.01 floor keeps the divisor from reaching zero at
        // the poles.
        double dLon = distance / (111320.0 * Math.max(0.01, Math.cos(Math.toRadians(c.latitude))));
        return new UniLatLngBounds(new UniLatLng(c.latitude - dLat, c.longitude - dLon), new UniLatLng(c.latitude + dLat, c.longitude + dLon));
    }

    public static class Builder {
        /**
         * The edges start inverted (south above north), so the first point included sets all four
         * of them.
         */
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY,
                west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(UniLatLng p) {
            if (p == null) return this;
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
            return this;
        }

        public Builder include(LatLng p) {
            return p == null ? this : include(new UniLatLng(p));
        }

        /** Throws IllegalStateException when no point was included (as the map library does). */
        public UniLatLngBounds build() {
            // The edges are still inverted only when include never received a point.
            if (south > north) throw new IllegalStateException("no included points");
            return new UniLatLngBounds(new UniLatLng(south, west), new UniLatLng(north, east));
        }
    }
}
