/*
 * Lets the user pick things-to-do locations for a trip and give them days, then either hands them
 * to AddTripFinish to build a new trip or posts them to an existing trip. createContentView reads
 * the arguments into one of two modes: edit mode, with the trip id, its coordinates and optionally
 * one dream to add, or new-trip mode, with the serialized destination plus name, description,
 * dates and privacy. A search by name or by nearby coordinates returns through
 * responseWSFindDreamLocation, which shows a results list. Tapping a result toggles it in
 * selectedDreams, the list behind the calendar adapter. The save button first closes the results;
 * a second press drops items with no days and submits.
 */
package com.melrorel.fragment.Trip;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.AddTripDreamLocationsAdapter;
import com.melrorel.adapters.AddTripLocationsCalendarAdapter;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.TripDestinationEntity;
import com.melrorel.entities.TripDreamLocationEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.AnimationHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAddTripActivity;
import com.melrorel.ws.WSFindDreamLocation;

import java.util.ArrayList;

public class AddTripAddDreams extends BaseFragment implements WSFindDreamLocation.WSFindDreamLocationRespones, AdapterView.OnItemClickListener,WSAddTripActivity.WSAddTripActivityResponse, AddTripLocationsCalendarAdapter.OnItemClickListener  {
    private AddTripDreamLocationsAdapter dreamLocationsAdapter;
    /**
     * Built over selectedDreams with the trip start and duration; the click paths and refresh call
     * notifyDataSetChanged after the list changes so the shown rows follow it.
     */
    private AddTripLocationsCalendarAdapter addedDreamsAdapter;
    private ListView dreamLocationsList, addedDreams;
    /**
     * Half-second fades, used when the results list appears and when it is hidden.
     */
    private AlphaAnimation in, out;
    private TextView t2dName;
    /**
     * The items the user has picked. It is created fresh in createContentView, grows through
     * result taps, and shrinks through remove clicks and through filterDreams just before
     * submitting.
     */
    private ArrayList<TripDreamLocationEntity> selectedDreams = null;
    /**
     * In edit mode only id, lat and lon are filled in from the arguments; in new-trip mode it is
     * the deserialized destination passed in.
     */
    private TripDestinationEntity entity;

    /**
     * endTimestamp, privacySettings, description and tripName are set only in new-trip mode, and
     * are forwarded unchanged to AddTripFinish.
     */
    private long startTimestamp,endTimestamp;
    private int duration;
    private int privacySettings;

