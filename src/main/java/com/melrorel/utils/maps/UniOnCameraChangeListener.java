package com.melrorel.utils.maps;

import com.melrorel.entities.UniCameraPosition;

/**
 * Map-library neutral form of the camera-change listener.
 */
public interface UniOnCameraChangeListener {

    /** The camera has stopped at position. */
    void onCameraChange(UniCameraPosition position);
}
