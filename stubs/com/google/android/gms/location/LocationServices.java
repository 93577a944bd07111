// Stand-in for Google Play services location (LocationServices): the last location comes from Android's LocationManager; written for this project.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    /** The freshest last-known fix of any provider of the client's LocationManager; null without a client or a fix. */
    public static final FusedLocationProviderApi FusedLocationApi = client -> {
        if (client == null) return null;
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);   // SecurityException without the permission, as the real call
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    };

    private LocationServices() {
    }
}
