package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.TripDreamLocationEntity;

import java.util.ArrayList;

/** Search results of places to add to a trip; a picked place's row is marked with a check. */
public class AddTripDreamLocationsAdapter extends SimpleListAdapter<TripDreamLocationEntity> {
    public AddTripDreamLocationsAdapter(LayoutInflater inflater, ArrayList<TripDreamLocationEntity> places) {
        super(inflater);
        refresh(places);
    }

    @Override
    protected void bindExtra(View row, TripDreamLocationEntity item, int position) {
        ((TextView) row.findViewById(R.id.name)).setText((item.isSelected() ? "✓ " : "") + item.getName());
    }

    @Override
    protected String title(TripDreamLocationEntity item) {
        return item.getName();
    }
}
