// Stand-in for Google Play services Maps (Dash): a drawn stretch of a stroke pattern; written for this project.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    /** Length in pixels. */
    public final float length;

    public Dash(float length) {
        this.length = Math.max(0, length);
    }
}
