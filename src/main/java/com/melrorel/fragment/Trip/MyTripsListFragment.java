/*
 * Loads trips through WSTrips and shows them in a vertical list grouped into current, upcoming and
 * past sections, with a horizontal filter bar and a search box above it. refresh starts the
 * request, and responseWSTrips keeps a copy in allTripList. It flattens the trips into listTrip,
 * with one header entry per non-empty section and one row entry per trip, built by the preper
 * helpers, then installs a new NewListRecyclerViewAdapter. Filter taps in onClick rebuild listTrip
 * from allTripList, and search text goes to the current adapter's filter. Delete actions call
 * WSDeleteTrip when a session is logged in, and a successful delete calls refresh again.
 */
package com.melrorel.fragment.Trip;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.FilterListAdapter;
import com.melrorel.adapters.MyTripsListAdapter;
import com.melrorel.adapters.mapwithlistpackages.NewListRecyclerViewAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.config.Companions;
import com.melrorel.entities.FilterOptionEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.TripEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSDeleteTrip;
import com.melrorel.ws.WSFindTrip;
import com.melrorel.ws.WSTrips;

import java.util.ArrayList;

/**
 * Serves as the callback target for the trip, delete and find services, for trip-row buttons and
 * for DreamCoolView center and side taps, so each response lands in a method below.
 */
