/*
 * Shows the destinations found for a new trip, one name per row, over the caller's list held by
 * reference. Each row is tagged with its destination, so the list's item click handler can get it
 * back.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.TripDestinationEntity;

import java.util.ArrayList;

/** Destinations found for a new trip, by name, each row tagged with its destination. */
public class AddTripSearchResultAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<TripDestinationEntity> destinations;

    public AddTripSearchResultAdapter(LayoutInflater inflater, ArrayList<TripDestinationEntity> destinations) {
        this.inflater = inflater;
        this.destinations = destinations;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return destinations != null ? destinations.size() : 0;
    }

    @Override
    public TripDestinationEntity getItem(int position) {
        return destinations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell; the shared cell layout's second line and picture are hidden on
        // every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screens_list_cell, parent, false);
        }
        TripDestinationEntity destination = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(destination.getName());
        TextView description = (TextView) convertView.findViewById(R.id.description);
        description.setText("");
        description.setVisibility(View.GONE);
        convertView.findViewById(R.id.image).setVisibility(View.GONE);
        // The item click handler reads the destination from this tag.
        convertView.setTag(destination);
        return convertView;
    }
}
