// Stand-in for Google Play services Maps (Cap): how a polyline's end is drawn (flat unless a RoundCap); written for this project.
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {
    }
}
