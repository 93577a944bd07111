// Stand-in for Google Play services Maps: the link from a marker, polyline or overlay back to the GoogleMap stand-in that holds it; written for this project.
package com.google.android.gms.maps.model;

public interface MapObjectOwner {
    /** Something drawn on the map changed. */
    void changed();

    /** The object left the map. */
    void removed(Object object);

    void setInfoWindow(Marker marker, boolean shown);

    boolean isInfoWindowShown(Marker marker);
}
