/*
 * Shows the events of one calendar month, starting from the current month, with buttons that step
 * back or forward. The month Calendar is the shared state. changeMonth moves it, relabels the
 * header, clears the list and requests that month's events. upcomingEventsResponse then fills the
 * adapter on the UI thread. Clicks reach onClick, which opens the event stored in the clicked
 * view's tag.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.adapters.EventsAdapter;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.ws.WSUpcomingEvents;

import java.util.ArrayList;
import java.util.Calendar;

/** Upcoming events month by month (previous / next month); a tap opens the event. */
public class UpcomingCalendarEventsFragment extends BaseFragment implements WSUpcomingEvents.WSUpcomingEventsReponse {
    /**
     * createContentView pins this to day 1, so repeated add(MONTH) never shifts the day. Starting
     * from Jan 31, adding a month would give Feb 28 or 29, and every later month would keep the
     * lower day.
     */
    private final Calendar month = Calendar.getInstance();
    private EventsAdapter adapter;
    private TextView monthLabel, empty;

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.upcoming_event_festival);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_calendar_events, container, false);
        monthLabel = v.findViewById(R.id.date);
        empty = v.findViewById(R.id.no_content);
        v.findViewById(R.id.prev_stop).setOnClickListener(c -> changeMonth(-1));
        v.findViewById(R.id.next_stop).setOnClickListener(c -> changeMonth(1));
        adapter = new EventsAdapter(inflater, this, null);
        ((ListView) v.findViewById(R.id.list)).setAdapter(adapter);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // A delta of 0 only draws the label and loads the current month.
        changeMonth(0);
        return v;
    }

    private void changeMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        monthLabel.setText(DateFormat.format("MMMM yyyy", month));
        // The previous month's events are cleared at once, so they are not shown under the new
        // label while the request runs.
        adapter.refresh(null);
        // Calendar months count from 0, so adding 1 sends 1 to 12; for example, March is sent as
        // 3.
        new WSUpcomingEvents(getActivity(), month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, this, false)
                .async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void upcomingEventsResponse(ArrayList<EventRealmModel> events, boolean loadMap) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            adapter.refresh(events);
            // A null list and an empty list both show the empty view.
            empty.setVisibility(events == null || events.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void upcomingEventsError(String msg) {
        // On error the list stays cleared from changeMonth, and the empty view is shown.
        if (getActivity() != null) getActivity().runOnUiThread(() -> empty.setVisibility(View.VISIBLE));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getTag() instanceof EventRealmModel)
            addPage(EventDetailFragment.newInstance((EventRealmModel) v.getTag(), this));
    }
}
