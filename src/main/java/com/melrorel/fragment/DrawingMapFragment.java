/*
 * Shows a drawn map image with a horizontal, snapping strip of stops beneath it. The creation
 * arguments decide where the map comes from: a map stored in Realm, a request for a map group's
 * drawings, or a dream loaded from Realm or fetched by WSDreamDetails. Both network callbacks fill
 * the shared fields arrPin, arrayListOfDream, list and mapsGroupList, then call prepareMap to put
 * a new DrawingMapView into the container. Scrolling the strip to a stop switches to the map that
 * holds that stop's pin and animates to it. The group button opens a dialog that picks a level. A
 * response must have filled the shared lists before the scroll listener or moveToStop can use
 * them.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.MapDrawingListAdapter;
import com.melrorel.component.DrawingMapView;
import com.melrorel.dialog.MapGroupDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.MapGroupE;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm.DreamForDrawMap;
import com.melrorel.entities.realm.PinsPositionDigitalMap;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSDreamDetails;
import com.melrorel.ws.WSMapDrawings;

import java.util.ArrayList;

/**
 * Passes itself as the listener to the map view, the stops adapter and both web services, so pin,
 * cell and button clicks all arrive in onClick and responses arrive in the two callbacks.
 */
public class DrawingMapFragment extends BaseFragment implements View.OnClickListener, WSMapDrawings.WSMapDrawingsForNearbyInterface, WSDreamDetails.WSDreamDetailsResponse {
    /**
     * Map named by the title and checked by moveToStop. It is first read from Realm by map_id and
     * later replaced by the first map of a response.
     */
    private MapDrawingsEntity mapEntity;
    /**
     * Null until the first successful prepareMap, and replaced on every later call. onClick's
     * rotate case and moveToStop both check it for null.
     */
    private DrawingMapView mapView;

    private View view;
    private LayoutInflater inflater;
    private FrameLayout mapContainer;
    private AppCompatImageView tp;

    private boolean fromDream=false;
    /**
     * Stays -1 when the arguments carry no dream_id, as with newInstanceForGrup or no arguments at
     * all. onViewCreated branches on that value.
     */
    private int dreamId=-1;
    /**
     * Set only through the four-argument newInstance and null otherwise. It is handed unchanged to
     * the map view's init.
     */
    private ArrayList<Integer> nearbyDreams;
    private RecyclerView trailsStopsList;
    private MapDrawingListAdapter trailStopsAdapter;

    private ArrayList<DreamEntity> dreamsInStop;
    /**
     * Pins of the latest response. Each one's position number equals its index in this list.
     */
    private ArrayList<PinsForDrawMap> arrPin;
    /**
     * Maps of the latest response, searched by id when scrolling changes map and by level when the
     * dialog picks one.
     */
    private ArrayList<MapDrawingsEntity> list;
    private RecyclerView.LayoutManager dreamLayoutManager;
    /**
     * Dream objects of the pins that have one, in pin order. The adapter shows this list, so a
     * strip position indexes it. Pins without a dream are skipped, so an index here can differ
     * from the pin's own index.
     */
    private ArrayList<DreamForDrawMap> arrayListOfDream;
    /**
     * Id of the map now in the container, set by prepareMap. The scroll listener compares against
     * it so that scrolling within one map does not rebuild the view.
     */
    private int currentMapId;
    /**
     * Requested map level; 0 means no particular level.
     */
    private int initLevel;
    /**
     * Entries offered by MapGroupDialog, rebuilt by each response and by getMapEntity.
     */
    private ArrayList<MapGroupE> mapsGroupList;
    /**
     * -1 when the fragment was not opened for a group. Any other value makes createContentView
     * request that group.
     */
    private int groupId;
    private ArrayList<Integer> addedMapsGroup;