    private boolean editMode = false;
    private String description;
    private String tripName;
    /**
     * True only when edit mode also carries "add_dream_to_trip". It preselects dreamToAdd,
     * relabels the save button, keeps that label through the first save press, and makes a
     * successful save go back two pages.
     */
    private boolean isAddingDream = false;
    private DreamEntity dreamToAdd = null;

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getString(R.string.add_dreams);
    }

    @Override
    public void refresh() {
        if (addedDreamsAdapter != null) {
            addedDreamsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }


    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View base = layoutInflater.inflate(R.layout.add_trip_add_dreams, viewGroup, false);
        if(getArguments()!=null) {
            // The mode is chosen by whether the key is present, not by its value, so a bundle
            // holding "edit_mode" set to false still enters edit mode.
            if(getArguments().containsKey("edit_mode")){
                editMode = true;
                entity = new TripDestinationEntity();
                entity.setId(getArguments().getInt("trip_id"));
                entity.setLat(getArguments().getDouble("lat"));
                entity.setLon(getArguments().getDouble("lon"));
                System.out.println(entity.getLat() + " " + entity.getLon());

                if(getArguments().containsKey("add_dream_to_trip")){
                    isAddingDream = true;
                    dreamToAdd = RealmManager.getSingleObject(getArguments().getInt("dream_to_add_id"), DreamEntity.class);
                }

            }else {
                editMode = false;
                entity = (TripDestinationEntity) getArguments().getSerializable("entity");
                description = getArguments().getString("description");
                tripName = getArguments().getString("trip_name");
                endTimestamp = getArguments().getLong("end_timestamp");
                privacySettings = getArguments().getInt("privacy_settings");
            }
            // Both modes read the start and duration; a missing key gives 0, and the calendar
            // adapter and day editor receive those values as they are.
            startTimestamp = getArguments().getLong("start_timestamp");
            duration = getArguments().getInt("duration");
        }
        Companions.getCompanion();
        ((TextView) base.findViewById(R.id.want_to_add_t2d)).setText(getActivity().getString(R.string.want_to_add_td_trip));
        base.findViewById(R.id.find).setOnClickListener(this);
        base.findViewById(R.id.find_nearby).setOnClickListener(this);
        base.findViewById(R.id.save).setOnClickListener(this);
        t2dName = (TextView) base.findViewById(R.id.t2d_name);
        dreamLocationsList = (ListView) base.findViewById(R.id.dream_locations_list);
        addedDreams = (ListView) base.findViewById(R.id.added_dreams);
        selectedDreams = new ArrayList<>();

        // In new-trip mode, a destination with a positive dream id is preselected as a single
        // item. The chosen-items list and buttons are shown at once, and the logo is collapsed, so
        // the user can go straight to picking days.
        if (entity!=null && entity.getDream_id() > 0 && !editMode) {
            selectedDreams.add(new TripDreamLocationEntity(entity.getDream_id(), entity.getName(), entity.getId()));
            addedDreams.setVisibility(View.VISIBLE);
            View view = base.findViewById(R.id.buttons_container);
            View logoView = base.findViewById(R.id.logo);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            AnimationHelper.animateCollapsing(true, logoView, 0);

        }else if(isAddingDream){
            if(dreamToAdd!=null) {
                selectedDreams.add(TripDreamLocationEntity.fromDream(dreamToAdd));
                addedDreams.setVisibility(View.VISIBLE);
                View view = base.findViewById(R.id.buttons_container);
                View logoView = base.findViewById(R.id.logo);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                AnimationHelper.animateCollapsing(true, logoView, 0);
            }
        }

        // In add-dream mode the save button reads "add to trip" from the start.
        if(isAddingDream){
            ((TextView) base.findViewById(R.id.save)).setText(getActivity().getString(R.string.add_to_trip));
        }

        addedDreamsAdapter = new AddTripLocationsCalendarAdapter(getActivity(), selectedDreams,startTimestamp,duration, this);
        addedDreams.setAdapter(addedDreamsAdapter);
        in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(500);
        out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(500);
        return base;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find:
                // A search runs only for non-empty text; blank input does nothing and no request
                // is sent.
                if (t2dName.getText() != null) {
                    if (t2dName.getText().toString() != null && !t2dName.getText().toString().equals("")) {
                        hideKeyboard();
                        WSFindDreamLocation findDreamLocation = new WSFindDreamLocation(getActivity(),t2dName.getText().toString(),this);
                        findDreamLocation.async(FragmentHelper.getNewProgress(this));
                    }
                }
                break;
            case R.id.find_nearby:
                // A nearby search needs the destination's coordinates; the request takes longitude
                // before latitude.
                if(entity!=null) {
                    WSFindDreamLocation findDreamLocation = new WSFindDreamLocation(getActivity(), entity.getLon(), entity.getLat(), this);
                    findDreamLocation.async(FragmentHelper.getNewProgress(this));
                }
                break;
            case R.id.save:
                // The save button works in two stages. While results are visible it only hides
                // them and shows the chosen items. Otherwise it checks the selection and submits.
                if(dreamLocationsList.getVisibility() == View.VISIBLE) {
                    dreamLocationsList.startAnimation(out);
                    dreamLocationsList.setVisibility(View.GONE);
                    addedDreamsAdapter.notifyDataSetChanged();
                    addedDreams.setVisibility(View.VISIBLE);
                    // Outside add-dream mode the button is relabelled to save after the first
                    // stage; in add-dream mode it keeps its "add to trip" label.
                    if(!isAddingDream) {
                        if (v instanceof TextView) {
                            ((TextView) v).setText(R.string.save);
                        }
                    }
                    View base = getView();
                    if(base!=null){
                        View view = base.findViewById(R.id.buttons_container);
                        View logoView = base.findViewById(R.id.logo);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        AnimationHelper.animateCollapsing(true, logoView, 0);
                    }


                }else {
                    // At least one item must have at least one selected day. For example, two
                    // items with no days show this warning instead of submitting.
                    if (selectedDreams.size() == 0 || !isAnyDaySelected()) {
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("")
                                .setContentText(getActivity().getString(R.string.select_dream)).show();
                    } else {

                        if (!editMode) {
                            // filterDreams runs only after that check passes, so at least one item
                            // with days is left to send.
                            filterDreams();
                            Bundle bundle = new Bundle();
                            bundle.putString("trip_name", tripName);
                            bundle.putLong("start_timestamp", startTimestamp);
                            bundle.putLong("end_timestamp", endTimestamp);
                            bundle.putInt("duration", duration);
                            bundle.putInt("privacy_settings", privacySettings);
                            bundle.putSerializable("entity", entity);
                            if (description != null) {
                                bundle.putString("description", description);
                            }
                            bundle.putSerializable("dreams", selectedDreams);
                            FragmentHelper.addPage(this, new AddTripFinish(), bundle);
                        }else {
                            filterDreams();
                            TBSession session = TBSession.getInstance(getActivity());
                            // Adding to an existing trip needs a logged-in session; without one
                            // the join page opens and nothing is sent.
                            if (session.isLoggedIn()) {
                                WSAddTripActivity addTripActivity = new WSAddTripActivity(getActivity(), entity.getId(), selectedDreams,session.getSessionId(), this);
                                addTripActivity.async(FragmentHelper.getNewProgress(this));
                            }else {
                                addPage(JoinNowFragment.newInstance());
                            }
                        }
                    }
                }

                break;
            // The extra navbar button hides the results the same way the first save stage does,
            // and also hides itself.
            case R.id.next_text:
                dreamLocationsList.startAnimation(out);
                dreamLocationsList.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                addedDreamsAdapter.notifyDataSetChanged();
                addedDreams.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.dream_locations_list:
                TripDreamLocationEntity entityItem = (TripDreamLocationEntity) dreamLocationsAdapter.getItem(i);
                if (entityItem != null) {
                    // A selected result is removed and unmarked. An unselected one is marked, but
                    // added only when no item with the same id is already chosen. So a result
                    // matching a preselected dream is marked without being listed twice.
                    if (entityItem.isSelected()) {
                        selectedDreams.remove(entityItem);
                        entityItem.setSelected(false);
                    } else {
                        if(!isAlreadyOnList(entityItem)) {
                            selectedDreams.add(entityItem);
                        }
                        entityItem.setSelected(true);
                    }
                    dreamLocationsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onRemoveItemClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof TripDreamLocationEntity) {
            // The adapter is refreshed only when the tagged item was actually found and removed.
            boolean res = selectedDreams.remove(v.getTag());
            if (res) {
                addedDreamsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSetDaysAndHoursClick(View v) {
        if(v.getTag() instanceof TripDreamLocationEntity){
            // The editor gets the item itself, together with the trip start and duration that
            // bound the days it can offer.
            EditTripActivityFragment fragment = EditTripActivityFragment.newInstance((TripDreamLocationEntity) v.getTag(), startTimestamp, duration);
            addPage(fragment);
        }
    }

    @Override
    public void responseWSFindDreamLocation(final ArrayList<TripDreamLocationEntity> r) {
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result hides the navbar next button and shows the
                    // no-destination error instead of a list.
                    if(r!=null && r.size() != 0) {
                        // Each search replaces the adapter with the new results. The buttons
                        // container is hidden while results show, and the first save stage brings
                        // it back.
                        dreamLocationsList.setAdapter(dreamLocationsAdapter = new AddTripDreamLocationsAdapter(getActivity().getLayoutInflater(), r));
                        dreamLocationsList.setOnItemClickListener(AddTripAddDreams.this);
                        dreamLocationsList.setVisibility(View.VISIBLE);
                        dreamLocationsList.startAnimation(in);
                        if (getView() != null) {
                            View view = getView().findViewById(R.id.buttons_container);
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    }else {

                        View view = findExtraNavbarButton(R.id.next_text);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText(getActivity().getString(R.string.no_destination_with_name)).setTitleText("").show();
                    }
                }
            });
        }
    }

    @Override
    public void responseWSFindDreamLocationError() {
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(getActivity().getString(R.string.no_destination_with_name)).setTitleText("").show();
                }
            });
        }
    }

    /**
     * Matches by id rather than by object, so separate result objects for the same location count
     * as already chosen.
     */
    public boolean isAlreadyOnList(TripDreamLocationEntity entity){
        for(TripDreamLocationEntity item: selectedDreams){
            if(item.getId() == entity.getId()){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one chosen item has at least one day; an empty or null list gives
     * false.
     */
    private boolean isAnyDaySelected() {
        if (selectedDreams != null && selectedDreams.size() != 0) {
            for (TripDreamLocationEntity item : selectedDreams) {
                if (item.getSelectedDays().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes, in place, each item whose days list is null or empty. The i-- after a removal keeps
     * the index on the element that shifted into that slot. With [A without days, B with days], A
     * is removed at i=0, i drops to -1 and then rises to 0, so B is checked rather than skipped.
     */
    private void filterDreams() {
        if (selectedDreams != null) {
            for (int i = 0; i < selectedDreams.size(); i++) {
                TripDreamLocationEntity item = selectedDreams.get(i);
                if (item.getSelectedDays() == null || item.getSelectedDays().size() == 0) {
                    selectedDreams.remove(item);
                    i--;
                }
            }
        }
    }


    @Override
    public void addTripActivityResponse(final boolean success, final String msg) {
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // After a successful add in add-dream mode, MainActivity is asked to go
                        // back two pages; in every other case it goes back one.
                        if(isAddingDream && getActivity() instanceof MainActivity){
                            ((MainActivity)getActivity()).backFragment(2);
                        }else {
                            FragmentHelper.goBack(AddTripAddDreams.this);
                        }
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
                        // Shows the server's message when one is given, otherwise a generic
                        // fallback text.
                        dialog.setContentText(msg==null?"Sorry... Something went wrong... Please try again later...":msg).setTitleText("").show();
                    }
                }
            });
        }
    }
}
