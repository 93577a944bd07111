/*
 * Shows the user's trips so that one stored dream can be added to a chosen trip. createContentView
 * loads the dream named by the "entity_id" argument from Realm and, only when it is found, calls
 * refresh, which fetches the trips through WSTrips; responseWSTrips then fills the adapter on the
 * UI thread. Tapping a trip's main content requests that trip's details, and responseWSTripDetails
 * packs them with the dream's id into arguments for AddTripAddDreams in edit and add-dream mode.
 * The dream field is state shared with that callback, so it must be set before any trip is tapped.
 */
package com.melrorel.fragment.Trip;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.adapters.MyTripsListAdapter;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.TripDetailsEntity;
import com.melrorel.entities.TripEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSTripDetails;
import com.melrorel.ws.WSTrips;

import java.util.ArrayList;
import java.util.Locale;

public class AddDreamToTripListFragment extends BaseFragment implements WSTrips.WSTripsResponse, MyTripsListAdapter.OnTripItemClickListener, WSTripDetails.WSTripDetailsResponse {

    /**
     * Kept as a field so responseWSTrips can hand it the list later; its rows call back into
     * onClick(View, BUTTON) with a TripEntity as the row tag.
     */
    private MyTripsListAdapter adapter;
    /**
     * The add-trip block that is revealed when the trip list comes back empty, and the no-content
     * layout inside it.
     */
    private View include, noContentLayout;
    /**
     * Loaded from Realm by the argument id; when it stays null the page leaves, and
     * responseWSTripDetails reads its id.
     */
    private DreamEntity dream;

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getString(R.string.add_to_trip);
    }

    @Override
    public void refresh() {
        // Each call makes a new request with this fragment as the listener, so the result arrives
        // in responseWSTrips or responseWSTripsError.
        WSTrips wsTrips = new WSTrips(getActivity(), this);
        wsTrips.async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View base = layoutInflater.inflate(R.layout.add_dream_to_trip_list_new, viewGroup, false);
        FragmentHelper.analytic(this, "add.dream.to.trip.screen");
        ListView listView = (ListView) base.findViewById(R.id.my_trips_list);
        listView.setAdapter(adapter = new MyTripsListAdapter(layoutInflater, this, false));


        include = base.findViewById(R.id.add_trip_include);
        noContentLayout = include.findViewById(R.id.no_content_layout);
        include.findViewById(R.id.add_yout_next).setOnClickListener(this);
        // Only used for the create button label, which becomes "Create new Trip".
        String tripName = "Trip";
        Companions.getCompanion();
        ((TextView) include.findViewById(R.id.select_things_you_plan_to_do_text)).setText(getActivity().getString(R.string.select_the_td_to_add_trip));

        // Both checks are needed: without the key check, getInt would return 0 and look up a dream
        // with id 0.
        if(getArguments()!=null) {
            if(getArguments().containsKey("entity_id")){
                dream = RealmManager.getSingleObject(getArguments().getInt("entity_id"), DreamEntity.class);
            }
        }

        // Without a dream there is nothing to add, so the page goes back instead of loading trips;
        // the view is still built and returned.
        if(dream==null){
            FragmentHelper.goBack(this);
        }else {

            refresh();
        }

        TextView createNewTrip = (TextView) base.findViewById(R.id.create_new_trip_btn);
        createNewTrip.setOnClickListener(this);
        createNewTrip.setText(String.format(Locale.getDefault(), "Create new %s", tripName));
        return base;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-state button and the create button both open the same new-trip flow.
            case R.id.add_yout_next:
            case R.id.create_new_trip_btn:
                FragmentHelper.addPage(this, new AddTripStart());
                break;
        }
    }

    @Override
    public void onClick(View v, MyTripsListAdapter.BUTTON button) {
        // Rows whose tag is not a TripEntity are ignored, and only the main content area starts
        // the details request; every other button does nothing.
        if (v.getTag() != null && v.getTag() instanceof TripEntity) {
            switch (button) {
                case MAIN_CONTENT:
                    TripEntity tripEntity = (TripEntity) v.getTag();
                    WSTripDetails tripDetails = new WSTripDetails(getActivity(), tripEntity.getId(), this);
                    tripDetails.async(FragmentHelper.getNewProgress(this));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void responseWSTrips(final ArrayList<TripEntity> r) {
      if(getActivity()!=null) {
          // Views are changed only on the UI thread, and nothing runs once the fragment has lost
          // its activity.
          getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  // A non-empty list fills the adapter; an empty one reveals the add-trip block
                  // instead.
                  if (r.size() > 0) {
                      adapter.refresh(r);
                  } else {
                      include.setVisibility(View.VISIBLE);
                  }
                  noContentLayout.setVisibility(View.VISIBLE);
              }
          });
      }
    }

    @Override
    public void responseWSTripsError() {
    }

    @Override
    public void responseWSTripDetails(final TripDetailsEntity r) {
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The keys match what AddTripAddDreams reads: "edit_mode" and
                    // "add_dream_to_trip" are checked there only for presence, and
                    // "dream_to_add_id" is looked up in Realm to preselect this dream.
                    Bundle bundle = new Bundle();
                    bundle.putInt("trip_id", r.getId());
                    bundle.putLong("start_timestamp", r.getStartDate());
                    bundle.putInt("duration", r.getDuration());
                    bundle.putDouble("lat", r.getDestinationLat());
                    bundle.putDouble("lon", r.getDestinationLon());
                    bundle.putBoolean("edit_mode", true);
                    bundle.putBoolean("add_dream_to_trip", true);
                    bundle.putInt("dream_to_add_id", dream.getId());
                    FragmentHelper.addPage(AddDreamToTripListFragment.this, new AddTripAddDreams(), bundle);
                }
            });
        }
    }

    @Override
    public void responseWSTripDetailsError() {
    }
}
