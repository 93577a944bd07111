package com.melrorel.utils.maps;

import com.melrorel.entities.UniMarkerEntity;

/**
 * Map-library neutral listener for taps on a marker's info window.
 */
public interface UniOnInfoWindowClickListener {

    /** True when the click was handled. */
    boolean onInfoWindowClick(UniMarkerEntity marker);
}
