/*
 * Holds a camera state as immutable public fields, given directly or copied from a Google Maps
 * CameraPosition.
 */
package com.melrorel.entities;

import com.google.android.gms.maps.model.CameraPosition;

/** The map camera: centre, zoom, tilt and bearing. */
public class UniCameraPosition {
    public final UniLatLng target;
    public final float zoom, tilt, bearing;

    public UniCameraPosition(UniLatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public UniCameraPosition(CameraPosition p) {
        // The target is converted into a UniLatLng; zoom, tilt and bearing are copied unchanged.
        this(new UniLatLng(p.target), p.zoom, p.tilt, p.bearing);
    }
}
