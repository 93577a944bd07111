/*
 * Collects a trip's name, start date, duration, privacy and description, either to create a trip
 * or to edit an existing one. In create mode the "entity" argument supplies the destination, and
 * Next passes the values in a bundle to AddTripAddDreams. In edit mode the "edit_entity" argument
 * supplies the trip: WSGetEditTrip loads it, its callback fills the form through initEditScreen,
 * Next copies the form back into the trip and sends WSEditTrip, and delete sends WSDeleteTrip
 * after a confirmation. Date and duration come from slide-up picker panels, and setDates derives
 * the end timestamp from the selected start and duration fields.
 */
package com.melrorel.fragment.Trip;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.component.CircleOneOptionView;
import com.melrorel.component.DatePicker;
import com.melrorel.component.DurationPicker;
import com.melrorel.entities.TripDestinationEntity;
import com.melrorel.entities.TripDetailsEntity;
import com.melrorel.entities.TripEditEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.Verifier;
import com.melrorel.ws.WSDeleteTrip;
import com.melrorel.ws.WSEditTrip;
import com.melrorel.ws.WSGetEditTrip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddTripDetailsFragment extends BaseFragment implements WSGetEditTrip.WSGetEditTripResponse,
        WSDeleteTrip.WSDeleteTripResponse, CircleOneOptionView.OnItemChangeListener, WSEditTrip.WSEditTripResponse {

    private TextView destinationName;
    private TextView duration;
    private CircleOneOptionView privacy;
    private TextView startDate;
    private TextView endDate;
    private TextView endDateCaption;

    /**
     * Set only in create mode, while trip is set only in edit mode, so the code that reads one is
     * only reached in the matching mode.
     */
    private TripDestinationEntity entity;
    private TripEditEntity trip;

    /**
     * Milliseconds since the epoch; Next treats zero as "not chosen", though createContentView
     * sets it to the current time.
     */
    private long selectedStartTimestamp = 0;
    private int selectedDuration = 0;
    /**
     * Privacy code 1, 2 or 3, mapped from the privacy control's option index 0, 1 or 2 in
     * onItemChange.
     */
    private int selectedPrivacySettings = 0;

    private View datePickerDone;
    private View durationPickerDone;
    private View delete;
    private EditText description;
    private EditText tripName;

    private DurationPicker durationPicker;
    private DatePicker datePicker;

    private View datePickerLayout;
    private View durationPickerLayout;

    private Animation in;
    private Animation out;

    /**
     * Derived by setDates, or taken from the loaded trip in edit mode; Next requires it to be
     * positive.
     */
    private long calculatedEndTimestamp = 0;
    /**
     * A zero-length alpha animation with fill-after, used to dim a view to 40% opacity at once and
     * keep it dimmed.
     */
    private AlphaAnimation instantAlpha;

    private boolean editMode = false;

    @Override
    public String getTitle(Resources res) {
        return getActivity().getString(R.string.edit_trip);
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_trip_details, container, false);

        datePickerDone = v.findViewById(R.id.date_picker_done);
        datePickerDone.setOnClickListener(this);

        durationPickerDone = v.findViewById(R.id.duration_picker_done);
        durationPickerDone.setOnClickListener(this);

        delete = v.findViewById(R.id.delete);
        delete.setOnClickListener(this);

        v.findViewById(R.id.next).setOnClickListener(this);

        v.findViewById(R.id.duration_layout).setOnClickListener(this);
        v.findViewById(R.id.date_layout).setOnClickListener(this);

        destinationName = v.findViewById(R.id.destination_name);
        duration = v.findViewById(R.id.duration);
        privacy = v.findViewById(R.id.privacy);
        startDate = v.findViewById(R.id.start_date);
        endDate = v.findViewById(R.id.end_date);
        endDateCaption = v.findViewById(R.id.end_date_caption);
        tripName = v.findViewById(R.id.trip_name);
        description = v.findViewById(R.id.description);

        datePickerLayout = v.findViewById(R.id.date_picker_layout);
        durationPickerLayout = v.findViewById(R.id.duration_picker_layout);
        datePicker = v.findViewById(R.id.date_picker);
        durationPicker = v.findViewById(R.id.duration_picker);

        in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);

        // When both argument keys are present "entity" wins and the screen stays in create mode;
        // the trip name starts as the destination name followed by the trip_word string.
        if (getArguments() != null && getArguments().containsKey("entity")) {
            entity = (TripDestinationEntity) getArguments().getSerializable("entity");
            destinationName.setText(entity.getName());
            tripName.setText(entity.getName() + getActivity().getString(R.string.trip_word));
        } else {
            if (getArguments() != null && getArguments().containsKey("edit_entity")) {
                // The request runs asynchronously with a progress indicator, so the form is only
                // filled once responseWSetEditTrip arrives.
                trip = ((TripDetailsEntity) getArguments().getSerializable("edit_entity")).toEditEntity();
                editMode = true;
                new WSGetEditTrip(getActivity(), trip, this).async(FragmentHelper.getNewProgress(this));
                ((TextView)v.findViewById(R.id.next)).setText(R.string.save);
            }
        }
        // In edit mode the privacy control is drawn later by initEditScreen, after the stored
        // option has been selected.
        if (!editMode)
            privacy.drawAnimation();

        ((TextView) v.findViewById(R.id.trip_name)).setHint(getActivity().getString(R.string.trip_name));

        instantAlpha = new AlphaAnimation(1.0f, 0.4f);
        instantAlpha.setDuration(0);
        instantAlpha.setFillAfter(true);

        endDate.startAnimation(instantAlpha);
        endDateCaption.startAnimation(instantAlpha);
        // Defaults to code 1, which matches option 0; in edit mode initEditScreen overwrites it
        // with the trip's stored value.
        selectedPrivacySettings = 1;


        privacy.setOnItemChangeListener(this);

        // With no duration chosen yet, setDates forces it to 1 day, so start and end both show
        // today.
        selectedStartTimestamp = System.currentTimeMillis();

        setDates();

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirms before deleting; a logged-out user is sent to JoinNowFragment instead of
            // the delete request.
            case R.id.delete: {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText(getActivity().getString(R.string.sure_to_delete_trip))
                        .setCancelText("  " + getActivity().getString(R.string.no_big) + "  ")
                        .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                        .setTitleText("")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                TBSession session = TBSession.getInstance(getActivity());
                                if (getActivity() != null) {
                                    if (session.isLoggedIn())
                                        new WSDeleteTrip(getActivity(),
                                                session.getSessionId(), trip.getId(), AddTripDetailsFragment.this).
                                                async(FragmentHelper.getNewProgress(AddTripDetailsFragment.this));
                                    else
                                        addPage(JoinNowFragment.newInstance());
                                }
                            }
                        }).show();
                break;
            }
            // Only shows and animates the panel when it is hidden, so repeated taps don't restart
            // the slide-in; the done button becomes clickable while the panel is open.
            case R.id.duration_layout: {
                durationPickerDone.setClickable(true);
                if (durationPickerLayout.getVisibility() == View.GONE) {
                    durationPickerLayout.setVisibility(View.VISIBLE);
                    durationPickerLayout.startAnimation(in);
                }
                break;
            }
            case R.id.duration_picker_done: {
                durationPickerDone.setClickable(false);
                durationPickerLayout.startAnimation(out);
                durationPickerLayout.setVisibility(View.GONE);
                // The end date is recomputed only when a start timestamp exists, so the end date
                // follows the new duration.
                selectedDuration = durationPicker.getSelectedDuration();
                if (selectedStartTimestamp != 0)
                    setDates();
                // Singular or plural suffix, e.g. 1 gives "1" + day_word and 3 gives "3" +
                // days_word.
                duration.setText(selectedDuration + (selectedDuration == 1 ? getActivity().getString(R.string.day_word) : getActivity().getString(R.string.days_word)));
                break;
            }
            case R.id.date_layout: {
                datePickerDone.setClickable(true);
                if (datePickerLayout.getVisibility() == View.GONE) {
                    datePickerLayout.setVisibility(View.VISIBLE);
                    datePickerLayout.startAnimation(in);
                }
                break;
            }
            case R.id.date_picker_done: {
                datePickerDone.setClickable(false);
                datePickerLayout.startAnimation(out);
                datePickerLayout.setVisibility(View.GONE);
                // Taking a new start keeps the current duration, so setDates moves the end date by
                // the same amount.
                selectedStartTimestamp = datePicker.getSelectedTimestamp();
                setDates();
                break;
            }
            case R.id.next: {
                if (!editMode) {
                    // Both modes apply the same checks; when any check fails the tap does nothing
                    // and shows no message.
                    if (!Verifier.checkIsAnyEditTextEmpty(tripName)
                            && selectedStartTimestamp > 0
                            && calculatedEndTimestamp > 0
                            && selectedDuration > 0
                            && selectedPrivacySettings > 0) {
                        Bundle bundle = new Bundle();
                        // These keys match the ones AddTripFinish reads from its arguments.
                        bundle.putString("trip_name", tripName.getText().toString());
                        bundle.putLong("start_timestamp", selectedStartTimestamp);
                        bundle.putLong("end_timestamp", calculatedEndTimestamp);
                        bundle.putInt("duration", selectedDuration);
                        bundle.putInt("privacy_settings", selectedPrivacySettings);
                        bundle.putSerializable("entity", entity);
                        LLog.INSTANCE.e("Next " , "Option 1");
                        // The description is optional and is only added to the bundle when the
                        // field has text.
                        if (description.getText() != null && description.getText().toString() != null)
                            bundle.putString("description", description.getText().toString());
                        FragmentHelper.addPage(this, new AddTripAddDreams(), bundle);
                    }
                } else {
                    if (!Verifier.checkIsAnyEditTextEmpty(tripName)
                            && selectedStartTimestamp > 0
                            && calculatedEndTimestamp > 0
                            && selectedDuration > 0
                            && selectedPrivacySettings > 0) {
                        // In edit mode the trip object is changed in place before it is sent, so
                        // it holds the new values even if the request fails.
                        trip.setStartDate(selectedStartTimestamp);
                        trip.setEndDate(calculatedEndTimestamp);
                        trip.setName(tripName.getText().toString());
                        trip.setPrivacySettings(selectedPrivacySettings);
                        trip.setDuration(selectedDuration);
                        // An empty description is sent as an empty string rather than left unset.
                        trip.setOverview(description.getText() != null && description.getText().toString() != null ? description.getText().toString() : "");
                        TBSession session = TBSession.getInstance(getActivity());
                        if (session.isLoggedIn()) {
                            new WSEditTrip(getActivity(), trip, session.getSessionId(), this).async(FragmentHelper.getNewProgress(this));
                        } else {
                            addPage(JoinNowFragment.newInstance());
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Recomputes the end date from start and duration and updates both labels; a zero duration is
     * first replaced by 1 day.
     */
    private void setDates() {
        if (selectedDuration == 0) {
            selectedDuration = 1;
            duration.setText("1" + getActivity().getString(R.string.day_word));
        }
        // Shows the weekday on the first line and "MMM dd, yyyy" on the second, using the device
        // locale.
        startDate.setText(new SimpleDateFormat("EEEE\nMMM dd, yyyy", Locale.getDefault()).format(new Date(selectedStartTimestamp)));

        // End = start + (duration − 1) whole days; e.g. 3 days from Monday 10:00 gives Wednesday
        // 10:00, which is start + 2 × 86,400,000 ms. The 24L forces long arithmetic, because in
        // int the product overflows from 25 days upward (25 × 86,400,000 = 2,160,000,000).
        calculatedEndTimestamp = selectedStartTimestamp + (selectedDuration - 1) * 24L * 3600 * 1000;
        endDate.setText(new SimpleDateFormat("EEEE\nMMM dd, yyyy", Locale.getDefault()).format(new Date(calculatedEndTimestamp)));
        // Applies the dim again after the label text changes.
        endDate.startAnimation(instantAlpha);
    }

    /**
     * Fills every form field and the pickers from the loaded trip, and shows the delete button; it
     * reads the fragment's trip field.
     */
    private void initEditScreen() {
        destinationName.setText(trip.getDestinationName());
        tripName.setText(trip.getName());
        selectedStartTimestamp = trip.getStartDate();
        calculatedEndTimestamp = trip.getEndDate();
        selectedPrivacySettings = trip.getPrivacySettings();
        selectedDuration = trip.getDuration();
        startDate.setText(new SimpleDateFormat("EEEE\nMMM dd, yyyy", Locale.getDefault()).format(new Date(selectedStartTimestamp)));
        endDate.setText(new SimpleDateFormat("EEEE\nMMM dd, yyyy", Locale.getDefault()).format(new Date(calculatedEndTimestamp)));
        // The inverse of onItemChange: codes 1, 2 and 3 select options 0, 1 and 2, and any other
        // code leaves the control as it is.
        switch (selectedPrivacySettings) {
            case 1: privacy.changeSelectedOption(0);
                break;
            case 2: privacy.changeSelectedOption(1); break;
            case 3: privacy.changeSelectedOption(2); break;
            default:
                break;
        }
        privacy.drawAnimation();
        duration.setText(selectedDuration + (selectedDuration == 1 ? getActivity().getString(R.string.day_word) : getActivity().getString(R.string.days_word)));
        description.setText(trip.getOverview() != null ? trip.getOverview() : "");
        // Passes one less than the duration, never below 0; e.g. a 3-day trip passes 2.
        durationPicker.setSelectedDuration(selectedDuration > 0 ? selectedDuration - 1 : 0);
        datePicker.setSelectedDate(trip.getStartDate());
        delete.setVisibility(View.VISIBLE);
        endDate.startAnimation(instantAlpha);
    }

    @Override
    public void responseWSetEditTrip(final TripEditEntity trip) {
        if (getActivity() != null) {
            // The callback may arrive off the main thread, so the views are touched inside
            // runOnUiThread, and nothing is done once the fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initEditScreen();
                }
            });
        }
    }

    @Override
    public void responseWSetEditTripError() {

    }

    @Override
    public void deleteTripResponse(final boolean success, final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // After a successful delete the page is replaced with the trips list
                        // instead of going back to this trip.
                        FragmentHelper.setPage(AddTripDetailsFragment.this, new MyTripsListFragment());
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setContentText(message)
                                .setTitleText("").show();
                    }
                }
            });
        }
    }

    @Override
    public void onItemChange(int lastSelectedOption, int currentlySelectedOption) {
        // Maps option index to privacy code (0→1, 1→2, 2→3); any other index keeps the previous
        // code.
        if (currentlySelectedOption == 0) {
            selectedPrivacySettings = 1;
        }
        if (currentlySelectedOption == 1) {
            selectedPrivacySettings = 2;
        }
        if (currentlySelectedOption == 2) {
            selectedPrivacySettings = 3;
        }
        // In edit mode the trip is updated at once, before Next is tapped.
        if (trip != null)
            trip.setPrivacySettings(selectedPrivacySettings);
    }

    @Override
    public void editTripResponse(final boolean success, final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // A successful edit goes back to the previous page, while a failed one
                        // shows the server's message.
                        goBack();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                                .setContentText(message).show();
                    }
                }
            });
        }
    }
}
