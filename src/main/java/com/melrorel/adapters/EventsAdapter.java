package com.melrorel.adapters;

import android.location.Location;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.EventRealmModel;

/**
 * Rows of events: picture, name, date and place, and the add-to-list / check-off icons of the
 * event's place. The row and both icons are tagged with the event and report taps to the listener.
 */
public class EventsAdapter extends SimpleListAdapter<EventRealmModel> {
    private final View.OnClickListener listener;

    public EventsAdapter(LayoutInflater inflater, View.OnClickListener listener, Location location) {
        super(inflater);
        this.listener = listener;
    }

    /** Puts the changed event (e.g. its place's list state) in place of the row with its id. */
    public void refreshEntity(EventRealmModel event) {
        if (event == null) return;
        for (int i = 0; i < tab.size(); i++)
            if (tab.get(i).getId() != null && tab.get(i).getId().equals(event.getId())) tab.set(i, event);
        notifyDataSetChanged();
    }

    @Override
    protected String subtitle(EventRealmModel e) {
        String date = e.getStart_date() > 0 ? DateFormat.getMediumDateFormat(inflater.getContext()).format(e.getStart_date()) : "";
        String place = e.getDestination_name() != null ? e.getDestination_name() : "";
        return (date + (date.length() > 0 && place.length() > 0 ? " · " : "") + place).trim();
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.screens_event_row, parent, false);
        return super.getView(position, row, parent);
    }

    @Override
    protected void bindExtra(View row, EventRealmModel e, int position) {
        ImageView add = row.findViewById(R.id.add_to_list_image);
        ImageView check = row.findViewById(R.id.check_off_image);
        add.setSelected(e.isDream_on_list());
        check.setSelected(e.isDream_checked_off());
        add.setAlpha(e.isDream_on_list() ? 1f : 0.4f);
        check.setAlpha(e.isDream_checked_off() ? 1f : 0.4f);
        add.setTag(e);
        check.setTag(e);
        add.setOnClickListener(listener);
        check.setOnClickListener(listener);
        row.setOnClickListener(listener);
    }

    @Override
    protected String title(EventRealmModel item) {
        return item.getName();
    }

    @Override
    protected String imageUrl(EventRealmModel item) {
        return item.getPhotoUrl();
    }
}
