/*
 * Builds a map marker's contents view. It finds the pin whose marker id equals the marker's id and
 * fills a list-cell layout from it. getInfoWindow supplies no view of its own.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.utils.maps.UniInfoWindowAdapter;

import java.util.ArrayList;

/** The info window of a place's pin: the place's name and its short description. */
public class UniDreamInfoWindowAdapter implements UniInfoWindowAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<PinRealmModel> pins;

    public UniDreamInfoWindowAdapter(LayoutInflater inflater, ArrayList<PinRealmModel> pins) {
        this.inflater = inflater;
        // A null list becomes empty, so lookups simply find nothing.
        this.pins = pins != null ? pins : new ArrayList<>();
    }

    @Override
    public View getInfoWindow(UniMarkerEntity marker) {
        return null;
    }

    @Override
    public View getInfoContents(UniMarkerEntity marker) {
        PinRealmModel pin = null;
        for (PinRealmModel p : pins)
            if (marker.getId() != null && marker.getId().equals(p.getMarkerId())) {
                pin = p;
                break;
            }
        View v = inflater.inflate(R.layout.screens_list_cell, null);
        v.findViewById(R.id.image).setVisibility(View.GONE);
        // The place's name comes first, then the pin's own name, then the marker title when no pin
        // matches.
        String name = pin != null && pin.getDreamEntity() != null ? pin.getDreamEntity().getName() : pin != null ? pin.getName() : marker.getTitle();
        ((TextView) v.findViewById(R.id.name)).setText(name);
        // The text follows the same order: the place's short name, then the pin's description,
        // then an empty string rather than any marker data.
        String desc = pin != null && pin.getDreamEntity() != null ? pin.getDreamEntity().getPartial_short_name() : pin != null ? pin.getDescription() : null;
        ((TextView) v.findViewById(R.id.description)).setText(desc != null ? desc : "");
        return v;
    }
}
