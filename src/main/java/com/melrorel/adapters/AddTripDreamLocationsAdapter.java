/*
 * Shows place search results for a trip in a plain list, one name per row. It holds the caller's
 * list by reference, so changes to that list appear once the list is notified.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.TripDreamLocationEntity;

import java.util.ArrayList;

/** Search results of places to add to a trip; a picked place's row is marked with a check. */
public class AddTripDreamLocationsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<TripDreamLocationEntity> places;

    public AddTripDreamLocationsAdapter(LayoutInflater inflater, ArrayList<TripDreamLocationEntity> places) {
        this.inflater = inflater;
        this.places = places;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return places != null ? places.size() : 0;
    }

    @Override
    public TripDreamLocationEntity getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell; the second line and the picture of the shared cell layout are
        // hidden again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screens_list_cell, parent, false);
        }
        TripDreamLocationEntity place = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // A picked place shows a check-mark prefix, for example "✓ " followed by its name; an
        // unpicked place shows its name alone.
        name.setText((place.isSelected() ? "✓ " : "") + place.getName());
        TextView description = (TextView) convertView.findViewById(R.id.description);
        description.setText("");
        description.setVisibility(View.GONE);
        convertView.findViewById(R.id.image).setVisibility(View.GONE);
        // The tag lets the list's item click handler get the place.
        convertView.setTag(place);
        return convertView;
    }
}
