/*
 * Shows a building floor-plan map next to a list of nearby items, and keeps the map pins and the
 * list in step as new item sets arrive. The map comes from a stored map entry picked by the id in
 * the arguments. When "call_ws" is set, it comes instead from a web-service callback that takes
 * the first returned map and the map groups. updateDreams passes each item set to both the list
 * adapter and the map, decides whether the group-switch card is shown, and zooms once to a pin.
 * Add, check-off and remove responses update item status on the UI thread and trigger manual
 * refreshes. Picking a level in the group dialog replaces mapEntity and rebuilds the map view.
 */
package com.melrorel.fragment.nearMe;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.estimote.coresdk.service.BeaconManager;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.DrawingMapView;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.config.Companions;
import com.melrorel.dialog.MapGroupDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.MapGroupE;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.PinsPositionDigitalMap;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.FacilityDetailsFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LimitedFeaturesDreamPageFragment;
import com.melrorel.fragment.T2Ddetaildream;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSMapDrawings;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;

/**
 * Registers itself for web-service responses, adapter filter counts, item status changes, beacon
 * ranging, list removal and item-card clicks, so all of these callbacks land in this one fragment.
 */
public class NearbyBeaconsBuildingMapFragment extends NearbyBeaconsBaseFragment implements WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse, NewCategoryListAdapter.itemCountAfterFilter, ChangeDreamStatusInterface, BeaconManager.BeaconRangingListener, RemoveDreamFromList, DreamCoolView.DreamCoolViewListener, WSMapDrawings.WSMapDrawingsForNearbyInterface {

    private NewCategoryListAdapter dreamAdapter;
    private View v;
    private RecyclerView list;
    private OnClickDreamList mOnClick;
    /**
     * The map currently drawn; onCreate sets it from Realm, and wsMapDrawings and getMapForLevel
     * replace it.
     */
    private MapDrawingsEntity mapEntity;
    private SwipeRefreshLayout swipe;
    private DrawingMapView drawingMapView;
    private FrameLayout drawingMapContener;
    /**
     * Every map returned by the web service; only wsMapDrawings assigns it.
     */
    private ArrayList<MapDrawingsEntity> mapArrayList;
    /**
     * Makes the zoom to a pin happen once per fragment instance, not on every item update.
     */
    private boolean zoomedAtFirstItem = false;
    private boolean callws = false;
    private CardView change_group;
    /**
     * Map groups from the web service; each group lists its member map ids through
     * getMap_drawings.
     */
    private ArrayList<MapGroup> arrGroup;
    private boolean showGroupButton = false;
    /**
     * Dialog entries, one per map in the current map's group, labelled by level; null when the
     * current map is not in a multi-map group.
     */
    private ArrayList<MapGroupE> mapsGroupList;
    /**
     * Level of the map on screen, passed to the group dialog as the current selection.
     */
    private int initLevel;
    /**
     * Id of the group that holds the current map; stays -1 until updateDreams finds one.
     */
    int tempgruopid = -1;
    DreamEntity dream;
    /**
     * Latest item list, kept so updateMap can redraw pins after a map switch without new data.
     */
    private ArrayList<DreamEntity> dreamArray;

