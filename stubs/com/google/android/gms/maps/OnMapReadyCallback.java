// Stand-in for Google Play services Maps (OnMapReadyCallback): receives the map from MapView.getMapAsync; written for this project.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