public class MyTripsListFragment extends BaseFragment
        implements WSTrips.WSTripsResponse, MyTripsListAdapter.OnTripItemClickListener, WSDeleteTrip.WSDeleteTripResponse, WSFindTrip.WSFindTripResponse, DreamCoolView.DreamCoolViewListener {

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.menu_trip_itinary);
    }


    private SwipeRefreshLayout swipe;
    private SearchView search;
    /**
     * True means the next search_icon tap expands the search view; each expand or collapse flips
     * it.
     */
    private Boolean openSearch = true;
    /**
     * Each entry of R.array.trip_filter is read as a resource id, and onViewCreated turns each
     * into a FilterOptionEntity.
     */
    private TypedArray filterListElement;
    private ArrayList<FilterOptionEntity> filterOptionEntitiesArray;
    private FilterListAdapter filterListAdapter;
    /**
     * The filter chip last marked selected. It is null until the first filter tap, and then
     * onClick clears the chip at adapter position 0 instead.
     */
    private View lastSelectedFilterView;
    /**
     * Flattened rows for the trip adapter: each section is a header entry followed by its trip
     * entries. It is replaced on every rebuild and then appended to by the preper helpers.
     */
    private ArrayList<ListConteinerEntity> listTrip = new ArrayList<>();
    private ArrayList<TripEntity> allTripList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on every rebuild, so search filtering always targets whichever
     * adapter was created last.
     */
    private NewListRecyclerViewAdapter adapter;
    private View noContentLayout;
    private RecyclerView filterRecyclerView;

    /**
     * Runs asynchronously with a progress indicator; the result comes back through responseWSTrips
     * or responseWSTripsError. It is called when the view is created and after a successful
     * delete.
     */
    @Override
    public void refresh() {
        new WSTrips(getActivity(), this).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_trips_list, container, false);

        filterRecyclerView = (RecyclerView) view.findViewById(R.id.filterList);

        // Horizontal layout, so filter chips sit in one scrolling row.
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        noContentLayout = view.findViewById(R.id.no_content_layout);
        // This button and the navbar add icon share one case in onClick that opens AddTripStart.
        view.findViewById(R.id.add_yout_next).setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.bottom_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // This adapter is not attached to recyclerView here; it only receives search filters until
        // responseWSTrips replaces it.
        adapter = new NewListRecyclerViewAdapter(getContext(), this, this, 5);
        ((TextView) view.findViewById(R.id.select_things_you_plan_to_do_text)).setText(getString(R.string.select_the_td_to_add_trip));
        ((TextView) view.findViewById(R.id.add_yout_next)).setText(getString(R.string.add_next_trip));

        search = (SearchView) view.findViewById(R.id.search);
        // A tap anywhere on the search view opens its text field by clearing the iconified state.
        search.setOnClickListener(v -> search.setIconified(false));
        view.findViewById(R.id.search_card_view).setBackgroundColor(getFirstColor());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                LLog.INSTANCE.e("onQueryTextSubmit", s);
                // Both submit and every keystroke send the query to the current adapter's filter.
                // Returning false leaves SearchView's default handling in place.
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                LLog.INSTANCE.e("onQueryTextChange", s);
                adapter.getFilter().filter(s);
                return false;
            }
        });
        // Returning false lets SearchView close normally.
        search.setOnCloseListener(() -> false);
        // Starts the load before onViewCreated builds the filter bar; the response arrives later
        // on the UI thread.
        refresh();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Companions.getCompanion();
        // The button comes from getExtraImgButtonIds and may be absent, hence the null check.
        ImageView imageView = (ImageView) findExtraNavbarButton(R.id.add_trip_icon);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_add_trip);
        }
        // getResourceId(i, 0) gives 0 for an entry that is not a resource reference.
        filterListElement = getResources().obtainTypedArray(R.array.trip_filter);
        filterListAdapter = new FilterListAdapter(getContext(), this);
        filterRecyclerView.setAdapter(filterListAdapter);
        filterOptionEntitiesArray = new ArrayList<>();
        for (int i = 0; i < filterListElement.length(); i++) {
            filterOptionEntitiesArray.add(new FilterOptionEntity(filterListElement.getResourceId(i, 0)));
        }
        filterRecyclerView.setAdapter(filterListAdapter);
        filterRecyclerView.setVisibility(View.VISIBLE);
        // Hands the built option list to the filter adapter, which draws the chips.
        filterListAdapter.refresh(filterOptionEntitiesArray);
    }


    @Override
    public void onClick(View v) {

        // Filter chips are recognised by a FilterOptionEntity tag; every other view is dispatched
        // by id in the else branch.
        if (v.getTag() instanceof FilterOptionEntity) {
            FilterOptionEntity filterOptionEntity = (FilterOptionEntity) v.getTag();
            // One snapshot of the clock, so every comparison in this tap uses the same instant.
            // Trip dates are compared directly against System.currentTimeMillis.
            long currentDate = System.currentTimeMillis();
            if (listTrip == null)
                listTrip = new ArrayList<>();

            // Each filter rebuilds listTrip from allTripList, which starts empty and is filled only
            // in responseWSTrips; a filter tap before the first trips response finds no trips.
            switch (filterOptionEntity.getType()) {
                case R.id.filter_past:
                    // Clears the previous chip's selection. Before any tap, it clears the chip at
                    // position 0 instead; the empty catch absorbs the null view holder when that
                    // item is not laid out.
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    ArrayList<TripEntity> pastTripList = new ArrayList<>();
                    for (TripEntity tripEntity : allTripList) {
                        // Past means started and ended strictly before now. With now = 1000, a
                        // trip from 500 to 999 is past, while one ending at 1000 is not past and
                        // counts as current.
                        if (tripEntity.getStartDate() <= currentDate && (tripEntity.getEndDate() < currentDate)) {
                            pastTripList.add(tripEntity);

                        }
                    }
                    // Reset before the helper appends, so only this section appears. Its header is
                    // added even when no trip matches, unlike the all-trips case.
                    listTrip = new ArrayList<>();
                    preperPastTrip(pastTripList);
                    // A fresh adapter drops any search query applied to the previous one.
                    adapter = new NewListRecyclerViewAdapter(getContext(), this, this, 5);
                    recyclerView.setAdapter(adapter);
                    adapter.refresh(listTrip);
                    break;
                case R.id.filter_upcoming:
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    ArrayList<TripEntity> upcomingTripList = new ArrayList<>();
                    for (TripEntity tripEntity : allTripList) {
                        // Upcoming means the start is strictly after now; with now = 1000, a start
                        // of 1000 does not qualify.
                        if (tripEntity.getStartDate() > currentDate) {
                            upcomingTripList.add(tripEntity);

                        }
                    }
                    listTrip = new ArrayList<>();
                    preperUpcomingTrip(upcomingTripList);
                    adapter = new NewListRecyclerViewAdapter(getContext(), this, this, 5);
                    recyclerView.setAdapter(adapter);
                    adapter.refresh(listTrip);

                    break;
                case R.id.filter_current:
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    ArrayList<TripEntity> currentTripList = new ArrayList<>();
                    for (TripEntity tripEntity : allTripList) {
                        // Current is inclusive at both ends: with now = 1000, a trip from 1000 to
                        // 1000 matches.
                        if (tripEntity.getStartDate() <= currentDate && tripEntity.getEndDate() >= currentDate) {
                            currentTripList.add(tripEntity);

                        }
                    }
                    listTrip = new ArrayList<>();
                    preperCurrentTrip(currentTripList);
                    adapter = new NewListRecyclerViewAdapter(getContext(), this, this, 5);
                    recyclerView.setAdapter(adapter);
                    adapter.refresh(listTrip);
                    break;
                case R.id.filter_all_trip:
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    listTrip = new ArrayList<>();
                    // These locals were declared in earlier cases of the same switch, so they are
                    // in scope here but not initialised, and must be assigned before use.
                    upcomingTripList = new ArrayList<>();
                    currentTripList = new ArrayList<>();
                    pastTripList = new ArrayList<>();

                    // Same three-way split as responseWSTrips: a start after now is upcoming, else
                    // an end before now is past, else current. With now = 1000, start 1200 is
                    // upcoming, 800 to 900 is past, and 800 to 1000 is current.
                    for (TripEntity tripEntity : allTripList) {
                        if (tripEntity.getStartDate() > currentDate) {
                            upcomingTripList.add(tripEntity);
                        } else if (tripEntity.getEndDate() < currentDate) {
                            pastTripList.add(tripEntity);
                        } else {
                            currentTripList.add(tripEntity);
                        }
                    }
                    // Sections are appended only when non-empty, in the order current, upcoming,
                    // past.
                    if (currentTripList.size() > 0) {
                        preperCurrentTrip(currentTripList);
                    }
                    if (upcomingTripList.size() > 0) {
                        preperUpcomingTrip(upcomingTripList);
                    }
                    if (pastTripList.size() > 0) {
                        preperPastTrip(pastTripList);
                    }

                    adapter = new NewListRecyclerViewAdapter(getContext(), this, this, 5);
                    recyclerView.setAdapter(adapter);
                    adapter.refresh(listTrip);
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.add_trip_icon:
                case R.id.add_yout_next:
                    FragmentHelper.addPage(MyTripsListFragment.this, new AddTripStart());
                    break;
                case R.id.search_icon:
                    // Alternates between expand and collapse on each tap, tracked by openSearch.
                    if (openSearch) {
                        expand(search);
                        openSearch = false;
                    } else {
                        collapse(search);
                        openSearch = true;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view, MyTripsListAdapter.BUTTON buttonID) {
        LLog.INSTANCE.e("onClick", "trips");
        switch (buttonID) {
            case DELETE:
                if (getActivity() != null && view != null && view.getTag() != null && view.getTag() instanceof TripEntity) {
                    TripEntity trip = (TripEntity) view.getTag();
                    TBSession session = TBSession.getInstance(getActivity());
                    // Deleting needs a logged-in session. Otherwise JoinNowFragment is pushed and
                    // no delete request is sent.
                    if (session.isLoggedIn()) {
                        new WSDeleteTrip(getActivity(), session.getSessionId(), trip.getId(), this).async(FragmentHelper.getNewProgress(this));
                    } else {
                        //login
                        addPage(JoinNowFragment.newInstance());
                    }

                }
                break;
            case MAIN_CONTENT:
                if (getActivity() != null && view != null && view.getTag() != null && view.getTag() instanceof TripEntity) {

                    // The details page receives the trip under the key "entity".
                    FragmentHelper.addPage(MyTripsListFragment.this, new TripDetailsFragment(), "entity", (TripEntity) view.getTag());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Appends a "Current Trips" header and then one row per trip, all with type 4. This is the one
     * helper that creates listTrip when it is null; every caller of the other two assigns a new
     * list first.
     */
    private void preperCurrentTrip(ArrayList<TripEntity> currentTripList) {
        if (listTrip == null)
            listTrip = new ArrayList<>();
        ListConteinerEntity listConteinerEntity = new ListConteinerEntity();
        listConteinerEntity.setHeader(true);
        listConteinerEntity.setShowSeeAll(false);
        listConteinerEntity.setName("Current Trips");
        listConteinerEntity.setType(4);
        listTrip.add(listConteinerEntity);

        for (TripEntity tripEntity : currentTripList) {
            ListConteinerEntity conteinerEntity = new ListConteinerEntity();
            conteinerEntity.setHeader(false);
            conteinerEntity.setType(4);
            conteinerEntity.setObject(tripEntity);
            conteinerEntity.setShowDesc(true);
            listTrip.add(conteinerEntity);


        }

    }

    /**
     * Same layout as the current-trip helper, with an "Upcoming Trips" header. It assumes listTrip
     * is non-null.
     */
    private void preperUpcomingTrip(ArrayList<TripEntity> upcomingTripList) {
        ListConteinerEntity listConteinerEntity = new ListConteinerEntity();
        listConteinerEntity.setHeader(true);
        listConteinerEntity.setShowSeeAll(false);
        listConteinerEntity.setName("Upcoming Trips");
        listConteinerEntity.setType(4);
        listTrip.add(listConteinerEntity);

        for (TripEntity tripEntity : upcomingTripList) {
            ListConteinerEntity conteinerEntity = new ListConteinerEntity();
            conteinerEntity.setHeader(false);
            conteinerEntity.setType(4);
            conteinerEntity.setObject(tripEntity);
            conteinerEntity.setShowDesc(true);
            listTrip.add(conteinerEntity);


        }
    }

    /**
     * Same layout with a "Past Trips" header; rows keep the order of the list passed in.
     */
    private void preperPastTrip(ArrayList<TripEntity> pastTripList) {
        ListConteinerEntity listConteinerEntity = new ListConteinerEntity();
        listConteinerEntity.setHeader(true);
        listConteinerEntity.setShowSeeAll(false);
        listConteinerEntity.setName("Past Trips");
        listConteinerEntity.setType(4);
        listTrip.add(listConteinerEntity);

        for (TripEntity tripEntity : pastTripList) {
            ListConteinerEntity conteinerEntity = new ListConteinerEntity();
            conteinerEntity.setHeader(false);
            conteinerEntity.setType(4);
            conteinerEntity.setObject(tripEntity);
            conteinerEntity.setShowDesc(true);
            listTrip.add(conteinerEntity);


        }

    }

    @Override
    public void responseWSTrips(final ArrayList<TripEntity> trips) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Copies the response, and null becomes an empty list, so later filter taps see
                // exactly this result.
                allTripList = trips != null ? new ArrayList<>(trips) : new ArrayList<>();
                // An empty or null result shows the no-content layout and hides the list, leaving
                // listTrip and the adapter as they were.
                if (trips != null && trips.size() != 0) {

                    recyclerView.setVisibility(View.VISIBLE);
                    noContentLayout.setVisibility(View.GONE);
                    listTrip = new ArrayList<>();
                    long currentDate = System.currentTimeMillis();
                    ArrayList<TripEntity> upcomingTripList = new ArrayList<>();
                    ArrayList<TripEntity> currentTripList = new ArrayList<>();
                    ArrayList<TripEntity> pastTripList = new ArrayList<>();

                    for (TripEntity tripEntity : trips) {
                        if (tripEntity.getStartDate() > currentDate) {
                            upcomingTripList.add(tripEntity);
                        } else if (tripEntity.getEndDate() < currentDate) {
                            pastTripList.add(tripEntity);
                        } else {
                            currentTripList.add(tripEntity);
                        }
                    }
                    if (currentTripList.size() > 0)
                        preperCurrentTrip(currentTripList);
                    if (upcomingTripList.size() > 0)
                        preperUpcomingTrip(upcomingTripList);
                    if (pastTripList.size() > 0)
                        preperPastTrip(pastTripList);

                    // Replaces the adapter made in createContentView; any search text typed before
                    // this point no longer filters the list.
                    adapter = new NewListRecyclerViewAdapter(getContext(), this, this, 5);
                    recyclerView.setAdapter(adapter);
                    adapter.refresh(listTrip);

                } else {
                    noContentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            });
        }
    }

    @Override
    public void responseWSTripsError() {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (swipe != null) {
                        swipe.setRefreshing(false);
                    }


                }
            });
        }
    }

    @Override
    public void deleteTripResponse(final boolean response, final String message) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (response) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText("");
                        dialog.setContentText(message != null ? message : getString(R.string.del_trip));
                        dialog.show();
                        refresh();
                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("");
                        sweetAlertDialog.setContentText(message != null ? message : "Sorry... Something went wrong... Please try again later...");
                        sweetAlertDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void findTripResponse(final ArrayList<TripEntity> results) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    }


    /**
     * Animates from height 0 to the measured height over 700 ms, growing linearly. With a target
     * of 120 px, the height at interpolatedTime 0.5 is 60.
     */
    private void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        final Animation expandAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height becomes WRAP_CONTENT instead of a fixed pixel
                // value, so the view can still resize to its content.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework the view's bounds change, so layout is redone on
                // each frame.
                return true;
            }
        };

        expandAnimation.setDuration(700);
        v.startAnimation(expandAnimation);
    }

    /**
     * Shrinks from the current measured height to nothing over 700 ms, then hides the view. With
     * 120 px at interpolatedTime 0.25, the height is 120 − 30 = 90.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation collapseAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame sets GONE instead of a zero height; expand later sets the height
                // again from a fresh measure.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        collapseAnimation.setDuration(700);
        v.startAnimation(collapseAnimation);
    }

    @Override
    public void onCenterClicked(final ListConteinerEntity object) {

        if (object != null && object.getObject() != null) {
            if (object.getObject() instanceof TripEntity) {

                FragmentHelper.addPage(MyTripsListFragment.this, new TripDetailsFragment(), "entity", (TripEntity) object.getObject());

            }
        }
    }

    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM side_item, ListConteinerEntity object) {
        if (object.getObject() != null && object.getObject() instanceof TripEntity) {
            TripEntity trip = (TripEntity) object.getObject();
            TBSession session = TBSession.getInstance(getActivity());
            if (session.isLoggedIn()) {
                new WSDeleteTrip(getActivity(), session.getSessionId(), trip.getId(), this).async(FragmentHelper.getNewProgress(this));
            } else {
                //login
                addPage(JoinNowFragment.newInstance());
            }

        }

    }

    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{R.id.add_trip_icon};
    }
}
