// Stand-in for Google Play services Maps (MapsInitializer): nothing to load here, so it always succeeds; written for this project.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS (0). */
    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("Context is null");
        return 0;
    }
}
