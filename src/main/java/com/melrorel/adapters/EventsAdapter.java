/*
 * Lists events in rows that show the picture, the name, a "date · place" line, and the add-to-list
 * and check-off state of the event's place. refresh replaces the whole list. refreshEntity swaps
 * in updated events by id. The row and both icons share one listener and carry the event as their
 * tag.
 */
package com.melrorel.adapters;

import android.location.Location;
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
import com.melrorel.entities.realm.EventRealmModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of events: picture, name, date and place, and the add-to-list / check-off icons of the
 * event's place. The row and both icons are tagged with the event and report taps to the listener.
 */
public class EventsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private ArrayList<EventRealmModel> tab = new ArrayList<>();

    public EventsAdapter(LayoutInflater inflater, View.OnClickListener listener, Location location) {
        this.inflater = inflater;
        this.listener = listener;
    }

    public void refresh(List<EventRealmModel> events) {
        // The caller's list is copied, so refreshEntity's replacements never touch it; null gives
        // an empty list.
        tab = events != null ? new ArrayList<>(events) : new ArrayList<EventRealmModel>();
        notifyDataSetChanged();
    }

    /** Puts the changed event (e.g. its place's list state) in place of the row with its id. */
    public void refreshEntity(EventRealmModel event) {
        if (event == null) {
            return;
        }
        // Every row with an equal non-null id is replaced, not only the first. Rows with a null id
        // are skipped. The list is redrawn even when nothing matched.
        for (int i = 0; i < tab.size(); i++) {
            if (tab.get(i).getId() != null && tab.get(i).getId().equals(event.getId())) {
                tab.set(i, event);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tab.size();
    }

    @Override
    public EventRealmModel getItem(int position) {
        return tab.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screens_event_row, parent, false);
        }
        EventRealmModel e = getItem(position);
        TextView name = convertView.findViewById(R.id.name);
        TextView description = convertView.findViewById(R.id.description);
        ImageView image = convertView.findViewById(R.id.image);
        ImageView add = convertView.findViewById(R.id.add_to_list_image);
        ImageView check = convertView.findViewById(R.id.check_off_image);
        name.setText(e.getName());
        // The second line is "date · place", or whichever of the two there is.
        String date = "";
        if (e.getStart_date() > 0) {
            date = DateFormat.getMediumDateFormat(inflater.getContext()).format(e.getStart_date());
        }
        String place = e.getDestination_name() != null ? e.getDestination_name() : "";
        // A place alone gives "Park", both give "<date> · Park", and neither gives an empty text,
        // which hides the line below.
        String text = (date + (date.length() > 0 && place.length() > 0 ? " · " : "") + place).trim();
        // The text passes through Html.fromHtml so entities and tags in names show as plain
        // characters.
        description.setText(Html.fromHtml(text).toString().trim());
        description.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        if (e.getPhotoUrl() != null && e.getPhotoUrl().length() > 0) {
            image.setVisibility(View.VISIBLE);
            ResourceImageView.load(image.getContext(), e.getPhotoUrl()).placeholder(R.drawable.noimage160).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        // Selected state and alpha both mark the two states: an icon that is off is drawn at 40%
        // opacity.
        add.setSelected(e.isDream_on_list());
        check.setSelected(e.isDream_checked_off());
        add.setAlpha(e.isDream_on_list() ? 1f : 0.4f);
        check.setAlpha(e.isDream_checked_off() ? 1f : 0.4f);
        // All three views carry the event, so the listener gets it whichever one was tapped and
        // can tell row from icon by the view.
        convertView.setTag(e);
        add.setTag(e);
        check.setTag(e);
        add.setOnClickListener(listener);
        check.setOnClickListener(listener);
        convertView.setOnClickListener(listener);
        return convertView;
    }
}
