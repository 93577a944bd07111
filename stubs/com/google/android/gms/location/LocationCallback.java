// Stand-in for Google Play services location (LocationCallback): a receiver of location updates; the code only keeps a field of this type, and location comes from Android's LocationManager; written for this project.
package com.google.android.gms.location;

public abstract class LocationCallback {
}
