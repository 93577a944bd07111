/*
 * Lists the places planned for a new trip from the caller's list, kept by reference, so its
 * changes show once the list is notified. Each row names the place and spells out its selected
 * days as dates counted from the trip start. The edit and remove buttons carry the place in their
 * tag and forward taps to the listener.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.entities.TripDreamLocationEntity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The places chosen for a new trip (the caller's own list, shown as it changes), each with the
 * trip days it is planned for, a "days & hours" button and a remove button (both tagged with the
 * place).
 */
public class AddTripLocationsCalendarAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        void onRemoveItemClick(View v);

        void onSetDaysAndHoursClick(View v);
    }

    private final LayoutInflater inflater;
    private final ArrayList<TripDreamLocationEntity> places;
    private final long startTimestamp;
    private final OnItemClickListener listener;

    /**
     * The duration is not stored; only the start time is needed to turn day offsets into dates.
     */
    public AddTripLocationsCalendarAdapter(FragmentActivity activity, ArrayList<TripDreamLocationEntity> places, long startTimestamp, int duration, OnItemClickListener listener) {
        this.inflater = activity.getLayoutInflater();
        this.places = places;
        this.startTimestamp = startTimestamp;
        this.listener = listener;
    }

    @Override
    public int getCount() {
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
        View row = convertView != null ? convertView : inflater.inflate(R.layout.screens_trip_place_row, parent, false);
        TripDreamLocationEntity place = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(place.getName());
        StringBuilder days = new StringBuilder();
        if (place.getSelectedDays() != null) {
            Calendar c = Calendar.getInstance();
            // Each offset is added to a fresh copy of the start, not to the previous date; for
            // example, a Monday start with days {0, 2} gives Monday and Wednesday.
            for (int day : place.getSelectedDays()) {
                c.setTimeInMillis(startTimestamp);
                c.add(Calendar.DAY_OF_YEAR, day);
                // Dates are joined with commas, and a place with no selected days gets an empty
                // line.
                if (days.length() > 0) days.append(", ");
                // The pattern gives short weekday, day and short month in the device locale, such
                // as "Mon 3 Jun".
                days.append(android.text.format.DateFormat.format("EEE d MMM", c));
            }
        }
        ((TextView) row.findViewById(R.id.description)).setText(days);
        View edit = row.findViewById(R.id.edit);
        View remove = row.findViewById(R.id.remove);
        // Tags and listeners are set again on each bind because rows are reused, so a tap reports
        // the place now shown.
        edit.setTag(place);
        remove.setTag(place);
        edit.setOnClickListener(listener::onSetDaysAndHoursClick);
        remove.setOnClickListener(listener::onRemoveItemClick);
        return row;
    }
}
