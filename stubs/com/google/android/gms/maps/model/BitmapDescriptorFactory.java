// Stand-in for Google Play services Maps (BitmapDescriptorFactory): makes marker and overlay images; written for this project.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike the library, which throws until the maps SDK is initialized, these methods work at any
 * time.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_ORANGE = 30.0f;
    public static final float HUE_YELLOW = 60.0f;
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_CYAN = 180.0f;
    public static final float HUE_AZURE = 210.0f;
    public static final float HUE_BLUE = 240.0f;
    public static final float HUE_VIOLET = 270.0f;
    public static final float HUE_MAGENTA = 300.0f;
    public static final float HUE_ROSE = 330.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // no image: the default pin is drawn
        return new BitmapDescriptor(image, 0, HUE_RED);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null, 0, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue >= 360) throw new IllegalArgumentException("hue must be in [0, 360)");
        return new BitmapDescriptor(null, 0, hue);
    }
}
