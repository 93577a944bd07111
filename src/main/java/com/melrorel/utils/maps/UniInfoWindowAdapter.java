package com.melrorel.utils.maps;

import android.view.View;

import com.melrorel.entities.UniMarkerEntity;

/** Builds the info window of a marker (map-library neutral form of GoogleMap.InfoWindowAdapter). */
public interface UniInfoWindowAdapter {

    /** The whole window, or null to use the default frame with getInfoContents. */
    View getInfoWindow(UniMarkerEntity marker);

    /** The contents inside the default frame, or null for the default contents. */
    View getInfoContents(UniMarkerEntity marker);
}
