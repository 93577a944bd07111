/*
 * Told when a drawn polyline on the map is tapped.
 */
package com.melrorel.utils.maps;

import com.melrorel.entities.UniPolylineEntity;

public interface UniOnPolylineClickListener {

    void onPolylineClick(UniPolylineEntity polyline);
}
