package com.melrorel.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONObject;

import io.realm.RealmObject;

/** Where a drawn map lies on the geographic map: its corner coordinates and rotation in degrees. */
public class MapOverlayPoint extends RealmObject {
    private double north, south, east, west, rotation;

    public MapOverlayPoint() {
    }

    public MapOverlayPoint(JSONObject o) {
        north = o.optDouble("north", 0);
        south = o.optDouble("south", 0);
        east = o.optDouble("east", 0);
        west = o.optDouble("west", 0);
        rotation = o.optDouble("rotation", 0);
    }

    public double getNorth() { return north; }
    public double getSouth() { return south; }
    public double getEast() { return east; }
    public double getWest() { return west; }
    public double getRotation() { return rotation; }

    /** The overlay's bounds, or null when no corners are set. */
    public LatLngBounds getBouds() {
        // All four corners being 0 counts as unset, since missing JSON values default to 0.
        if (north == 0 && south == 0 && east == 0 && west == 0) return null;
        // Min and max order the corners, so swapped north/south or east/west still give valid
        // bounds. The rotation plays no part in the bounds.
        return new LatLngBounds(new LatLng(Math.min(south, north), Math.min(west, east)),
                new LatLng(Math.max(south, north), Math.max(west, east)));
    }
}