    /**
     * from_dream is not stored here, so createContentView reads false and draws the Realm map for
     * mid straight away.
     */
    public static DrawingMapFragment newInstance(int mid, int dreamId) {
        Bundle bundle = new Bundle();
        bundle.putInt("map_id", mid);
        bundle.putInt("dream_id", dreamId);
        DrawingMapFragment fragment = new DrawingMapFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    /**
     * No map_id is stored, so the Realm lookup uses 0. The map shown then comes from the dream's
     * own maps array.
     */
    public static DrawingMapFragment newInstanceForDream(int id){
        Bundle bundle = new Bundle();
        bundle.putInt("dream_id", id);
        bundle.putBoolean("from_dream",true);
        DrawingMapFragment fragment = new DrawingMapFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    /**
     * nearbyDreams is put in the bundle only when non-null. A true fromDREAM sends
     * createContentView down the dream path instead of drawing mid.
     */
    public static DrawingMapFragment newInstance(int mid, int dreamId, boolean fromDREAM, ArrayList<Integer> nearbyDreams) {
        Bundle bundle = new Bundle();
        bundle.putInt("map_id", mid);
        bundle.putBoolean("from_dream",fromDREAM);
        bundle.putInt("dream_id", dreamId);
        if (nearbyDreams!=null){
            bundle.putIntegerArrayList("nearby_dreams", nearbyDreams);
        }
        DrawingMapFragment fragment = new DrawingMapFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    /**
     * createContentView requests this group's drawings. A nonzero LevelToShow makes wsMapDrawings
     * open that level instead of the first pin's map.
     */
    public static DrawingMapFragment newInstanceForGrup( int group_id, int LevelToShow) {
        Bundle bundle = new Bundle();
        bundle.putInt("group_id", group_id);
        bundle.putInt("init_level", LevelToShow);

        DrawingMapFragment fragment = new DrawingMapFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public String getTitle(Resources resources) {
        // Falls back to the generic map string while no map is loaded or its name is empty, for
        // example before a response arrives.
        if(mapEntity != null && mapEntity.getName() != null && mapEntity.getName().length() > 0) {
            return mapEntity.getName();
        } else {
            return  getActivity().getString(R.string.map);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.drawing_map_fragment, container, false);
        view.findViewById(R.id.overlay_map).setOnClickListener(this);
        this.inflater = inflater;
        mapContainer = (FrameLayout)view.findViewById(R.id.map);
        view.findViewById(R.id.change_group).setOnClickListener(this);

        this.inflater = inflater;
        trailsStopsList = (RecyclerView) view.findViewById(R.id.stops_recycler);
        // The adapter receives this fragment as its click listener, so strip cell clicks reach
        // onClick as trail_stop_cell.
        trailStopsAdapter = new MapDrawingListAdapter(inflater, this);
        trailsStopsList.setHasFixedSize(true);
        dreamLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        trailsStopsList.setLayoutManager(dreamLayoutManager);
        trailsStopsList.setAdapter(trailStopsAdapter);

        AppCompatImageView imageView =  view.findViewById(R.id.change_group_button);
        Drawable dr= getContext().getResources().getDrawable(com.melrorel.nationalparks.R.drawable.np_layers);
        // SRC_ATOP keeps the icon's alpha shape but paints it in the app's first color.
        dr.setColorFilter(new PorterDuffColorFilter(FragmentHelper.getFirstColor(getContext()), PorterDuff.Mode.SRC_ATOP));

        imageView.setImageDrawable(dr);

        // Makes the strip settle on one cell at a time. The scroll listener uses the same helper
        // to find the centred cell.
        PagerSnapHelper snapHelperImage = new PagerSnapHelper();
        snapHelperImage.attachToRecyclerView(trailsStopsList);

        // With arguments but no group_id and from_dream false, no request is sent. The map then
        // appears only if mapEntity came from Realm.
        if (getArguments() != null) {
            // getInt returns 0 when map_id is absent, so mapEntity can be null here. prepareMap
            // then returns without drawing anything.
            mapEntity = RealmManager.getSingleObject(getArguments().getInt("map_id"), MapDrawingsEntity.class);

            fromDream = getArguments().getBoolean("from_dream", false);
            dreamId=getArguments().getInt("dream_id",-1);

            nearbyDreams=getArguments().getIntegerArrayList("nearby_dreams");

            groupId = getArguments().getInt("group_id", -1);
            initLevel = getArguments().getInt("init_level", 0);

            // A group id takes precedence over from_dream: a group fragment never enters the dream
            // branch.
            if (groupId > -1) {
                WSMapDrawings wsMapDrawings = new WSMapDrawings(getActivity(), groupId, this);
                wsMapDrawings.async(FragmentHelper.getNewProgress(this));
            }else{
                if (fromDream){
                    // Realm is tried first and the network only when the dream is not stored. Both
                    // routes end in generateDataForDrawingsFromDream.
                    DreamEntity ent = RealmManager.getSingleObject(dreamId, DreamEntity.class);

                    if (ent==null){
                        WSDreamDetails wsDreamDetails = new WSDreamDetails(getActivity(),dreamId,0L, this,false);
                        wsDreamDetails.async(FragmentHelper.getNewProgress(this));
                    }else{
                        generateDataForDrawingsFromDream(ent);
                    }


                }else{
                    prepareMap(mapEntity, inflater);
                }
            }

        } else {
            // With no arguments at all, the drawings request carries no group id. The result still
            // arrives in wsMapDrawings.
            WSMapDrawings wsMapDrawings = new WSMapDrawings(getActivity(), this);
            wsMapDrawings.async(FragmentHelper.getNewProgress(this));
        }


        trailsStopsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs only once scrolling stops, so the snapped cell is final. Its adapter
                    // position indexes arrayListOfDream, because the adapter was refreshed with
                    // that list.
                    View centerView = snapHelperImage.findSnapView(dreamLayoutManager);
                    int pos = dreamLayoutManager.getPosition(centerView);
                    LLog.INSTANCE.e("Pos", pos+"");

                    int idMap=-1;

                    // find the map holding the pin of the snapped stop
                    for (int i=0; i<arrPin.size(); i++){
                        if (arrPin.get(i).getDreamObject()!=null && arrPin.get(i).getDreamObject().getDream_id()==arrayListOfDream.get(pos).getDream_id()){
                            idMap=arrPin.get(i).getPosition().getMap_id();
                            break;
                        }
                    }

                    // The map is rebuilt only when the snapped stop's pin lies on another map.
                    // Otherwise the current view is kept and only animated.
                    if (idMap != currentMapId) {
                        for (MapDrawingsEntity ent: list){
                            if (ent.getId() == idMap){
                                prepareMap(ent, getLayoutInflater());
                            }
                        }
                    }
                        // Runs on every idle state, even without a map switch, so the view always
                        // centres on the snapped stop.
                        updateStop(getView(), pos, arrayListOfDream);

                }
            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dreamId==-1){
            showNavbarIcon();
        }else{
            hideNavbarIcon();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The pin info icon and the overlay itself share one toggle, so either one hides a
            // visible overlay and shows a hidden one.
            case R.id.ic_infoonpin:
            case R.id.overlay_map:{

                if (view.findViewById(R.id.overlay_map).getVisibility()==View.VISIBLE){
                    view.findViewById(R.id.overlay_map).setVisibility(View.GONE);

                }else{
                    view.findViewById(R.id.overlay_map).setVisibility(View.VISIBLE);
                }

                break;
            }
            case R.id.rotate_map:{
                if(mapView != null){
                    mapView.rotate();
                }
                break;
            }

            case R.id.trail_stop_cell:{
                // Only an Integer tag opens a dream page. It is read as the dream id passed to
                // NewDreamFragment.
                if (v.getTag() instanceof Integer)
                addPage(NewDreamFragment.newInstance((Integer) v.getTag()));
                break;
            }

            case R.id.change_group:{
                // The dialog hands back only a level. The map is looked up again in the group
                // given by groupId, or among the dream's maps when there is no group.
                MapGroupDialog mapGroupDialog = new MapGroupDialog(getContext(), mapGroupE -> {
                    initLevel = mapGroupE.getMapLevel();
                    if (groupId > -1) {
                        prepareMap(getMapEntity(initLevel), getLayoutInflater());
                    } else if (list != null) {
                        for (MapDrawingsEntity ent : list) {
                            if (ent.getLevel() == initLevel) {
                                prepareMap(ent, getLayoutInflater());
                                break;
                            }
                        }
                    }
                }, mapsGroupList, currentMapId);
                mapGroupDialog.show();

                break;
            }
            default:{
                // Clicks routed here from the map view through setButtonListener carry a
                // PinsForDrawMap tag. A pin with a dream opens that dream's page.
                if (v.getTag() instanceof PinsForDrawMap){
                    PinsForDrawMap pinsForDrawMap = (PinsForDrawMap) v.getTag();

                    if (pinsForDrawMap!=null && pinsForDrawMap.getDreamObject()!=null){
                        addPage(NewDreamFragment.newInstance(pinsForDrawMap.getDreamObject().getDream_id()));
                    }

                }

            }
        }
    }

    private void hideNavbarIcon(){
    }

    private void showNavbarIcon() {
    }

    /**
     * Reads the group from Realm and rebuilds mapsGroupList from its maps. For level 0 it returns
     * the first map, but only when that map's image bytes are stored in ImageByte. For any other
     * level it returns the first map whose level matches. Note that the loop compares against the
     * field initLevel, and the dialog, the only caller, passes initLevel. It returns null when the
     * group or its map list is missing.
     */
    private MapDrawingsEntity getMapEntity(int level) {
        MapGroup group = RealmManager.getSingleObject(groupId, MapGroup.class);

        if (group!= null && group.getMap_drawings()!=null){

            ArrayList<MapDrawingsEntity> listMaps =  new ArrayList<>(RealmManager.getRealmListObject(MapDrawingsEntity.class, group.getMap_drawings()));
               LLog.INSTANCE.e("mapps", listMaps.size());

               // Rebuilt on every call, so the dialog's next showing lists the group's current
               // maps.
               mapsGroupList = new ArrayList<>();
            for (int i=0;i<listMaps.size();i++){
                mapsGroupList.add(new MapGroupE(listMaps.get(i).getLevel()+"",listMaps.get(i).getName(),listMaps.get(i).getId(), group.getId(), listMaps.get(i).getLevel()));
            }

            if (level == 0){
                ImageByte imageByte= RealmManager.getSingleObject("url", listMaps.get(0).getImage(), ImageByte.class);
                    if (imageByte!=null){
                        return  listMaps.get(0);
                    }
            }else{
                for (int i=0;i<listMaps.size();i++){
                        if (initLevel ==listMaps.get(i).getLevel()){
                            return  listMaps.get(i);
                        }
                 }
            }
        }

        return null;
    }


    /**
     * When any argument is null it returns before touching the container, so the previously shown
     * map stays in place.
     */
    private void prepareMap(MapDrawingsEntity mapEntity, LayoutInflater inflater) {
        if (mapContainer == null || mapEntity == null || inflater == null) {
            return;
        }

        // Set before the image check, so a map whose image is not stored still counts as current.
        currentMapId = mapEntity.getId();

        mapContainer.removeAllViews();
        // A fresh DrawingMapView per map, so rotation and zoom of the previous map are discarded.
        mapView = new DrawingMapView(getActivity());

        mapView.setButtonListener(this);
        mapView.dontCloseCloudOverClick(false);


        final ImageByte imageFile =RealmManager.getSingleObject("url",mapEntity.getImage(),ImageByte.class);

        // The view is initialised only when the image bytes are found in Realm, keyed by the map's
        // image url. Without them an uninitialised view is still added. The last init argument is
        // the negation of fromDream.
        if(imageFile != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageFile.getaByte(), 0, imageFile.getaByte().length);
            mapView.init(getContext(),bitmap, mapEntity.getId(), inflater, this, false, mapEntity.getDreamId(), nearbyDreams, fromDream,fromDream!=true);
        }

        ArrayList<DreamEntity> dreamsInStop = new ArrayList<>();
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        // Index 0 places the map view beneath any other children of the container.
        mapContainer.addView(mapView,0,lp);

        }

    /**
     * Fills the same shared fields as wsMapDrawings, but from a dream's maps, pins and group ids.
     * It returns early when the dream or its maps or pins array is null.
     */
    private void generateDataForDrawingsFromDream(DreamEntity mapsData) {

        if(mapsData != null) {
            if (mapsData==null || mapsData.getMapsArray()==null || mapsData.getPinsArray()==null){
                return;
            }

                if (mapsData.getMapsArray()!=null && mapsData.getMapsArray().size()>0){
                    // The first map becomes mapEntity so that moveToStop's null check passes even
                    // before any scrolling.
                    mapEntity=mapsData.getMapsArray().get(0);
                }

                if (mapsData.getPinsArray()!=null && mapsData.getPinsArray().size()>0){
                   arrayListOfDream=new ArrayList<>();

                   for (int i=0;i<mapsData.getPinsArray().size(); i++){
                       if (mapsData.getPinsArray().get(i).getDreamObject()!=null){
                           arrayListOfDream.add(mapsData.getPinsArray().get(i).getDreamObject());
                       }
                       // Every pin is numbered by its index, with or without a dream. For pins [A
                       // without a dream, B dream 7, C dream 9], arrayListOfDream becomes [7, 9],
                       // the numbers are 0, 1 and 2, and the map holding A is shown first.
                       mapsData.getPinsArray().get(i).setPositionNumber(i);
                   }
                }

                arrPin=new ArrayList<>();
                arrPin=mapsData.getPinsArray();

                list = new ArrayList<>();
                list = mapsData.getMapsArray();

                mapsGroupList = new ArrayList<>();
            // The first group found by the dream's group ids supplies the group id for every
            // dialog entry.
            ArrayList<MapGroup> listMaps =  new ArrayList<>(RealmManager.getRealmListObject(MapGroup.class, mapsData.getmGroupsArrayIds()));

            for (int i=0;i<list.size();i++){
                mapsGroupList.add(new MapGroupE(list.get(i).getLevel()+"",list.get(i).getName(),list.get(i).getId(), listMaps.get(0).getId(), list.get(i).getLevel()));
            }

                    // show the map that holds the first pin
                    for (int i = 0; i < arrPin.size(); i++) {
                        if (arrPin.get(i).getPositionNumber() == 0) {
                            for (MapDrawingsEntity ent : list) {
                                if (ent.getId() == arrPin.get(i).getPosition().getMap_id()) {
                                    prepareMap(ent, getLayoutInflater());
                                    // Assigned again after prepareMap, which already set the same
                                    // id, unless prepareMap returned early.
                                    currentMapId = ent.getId();
                                }
                            }

                        }
                    }
                    if (arrayListOfDream!=null){
                        // Filling the strip is what makes scroll positions meaningful for the
                        // listener in createContentView.
                        trailStopsAdapter.refresh(arrayListOfDream);
                    }

        }

    }
    /**
     * Clamps the stop index into the list's range and moves there. With 3 dreams, 5 becomes 2 and
     * -1 becomes 0. The view argument is only checked for null and is not used otherwise.
     */
    private void updateStop(View viewInflate, int currentStop, ArrayList<DreamForDrawMap> dreams) {
        if (viewInflate == null) {
            viewInflate = getView();
        }

        if (viewInflate == null) {
            return;
        }

        if (dreams == null || dreams.size() == 0) {
            return;
        }

        int count = dreams.size();


        if (currentStop >= count) {
            currentStop = count - 1;
        } else if (currentStop < 0) {
            currentStop = 0;
        }

        moveToStop(currentStop);
    }

    private void moveToStop(int currentStop) {

        // Needs both a shown map and a loaded list of stops. Otherwise it is a no-op.
        if (mapView == null || mapEntity == null) {
            return;
        }

        if (arrayListOfDream == null || arrayListOfDream.size() <= 0) {
            return;
        }

        if (arrayListOfDream == null || arrayListOfDream.size() <= currentStop) {
            return;
        }

        LLog.INSTANCE.e("currentStop", currentStop+" dream id "+arrayListOfDream.get(currentStop).getDream_id());

        PinsForDrawMap pin= null;
        // The loop does not break, so when two pins share a dream id the last one wins.
        for (int i=0;i<arrPin.size();i++){
            if (arrPin.get(i).getDreamObject()!=null && arrPin.get(i).getDreamObject().getDream_id() == arrayListOfDream.get(currentStop).getDream_id()){
              pin= arrPin.get(i);
            }
        }

        if (pin==null) return;

        // Uses the position on the map currently shown, given by currentMapId.
        PinsPositionDigitalMap pos = pin.getSinglePositionForMap(currentMapId);
        // Takes the pin's coordinates on the current map, not on the pin's own map.
        mapView.animateToAndScaleMaxPosition(pos.getMap_x(), pos.getMap_y(), pin.getId(), true);
    }

    @Override
    public void wsMapDrawings(ArrayList<MapDrawingsEntity> mapsdata, ArrayList<PinsForDrawMap> pinsdata, ArrayList<MapGroup> groups) {

        if (getActivity()!=null){
            getActivity().runOnUiThread(()->{

                if (mapsdata!=null && mapsdata.size()>0){
                    // The first map becomes mapEntity, which the title and moveToStop read.
                    mapEntity=mapsdata.get(0);
                }

                if (pinsdata!=null && pinsdata.size()>0){
                    arrayListOfDream=new ArrayList<>();

                   for (int i=0;i<pinsdata.size(); i++){
                       if (pinsdata.get(i).getDreamObject()!=null){
                           arrayListOfDream.add(pinsdata.get(i).getDreamObject());
                       }
                       // Numbers pins by index exactly as generateDataForDrawingsFromDream does,
                       // so position number 0 is the response's first pin.
                       pinsdata.get(i).setPositionNumber(i);
                   }
                }

                arrPin=new ArrayList<>();
                // pinsdata may be null here, which the pin loop below allows. mapsdata must not
                // be null, and groups must have at least one entry.
                arrPin=pinsdata;

                list = new ArrayList<>();
                list = mapsdata;

                mapsGroupList = new ArrayList<>();
                for (int i=0;i<mapsdata.size();i++){
                    // Every entry takes the id of the first group in the response, whichever group
                    // each map belongs to.
                    mapsGroupList.add(new MapGroupE(mapsdata.get(i).getLevel()+"",mapsdata.get(i).getName(),mapsdata.get(i).getId(), groups.get(0).getId(), mapsdata.get(i).getLevel()));
                }

                // a nonzero level given to newInstanceForGrup shows that level's map
                boolean levelShown = false;
                for (MapDrawingsEntity ent: mapsdata){
                    if (initLevel != 0 && ent.getLevel() == initLevel){
                        prepareMap(ent, getLayoutInflater());
                        levelShown = true;
                        break;
                    }
                }
                // otherwise show the map that holds the first pin
                for (int i=0;!levelShown && pinsdata!=null && i<pinsdata.size();i++){
                    if (pinsdata.get(i).getPositionNumber()==0){
                       for (MapDrawingsEntity ent: mapsdata){
                           if (ent.getId() == pinsdata.get(i).getPosition().getMap_id()){
                               prepareMap(ent, getLayoutInflater());
                               currentMapId = ent.getId();
                           }
                       }

                    }
                }

                // The strip is left unchanged when the response had no pins.
                if (arrayListOfDream!=null){
                    trailStopsAdapter.refresh(arrayListOfDream);
                }
                });
        }
    }

    @Override
    public void responseWSDreamDetails(DreamEntity d) {
        if (getActivity()!=null){
            getActivity().runOnUiThread(()-> {
                generateDataForDrawingsFromDream(d);
            });
        }
    }

    @Override
    public void responseWSDreamDetailsError() {

    }
}
