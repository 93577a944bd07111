// Stand-in for Google Play services Maps (RoundCap): a rounded polyline end; written for this project.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
