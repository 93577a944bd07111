/*
 * Displays one trip: it loads the trip by id through WSTripDetails, reshapes the itinerary into
 * one row per activity, and fills a header and a draggable RecyclerView run by
 * TripActivityAdapter. Each details response first records per-activity hours in hoursTab, then
 * splits every itinerary day into single-activity items, and finally, on the UI thread, initView
 * adds day separator rows (type -5) and hands the result to the adapter. The navbar edit icon
 * toggles edit mode; leaving it sends one WSEditTripActivity per changed activity and reloads the
 * trip once all of them have answered. Row buttons delete, edit or open an activity, and a drag
 * drop merges duplicate rows for the same day.
 */
package com.melrorel.fragment.Trip;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.TripActivityAdapter;
import com.melrorel.component.ResourceImageView;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.TripActivityEntity;
import com.melrorel.entities.TripDetailsEntity;
import com.melrorel.entities.TripEditEntity;
import com.melrorel.entities.TripEntity;
import com.melrorel.entities.TripHoursEntity;
import com.melrorel.entities.TripItineraryItemEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LimitedFeaturesDreamPageFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.TripItemDragInterface;
import com.melrorel.utils.TripItemTouchHelperCallback;
import com.melrorel.ws.WSDeleteTripActivity;
import com.melrorel.ws.WSEditTripActivity;
import com.melrorel.ws.WSGetEditTrip;
import com.melrorel.ws.WSTripDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives the trip-details, delete and edit-trip web responses as well as the adapter's row
 * clicks and drag events, so the request flows below all end in methods of this class.
 */
