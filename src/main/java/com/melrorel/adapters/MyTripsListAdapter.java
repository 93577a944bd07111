package com.melrorel.adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;

import com.brews.sandiego.R;
import com.melrorel.entities.TripEntity;

/**
 * Rows of the user's trips (picture, name, destination and dates), tagged with the trip; a tap is
 * reported as MAIN_CONTENT, the delete button (when shown) as DELETE.
 */
public class MyTripsListAdapter extends SimpleListAdapter<TripEntity> {
    public enum BUTTON {DELETE, MAIN_CONTENT}

    public interface OnTripItemClickListener {
        void onClick(View v, BUTTON button);
    }

    private final OnTripItemClickListener listener;
    private final boolean showDelete;

    public MyTripsListAdapter(LayoutInflater inflater, OnTripItemClickListener listener, boolean showDelete) {
        super(inflater);
        this.listener = listener;
        this.showDelete = showDelete;
    }

    @Override
    protected String subtitle(TripEntity t) {
        String dates = t.getStartDate() > 0 ? DateFormat.getMediumDateFormat(inflater.getContext()).format(t.getStartDate())
                + (t.getEndDate() > 0 ? " – " + DateFormat.getMediumDateFormat(inflater.getContext()).format(t.getEndDate()) : "") : "";
        String dest = t.getDestinationName() != null ? t.getDestinationName() : "";
        return (dest + (dest.length() > 0 && dates.length() > 0 ? "\n" : "") + dates);
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.screens_trip_row, parent, false);
        return super.getView(position, row, parent);
    }

    @Override
    protected void bindExtra(View row, TripEntity t, int position) {
        View delete = row.findViewById(R.id.delete);
        delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        delete.setTag(t);
        delete.setOnClickListener(v -> listener.onClick(v, BUTTON.DELETE));
        row.setOnClickListener(v -> listener.onClick(v, BUTTON.MAIN_CONTENT));
    }

    @Override
    protected String title(TripEntity item) {
        return item.getName();
    }

    @Override
    protected String imageUrl(TripEntity item) {
        return url(item.getPhoto());
    }
}
