package com.melrorel.utils.maps;

import com.melrorel.entities.UniMarkerEntity;

/**
 * Map-library neutral listener for taps on a marker.
 */
public interface UniOnMarkerClickListener {

    /** True when the click is handled; false lets the map centre on the marker and open its window. */
    boolean onMarkerClick(UniMarkerEntity marker);
}
