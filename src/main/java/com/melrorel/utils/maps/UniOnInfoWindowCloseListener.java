/*
 * Told when a marker's info window is closed.
 */
package com.melrorel.utils.maps;

import com.melrorel.entities.UniMarkerEntity;

public interface UniOnInfoWindowCloseListener {

    void onInfoWindowClose(UniMarkerEntity marker);
}
