/*
 * Shows nearby items both as pins on a map and in a pull-to-refresh list, all fed by the base
 * class through updateDreams, which refills the adapter and redraws the pins. Web-service
 * callbacks for auto add, auto check-off and removal report back here. The add and check-off
 * callbacks post to the UI thread and patch the status of matching adapter entries. Tapping a
 * row's centre opens a detail page chosen by the row object's type. Side-item taps are passed to
 * mOnClick. getContent builds the adapter and the swipe layout, so it must run before any callback
 * that uses them.
 */
package com.melrorel.fragment.nearMe;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.estimote.coresdk.service.BeaconManager;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.fragment.FacilityDetailsFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LimitedFeaturesDreamPageFragment;
import com.melrorel.fragment.T2Ddetaildream;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;

public class NearbyBeaconsGeoMapFragment extends NearbyBeaconsBaseFragment implements WSAutoAddToList.WSAutoAddToListResponse,
        WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse, NewCategoryListAdapter.itemCountAfterFilter,
        ChangeDreamStatusInterface, BeaconManager.BeaconRangingListener, RemoveDreamFromList, DreamCoolView.DreamCoolViewListener {

    DreamEntity dream;
    private SwipeRefreshLayout swipe;
    /**
     * Created in getContent. refresh and onDreamChange check it for null, but the web-service
     * callbacks use it directly.
     */
    private NewCategoryListAdapter dreamAdapter;
    /**
     * Handles side-item taps only; the adapter is given its own, separately built
     * OnClickDreamList.
     */
    private OnClickDreamList mOnClick;
    private RecyclerView list;

    public static NearbyBeaconsGeoMapFragment newInstance() {
        NearbyBeaconsGeoMapFragment fragment = new NearbyBeaconsGeoMapFragment();
        return fragment;
    }

    @Override
    public String getTitle(Resources res) {
        // A "title" argument, when present, overrides the default menu_nearme string.
        if (getArguments() != null && getArguments().containsKey("title"))
            return getArguments().getString("title");
        return getActivity().getResources().getString(R.string.menu_nearme);
    }

    public void refresh() {
        // The base refresh runs first, then the adapter is told to redraw with whatever data it
        // now holds.
        super.refresh();
        if (dreamAdapter != null)
            dreamAdapter.notifyDataSetChanged();
    }

    @Override
    public View getContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View row = inflater.inflate(R.layout.nearby_beacons_geo_map_fragment, container, false);

        list = (RecyclerView) row.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        swipe = (SwipeRefreshLayout) row.findViewById(R.id.swipe);

        // This instance gets seven arguments, the last two null. The one passed to the adapter
        // below is built with five arguments.
        mOnClick = new OnClickDreamList(getActivity(),
                this, this, this, this, null, null);
        dreamAdapter = new NewCategoryListAdapter(getActivity(),
                inflater, this, FragmentHelper.getlocation(this),
                new OnClickDreamList(getActivity(),
                        this, this, this, this), this, this);
        list.setAdapter(dreamAdapter);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the extra navbar button new_open_button exists and is selected, a pull
                // only stops the spinner and nothing is reloaded. Otherwise refresh_manual
                // reloads, and updateDreams later stops the spinner.
                if (findExtraNavbarButton(R.id.new_open_button) != null
                        && findExtraNavbarButton(R.id.new_open_button).isSelected()) {
                    swipe.setRefreshing(false);
                } else {
                    refresh_manual();
                }
            }
        });
        FrameLayout container1 = (FrameLayout) row.findViewById(R.id.map);
        // The map is built into the R.id.map frame inside this fragment's own layout.
        setupMap(container1, inflater, container, savedInstanceState, true, false);
        return row;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first. Then the refresh listener is detached, which releases the
        // anonymous listener holding this fragment. Nulling swipe also keeps a late updateDreams
        // from touching the destroyed spinner.
        super.onDestroyView();
        if (swipe != null) {
            swipe.setOnRefreshListener(null);
            swipe.removeAllViews();
            swipe = null;
        }
        cleanView(list);
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void autoCheckOffResponse(final boolean success, final String message, final boolean autoCheckoff, final DreamEntity dreamEntity) {
        // If the fragment is detached, getActivity is null and the response is dropped without
        // feedback.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // The loop does not break, so every entry with the matching id is set to
                        // status 1. Every adapter entry must be a DreamEntity, or the cast throws
                        // ClassCastException.
                        for (int i = 0; i < dreamAdapter.getTab().size(); i++) {
                            if (((DreamEntity) dreamAdapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                                ((DreamEntity) dreamAdapter.getTab().get(i)).setStatus(getActivity(), 1);
                            }
                        }
                    } else {
                        // On failure an error dialog with an empty title is shown. It uses the
                        // server message when there is one and a fixed apology when it is null.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("");
                        if (message != null)
                            sweetAlertDialog.setContentText(message);
                        else
                            sweetAlertDialog.setContentText("Sorry... Something went wrong... Please try again later...");
                        sweetAlertDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void autoAddToListResponse(final boolean success, final String message, final DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // On success every entry with the matching id is set to status 5. Then the
                        // list is reloaded from refresh_manual, which replaces the patched entries
                        // with fresh data.
                        for (int i = 0; i < dreamAdapter.getTab().size(); i++) {
                            if (((DreamEntity) dreamAdapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                                ((DreamEntity) dreamAdapter.getTab().get(i)).setStatus(getActivity(), 5);
                            }
                        }
                        refresh_manual();
                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("");
                        if (message != null)
                            sweetAlertDialog.setContentText(message);
                        else
                            sweetAlertDialog.setContentText("Sorry... Something went wrong... Please try again later...");
                        sweetAlertDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void removeFromListResponse(boolean success, String message, final DreamEntity dreamEntity) {
        // Success and message are ignored: the list is reloaded either way. This runs on whatever
        // thread delivers the callback.
        refresh_manual();
    }

    @Override
    public void itemCountAfter(int count) {
        // The adapter reports its count after filtering. A count of 0 shows the no-content view;
        // any other count hides it.
        if (count == 0) {
            getNoContent().setVisibility(View.VISIBLE);
        } else
            getNoContent().setVisibility(View.GONE);
    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
        // After the base settings, the map is centred and zoomed on the companion's lat, lon and
        // zoom distance when a companion exists. Otherwise the base settings stand.
        if (Companions.getCompanion() != null) {
            CompanionDetailRealm companion = Companions.getCompanion();
            setMapZoom(companion.getLat(), companion.getLon(), companion.getZoom_distance());
        }
    }

    @Override
    public void onDreamChange(DreamEntity dream) {
        // Only the first item with the same id gets the new status, icon and icon array, followed
        // by one redraw. If no id matches, nothing changes.
        if (dreamAdapter != null) {
            int count = dreamAdapter.getCount();
            for (int i = 0; i < count; i++) {
                DreamEntity entity = (DreamEntity) dreamAdapter.getItem(i);
                if (entity.getId() == dream.getId()) {
                    entity.setStatus(getActivity(), dream.getStatus());
                    entity.setIcon(dream.getIcon());
                    entity.setIconArray(dream.geticonArray());
                    dreamAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void updateDreams(ArrayList<DreamEntity> list) {
        // While the view exists, the spinner is stopped on every update, empty or not. Old pins
        // are always cleared; new ones are placed only for a non-empty list.
        dreamAdapter.refresh(list);
        if (swipe != null)
            swipe.setRefreshing(false);

        // Clearing before placing the pins keeps pins from the previous list off the map.
        if (list != null && list.size() > 0) {
            clear();
            setPinForMap(list, null, false, false);
        } else
            clear();
    }

    @Override
    public void updateWS() {
        // A web-service update request is handled as a manual reload.
        refresh_manual();
    }


    @Override
    public void removeDreamFromList(DreamEntity dream) {
        // Removes the item's id on the server with "nearby.screen" as the fourth argument and
        // shows a progress indicator. The result comes back through removeFromListResponse, which
        // reloads the list.
        WSRemoveFromList action = new WSRemoveFromList(getActivity(), dream.getId(), this, "nearby.screen");
        action.async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void onCenterClicked(ListConteinerEntity entity) {
        // A dream opens the limited-features page only when the dream is flagged and a companion
        // exists with the limited feature enabled. In every other case it opens the full dream
        // page.
        if (entity != null && entity.getObject() instanceof DreamEntity) {
            DreamEntity dream = (DreamEntity) entity.getObject();
            if (dream.isLimitedFeatures() && Companions.getCompanion() != null
                    && Companions.getCompanion().isEnable_limited_feature()) {
                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(dream.getId()));
            } else {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dream.getId()));
            }
        } else if (entity != null && entity.getObject() instanceof ThingsToDo) {
            ThingsToDo thingsToDo = (ThingsToDo) entity.getObject();
            // A ThingsToDo item flagged as a dream opens the dream page by id. Any other
            // ThingsToDo item is passed whole to T2Ddetaildream.
            if (thingsToDo.isIs_dream()) {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(thingsToDo.getId()));
            } else {
                FragmentHelper.addPage(this, T2Ddetaildream.newInstance(thingsToDo));
            }
        }
        // This check is a separate if rather than an else-if. A facility object opens
        // FacilityDetailsFragment with its id under "facility_id". A null entity or any other
        // object type does nothing.
        if (entity != null && entity.getObject() instanceof FacilityRealmModelNew) {
            Bundle bundle = new Bundle();
            bundle.putInt("facility_id", ((FacilityRealmModelNew) entity.getObject()).getId());
            FacilityDetailsFragment facilityDetailsFragment = new FacilityDetailsFragment();
            facilityDetailsFragment.setArguments(bundle);
            FragmentHelper.addPage(this, facilityDetailsFragment);
        }
    }

    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM side_item, ListConteinerEntity entity) {
        // Logged at error level on every tap. Only DreamEntity and ThingsToDo objects are
        // forwarded to mOnClick with the side that was tapped; other objects are ignored.
        Log.e("onSideItemClicked", "onSideItemClicked");
        if (entity != null && entity.getObject() instanceof DreamEntity) {
            DreamEntity dreamObject = (DreamEntity) entity.getObject();
            mOnClick.onClickV2(dreamObject, side_item);
        } else if (entity != null && entity.getObject() instanceof ThingsToDo) {
            ThingsToDo object = (ThingsToDo) entity.getObject();
            mOnClick.onClickV2(object, side_item);
        }

    }

}
