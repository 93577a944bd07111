// Stand-in for Google Play services Maps (CameraUpdate): a camera move, worked out against the map it is applied to; written for this project.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition from(GoogleMap map, CameraPosition current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