    /**
     * Stores the map id under "map", or 0 when the entity is null; onCreate later reads the entity
     * back from Realm by that id.
     */
    public static NearbyBeaconsBuildingMapFragment newInstance(MapDrawingsEntity mapDrawingsEntity) {

        Bundle args = new Bundle();
        args.putInt("map", mapDrawingsEntity !=null ? mapDrawingsEntity.getId(): 0);
        NearbyBeaconsBuildingMapFragment fragment = new NearbyBeaconsBuildingMapFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Stores only "call_ws", so the "map" lookup in onCreate reads 0, which is what Bundle.getInt
     * returns for a missing key.
     */
    public static NearbyBeaconsBuildingMapFragment newInstance(boolean callws) {

        Bundle args = new Bundle();
        args.putBoolean("call_ws", callws);
        NearbyBeaconsBuildingMapFragment fragment = new NearbyBeaconsBuildingMapFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public String getTitle(Resources resources) {
        // Uses a caller-supplied "title" argument when present, otherwise the near-me menu string.
        if(getArguments() != null && getArguments().containsKey("title")){
            return getArguments().getString("title");
        }
        return getActivity().getResources().getString(R.string.menu_nearme);
}


    @Override
    public void refresh() {
        super.refresh();
        if(dreamAdapter != null)
            dreamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map entity and the web-service flag both come only from the arguments; with no
        // arguments, mapEntity stays null and no service call is made.
        if(getArguments() != null) {
            mapEntity = RealmManager.getSingleObject(getArguments().getInt("map"), MapDrawingsEntity.class);
            if(getArguments() != null && getArguments().containsKey("call_ws")){
                callws  = getArguments().getBoolean("call_ws");
            }
        }

    }
    @Override
    public View getContent(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.nearby_beacons_building_map_fragment, container, false);

        drawingMapContener = v.findViewById(R.id.map);
        dreamArray = new ArrayList<>();
        list = (RecyclerView) v.findViewById(R.id.list);


        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        arrGroup = new ArrayList<>();

        swipe = (SwipeRefreshLayout) v.findViewById(R.id.swipe);



        mOnClick = new OnClickDreamList(getActivity(), this, this, this, this, null, null);


        change_group= v.findViewById(R.id.change_group);
        change_group.setOnClickListener(this);
        AppCompatImageView changeGroupButton = v.findViewById(R.id.change_group_button);
        Drawable drawn = getContext().getResources().getDrawable(com.melrorel.nationalparks.R.drawable.np_layers);
        // SRC_ATOP keeps the icon's shape but paints it in the app's first colour.
        drawn.setColorFilter(new PorterDuffColorFilter(FragmentHelper.getFirstColor(getContext()), PorterDuff.Mode.SRC_ATOP));
        changeGroupButton.setImageDrawable(drawn);

        dreamAdapter = new NewCategoryListAdapter(getActivity(), inflater, this, FragmentHelper.getlocation(this),
                  new OnClickDreamList(getActivity(), this,this,this,this), this, this );
        list.setAdapter(dreamAdapter);

        // A pull-to-refresh is cancelled at once while the nav-bar button with the new_open_button
        // id is selected.
        swipe.setOnRefreshListener(() -> {
            if(findExtraNavbarButton(R.id.new_open_button) != null &&findExtraNavbarButton(R.id.new_open_button).isSelected()) {
                swipe.setRefreshing(false);
                return;
            }
            refresh_manual();
        });
        // With callws set, the map is drawn later in wsMapDrawings. Otherwise the stored mapEntity
        // is used, and without one the map view is hidden and the view returned early.
        if(callws){
            new WSMapDrawings(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        }else { MapDrawingsEntity mapDrawingsEntity = mapEntity; if(mapDrawingsEntity == null) {

            drawingMapView = (DrawingMapView) v.findViewById(R.id.map);

            drawingMapView.setVisibility(View.GONE);
            return v;

        }
            // Map images are cached in Realm as bytes keyed by the map's image url; if none is
            // found, the map view is left uninitialised.
            ImageByte imageByte  = RealmManager.getSingleObject("url", mapDrawingsEntity.getImage(), ImageByte.class);


        if((imageByte!= null))
        {

            Bitmap bm =BitmapFactory.decodeByteArray(imageByte.getaByte(),0,imageByte.getaByte().length);
            drawingMapView = (DrawingMapView) v.findViewById(R.id.map);

            drawingMapView.initNearby(getContext(),bm, mapEntity.getId(),inflater, this, true, false);
        }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateNavbarIcon();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the listener and children so the destroyed view hierarchy is not kept alive
        // through the swipe layout.
        if(swipe != null) {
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
    public void autoCheckOffResponse(final boolean success, final String message, boolean autoAddToList, final DreamEntity dream) {

        // Service responses may arrive off the main thread, so work is posted to the UI thread,
        // and it is skipped when the fragment has no activity.
        if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(success){
                        // Every adapter item whose id matches the checked-off item gets status 1.
                        for(int i = 0; i < dreamAdapter.getTab().size(); i ++){
                            if(dreamAdapter.getTab().get(i).getId() == dream.getId()) {
                                dreamAdapter.getTab().get(i).setStatus(getActivity(), 1);
                            }
                        }
                    }
                    else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(message == null? "Sorry... Something went wrong... Please try again later...": message)
                                .show();
                    }
                }
            });
    }


    @Override
    public void autoAddToListResponse(final boolean success, final String message, final DreamEntity dream) {

        if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(success){
                        for(int i = 0; i < dreamAdapter.getTab().size(); i ++){
                            if(dreamAdapter.getTab().get(i).getId() == dream.getId()) {
                                // Matching items get status 5, then a manual refresh reloads the
                                // list.
                                dreamAdapter.getTab().get(i).setStatus(getActivity(), 5);
                            }
                        }
                        refresh_manual();
                    }
                    else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(message == null? "Sorry... Something went wrong... Please try again later...": message)
                                .show();
                    }
                }
            });
    }

    @Override
    public void removeFromListResponse(boolean success, String message, DreamEntity dream) {
        // Refreshes whether or not the removal succeeded, so the list shows the server's state
        // either way.
        refresh_manual();
    }

    @Override
    public void itemCountAfter(int count) {
        // Shows the no-content view when the adapter's filter leaves zero items.
        if(count == 0)
            getNoContent().setVisibility(View.VISIBLE);
        else
            getNoContent().setVisibility(View.GONE);
    }

    @Override
    public void onDreamChange(DreamEntity dreamOnChange) {
        if(dreamAdapter == null)
            return;
        int count = dreamAdapter.getCount();

        // Copies status and icons from the changed item onto the first adapter item with the same
        // id, then notifies the adapter and stops.
        for(int i = 0; i< count; i++){
            DreamEntity dr = (DreamEntity)dreamAdapter.getItem(i);

            if(dr.getId() == dreamOnChange.getId()){
                dr.setStatus(getActivity(), dreamOnChange.getStatus());
                dr.setIcon(dreamOnChange.getIcon());
                dr.setIconArray(dreamOnChange.geticonArray());
                dreamAdapter.notifyDataSetChanged();
                return;
            }
        }
    }



    @Override
    protected void updateDreams(ArrayList<DreamEntity> dreams) {


         if(mapEntity != null ) {
             // Stored before any map rebuild so updateMap draws pins for this same item set.
             dreamArray = dreams;
             // The group switch is shown when the current map belongs to a group of several maps
             if(arrGroup !=null)
             for (int i=0;i<arrGroup.size();i++)
                 for (int p=0;p<arrGroup.get(i).getMap_drawings().size();p++)
                     if(arrGroup.get(i).getMap_drawings().get(p).getObInt()==mapEntity.getId() && arrGroup.get(i).getMap_drawings().size()>1) {

                         showGroupButton = true;
                         tempgruopid = arrGroup.get(i).getId();
                     }



             // Example: group 7 lists map ids 3 and 4 and the current map is 3, so tempgruopid
             // becomes 7. Maps 3 and 4 that are found in mapArrayList then each add one entry,
             // labelled with their level.
             if (showGroupButton) {
                 mapsGroupList = new ArrayList<>();

                 for (int i = 0; i < arrGroup.size(); i++)
                     if (arrGroup.get(i).getId() == tempgruopid)
                         for (int p = 0; p < arrGroup.get(i).getMap_drawings().size(); p++)
                             for (int h = 0; h < mapArrayList.size(); h++)
                                 if (arrGroup.get(i).getMap_drawings().get(p).getObInt() == mapArrayList.get(h).getId())
                                     mapsGroupList.add(new MapGroupE("" + mapArrayList.get(h).getLevel(), mapArrayList.get(h).getName(), mapArrayList.get(h).getId(), arrGroup.get(i).getId(), mapArrayList.get(h).getLevel()));


             } else
                 mapsGroupList = null;



             // The switch card appears only if at least one group entry was built.
             if (mapsGroupList != null && mapsGroupList.size() > 0) {
                 change_group.setVisibility(View.VISIBLE);
             } else
                 change_group.setVisibility(View.GONE);
         }

        if(mapEntity != null) {

            // Rebuilds the map view first, so the updateNearbyDreams call below runs on the fresh
            // view and its returned pin is the one zoomed to.
            updateMap();
            PinsForDrawMap pinsForDrawMap = null;
            ArrayList<PinsForDrawMap> pins = new ArrayList<>();
            pins = new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", mapEntity.getId()));
            pinsForDrawMap = drawingMapView != null ? drawingMapView.updateNearbyDreams(pins, dreams) : null;
            dreamAdapter.refresh(dreams);
            updateNavbarIcon();
            if(swipe != null)
                swipe.setRefreshing(false);
            if (!zoomedAtFirstItem && pinsForDrawMap != null) {
                zoomedAtFirstItem = true;
                // Takes the pin's position on the current map id and animates the map to it at
                // maximum scale.
                PinsPositionDigitalMap maxPosition = pinsForDrawMap.getSinglePositionForMap(mapEntity.getId());

                drawingMapView.animateToAndScaleMaxPosition(maxPosition.getMap_x(), maxPosition.getMap_y());
            }
        } else if (dreamAdapter != null) {
            dreamAdapter.refresh(dreams);
            if(swipe != null)
                swipe.setRefreshing(false);
        }
    }

    /**
     * Finds the group entries at the chosen level and sets mapEntity to the matching map from
     * mapArrayList. If several match, the last one wins; if none do, the same map is rebuilt.
     */
    private void getMapForLevel(int level)
    {
        for (int i=0; i< mapsGroupList.size(); i++)
            if(mapsGroupList.get(i).getMapLevel() ==level)
                for (int p=0; p<mapArrayList.size();p++)
                    if(mapsGroupList.get(i).getMapId() == mapArrayList.get(p).getId())
                        mapEntity = mapArrayList.get(p);
        updateMap();

    }
    /**
     * Replaces the container's content with a new DrawingMapView for mapEntity. Pins come from
     * Realm by map id, and items come from dreamArray.
     */
    private void updateMap() {

        drawingMapContener.removeAllViews();

        ImageByte imageByte  = RealmManager.getSingleObject("url", mapEntity.getImage(), ImageByte.class);
        // Kept in step with the drawn map so the group dialog opens on its level.
        initLevel = mapEntity.getLevel();

        if(imageByte!= null)
        {

            Bitmap bm =BitmapFactory.decodeByteArray(imageByte.getaByte(),0,imageByte.getaByte().length);
            drawingMapView = new DrawingMapView(getContext());

            drawingMapView.initNearby(getContext(),bm, mapEntity.getId(),getLayoutInflater(), this, true, false);
            ArrayList<PinsForDrawMap> pins = new ArrayList<>();
            pins = new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", mapEntity.getId()));

            drawingMapView.updateNearbyDreams(pins,dreamArray);
            drawingMapContener.addView(drawingMapView);
        }


    }

    @Override
    public void updateWS() {
        refresh_manual();
    }

    @Override
    public void removeDreamFromList(DreamEntity dr) {
        // Tags the request with "nearby.screen"; the result returns through
        // removeFromListResponse.
        new WSRemoveFromList(getActivity(), dr.getId(), this, "nearby.screen").async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void onCenterClicked(ListConteinerEntity object) {
        // Items flagged for limited features open the limited page only when a companion exists
        // and has that feature enabled; all other items open the full item page.
        if(object != null && object.getObject() instanceof DreamEntity) {

            DreamEntity e = (DreamEntity)object.getObject();

            if(e.isLimitedFeatures() && Companions.getCompanion() != null && Companions.getCompanion().isEnable_limited_feature()){
                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(e.getId()));

            }else{
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(e.getId()));
            }

        }else if(object != null && object.getObject() instanceof ThingsToDo) {
            ThingsToDo todo = (ThingsToDo)object.getObject();
            // A things-to-do entry that is itself an item opens the item page by id; otherwise its
            // own detail page gets the whole object.
            if(todo.isIs_dream()){
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(todo.getId()));
            }else{
                FragmentHelper.addPage(this, T2Ddetaildream.newInstance(todo));
            }
        }
        // Facilities are checked separately and open their detail page with the id under
        // "facility_id".
        if(object != null && object.getObject() instanceof FacilityRealmModelNew) {

            Bundle args = new Bundle();

            args.putInt("facility_id", ((FacilityRealmModelNew)object.getObject()).getId());

            FacilityDetailsFragment fragment = new FacilityDetailsFragment();

            fragment.setArguments(args);

            FragmentHelper.addPage(this, fragment);

        }
    }

    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM item, ListConteinerEntity object) {
        Log.e("onSideItemClicked" , "onSideItemClicked");

        // Side-item taps on items and things-to-do are passed to the shared click handler with the
        // tapped side item.
        if(object != null && object.getObject() instanceof DreamEntity) {

            DreamEntity e = (DreamEntity)object.getObject();

            mOnClick.onClickV2(e, item);

        }else if(object != null && object.getObject() instanceof ThingsToDo) {
            ThingsToDo todo = (ThingsToDo)object.getObject();
            mOnClick.onClickV2(todo, item);
        }
    }

    @Override
    public void wsMapDrawings(ArrayList<MapDrawingsEntity> mapDrawingsEntities, ArrayList<PinsForDrawMap> pinsForDrawMap, ArrayList<MapGroup> groups) {
        if(getActivity() != null)
        getActivity().runOnUiThread(()->{
            // A null or empty map list leaves the current map, groups and view unchanged.
            if(mapDrawingsEntities != null &&mapDrawingsEntities.size() > 0) {
                mapArrayList = new ArrayList<>();

                mapArrayList = mapDrawingsEntities;
                arrGroup = groups;

                // The first returned map becomes the one shown; the others stay in mapArrayList
                // for group switching.
                mapEntity = mapArrayList.get(0);
                updateMap();
            } });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.change_group:
                // The dialog gets the current group entries and level. A selection records the new
                // level and switches to that level's map.
                MapGroupDialog groupDialog = new MapGroupDialog(getContext(), (MapFragmentGroup)->{
                    initLevel = MapFragmentGroup.getMapLevel();
                    getMapForLevel(initLevel);
                }
                        ,mapsGroupList,initLevel);
                groupDialog.show();
                break;

        }
    }

    private void updateNavbarIcon() {
    }

}
