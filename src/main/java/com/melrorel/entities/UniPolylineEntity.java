/*
 * Wraps a Google Maps Polyline and converts its points between LatLng and UniLatLng in both
 * directions.
 */
package com.melrorel.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/** A line on the map, independent of the map library. */
public class UniPolylineEntity {
    private final Polyline polyline;

    public UniPolylineEntity(Polyline polyline) {
        this.polyline = polyline;
    }

    public List<UniLatLng> getPoints() {
        List<UniLatLng> res = new ArrayList<>();
        // A new list is built on each call, so editing it does not move the line; setPoints is
        // needed for that.
        for (LatLng p : polyline.getPoints()) res.add(new UniLatLng(p));
        return res;
    }

    public void setPoints(List<UniLatLng> points) {
        List<LatLng> g = new ArrayList<>();
        // Every point is converted before the line is updated, so the whole point set is replaced
        // in one call.
        for (UniLatLng p : points) g.add(p.toGoogle());
        polyline.setPoints(g);
    }

    public void remove() { polyline.remove(); }
}
