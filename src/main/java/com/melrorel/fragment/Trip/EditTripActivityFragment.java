/*
 * Lets the user choose on which days of a trip an activity or a dream location takes place, and
 * set a time for each chosen day. Which mode it runs in depends on the newInstance used. With a
 * TripActivityEntity it fetches the editable activity through WSGetEditTripActivity and builds the
 * view when the response arrives. With a TripDreamLocationEntity it builds the view at once. The
 * view is a calendar of day cells, five per row, plus a list of selected days with a time picker
 * and a clear button, all sharing one hours object. Save sends activity edits through
 * WSEditTripActivity or, for a dream location, just goes back, and sends users who are not logged
 * in to the join page.
 */
package com.melrorel.fragment.Trip;

import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.entities.TripActivityEditEntity;
import com.melrorel.entities.TripActivityEntity;
import com.melrorel.entities.TripDreamLocationEntity;
import com.melrorel.entities.TripHoursEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSEditTripActivity;
import com.melrorel.ws.WSGetEditTripActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class EditTripActivityFragment extends BaseFragment implements WSGetEditTripActivity.WSGetEditTripActivityResponse,
        WSEditTripActivity.WSEditTripResponse, AdapterView.OnItemClickListener{

    /**
     * Milliseconds in one day (86,400,000), used to step from one calendar cell's date to the
     * next.
     */
    private static final long DAY_IN_MS = 24*60*60*1000;
    private TextView name;
    private LinearLayout daysLayout;
    /**
     * Editable activity returned by the server; null until the fetch response arrives and never
     * set in dream location mode.
     */
    private TripActivityEditEntity entity;
    private TripDreamLocationEntity dreamLocationEntity;
    /**
     * Trip start time in milliseconds for day index 0; each later index adds one DAY_IN_MS.
     */
    private long startDay;
    /**
     * Number of trip days; day indices run from 0 to duration - 1, and this also sizes the
     * selected status arrays.
     */
    private int duration;
    private HourAdapter adapter;
    private ListView hoursList;
    private AlphaAnimation in,out;
    /**
     * Per-day times shared by the calendar clicks and the hours list; null if neither the
     * arguments nor the dream location supply one.
     */
    private TripHoursEntity hours;

    /**
     * Activity mode: the activity and its current hours travel as arguments, and the editable
     * version is fetched later by activity id.
     */
    public static EditTripActivityFragment newInstance(TripActivityEntity entity,long startDay, int duration,TripHoursEntity hoursEntity) {
        Bundle args = new Bundle();
        args.putSerializable("entity",entity);
        args.putInt("duration",duration);
        args.putLong("start_day",startDay);
        args.putSerializable("hours",hoursEntity);
        EditTripActivityFragment fragment = new EditTripActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dream location mode: no hours argument is stored, so createContentView takes the hours from
     * the dream location itself.
     */
    public static EditTripActivityFragment newInstance(TripDreamLocationEntity dreamLocationEntity, long startDay, int duration) {
        Bundle args = new Bundle();
        args.putSerializable("dream_location_entity",dreamLocationEntity);
        args.putInt("duration",duration);
        args.putLong("start_day",startDay);
        EditTripActivityFragment fragment = new EditTripActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Resources r) {
        return getActivity().getString(R.string.set_days_and_hours);
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.edit_trip_activity, container, false);
        FragmentHelper.analytic(this, "edit.trip.details.screen");
        v.findViewById(R.id.save).setOnClickListener(this);
        name = v.findViewById(R.id.name);
        daysLayout = v.findViewById(R.id.days_layout);
        hoursList = v.findViewById(R.id.hours_list);
        in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(500);
        out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(500);
        // Order matters here: the hours fallback needs dreamLocationEntity already read, and
        // initView needs duration and startDay already set.
        if (getArguments() != null) {
            if (getArguments().containsKey("entity")) {
                TripActivityEntity tripActivityEntity = (TripActivityEntity) getArguments().getSerializable("entity");
                if (tripActivityEntity != null) {
                    // In activity mode initView is not called here; it runs from
                    // responseWSetEditTripActivity once the entity is known.
                    new WSGetEditTripActivity(getActivity(),tripActivityEntity.getActivityId(),this).async(FragmentHelper.getNewProgress(this));
                }
            }
            if (getArguments().containsKey("dream_location_entity")){
                dreamLocationEntity = (TripDreamLocationEntity) getArguments().getSerializable("dream_location_entity");
            }
            duration = getArguments().getInt("duration");
            startDay = getArguments().getLong("start_day");
            if (getArguments().containsKey("hours")){
                hours = (TripHoursEntity) getArguments().getSerializable("hours");
            } else if (dreamLocationEntity != null) hours = dreamLocationEntity.getHoursEntity();
            // The chosen hours object gets this screen's start day before any cell or list row is
            // drawn.
            if (hours!=null)hours.setStartDate(startDay);
            if (dreamLocationEntity != null) initView();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The navbar done button is hidden because saving goes through the save button in this
        // layout.
        View done = findExtraNavbarButton(R.id.done_text);
        if (done != null) done.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Day cells carry their Integer day index as a tag (set in createItem); the save button
        // has no such tag and falls through to the id check.
        if (v.getTag() != null && v.getTag() instanceof Integer){
            int i = (int) v.getTag();
            if (entity != null) {
                // Unselecting a day removes it from the day list and from the hours; selecting one
                // adds it with the hour value -2, the same value the clear button stores.
                if (entity.getSelectedStatus()[i]) {
                    entity.removeSelectedDay(i);
                    hours.remove(i);
                    v.setSelected(false);
                    ((TextView) v.findViewById(R.id.day_number)).setTextColor(ContextCompat.getColor(getContext(),R.color.add_trip_day));
                    ((TextView)v.findViewById(R.id.date)).setTextColor(ContextCompat.getColor(getContext(),R.color.add_trip_day));
                } else {
                    entity.addSelectedDay(i);
                    hours.addHour(i,-2);
                    v.setSelected(true);
                    ((TextView) v.findViewById(R.id.day_number)).setTextColor(ContextCompat.getColor(getContext(),R.color.add_trip_day_selected));
                    ((TextView)v.findViewById(R.id.date)).setTextColor(ContextCompat.getColor(getContext(),R.color.add_trip_day_selected));
                }
                // The status flag is flipped only after the branch, so the branch above saw the
                // old value; sorting keeps the hours list in day order even when a later day is
                // tapped first.
                entity.toggleStatus(i);
                Collections.sort(entity.getDays());
            }
            // Same toggle for dream location mode, on its selected days list; each newInstance
            // sets only one of the two entities, so only one branch runs.
            if (dreamLocationEntity != null){
                if (dreamLocationEntity.getSelectedStatus()[i]) {
                    dreamLocationEntity.removeSelectedDay(i);
                    hours.remove(i);
                    v.setSelected(false);
                    ((TextView) v.findViewById(R.id.day_number)).setTextColor(ContextCompat.getColor(getContext(),R.color.add_trip_day));
                    ((TextView)v.findViewById(R.id.date)).setTextColor(ContextCompat.getColor(getContext(),R.color.add_trip_day));
                } else {
                    dreamLocationEntity.addSelectedDay(i);
                    hours.addHour(i,-2);
                    v.setSelected(true);
                    ((TextView) v.findViewById(R.id.day_number)).setTextColor(ContextCompat.getColor(getContext(),R.color.add_trip_day_selected));
                    ((TextView)v.findViewById(R.id.date)).setTextColor(ContextCompat.getColor(getContext(),R.color.add_trip_day_selected));
                }
                dreamLocationEntity.toggleStatus(i);
                Collections.sort(dreamLocationEntity.getSelectedDays());
            }
            // The adapter holds the same list object that was just changed, so a refresh is enough
            // to show the new set of days.
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.save){
            TBSession session = TBSession.getInstance(getActivity());
            if (session.isLoggedIn()){
                // Activity edits go to the server with the current hours; the screen closes only
                // when editTripResponse reports success.
                if (entity != null){
                    new WSEditTripActivity(getActivity(),entity,hours,session.getSessionId(),this).async(FragmentHelper.getNewProgress(this));
                }
                if (dreamLocationEntity != null){
                    // No request is sent for a dream location; the screen just goes back.
                    goBack();
                }
            } else {
                addPage(JoinNowFragment.newInstance());
            }

        }
    }

    /**
     * Builds the name, the calendar grid and the hours list for whichever entity is set. The
     * status array is rebuilt with duration entries, all false, and each stored day index flips
     * its entry. So every stored index must be below duration and appear once, since a repeated
     * index would flip back to false.
     */
    private void initView(){
        if (entity != null) {
            name.setText(entity.getName() != null ? entity.getName() : "");
            entity.setSelectedStatus(new boolean[duration]);
            if (entity.getDays() != null) {
                for (int i : entity.getDays()) {
                    entity.toggleStatus(i);
                }
            }
            // Rows of five cells, rounded up: duration 12 gives 12 / 5 = 2 plus min(1, 2) = 1, so
            // 3 rows, while duration 10 gives 2 + 0 = 2.
            int rows = (duration / 5) + Math.min(1, (duration % 5));
            for (int i = 0; i < rows; i++) {
                // Row i starts at day index i * 5 and at startDay plus i * 5 days; for i = 2 that
                // is index 10 and startDay + 864,000,000 ms.
                View row = createRow(startDay + i * 5 * DAY_IN_MS, i * 5, duration);
                daysLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Days are sorted before the adapter is built so the hours list starts in day order.
            Collections.sort(entity.getDays());
            adapter = new HourAdapter(entity.getDays());
            hoursList.setAdapter(adapter);
        }
        if (dreamLocationEntity != null){
            name.setText(dreamLocationEntity.getName() != null ? dreamLocationEntity.getName() : "");
            dreamLocationEntity.setSelectedStatus(new boolean[duration]);
            if (dreamLocationEntity.getSelectedDays() != null) {
                for (int i : dreamLocationEntity.getSelectedDays()) {
                    dreamLocationEntity.toggleStatus(i);
                }
            }
            int rows = (duration / 5) + Math.min(1, (duration % 5));
            for (int i = 0; i < rows; i++) {
                View row = createRow(startDay + i * 5 * DAY_IN_MS, i * 5, duration);
                daysLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            adapter = new HourAdapter(dreamLocationEntity.getSelectedDays());
            hoursList.setAdapter(adapter);
        }
    }

    @Override
    public void responseWSetEditTripActivityError() {
    }

    @Override
    public void responseWSetEditTripActivity(final TripActivityEditEntity entity) {
        // The field is set before switching threads, and initView then runs on the UI thread only
        // for a non-null entity.
        this.entity = entity;
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (entity != null){
                    initView();
                }
            }
        });
    }

    @Override
    public void editTripResponse(final boolean success,final String message) {
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the screen closes; on failure the returned message is shown and the
                // user stays here.
                if (success){
                    FragmentHelper.goBack(EditTripActivityFragment.this);
                } else {
                    new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(message).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Inflates one calendar row and fills its five cells with consecutive days; startDay and
     * startId are the time and index of the first cell, and duration lets createItem hide cells
     * past the last day.
     */
    private View createRow(long startDay,int startId,int duration){
        View v = getActivity().getLayoutInflater().inflate(R.layout.trip_calendar_row, null);
        createItem(v.findViewById(R.id.day_1),startDay+0,startId+0,duration);
        createItem(v.findViewById(R.id.day_2),startDay+1*DAY_IN_MS,startId+1,duration);
        createItem(v.findViewById(R.id.day_3),startDay+2*DAY_IN_MS,startId+2,duration);
        createItem(v.findViewById(R.id.day_4),startDay+3*DAY_IN_MS,startId+3,duration);
        createItem(v.findViewById(R.id.day_5),startDay+4*DAY_IN_MS,startId+4,duration);
        return v;
    }

    private void createItem(View day, long date, int id,int duration){
        // Cells past the last day are made invisible rather than gone, so the last row keeps its
        // five-column spacing; they get no tag and no click listener.
        if (id >= duration){
            day.setVisibility(View.INVISIBLE);
            return;
        }
        ((TextView)day.findViewById(R.id.day_number)).setText(Integer.toString(id+1));
        ((TextView)day.findViewById(R.id.date)).setText(new SimpleDateFormat("dd MMM",Locale.ENGLISH).format(new Date(date)));
        boolean selected;
        // The selected flag comes from the activity entity when one is set, otherwise from the
        // dream location, so initView must have built that entity's status array first.
        if (entity != null){
            selected = entity.getSelectedStatus()[id];
        } else {
            selected = dreamLocationEntity.getSelectedStatus()[id];
        }
        day.setSelected(selected);
        ((TextView) day.findViewById(R.id.day_number)).setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.add_trip_day_selected) :
                ContextCompat.getColor(getContext(), R.color.add_trip_day));
        ((TextView)day.findViewById(R.id.date)).setTextColor(selected ?
                ContextCompat.getColor(getContext(),R.color.add_trip_day_selected) :
                ContextCompat.getColor(getContext(),R.color.add_trip_day));
        // The index tag is what onClick uses to tell a day cell from the save button.
        day.setTag(id);
        day.setOnClickListener(this);
    }

    /**
     * Lists the selected days, each with its day text, its time and a clear button. It keeps the
     * list reference it is given, so changes to the entity's day list show after
     * notifyDataSetChanged.
     */
    public class HourAdapter extends BaseAdapter{
        private ArrayList<Integer> days;
        public HourAdapter(ArrayList<Integer> days){
            this.days = days;
        }
        @Override
        public int getCount(){
            return days!=null ? days.size() : 0;
        }

        @Override
        public Integer getItem(int i) {
            // A position outside the list yields -1 instead of throwing.
            return days != null && days.size() > i ? days.get(i) : Integer.valueOf(-1);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            if (v==null){
                v = LayoutInflater.from(getActivity()).inflate(R.layout.trip_hours_row, viewGroup, false);
            }
            TextView day = v.findViewById(R.id.day);
            View clearTime = v.findViewById(R.id.clear_time);
            TextView time = v.findViewById(R.id.time);
            if (day != null){
                // Day and time text come from the shared hours object by day index, so hours must
                // be set before rows are drawn.
                day.setText(hours.dayToString(getItem(i)));
            }
            if (time != null){
                time.setText(hours.hourToString(getItem(i)));
                // The tag carries this row's day index to the click listener; it is set again each
                // time the row is bound, so a recycled row points at its current day.
                time.setTag(getItem(i));
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() instanceof Integer) {
                            final int day = (int) view.getTag();
                            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int i, int i1) {
                                    // The picked time is stored in milliseconds with 24 added to
                                    // the hour: 9:30 gives ((9 + 24) * 60 + 30) * 60 * 1000 =
                                    // 120,600,000.
                                    long hour = ((i + 24)*60 + i1)*60*1000L;
                                    if (hours != null) hours.addHour(day,hour);
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                }
                            }, 0, 0, false);
                            timePickerDialog.show();
                        }
                    }
                });
            }
            if (clearTime != null){
                clearTime.setTag(getItem(i));
                clearTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() instanceof Integer){
                            int day = (int)view.getTag();
                            // Clearing stores -2, the same value a day gets when it is first
                            // selected in the calendar.
                            hours.addHour(day,-2);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            return v;
        }
    }
}
