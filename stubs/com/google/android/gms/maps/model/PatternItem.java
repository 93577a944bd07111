// Stand-in for Google Play services Maps (PatternItem): one element of a stroke pattern (Dash, Gap); written for this project.
package com.google.android.gms.maps.model;

public class PatternItem {
    PatternItem() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
