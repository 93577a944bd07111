package com.melrorel.adapters;

import android.view.LayoutInflater;

import com.melrorel.entities.TripDestinationEntity;

import java.util.ArrayList;

/** Destinations found for a new trip, by name. */
public class AddTripSearchResultAdapter extends SimpleListAdapter<TripDestinationEntity> {
    public AddTripSearchResultAdapter(LayoutInflater inflater, ArrayList<TripDestinationEntity> destinations) {
        super(inflater);
        refresh(destinations);
    }

    @Override
    protected String title(TripDestinationEntity item) {
        return item.getName();
    }
}
