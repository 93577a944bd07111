/*
 * Final review step of adding a trip: reads the values collected earlier from its arguments, shows
 * them as a summary with one row per selected dream and its days, and sends WSAddTrip when the add
 * button is tapped. A logged-out user is sent to JoinNowFragment instead. On success the page is
 * replaced by MyTripsListFragment; on failure an error dialog shows the message.
 */
package com.melrorel.fragment.Trip;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.config.Companions;
import com.melrorel.entities.TripDestinationEntity;
import com.melrorel.entities.TripDreamLocationEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAddTrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddTripFinish extends BaseFragment implements WSAddTrip.WSAddTripResponse {
    
    public AddTripFinish() {
        
    }
    
    @Override
    public String getTitle(Resources res) {
        return getActivity().getString(R.string.finish);
    }
    
    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }
    
    private String tripName;
    private long startTimestamp;
    private long endTimestamp;
    private String description;
    /**
     * Stays null when the "dreams" argument is absent or is not an ArrayList, and then no dream
     * rows are added.
     */
    private ArrayList<TripDreamLocationEntity> selectedDreams = null;
    private int duration;
    private int privacySettings;
    
    private TripDestinationEntity entity;
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_trip_finish, container, false);
        // Missing keys fall back to Bundle defaults: 0 for ints and longs and null for strings, so
        // an absent duration shows "0" + days_word and an absent privacy code shows an empty
        // label.
        if (getArguments() != null) {
            entity = (TripDestinationEntity) getArguments().getSerializable("entity");
            if (getArguments().containsKey("description")) {
                description = getArguments().getString("description");
            }
            privacySettings = getArguments().getInt("privacy_settings");
            duration = getArguments().getInt("duration");
            startTimestamp = getArguments().getLong("start_timestamp");
            endTimestamp = getArguments().getLong("end_timestamp");
            tripName = getArguments().getString("trip_name");
            // The instanceof test guards the unchecked cast and is false for a missing key,
            // because null is never an instance.
            if (getArguments().getSerializable("dreams") instanceof ArrayList) {
                selectedDreams = (ArrayList<TripDreamLocationEntity>) getArguments().getSerializable("dreams");
            }
        }
        v.findViewById(R.id.add_trip).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.main_destination)).setText(entity != null ? entity.getName() : "");
        ((TextView) v.findViewById(R.id.trip_name)).setText(tripName != null ? tripName : "");
        ((TextView) v.findViewById(R.id.description)).setText(description == null ? "" : description);
        ((TextView) v.findViewById(R.id.duration)).setText(duration + (duration == 1 ? getActivity().getString(R.string.day_word) : getActivity().getString(R.string.days_word)));
        String privacy = "";
        // Privacy codes 1, 2 and 3 are the same ones the details screen sets; any other code
        // leaves the label empty.
        switch (privacySettings) {
            case 1:
                privacy = getActivity().getString(R.string.publicStr);
                break;
            case 2:
                privacy = getActivity().getString(R.string.friend);
                break;
            case 3:
                privacy = getActivity().getString(R.string.privateStr);
                break;
        }
        ((TextView) v.findViewById(R.id.privacy_settings)).setText(privacy);
        ((TextView) v.findViewById(R.id.start_date)).setText(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(startTimestamp)));
        ((TextView) v.findViewById(R.id.end_date)).setText(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(endTimestamp)));
        
        LinearLayout daysLayout = v.findViewById(R.id.days_layout);
        if (selectedDreams != null) {
            for (TripDreamLocationEntity e : selectedDreams) {
                daysLayout.addView(createDreamRow(e), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        
        Companions.getCompanion();
        ((TextView) v.findViewById(R.id.trip_name_text)).setText(getActivity().getString(R.string.trip_name));
        ((TextView) v.findViewById(R.id.add_trip)).setText(getActivity().getString(R.string.add_trip));
        return v;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_trip: {
                TBSession session = TBSession.getInstance(getActivity());
                if (session.isLoggedIn()) {
                    // Sends every collected value together with the session id; selectedDreams and
                    // description may be null here.
                    new WSAddTrip(getActivity(), entity, tripName, privacySettings, startTimestamp, endTimestamp, duration, selectedDreams, description, session.getSessionId(), AddTripFinish.this).async(FragmentHelper.getNewProgress(this));
                } else {
                    addPage(JoinNowFragment.newInstance());
                }
                break;
            }
        }
    }
    
    /**
     * Builds one summary row; stored day indexes are zero-based and shown one-based, e.g. [0, 2]
     * becomes "(1,3)".
     */
    private View createDreamRow(TripDreamLocationEntity e) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.add_trip_finish_row, null);
        ((TextView) v.findViewById(R.id.name)).setText(e.getName() != null ? e.getName() : "");
        if (e.getSelectedDays() != null) {
            StringBuilder builder = new StringBuilder("(");
            for (Integer day : e.getSelectedDays()) {
                builder.append(day + 1);
                builder.append(",");
            }
            // Removes the trailing comma left by the loop before closing the parenthesis.
            builder.deleteCharAt(builder.length() - 1).append(")");
            ((TextView) v.findViewById(R.id.days)).setText(builder.toString());
        }
        return v;
    }
    
    @Override
    public void addTripResponse(final boolean success, final String message) {
        // Posts to the UI thread, and does nothing once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        FragmentHelper.setPage(AddTripFinish.this, new MyTripsListFragment());
                    } else {
                        // Falls back to a fixed message when the server gives none.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setContentText(message != null ? message : "Sorry... Something went wrong... Please try again later...").show();
                    }
                }
            });
        }
    }
}
