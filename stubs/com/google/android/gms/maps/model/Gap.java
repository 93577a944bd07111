// Stand-in for Google Play services Maps (Gap): an empty stretch of a stroke pattern; written for this project.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    /** Length in pixels. */
    public final float length;

    public Gap(float length) {
        this.length = Math.max(0, length);
    }
}
