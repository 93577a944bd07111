package com.melrorel.utils.maps;

import com.melrorel.entities.UniLatLng;

/**
 * Map-library neutral listener for taps on the map itself.
 */
public interface UniOnMapClickListener {

    /** A tap on the map away from markers, at point. */
    void onMapClick(UniLatLng point);
}
