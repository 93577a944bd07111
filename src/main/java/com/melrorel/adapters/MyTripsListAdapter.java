/*
 * Binds TripEntity rows for a list view. getView reuses or inflates a trip row and fills in the
 * name, a destination-and-dates line and a thumbnail. Taps on the row and on its delete button
 * both go to one OnTripItemClickListener, with a BUTTON value telling them apart. Both the row and
 * the delete button are tagged with the trip, so the listener can read it from whichever view was
 * clicked. thumbUrl picks a picture size and is also used by ServicesAdapter.
 */
package com.melrorel.adapters;

import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.ImageEntity;
import com.melrorel.entities.TripEntity;

import java.util.ArrayList;

/**
 * Rows of the user's trips (picture, name, destination and dates), tagged with the trip; a tap is
 * reported as MAIN_CONTENT, the delete button (when shown) as DELETE.
 */
public class MyTripsListAdapter extends BaseAdapter {
    public enum BUTTON {DELETE, MAIN_CONTENT}

    public interface OnTripItemClickListener {
        void onClick(View v, BUTTON button);
    }

    private LayoutInflater inflater;
    private OnTripItemClickListener listener;
    /**
     * Decides for every row whether the delete button shows; it is set only at construction.
     */
    private boolean showDelete;
    /**
     * Null until refresh is first called; getCount then reports 0.
     */
    private ArrayList<TripEntity> trips;

    public MyTripsListAdapter(LayoutInflater inflater, OnTripItemClickListener listener, boolean showDelete) {
        this.inflater = inflater;
        this.listener = listener;
        this.showDelete = showDelete;
    }

    /** The URL of a picture's thumbnail, else of its feature or normal size; null without a picture. */
    public static String thumbUrl(ImageEntity image) {
        if (image == null) {
            return null;
        }
        // Tries thumbnail, then feature, then normal size; a size is chosen only when it and its
        // URL are both non-null, except normal, whose URL is returned even if null.
        if (image.getThumbs() != null && image.getThumbs().getUrl() != null) {
            return image.getThumbs().getUrl();
        }
        if (image.getFeature() != null && image.getFeature().getUrl() != null) {
            return image.getFeature().getUrl();
        }
        return image.getNormal() != null ? image.getNormal().getUrl() : null;
    }

    public void refresh(ArrayList<TripEntity> trips) {
        this.trips = trips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return trips != null ? trips.size() : 0;
    }

    @Override
    public TripEntity getItem(int position) {
        // Reads the list directly; valid only for positions below getCount.
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screens_trip_row, parent, false);
        }
        TripEntity trip = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(trip.getName());
        // Destination and dates; read as HTML, so the line break between them shows as a space.
        java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(inflater.getContext());
        String dates = "";
        // Dates of 0 or less count as unset; an end date is added only after a start date, e.g. a
        // start set and an end of 0 gives the start date alone.
        if (trip.getStartDate() > 0) {
            dates = dateFormat.format(trip.getStartDate());
            if (trip.getEndDate() > 0) {
                dates += " – " + dateFormat.format(trip.getEndDate());
            }
        }
        String destination = trip.getDestinationName() != null ? trip.getDestinationName() : "";
        // The newline goes in only when both parts are non-empty, e.g. a destination with no dates
        // gives the destination alone.
        String text = destination + (destination.length() > 0 && dates.length() > 0 ? "\n" : "") + dates;
        TextView description = (TextView) convertView.findViewById(R.id.description);
        description.setText(Html.fromHtml(text).toString().trim());
        // Hidden only when there is neither a destination nor any dates.
        description.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        String url = thumbUrl(trip.getPhoto());
        if (url != null && url.length() > 0) {
            image.setVisibility(View.VISIBLE);
            ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        convertView.setTag(trip);
        View delete = convertView.findViewById(R.id.delete);
        delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // The button is tagged too, so a DELETE click carries its trip even though the clicked
        // view is the button, not the row.
        delete.setTag(trip);
        // Both click listeners are set on every bind, replacing those of a recycled row.
        delete.setOnClickListener(v -> listener.onClick(v, BUTTON.DELETE));
        convertView.setOnClickListener(v -> listener.onClick(v, BUTTON.MAIN_CONTENT));
        return convertView;
    }
}
