/*
 * Stores an immutable latitude/longitude pair and converts it to and from the Google Maps LatLng
 * type, so other code can pass positions around without using the map classes.
 */
package com.melrorel.entities;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/** A map position independent of the map library. */
public class UniLatLng {
    public final double latitude;
    public final double longitude;

    public UniLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public UniLatLng(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public LatLng toGoogle() {
        return new LatLng(latitude, longitude);
    }

    /** A camera update showing this point with about `distance` metres around it. */
    public CameraUpdate getGoogleZoom(double distance) {
        // Builds the square through UniLatLngBounds.around and asks for a camera that fits it with
        // zero padding.
        return CameraUpdateFactory.newLatLngBounds(UniLatLngBounds.around(this, distance).toGoogle(), 0);
    }

    @Override
    public boolean equals(Object o) {
        // The doubles are compared with ==, so two points are equal only when both coordinates
        // match exactly.
        return o instanceof UniLatLng && ((UniLatLng) o).latitude == latitude && ((UniLatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        // Combines the two coordinate hashes in line with equals, so equal points always get equal
        // hash codes.
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "(" + latitude + "," + longitude + ")";
    }
}