public class TripDetailsFragment extends BaseFragment implements WSTripDetails.WSTripDetailsResponse,
        WSDeleteTripActivity.WSDeleteTripActivityResponse, TripActivityAdapter.OnTripActivityClickListener, TripItemDragInterface, WSGetEditTrip.WSGetEditTripResponse {

    private static final long DAY_IN_MS = 1000 * 60 * 60 * 24;

    /**
     * Trip to load; set from the fragment arguments in createContentView and left at 0 when
     * neither argument key is present.
     */
    private int tripId;
    /**
     * Latest trip-details response with its itinerary already split per activity; null until the
     * first successful load, and the add, edit and photo handlers read it.
     */
    private TripDetailsEntity entity;
    private TripActivityAdapter adapter;
    private RecyclerView list;
    private AlphaAnimation in, out;
    private boolean editMode = false;
    private TripItineraryItemEntity selectedActivity = null;
    /**
     * Activity id to TripHoursEntity, rebuilt by prepareHours on every response; reorganizeList
     * gives the same instance to every row of that activity, so a change made through one row
     * shows in all of them.
     */
    private HashMap<Integer, TripHoursEntity> hoursTab;
    /**
     * Per-day selection flags indexed by the day number carried in a day cell's tag; each tap on
     * that cell flips its entry.
     */
    private boolean[] selectedStatus;
    /**
     * Selected day numbers without duplicates; created lazily by the first addSelectedDay call.
     */
    private ArrayList<Integer> days;
    /**
     * Navbar edit icon; onViewCreated hides and disables it, and only initView shows it, and only
     * when the user owns the trip.
     */
    private View pencil;
    /**
     * Drag helper attached to the list; onStartDrag passes it the holder the adapter wants to
     * drag.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public void refresh() {
        // The answer arrives in responseWSTripDetails or responseWSTripDetailsError, and a new
        // progress object from FragmentHelper goes with the request.
        new WSTripDetails(getActivity(), tripId, this).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trip_details_fragment_new, container, false);

        list = (RecyclerView)v.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)v.findViewById(R.id.collapsing_toolbar_layout);
        if(collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setContentScrimColor(ColorGraphicHelper.getMainColor(getActivity()));
        }

        // These views route their taps to onClick(View), which tells them apart by id.
        v.findViewById(R.id.edit_trip_details).setOnClickListener(this);
        v.findViewById(R.id.change_photo).setOnClickListener(this);
        TextView addText =(TextView) v.findViewById(R.id.add_element_text);
        addText.setText("Add " + Companions.getCompanion().getDream_name());
        addText.setOnClickListener(this);

        // A serialized TripEntity under "entity" wins over a plain "trip_id"; only the trip id is
        // kept either way, and the rest comes from the web response.
        if(getArguments()!=null && getArguments().containsKey("entity")) {
            tripId = ((TripEntity) getArguments().getSerializable("entity")).getId();
        } else if(getArguments()!=null && getArguments().containsKey("trip_id")) {
            tripId = (Integer)getArguments().getSerializable("trip_id");
        }


        // The fragment is both the row click listener and the drag interface, so row buttons reach
        // onClick(View, BUTTON) and drags reach onStartDrag and onStopDrag.
        adapter = new TripActivityAdapter(inflater, this, this);
        list.setAdapter(adapter);

        // The touch callback is built from the adapter so row moves go to it; dragging starts when
        // the adapter calls onStartDrag.
        TripItemTouchHelperCallback callback = new TripItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(list);

        in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(500);
        out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(500);

        Companions.getCompanion();

        // Loading starts only after the adapter exists, because the response path ends in
        // initView, which fills that adapter.
        refresh();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pencil = findExtraNavbarButton(R.id.edit_icon);
        if (pencil instanceof ImageView){
            ((ImageView) pencil).clearColorFilter();
            // Forces a 50 dp square icon with its color filter cleared, then hides and disables it
            // until initView finds that the user is the trip owner.
            pencil.getLayoutParams().width = pencil.getLayoutParams().height = convertDpToPx(50);
            ((ImageView) pencil).setScaleType(ImageView.ScaleType.FIT_XY);

            pencil.setVisibility(View.GONE);
            pencil.setEnabled(false);
        }

    }

    @Override
    public int[] getExtraImgButtonIds() {
        // Declares the edit icon as the single extra navbar image button; onViewCreated and
        // onClick both work with it through the same id.
        return new int[] {
                R.id.edit_icon
        };
    }

    @Override
    public void onClick(View v) {
        // A view tagged with an Integer is a day cell: its tag is the day number, and its
        // "selected" child mirrors the selection.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int day = (Integer) v.getTag();

            // Needs selectedStatus to be non-null and longer than the tagged day; the visible mark
            // and the days list are updated from the current flag before it is flipped.
            if (selectedStatus[day]) {
                v.findViewById(R.id.selected).setVisibility(View.GONE);
                removeSelectedDay(day);
            } else {
                v.findViewById(R.id.selected).setVisibility(View.VISIBLE);
                addSelectedDay(day);
            }


            toggleStatus(day);
        } else {
            switch (v.getId()) {
                case R.id.add_element_text: {
                    // Uses the loaded entity, so this needs a finished trip-details response;
                    // until then the tap does nothing.
                    if (entity == null) {
                        break;
                    }
                    // Passes the trip's start, length and destination so AddTripAddDreams can
                    // place new activities inside this trip.
                    Bundle b = new Bundle();
                    b.putInt("trip_id", entity.getId());
                    b.putLong("start_timestamp", entity.getStartDate());
                    b.putInt("duration", entity.getDuration());
                    b.putDouble("lat", entity.getDestinationLat());
                    b.putDouble("lon", entity.getDestinationLon());
                    b.putBoolean("edit_mode", true);
                    FragmentHelper.addPage(this, new AddTripAddDreams(), b);

                    break;
                }

                case R.id.edit_trip_details: {
                    // Acts only while the button is visible, which toggleEditButton(true) arranges
                    // when edit mode is entered.
                    if(v.getVisibility()==View.VISIBLE) {
                        FragmentHelper.addPage(this, new AddTripDetailsFragment(), "edit_entity", entity);
                    }
                } break;

                case R.id.change_photo: {
                    if(v.getVisibility()==View.VISIBLE) {
                        // Fetches the trip's editable data first; the answer arrives in
                        // responseWSetEditTrip, which opens the photo page.
                        new WSGetEditTrip(getActivity(), entity.toEditEntity(), this).async(FragmentHelper.getNewProgress(this));
                    }
                }break;

                case R.id.edit_icon: {
                    if (v instanceof ImageView){
                        // Entering edit mode shows the trip-details and photo buttons, and leaving
                        // it hides them; the icon's selected flag records which mode is active.
                        toggleEditButton(!v.isSelected());
                        if (!v.isSelected()) {
                            v.setSelected(true);
                            editMode = true;
                            adapter.enableEditMode(editMode);
                            ((ImageView) v).setImageResource(R.drawable.ic_yes_circle);
                            ((ImageView) v).setColorFilter(Color.WHITE);
                        } else {
                            v.setSelected(false);
                            ((ImageView) v).clearColorFilter();
                            ((ImageView) v).setImageResource(com.melrorel.nationalparks.R.drawable.pencil_filled);
                            editMode = false;

                            if (adapter != null){
                                adapter.enableEditMode(editMode);

                                // Changes are sent only when the adapter reports that rows were
                                // moved or altered since the last reset.
                                if (adapter.needChange()){
                                    // Orders the entity's itinerary by ascending day.
                                    Collections.sort(entity.getTripItinerary(), new Comparator<TripItineraryItemEntity>() {
                                        @Override
                                        public int compare(TripItineraryItemEntity o1, TripItineraryItemEntity o2) {
                                            return o1.getDay() - o2.getDay();
                                        }
                                    });

                                    // each activity is sent once, with all of its days
                                    ArrayList<Integer> actIds = new ArrayList<>();
                                    // For example, activity 42 shown on days 2 and 4 produces a
                                    // single request with zero-based days [1, 3], and its second
                                    // row is skipped because 42 is already in actIds.
                                    final ArrayList<WSEditTripActivity> edits = new ArrayList<>();
                                    // Counts unanswered edit requests; every callback decrements
                                    // it once, and only the callback that reaches zero reloads the
                                    // trip.
                                    final AtomicInteger pending = new AtomicInteger();
                                    final WSEditTripActivity.WSEditTripResponse onEdited = new WSEditTripActivity.WSEditTripResponse() {
                                        @Override
                                        public void editTripResponse(boolean success, final String response) {
                                            // A failure shows the server's message but still
                                            // counts toward the reload below.
                                            if (!success && getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(response).show();
                                                    }
                                                });
                                            }
                                            if (pending.decrementAndGet() == 0 && getActivity() != null) {
                                                getActivity().runOnUiThread(() -> refresh());
                                            }
                                        }
                                    };
                                    for (int i = 0; i < adapter.getItemCount(); i++){
                                        TripItineraryItemEntity item = (TripItineraryItemEntity) adapter.getItem(i);
                                        // Separator rows have no activities and are skipped before
                                        // their first activity is read.
                                        if (item.getType() != -5 && !actIds.contains(item.getActivities().get(0).getActivityId())) {
                                            ArrayList<Integer> allSelectedDays = new ArrayList<>();
                                            allSelectedDays.addAll(findAdditionalDayForTripItineraryItemEntity(item));
                                            // The row's own day is added if the adapter scan did
                                            // not already list it, so the request never leaves
                                            // this row's day out.
                                            if (!allSelectedDays.contains(item.getDay() - 1)){
                                                allSelectedDays.add(item.getDay() - 1);
                                            }
                                            actIds.add(item.getActivities().get(0).getActivityId());
                                            edits.add(new WSEditTripActivity(getActivity(), item.getActivities().get(0).getActivityId(),
                                                    allSelectedDays, item.getHoursEntity(), TBSession.getInstance(getActivity()).getSessionId(), onEdited));
                                        }
                                    }

                                    // The change flag is cleared, and the trip is reloaded once
                                    // every edit request has answered.
                                    adapter.resetChange();
                                    // Set before any request starts, so an early answer cannot
                                    // bring the counter to zero while other requests are still
                                    // queued.
                                    pending.set(edits.size());
                                    for (WSEditTripActivity edit : edits) {
                                        edit.async();
                                    }
                                    // With nothing queued no callback would ever call refresh, so
                                    // the reload happens here.
                                    if (edits.isEmpty()) {
                                        refresh();
                                    }
                                }
                            }
                        }
                    }
                }break;
                // Ends edit mode from a save button: it hides the trip-details button and itself
                // and shows the navbar edit text when present.
                case R.id.save_text:
                    getView().findViewById(R.id.edit_trip_details).setVisibility(View.INVISIBLE);
                    v.setVisibility(View.GONE);
                    View editTripText = findExtraNavbarButton(R.id.edit_trip_text);
                    if (editTripText != null) {
                        editTripText.setVisibility(View.VISIBLE);
                    }

                    editMode = false;
                    if (adapter != null) {
                        adapter.enableEditMode(editMode);

                        if (adapter.needChange()) {
                            // Unlike the edit icon path, this sends one request per non-separator
                            // row, adds the row's day without checking for duplicates, and ignores
                            // every answer.
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                    TripItineraryItemEntity item = (TripItineraryItemEntity) adapter.getItem(i);
                                    if (item.getType() != -5) {
                                        ArrayList<Integer> allSelectedDays = new ArrayList<>();
                                        allSelectedDays.addAll(findAdditionalDayForTripItineraryItemEntity(item));
                                        allSelectedDays.add(item.getDay() - 1);
                                        new WSEditTripActivity(getActivity(), item.getActivities().get(0).getActivityId(),
                                                allSelectedDays, item.getHoursEntity(), TBSession.getInstance(getActivity()).getSessionId(), null)
                                                .async();
                                    }
                            }

                            // Rebuilds the rows with separators from the entity's itinerary
                            // instead of waiting for a reload.
                            adapter.refresh(listToEdit(entity.getTripItinerary(), entity.getDuration()));
                            adapter.resetChange();
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v, final TripActivityAdapter.BUTTON button) {

        // Only row views tagged with their TripItineraryItemEntity are handled; other taps are
        // ignored.
        if (v.getTag() != null && v.getTag() instanceof TripItineraryItemEntity) {

            final TripItineraryItemEntity itineraryItem = (TripItineraryItemEntity) v.getTag();
            switch (button) {
                case DELETE:
                        String text = getString(R.string.rm_trip);

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                                setTitleText("")
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setContentText(text)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // Rows without a dream or without activities do nothing
                                        // after confirmation.
                                        if (itineraryItem.isHasDream() && itineraryItem.getActivities() != null && itineraryItem.getActivities().size() > 0) {
                                            TBSession session = TBSession.getInstance(getActivity());
                                            if (session.isLoggedIn()) {
                                                    // an activity on several days only loses this day; otherwise it is deleted
                                                    ArrayList<Integer> allSelectedDays = new ArrayList<>();
                                                    allSelectedDays.addAll(findAdditionalDayForTripItineraryItemEntity(itineraryItem));
                                                    // Example: activity on zero-based days [0, 2] and
                                                    // this row is day 3, so 2 is removed from the list
                                                    // and from the hours entity, and the edit request
                                                    // keeps only [0]; with a single day the whole
                                                    // activity is deleted.
                                                    if (allSelectedDays.size() > 1) {
                                                        for (int i = 0; i < allSelectedDays.size(); i++) {
                                                            if (allSelectedDays.get(i).equals(itineraryItem.getDay() - 1)) {
                                                                itineraryItem.getHoursEntity().remove(allSelectedDays.remove(i));
                                                            }
                                                        }

                                                        // The trip is reloaded on any answer, whether it
                                                        // succeeded or failed.
                                                        new WSEditTripActivity(getActivity(), itineraryItem.getActivities().get(0).getActivityId(),
                                                                allSelectedDays, itineraryItem.getHoursEntity(), TBSession.getInstance(getActivity()).getSessionId(), new WSEditTripActivity.WSEditTripResponse() {
                                                            @Override
                                                            public void editTripResponse(boolean success, String response) {
                                                                refresh();
                                                            }
                                                        })
                                                                .async();

                                                    } else {
                                                        // The delete result comes back through
                                                        // deleteTripActivityResponse, which shows it and
                                                        // reloads on success.
                                                        new WSDeleteTripActivity(getActivity(), itineraryItem.getActivities().get(0).getActivityId(), session.getSessionId(), TripDetailsFragment.this)
                                                                .async(FragmentHelper.getNewProgress(TripDetailsFragment.this));
                                                    }

                                            } else {
                                                // Users who are not logged in are sent to the join
                                                // page instead of changing the trip.
                                                addPage(JoinNowFragment.newInstance());
                                            }
                                        }
                                    }
                                })
                                .show();
                    break;

                case EDIT:
                    if (itineraryItem.isHasDream() && itineraryItem.getActivities() != null && itineraryItem.getActivities().size() > 0) {
                        TBSession session = TBSession.getInstance(getActivity());
                        if (session.isLoggedIn()) {
                            // Opens the editor with the row's first activity, the trip window and
                            // the shared hours entity for that activity.
                            EditTripActivityFragment f = EditTripActivityFragment.newInstance(itineraryItem.getActivities().get(0), entity.getStartDate(),entity.getDuration(), itineraryItem.getHoursEntity());
                            addPage(f);
                        } else {
                            addPage(JoinNowFragment.newInstance());
                        }

                    }
                    break;
                case MAIN_CONTENT:
                    if (itineraryItem.isHasDream() && itineraryItem.getActivities() != null && itineraryItem.getActivities().size() > 0) {
                        TripActivityEntity a = itineraryItem.getActivities().get(0);
                        DreamEntity de = new DreamEntity(a.getDreamId(),a.getName());
                        // The limited dream page is used only when the dream is marked limited and
                        // the companion config enables that feature; otherwise the full dream page
                        // opens.
                        if(de.isLimitedFeatures() &&  Companions.getCompanion()!=null && Companions.getCompanion().isEnable_limited_feature()){
                            FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(de.getId()));
                        } else {
                            FragmentHelper.addPage(this, NewDreamFragment.newInstance(de.getId()));
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        // Runs on the UI thread after each details response and returns quietly if the view is
        // gone or no trip has loaded.
        if (getView() == null || entity == null) {
            return;
        }

        View v = getView();

        ResourceImageView image = (ResourceImageView) v.findViewById(com.facebook.R.id.image);
        image.setScaleType(RESOURCE_RESIZE.CENTER_CROP);

        // Without a default photo the header image is cleared, so a photo from an earlier load
        // does not stay on screen.
        if(entity.getDefaultPhoto()!=null) {
            image.setImageResource(entity.getDefaultPhoto().getFeature());
        } else {
            image.clear();
        }

        // The edit icon is only ever shown here; a trip the user does not own keeps it hidden and
        // disabled.
        if (entity.isUserIsTripOwner()){
            pencil.setVisibility(View.VISIBLE);
            pencil.setEnabled(true);
        }

        ((TextView) v.findViewById(R.id.name)).setText(entity.getName());

        // Dates are formatted in the device locale and time zone; the duration label uses "day"
        // only for exactly 1, otherwise "days".
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        String sd = sdf.format(new Date(entity.getStartDate()));
        String ed = sdf.format(new Date(entity.getEndDate()));

        ((TextView) v.findViewById(R.id.dates)).setText(String.format("%s - %s (%s)", sd, ed, entity.getDuration() + (entity.getDuration() == 1 ? " day" : " days")));
        adapter.setStart_time(entity.getStartDate());
        // The start time must be set before refresh so the adapter has it while building rows from
        // the new list.
        adapter.refresh(listToEdit(entity.getTripItinerary(), entity.getDuration()));

        //change Trip list height
        if(list.getLayoutParams()!=null && entity.getTripItinerary()!=null) {
            // The density is cast to int after multiplying by 120 and before multiplying by the
            // row count, so at density 2.0 with 5 activity items the list is 240 × 5 = 1200 px
            // tall.
            list.getLayoutParams().height = (int)(Resources.getSystem().getDisplayMetrics().density * 120) * (entity.getTripItinerary().size());
        }

        int blocks1 = entity.getDuration()/5;
        int blocks2 = Math.min(1,entity.getDuration()%5);

    }

    /**
     * Returns the distinct zero-based days, in adapter order, on which any activity of the given
     * item appears among the adapter's non-separator rows; it returns an empty list when the
     * adapter is empty or the item has no activities.
     */
    private ArrayList<Integer> findAdditionalDayForTripItineraryItemEntity(TripItineraryItemEntity itemEntity) {
        ArrayList<Integer> result = new ArrayList<>();
        if (adapter != null && adapter.getItemCount() > 0 && itemEntity != null && itemEntity.getActivities() != null
                && itemEntity.getActivities().size() > 0) {
            // collect every day (zero based) on which any of this item's activities appears
            for (TripActivityEntity activity : itemEntity.getActivities()) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    TripItineraryItemEntity item = (TripItineraryItemEntity) adapter.getItem(i);
                    if (item != null && item.getType() != -5 && item.getActivities() != null
                            && item.getActivities().size() > 0) {
                        for (TripActivityEntity other : item.getActivities()) {
                            // Days are stored as day − 1 and added only once, so an activity
                            // listed twice on day 3 yields a single 2.
                            if (other.getActivityId() == activity.getActivityId() && !result.contains(item.getDay() - 1)) {
                                result.add(item.getDay() - 1);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void responseWSTripDetails(final TripDetailsEntity entity) {
        // Ignores the answer when the fragment is no longer attached or the response is empty.
        if (getActivity() == null || entity == null) {
            return;
        }
        this.entity = entity;

        // Order matters: entity must already be stored because prepareHours reads its start date,
        // and hoursTab must be built before reorganizeList looks activities up in it.
        prepareHours(entity.getTripItinerary());
        entity.setTripItinerary(reorganizeList(entity.getTripItinerary()));

        // The data work above runs on the thread that delivered the response; only the view
        // updates are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    @Override
    public void responseWSTripDetailsError() {

    }

    /**
     * Shows or hides the trip-details and photo buttons together; when hidden, the photo button
     * keeps its space (INVISIBLE) while the details button collapses (GONE).
     */
    private void toggleEditButton(boolean show) {
        View v = getView();
        if (v == null){
            return;
        }


        v.findViewById(R.id.edit_trip_details).setVisibility(show ? (View.VISIBLE) : View.GONE);
        v.findViewById(R.id.change_photo).setVisibility(show ? (View.VISIBLE) : View.INVISIBLE);
    }

    /**
     * Builds the adapter rows: the activity items in order, with separator rows of type -5 whose
     * zero-based day sits just before the first activity of the next day, and with only the
     * separator right before an activity left visible. Example: items on days 1, 1 and 3 with
     * duration 4 give separator 0, two day-1 items, separator 1 hidden, separator 2 visible, the
     * day-3 item, and separator 3 hidden; a null itinerary gives null.
     */
    private ArrayList<TripItineraryItemEntity> listToEdit(ArrayList<TripItineraryItemEntity> itinerary, int duration) {
        if (itinerary == null) {
            return null;
        } else {
            ArrayList<TripItineraryItemEntity> items = new ArrayList<>();

            // The leading separator for day 0 always comes first.
            TripItineraryItemEntity it = new TripItineraryItemEntity();
            it.setType(-5);
            it.setDay(0);
            it.setDate(entity.getStartDate());
            items.add(it);

            if (itinerary.size() > 0) {
                for (int i = 0; i < itinerary.size(); i++) {
                    TripItineraryItemEntity current = itinerary.get(i);
                    if (current == null) {
                        continue;
                    }

                    // When the first activity is after day 1, the leading separator is hidden and
                    // separators for the skipped days are added; only the one for current.getDay()
                    // − 1 stays visible.
                    if (i == 0 && current.getDay() > 1) {
                        it.setHide(current.getDay() > 0);
                        for (int j = 1; j < current.getDay(); j++) {
                            TripItineraryItemEntity e = new TripItineraryItemEntity();
                            e.setType(-5);
                            e.setDay(j);
                            e.setDate(entity.getStartDate());
                            e.setHide((!it.isHide()) || (j != current.getDay()-1));
                            items.add(e);
                        }
                    }

                    // A fresh separator for the current day, used below only when the next item
                    // falls on the following day.
                    it = new TripItineraryItemEntity();
                    it.setType(-5);
                    it.setDay(current.getDay());
                    it.setDate(entity.getStartDate());
                    items.add(current);

                    TripItineraryItemEntity next = (i + 1 < itinerary.size()) ? itinerary.get(i + 1) : null;

                    // After the last item, hidden separators fill the remaining days up to
                    // duration − 1.
                    if (next == null && it.getDay() < duration) {
                        for (int j = current.getDay(); j < duration; j++) {
                            TripItineraryItemEntity e = new TripItineraryItemEntity();
                            e.setType(-5);
                            e.setDay(j);
                            e.setHide(true);
                            e.setDate(entity.getStartDate());
                            items.add(e);
                        }
                    } else {
                        if (next != null && it.getDay() < duration && next.getDay() > current.getDay()) {
                            // A gap of exactly one day needs just the prepared separator, and it
                            // is visible.
                            if (next.getDay() - current.getDay() == 1) {
                                it.setHide(false);
                                items.add(it);
                            } else {
                                if (next.getDay() - current.getDay() > 1) {
                                    // A wider gap adds one separator per missing day, and only the
                                    // one right before the next item's day is visible.
                                    for (int k = current.getDay(); k < next.getDay(); k++) {
                                        TripItineraryItemEntity e = new TripItineraryItemEntity();
                                        e.setType(-5);
                                        e.setDay(k);
                                        e.setDate(entity.getStartDate());
                                        e.setHide(k != next.getDay()-1);
                                        items.add(e);
                                    }
                                }
                            }
                        }
                    }

                }
            }


            return items;
        }
    }

    /**
     * Splits each itinerary entry into one item per activity, marked as having a dream and
     * numbered with its position in the list plus one; entries without activities are dropped, so
     * the result can be longer or shorter than the input.
     */
    private ArrayList<TripItineraryItemEntity> reorganizeList(ArrayList<TripItineraryItemEntity> itinerary) {
        if (itinerary == null) {
            return null;
        } else {
            ArrayList<TripItineraryItemEntity> items = new ArrayList<>();

            for (int i = 0; i < itinerary.size(); i++) {
                TripItineraryItemEntity current = itinerary.get(i);

                if (current.getActivities() == null || current.getActivities().size() == 0){
                   continue;
                }

                for (TripActivityEntity activity : current.getActivities()){
                    TripItineraryItemEntity item = new TripItineraryItemEntity(current.getImage(), true, i+1, new ArrayList<>(Collections.singletonList(activity)), current.getDate(), new ArrayList<Integer>());
                    // Never null here: prepareHours registered every activity of every entry that
                    // has any, and only those entries reach this loop.
                    TripHoursEntity hours = hoursTab.get(activity.getActivityId());
                    hours.setStartDate(entity.getStartDate());
                    item.setHoursEntity(hours);
                    items.add(item);
                }

            }

            return items;
        }

    }

    /**
     * Builds hoursTab from the raw itinerary: the first sighting of an activity creates its hours
     * entity, and later sightings add their zero-based day and start time to it. For example,
     * activity 7 on days 1 and 3 ends up with hours for days 0 and 2 in one entity.
     */
    private void prepareHours(ArrayList<TripItineraryItemEntity> itinerary) {
        hoursTab = new HashMap<>();
        if (itinerary != null) {

            for (TripItineraryItemEntity entity : itinerary) {
                if (entity.getActivities() != null && entity.getActivities().size() > 0) {
                    for (TripActivityEntity activity : entity.getActivities()) {
                        if (hoursTab.containsKey(activity.getActivityId())) {
                            TripHoursEntity hours = hoursTab.get(activity.getActivityId());
                            hours.addHour(entity.getDay() - 1, activity.getStartTime());
                        } else {
                            // The trip start date comes from this.entity, so the response must be
                            // stored before this method runs.
                            TripHoursEntity hours = new TripHoursEntity(entity.getDay() - 1, activity.getStartTime(), this.entity.getStartDate());
                            hoursTab.put(activity.getActivityId(), hours);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the server's message either way; only a successful delete reloads the trip.
     */
    @Override
    public void deleteTripActivityResponse(boolean success, final String response) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("").setContentText(response).show();
                        refresh();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(response).show();
                    }

                }
            });
        }
    }


    /**
     * Linear scan; the list is small and addSelectedDay keeps it free of duplicates.
     */
    private boolean selectedDaysHasDay(int day) {
        for(Integer o : days) {
            if(o==day) {
                return true;
            }
        }
        return false;
    }

    public void addSelectedDay(int day) {
        if(this.days==null) {
            this.days = new ArrayList<>();
            this.days.add(day);
        } else {
            if(!selectedDaysHasDay(day)) {
                this.days.add(day);
            }
        }
    }

    public void removeSelectedDay(int day) {
        if(days!=null) {
            for (int i = 0; i < this.days.size(); i++) {
                // The Integer is unboxed for the comparison; remove(i) removes by index, and
                // stopping at the first match is enough because days holds each day at most once.
                if(this.days.get(i)==day) {
                    this.days.remove(i);
                    break;
                }
            }
        }
    }

    public void toggleStatus(int day) {
        selectedStatus[day] = !selectedStatus[day];
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        if (mItemTouchHelper != null){
            mItemTouchHelper.startDrag(holder);
        }
    }

    @Override
    public void onStopDrag(TripItineraryItemEntity itemEntity) {
        if (itemEntity != null){
            ArrayList<TripItineraryItemEntity> items = new ArrayList<>();

            // drop other copies of the same activity on the same day
            for (int i = 0; i < adapter.getItemCount(); i++){
                TripItineraryItemEntity item = (TripItineraryItemEntity) adapter.getItem(i);

                // Separators fail the type check before their activities are read, so only
                // activity rows are compared.
                if (!itemEntity.equals(item) && item.getType() != -5 && item.getDay() == itemEntity.getDay() && itemEntity.getActivities().get(0).getActivityId() == item.getActivities().get(0).getActivityId()){
                    continue;
                }

                items.add(item);
            }

                adapter.refresh(items);
        }
    }

    /**
     * Opens the photo editor with the fetched edit data on the UI thread, and does nothing if the
     * fragment has been detached.
     */
    @Override
    public void responseWSetEditTrip(final TripEditEntity entity) {
        if (getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.addPage(TripDetailsFragment.this, new EditTripPhotoFragment(), "entity", entity);
                }
            });
        }
    }

    @Override
    public void responseWSetEditTripError() {

    }
}
