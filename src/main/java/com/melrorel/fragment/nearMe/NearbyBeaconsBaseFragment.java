/*
 * Runs a nearby-items screen that matches beacons detected by ranging against a beacon list and a
 * dream list from WSBeaconDreams, and hands the matching dreams to a subclass. onCreate builds the
 * region and the BeaconManager, onStart connects and starts ranging, and onStop and onDestroyView
 * disconnect. onViewCreated opens a ranging window and requests the web-service data; both ranging
 * callbacks and the web-service response funnel into onBeaconsDiscovered on the UI thread. That
 * method gathers beacons, waits out the ranging window, refreshes at most once every 20 s once
 * both lists have arrived, and passes the deduplicated dreams to updateDreams. Subclasses supply
 * the layout through getContent and display results through updateDreams.
 */
package com.melrorel.fragment.nearMe;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.MapOfCityFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSBeaconDreams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class NearbyBeaconsBaseFragment extends MapBaseFragment implements BeaconManager.BeaconRangingListener, WSBeaconDreams.WSBeaconDreamsResponse{
    private BeaconRegion museum_region;
    private BeaconManager beaconManager;
    /**
     * Beacons seen since the last list refresh; cleared after each refresh.
     */
    private Set<Beacon> foundBeacons;
    private LinearLayout rangingLayout;
    /**
     * True while the ranging window opened by startRanging is still running.
     */
    private boolean isRanging = true;
    private TextView no_content;
    /**
     * Time of the last refresh in ms; 0 lets the first refresh pass the 20 s throttle.
     */
    private long lastListRefresh = 0;
    protected List<BeaconInfoEntity> beaconsFromWs;
    protected List<DreamEntity> dreamsFromWs;
    private boolean initialDataLoaded;
    private ArrayList<DreamEntity> dreamsAll;
    private long rangingStartTime;

    /**
     * Picks the screen from the current companion's main dream: more than one map with that
     * dream's id gives a building map started with true, exactly one gives a building map for that
     * map, and none (including no companion or dream) gives the geo map.
     */
    public static BaseFragment newInstance(){
        CompanionDetailRealm currentDreamDetails = Companions.getCompanion();
        DreamEntity dreamEntity = null;
        if(currentDreamDetails != null) {
            dreamEntity = RealmManager.getSingleObject(currentDreamDetails.getMain_dream_object(), DreamEntity.class);
        }
        List<MapDrawingsEntity> maps = new ArrayList<>();

        if(dreamEntity != null && dreamEntity.getMapsArray() != null){
            for(MapDrawingsEntity map : dreamEntity.getMapsArray()){
                if(map.getDreamId() == dreamEntity.getId())
                    maps.add(map);
            }
        }
        if(maps.size() > 1){
            return NearbyBeaconsBuildingMapFragment.newInstance(true);
        } else if(maps.size() > 0) {
            return NearbyBeaconsBuildingMapFragment.newInstance(maps.get(0));
        } else {
            return NearbyBeaconsGeoMapFragment.newInstance();
        }
    }

    @Override
    public String getTitle(Resources resources) {
        // A "title" argument overrides the default nearby title.
        if(getArguments() != null && getArguments().containsKey("title"))
            return getArguments().getString("title");

        return getActivity().getResources().getString(R.string.what_s_nearby);
    }

    /**
     * The result comes back through beaconResponse, or beaconResponseError on failure.
     */
    protected void refresh_manual(){
        new WSBeaconDreams(getContext(), this).async();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UUID strUUID = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");

        // Leaving major and minor null makes the region match beacons with this UUID regardless of
        // major and minor.
        museum_region = new BeaconRegion(
                "city",
                strUUID,
                null, null);

        beaconManager = new BeaconManager(getContext());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The subclass layout must contain the no_content and ranging_layout views, because this
        // class and onBeaconsDiscovered use them directly.
        View dialogView = getContent(inflater, container, savedInstanceState);

        no_content = dialogView.findViewById(R.id.no_content);
        no_content.setVisibility(View.GONE);
        rangingLayout = dialogView.findViewById(R.id.ranging_layout);

        no_content.setText(String.format(
                getString(R.string.no_t2d_found),
                Companions.getDreamName()));

        BrandingCompanion companion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);

        // With a white branded background, the message and its top icon are tinted with the first
        // color; mutate keeps the tint off other users of the same drawable.
        if(companion != null && companion.isUse_white_background()) {
            no_content.setTextColor(getFirstColor());
            Drawable icon =  ContextCompat.getDrawable(getActivity(), com.melrorel.nationalparks.R.drawable.no_content);

            if(icon != null) {
                icon = icon.mutate();
                icon.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP);
                no_content.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
            }
        }
        FragmentHelper.analytic(this, "nearby.screen");
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(beaconManager != null) {
            // Connecting is asynchronous, so the scan period, listener and ranging are set only in
            // the connect callback; a failure to start ranging is printed and otherwise ignored.
            beaconManager.connect(() -> {
                    beaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
                    beaconManager.setRangingListener(NearbyBeaconsBaseFragment.this);
                    try {
                        beaconManager.startRanging(museum_region);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(beaconManager != null) {
            // Disconnecting stops ranging callbacks while the screen is not visible; onStart
            // connects again.
            beaconManager.disconnect();
        }
    }

    @Override
    public boolean onBack() {
        return false;
    }

    protected abstract View getContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
        setZoomControlsEnabled(false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(extrabuttonContainer != null)
            extrabuttonContainer.setEnabled(false);
        // Opens a new ranging window and requests fresh web-service data each time the view is
        // created.
        initialDataLoaded = false;
        startRanging();
        refresh_manual();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanView(no_content);
        if(beaconManager != null) {
            beaconManager.disconnect();
        }
    }

    @Override
    public void beaconResponse(final ArrayList<BeaconInfoEntity> beaconsList, final ArrayList<DreamEntity> dreamsList) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                beaconsFromWs = beaconsList == null ? new ArrayList<>() : beaconsList;
                dreamsFromWs = dreamsList == null ? new ArrayList<>() : dreamsList;
                onBeaconsDiscovered(null, null);
            });
        }
    }

    @Override
    public void beaconResponseError() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // On failure it hides the progress and shows the empty message.
                if (getProgress() != null)
                    getProgress().setVisibility(View.GONE);
                no_content.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the city map for the collected dreams only when at least one dream was found.
        if(v!= null && v.getId() == R.id.globe_icon){
            if(dreamsAll != null && dreamsAll.size() > 0)
                addPage(MapOfCityFragment.newInstanceForNearbyPins(getDreamIds()));
        }
    }

    /**
     * Returns null instead of an empty list when no dreams are collected.
     */
    private ArrayList<Integer> getDreamIds(){
        if(dreamsAll == null || dreamsAll.size() == 0)
            return null;
        ArrayList<Integer> dreamIds = new ArrayList<>();
        for (DreamEntity entity : dreamsAll){
            dreamIds.add(entity.getId());
        }
        return dreamIds;
    }

    @Override
    public void onBeaconsDiscovered(BeaconRegion region, final List<Beacon> list) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The set is created on first use and keeps a single entry for repeated
                    // sightings of a beacon, as judged by Beacon's equals and hashCode.
                    if (foundBeacons == null)
                        foundBeacons = new HashSet<>();
                    if (list != null) {
                        foundBeacons.addAll(list);
                        for (Beacon beacon : list) {
                            LLog.INSTANCE.e("Found beacon: ", beacon.toString());
                        }
                    }

                    // During the first 19000 ms of a ranging window beacons are only gathered; a
                    // ranging window started at t=0 gets its first evaluation from any callback
                    // after t=19 s.
                    if (isRanging && rangingStartTime + 19000 > System.currentTimeMillis())
                        return;

                    isRanging = false;
                    rangingLayout.setVisibility(View.GONE);

                    // Throttles refreshes to one per 20000 ms and waits until both web-service
                    // lists have arrived; beacons keep accumulating meanwhile.
                    if (lastListRefresh + 20000 >= System.currentTimeMillis() || dreamsFromWs == null || beaconsFromWs == null)
                        return;

                    lastListRefresh = System.currentTimeMillis();

                    if (dreamsAll == null)
                        dreamsAll = new ArrayList<>();

                    dreamsAll.clear();

                    // For each found beacon, only the first web-service beacon equal to it is
                    // used, and every dream whose id is in that beacon's dreams list is added; an
                    // exception skips only that found beacon.
                    for (Beacon foundBeacon : foundBeacons) {
                        try {
                            for (BeaconInfoEntity beaconFromWs : beaconsFromWs) {
                                if (beaconFromWs.equals(foundBeacon)) {
                                    for (DreamEntity dream : dreamsFromWs) {
                                        LLog.INSTANCE.e("Found dream", dream.getId() + " " + beaconFromWs.getDream_id());
                                        for (Integer dream_id : beaconFromWs.getDreams_list()) {
                                            if (dream.getId() == (dream_id)) {
                                                dreamsAll.add(dream);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Removes duplicates gathered from several beacons; going through a HashSet
                    // does not keep the earlier order.
                    Set<DreamEntity> dreamsUnique = new HashSet<>();
                    dreamsUnique.addAll(dreamsAll);
                    dreamsAll.clear();
                    dreamsAll.addAll(dreamsUnique);

                    // The subclass gets the same list object each time, and it is cleared and
                    // refilled on the next refresh.
                    updateDreams(dreamsAll);

                    // The empty message shows only when nothing has been found since the ranging
                    // window opened.
                    if(!initialDataLoaded && dreamsAll.size() == 0){
                        no_content.setVisibility(View.VISIBLE);
                    } else {
                        no_content.setVisibility(View.GONE);
                    }
                    // Clearing the set makes the next refresh consider only beacons seen after
                    // this one.
                    foundBeacons.clear();

                    if (dreamsAll.size() > 0)
                        initialDataLoaded = true;

                    // When dreams had been found before and now none match, the ranging window is
                    // reopened; startRanging also resets initialDataLoaded, so an empty result
                    // after that window shows the empty message.
                    if (dreamsAll.size() == 0 && initialDataLoaded) {
                        startRanging();
                    }
                }
            });
        }
    }

    protected abstract void updateDreams(ArrayList<DreamEntity> dreamsAll);

    protected TextView getNoContent(){
        return no_content;
    }

    /**
     * Shows the ranging indicator and restarts the 19 s window that onBeaconsDiscovered waits out
     * before it refreshes.
     */
    private void startRanging(){
        rangingLayout.setVisibility(View.VISIBLE);
        rangingStartTime = System.currentTimeMillis();
        isRanging = true;
        initialDataLoaded = false;
    }
}
