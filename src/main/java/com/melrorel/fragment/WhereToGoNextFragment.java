/*
 * Lists items near the device's location in a RecyclerView and shows them as pins on a map.
 * createContentView sets up the map and adapter, then, when MainActivity reports GPS and a
 * location, setLocation stores lat/lon, zooms the map and calls callWS, which starts a WSNearby
 * request. responseWSNearby refills the adapter, redraws the pins and toggles the empty-state text
 * on the UI thread. Swipe refresh, refresh(), updateWS() and removeFromListResponse all re-run
 * callWS. The status callbacks patch matching entries in the adapter in place, and row clicks open
 * a detail page chosen by item type.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.Marker;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSNearby;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;

public class WhereToGoNextFragment extends MapBaseFragment implements WSNearby.WSNearbyRespones, WSAutoAddToList.WSAutoAddToListResponse, WSRemoveFromList.WSRemoveFromListResponse, View.OnClickListener, NewCategoryListAdapter.itemCountAfterFilter, ChangeDreamStatusInterface, RemoveDreamFromList, WSAutoCheckOff.WSAutoCheckOffResponse, DreamCoolView.DreamCoolViewListener {

    /**
     * A coordinate of 0 counts as "no location": setLocation skips zooming and callWS skips the
     * request.
     */
    private double lat;
    private double lon;
    Marker m;
    private RecyclerView list;
    private NewCategoryListAdapter dreamAdapter;
    private SwipeRefreshLayout swipe;
    private OnClickDreamList mOnClick;
    private TextView no_content;
    DreamEntity dream;

    @Override
    public String getTitle(Resources resources) {
        return getString(R.string.where_to_go);
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.where_to_go_fragment, null);
        FrameLayout map = (FrameLayout) v.findViewById(R.id.map);
        setupMap(map, inflater, container, savedInstanceState, true, true);
        list = v.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
        // The adapter gets its own OnClickDreamList; mOnClick below is a separate instance used
        // only for side-item clicks.
        dreamAdapter = new NewCategoryListAdapter(getActivity(), inflater, this, FragmentHelper.getlocation(this), new OnClickDreamList(getActivity(), this, this, this, this), this, true, this);
        list.setAdapter(dreamAdapter);
        swipe = v.findViewById(R.id.swipe);
        mOnClick = new OnClickDreamList(getActivity(), this, this, this, this, null, null);
        no_content = v.findViewById(R.id.no_content);
        swipe.setOnRefreshListener(() -> callWS());

        // The integer cast only decides which message shows: 2.7 casts to 2, so the text is
        // formatted with 2.7; 0.5 casts to 0, so nothing_near_you shows instead.
        if (((int) Companions.getCompanion().getNearby_zoom_distance_works()) > 0) {
            no_content.setText(String.format(getString(R.string.we_couldnt_find),(float)Companions.getCompanion().getNearby_zoom_distance_works()));
        } else {
            no_content.setText(getString(R.string.nothing_near_you));
        }
        // The host must be MainActivity. If GPS is off or no location is known, a dialog and the
        // enable_location_service text show and no request is made.
        if (((MainActivity)getActivity()).checkgps()) {
            Location l = ((MainActivity)getActivity()).getlocation();
            if (l != null) {

                setLocation(l);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(getString(R.string.enable_location_service)).show();
                no_content.setText(getString(R.string.enable_location_service));
                no_content.setVisibility(View.VISIBLE);
            }
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(getString(R.string.enable_location_service)).show();
            no_content.setText(getString(R.string.enable_location_service));
            no_content.setVisibility(View.VISIBLE);
        }

        FragmentHelper.analytic(this, "where.to.go.next.screen");

        return v;
    }

    private void setLocation(Location l) {
        lat = l.getLatitude();
        lon = l.getLongitude();
        if (lat != 0 && lon != 0) {
            // Zooms to level 15 only when both coordinates are non-zero; callWS is called either
            // way and rechecks them.
            setMapZoom(lat, lon, 15);
        }

        callWS();
    }

    private void callWS() {
        if (lat != 0 && lon != 0) {
            new WSNearby(getActivity(), lat, lon, this).async(FragmentHelper.getNewProgress(this));
        } else {
            // Without coordinates, the refresh spinner stops, the progress view hides and the
            // empty-state text shows instead of a request.
            if (swipe != null) {
                swipe.setRefreshing(false);
            }
            if (no_content != null) {
                if (((int) Companions.getCompanion().getNearby_zoom_distance_works()) > 0) {
                    no_content.setText(String.format(getString(R.string.we_couldnt_find), (float) Companions.getCompanion().getNearby_zoom_distance_works()));
                } else {
                    no_content.setText(getString(R.string.nothing_near_you));
                }

                FragmentHelper.getProgress(this).setVisibility(View.GONE);
                no_content.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refresh() {
        callWS();
    }

    @Override
    public void responseWSNearby(final ArrayList<DreamEntity> r, int connection_status, final ArrayList<CategoryRealmModel> filterlist) {
        if (getActivity() != null) {
            // The response is posted to the UI thread. A null swipe means onDestroyView already
            // ran, so the views are not touched.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (swipe == null) {
                        return;
                    }
                    swipe.setRefreshing(false);
                    dreamAdapter.refresh(r);
                    // Pins are redrawn after the adapter refresh because prepareMap reads the
                    // adapter's new list.
                    prepareMap();
                    no_content.setVisibility((dreamAdapter.getCount() > 0) ? View.GONE : View.VISIBLE);
                    if (((int) Companions.getCompanion().getNearby_zoom_distance_works()) > 0) {
                        no_content.setText(String.format(getString(R.string.we_couldnt_find), (float) Companions.getCompanion().getNearby_zoom_distance_works()));
                    } else {
                        no_content.setText(getString(R.string.nothing_near_you));
                    }
                }
            });
        }
    }

    @Override
    public void responseWSNearbyError() {

    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
        // Zoom controls are turned off after the base settings are applied.
        setZoomControlsEnabled(false);
    }

    @Override
    public void onDestroyView() {
        // Nulling swipe here is the signal responseWSNearby checks before touching views.
        super.onDestroyView();
        cleanView(no_content);
        if (swipe != null) {
            swipe.setOnRefreshListener(null);
            swipe.removeAllViews();
            swipe = null;
        }
        cleanView(list);
    }

    @Override
    public void autoCheckOffResponse(boolean ok, String message, boolean status, DreamEntity dream) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (ok) {

                    // On success, every entry with the matching id gets status 1, not only the
                    // first. On failure, the server message shows, or a fixed fallback when it is
                    // null.
                    for (int e = 0; e < dreamAdapter.getTab().size(); e++) {
                        if (((DreamEntity) dreamAdapter.getTab().get(e)).getId() == dream.getId()) {
                            ((DreamEntity) dreamAdapter.getTab().get(e)).setStatus(getActivity(), 1);
                            dreamAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message).show();
                }
            });
        }
    }

    @Override
    public void autoAddToListResponse(boolean ok, String message, DreamEntity dream) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (ok) {

                    for (int e = 0; e < dreamAdapter.getTab().size(); e++) {
                        if (((DreamEntity) dreamAdapter.getTab().get(e)).getId() == dream.getId()) {
                            ((DreamEntity) dreamAdapter.getTab().get(e)).setStatus(getActivity(), 5);
                            dreamAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message).show();
                }
            });
        }
    }

    @Override
    public void removeFromListResponse(boolean ok, String message, DreamEntity dream) {
        // The result is not inspected; the whole list is requested again.
        callWS();
    }

    /**
     * Clears old pins, pins the adapter's current list, and centres on getLocation() at the
     * companion's nearby zoom, or zoom 0 when no companion is set.
     */
    private void prepareMap() {
        clear();
        setPinForMap(dreamAdapter.getTab(), null, false);
        Location l = getLocation();
        if (l != null) {
            float zoom = 0;
            if (Companions.getCompanion() != null) {
                zoom = (float) Companions.getCompanion().getNearby_zoom_distance();
            }
            setMapPosition(l.getLatitude(), l.getLongitude(), zoom);
        }
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public void itemCountAfter(int item) {
        // Called by the adapter after filtering, with the remaining item count.
        if (item == 0) {
            no_content.setVisibility(View.VISIBLE);
        } else {
            no_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDreamChange(DreamEntity dream) {
        if (dreamAdapter!=null) {
            // Copies status and icons into the first entry with the same id, then stops.
            int count = dreamAdapter.getCount();
            for (int e = 0; e < count; e++) {
                DreamEntity en = (DreamEntity) dreamAdapter.getItem(e);
                if (en.getId() == dream.getId()) {
                    en.setStatus(getActivity(), dream.getStatus());
                    en.setIcon(dream.getIcon());
                    en.setIconArray(dream.geticonArray());
                    dreamAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void removeDreamFromList(DreamEntity d) {
        // The screen tag is sent with the remove request; its response triggers a full reload
        // through removeFromListResponse.
        new WSRemoveFromList(getActivity(), d.getId(), this, "where.to.go.next.screen").async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void updateWS() {
        callWS();
    }

    @Override
    public void onCenterClicked(ListConteinerEntity object) {
        // Dreams open the limited-features page only when the dream and the companion both enable
        // it. ThingsToDo items open a dream page when flagged as a dream, otherwise
        // T2Ddetaildream.
        if (object!=null && object.getObject() instanceof DreamEntity) {
            DreamEntity dream = (DreamEntity) object.getObject();
            if (dream.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()) {
                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(dream.getId()));
            } else {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dream.getId()));
            }
        } else if (object!=null && object.getObject() instanceof ThingsToDo) {
            ThingsToDo thing = (ThingsToDo)object.getObject();
            if (thing.isIs_dream()) {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(thing.getId()));
            } else {
                FragmentHelper.addPage(this, T2Ddetaildream.newInstance(thing));
            }
        }
        if (object!=null && object.getObject() instanceof FacilityRealmModelNew) {
            // Facilities receive their id as the facility_id argument of FacilityDetailsFragment.
            Bundle b = new Bundle();
            b.putInt("facility_id", ((FacilityRealmModelNew)object.getObject()).getId());
            FacilityDetailsFragment fragment = new FacilityDetailsFragment();
            fragment.setArguments(b);
            FragmentHelper.addPage(this, fragment);
        }
    }

    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM side_item, ListConteinerEntity object) {
        Log.e("onSideItemClicked", "onSideItemClicked");
        // Side-item taps on dreams and ThingsToDo go to mOnClick.onClickV2 with the tapped side;
        // other object types are ignored.
        if (object!=null && object.getObject() instanceof DreamEntity) {
            mOnClick.onClickV2((DreamEntity)object.getObject(), side_item);
        } else if (object!=null && object.getObject() instanceof ThingsToDo) {
            mOnClick.onClickV2((ThingsToDo)object.getObject(), side_item);
        }
    }
}
