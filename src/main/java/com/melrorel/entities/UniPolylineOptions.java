/*
 * Collects line settings through chained setters and copies them into Google Maps PolylineOptions
 * in toGoogle. The defaults are width 10, opaque black, not clickable, no pattern and joint type
 * 0.
 */
package com.melrorel.entities;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Options of a line to draw, independent of the map library. */
public class UniPolylineOptions {
    private final List<UniLatLng> points = new ArrayList<>();
    /**
     * The colour is ARGB: 0xff000000 is alpha 255 with zero red, green and blue.
     */
    private int width = 10, color = 0xff000000;
    private boolean clickable;
    private List<PatternItem> pattern;
    private int jointType;
    private Cap startCap, endCap;

    public UniPolylineOptions add(UniLatLng p) {
        points.add(p);
        return this;
    }

    public UniPolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public UniPolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public UniPolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Dash pattern of the line (null = solid). */
    public UniPolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        return this;
    }

    public UniPolylineOptions jointType(int jointType) {
        this.jointType = jointType;
        return this;
    }

    public UniPolylineOptions startCap(Cap cap) {
        startCap = cap;
        return this;
    }

    public UniPolylineOptions endCap(Cap cap) {
        endCap = cap;
        return this;
    }

    /**
     * Returns the live list, so points added to it also end up in the Google options.
     */
    public List<UniLatLng> getPoints() { return points; }

    public PolylineOptions toGoogle() {
        PolylineOptions o = new PolylineOptions().width(width).color(color).clickable(clickable).pattern(pattern).jointType(jointType);
        // Caps are copied only when set; otherwise the library's own cap applies.
        if (startCap != null) o.startCap(startCap);
        if (endCap != null) o.endCap(endCap);
        // Points are added in insertion order, which is the order the line is drawn through.
        for (UniLatLng p : points) o.add(p.toGoogle());
        return o;
    }
}
