/*
 * Supplies a Google Maps info window that inflates the same remove-location layout for every
 * marker. Because getInfoWindow returns a view, the map does not use getInfoContents.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;

import com.brews.sandiego.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class RemoveLocationInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater;

    public RemoveLocationInfoWindowAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new view on each call, with no parent, for whichever marker is shown.
        return this.inflater.inflate(R.layout.remove_location_info_window_row, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
