/*
 * Shows a trail's stops in a horizontal, snapping list laid over a zoomable map drawing, and keeps
 * the list position, the drawing shown and the focused pin in step. onCreate reads the trail, an
 * optional first stop and a path id from the arguments set by newInstance. createContentView
 * builds the list and calls populateView, which sorts the trail's dreams, picks a starting index
 * and the drawing that holds its pin; prepareMap then puts a DrawingMapView at index 0 of the
 * root. Scrolling the list, tapping a pin and refresh all go through updateStop, moveToStop and
 * changeTrailProgress, which pan to the stop's pin and store that stop as the trail's
 * plan-to-visit. The check and remove buttons call web services, and their responses use the
 * clickedDream and pin fields set in onClick to update the dream status and pin status on the UI
 * thread.
 */
package com.melrorel.fragment.trails;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.trails.TrailListOnMapAdapter;
import com.melrorel.component.DrawingMapView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm.PinsPositionDigitalMap;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.TrailHelper;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;

public class TrailStopMapDrawingsFragment extends BaseFragment implements
        WSRemoveFromList.WSRemoveFromListResponse,
        WSAutoCheckOff.WSAutoCheckOffResponse,
        DrawingMapView.OnPinClickListener{

    /**
     * Argument key for the trail id, which onCreate uses to load the NewTrailRealmModel from
     * Realm.
     */
    private static final String KEY_TRAIL_ID = "TRAIL_ID";
    /**
     * Index into dreamsInStop of the stop in focus; only changeTrailProgress stores it, and only
     * for an in-range index. A value of zero or less is treated as not chosen yet, so refresh and
     * populateView derive it again.
     */
    private int currentStop;

    /**
     * Trail loaded in onCreate and reloaded by refresh; while it is null most handlers do nothing.
     */
    private NewTrailRealmModel model;
    /**
     * Optional stop passed through the second newInstance; populateView prefers it over the
     * plan-to-visit dream when choosing where to start.
     */
    private DreamEntity dreamToShow;
    /**
     * Drawing now on screen; pin lookups in moveToStop and onPinClick are filtered by its id, and
     * the scroll listener compares against it so the same drawing is not rebuilt.
     */
    private MapDrawingsEntity currentMap;
    /**
     * Dream whose check button was pressed; onClick sets it before calling a web service, and the
     * response handler reads it and then clears it.
     */
    private DreamEntity clickedDream;
    /**
     * Pin of clickedDream, set and cleared at the same points, so its status can be repainted when
     * the response arrives.
     */
    private PinsForDrawMap pin;

    private DrawingMapView mapView;

    private TrailListOnMapAdapter trailStopsAdapter;
    private RecyclerView trailsStopsList;
    private RecyclerView.LayoutManager dreamLayoutManager;
    /**
     * The trail's dreams ordered along the active path; list positions and currentStop index into
     * this list.
     */
    private ArrayList<DreamEntity> dreamsInStop;
    public static final String KEY_DREAM_TO_SHOW = "dream_to_show";
    public  static final String KEY_CURRENT_PATH_ID = "current_path_id";
    private long currentPathId;

    /**
     * Builds the fragment without a preferred stop, so the trail's plan-to-visit dream decides the
     * first stop.
     */
    public static TrailStopMapDrawingsFragment newInstance(int trailId, long pathId) {

        Bundle args = new Bundle();
        args.putInt(KEY_TRAIL_ID, trailId);
        args.putLong(KEY_CURRENT_PATH_ID, pathId);
        TrailStopMapDrawingsFragment fragment = new TrailStopMapDrawingsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * stopId is stored under KEY_DREAM_TO_SHOW, and onCreate looks it up as a DreamEntity id.
     */
    public static TrailStopMapDrawingsFragment newInstance(int trailId, long pathId,int stopId) {

        Bundle args = new Bundle();
        args.putInt(KEY_TRAIL_ID, trailId);
        args.putInt(KEY_DREAM_TO_SHOW, stopId);
        args.putLong(KEY_CURRENT_PATH_ID, pathId);
        TrailStopMapDrawingsFragment fragment = new TrailStopMapDrawingsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void refresh() {
        super.refresh();
        // Nothing to do until populateView has built the stop list and a trail is loaded.
        if(dreamsInStop==null || model==null)return;
        // Re-reads the trail by id so that changes stored elsewhere are seen; stops if the trail
        // is no longer in Realm.
        model = RealmManager.getSingleObject(model.getId(), NewTrailRealmModel.class);
        if(model==null)return;
        if(currentStop <=0) {
            if (dreamToShow!=null)
            currentStop = dreamsInStop.contains(dreamToShow) ? dreamsInStop.indexOf(dreamToShow) : 0;
        }
        // The index found from the trail's plan-to-visit dream replaces the one chosen above, and
        // falls back to 0 when that dream is not in the list.
        DreamEntity dream = TrailHelper.findDream(model.getPlanToVisit(),dreamsInStop);
        currentStop = dreamsInStop.contains(dream) ?
                dreamsInStop.indexOf(dream) : 0;

       updateStop(getView(),currentStop, dreamsInStop);

    }

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getString(R.string.map_of_tours_stops);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            if(getArguments().containsKey(KEY_TRAIL_ID))
                model = RealmManager.getSingleObject(getArguments().getInt(KEY_TRAIL_ID), NewTrailRealmModel.class);
            if(getArguments().containsKey(KEY_DREAM_TO_SHOW))
                dreamToShow = RealmManager.getSingleObject(getArguments().getInt(KEY_DREAM_TO_SHOW), DreamEntity.class);
            if(getArguments().containsKey(KEY_CURRENT_PATH_ID))
                currentPathId = getArguments().getLong(KEY_CURRENT_PATH_ID);
        }

    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The map view is later inserted at index 0 of this FrameLayout, so it is drawn under the
        // stops list.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.trail_drawings_map_stop,container,false);

        trailsStopsList =(RecyclerView)root.findViewById(R.id.stops_recycler);
        trailStopsAdapter = new TrailListOnMapAdapter(inflater,this);
        trailStopsAdapter =  new TrailListOnMapAdapter(inflater,this);
        dreamLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        trailsStopsList.setLayoutManager(dreamLayoutManager);
        trailsStopsList.setAdapter(trailStopsAdapter);
        // Snaps the list to one stop at a time, so findSnapView can later report the stop that
        // settled in view.
        PagerSnapHelper snapHelperImage = new PagerSnapHelper();
        snapHelperImage.attachToRecyclerView(trailsStopsList);
        trailsStopsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Works only once scrolling has settled, not on each frame of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    View centerView = snapHelperImage.findSnapView(dreamLayoutManager);

                    // Position in dreamsInStop of the snapped stop.
                    int pos = dreamLayoutManager.getPosition(centerView);

                    // switch to the map drawing that holds the snapped stop's pin
                    int mapId  = -1;
                    // Finds the drawing that holds the first pin of this stop's dream; mapId stays
                    // -1 when there is none, no drawing then matches, and the current drawing
                    // stays.
                    for(int ii = 0; ii< model.getPinsArray().size();ii++){
                        if(model.getPinsArray().get(ii).getDreamObject().getDream_id()==dreamsInStop.get(pos).getId()){
                            mapId = model.getPinsArray().get(ii).getPosition().getMap_id();
                            break;
                        }
                    }
                    // A drawing is rebuilt only when it differs from currentMap, because
                    // prepareMap recreates the whole map view.
                    for(int kk =0;kk<model.getMap_drawings().size();kk++){
                        if(model.getMap_drawings().get(kk).getId()==mapId&&
                                model.getMap_drawings().get(kk).getId()!=currentMap.getId()) {
                            currentMap = model.getMap_drawings().get(kk);
                            prepareMap(root, currentMap,inflater);
                            break;
                        }
                    }
                    // Pans to the snapped stop's pin and records it as the plan-to-visit stop.
                    updateStop(getView(),pos,dreamsInStop);



                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        populateView(root,inflater);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The check button's tag holds the dream id. A signed-in user with a dream whose
            // status is 1 must confirm a removal, any other status checks the dream off, and a
            // user who is not signed in gets the join page instead.
            case R.id.button_checked:
                if(	v.getTag() instanceof Integer){
                    int dreamId = (int)v.getTag();
                    final DreamEntity dream = TrailHelper.findDream(dreamId,dreamsInStop);
                    if(dream == null )return;
                    if(TBSession.getInstance(getActivity()).isLoggedIn()){
                        if(dream.getStatus() == 1){
                            SweetAlertDialog alert = 	new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Are you sure?")
                                    .setCancelText("  NO  ")
                                    .setConfirmText("  YES  ")
                                    .setContentText("Are you sure you want to remove this from your list?")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            clickedDream = dream;
                                            if(model!=null &&model.getMap_drawings()!=null&&
                                                    model.getMap_drawings().size()>0){
                                                // The pin to repaint is searched among pins placed
                                                // on the first drawing of the trail, not on
                                                // currentMap.
                                                pin = TrailHelper.findPinByDreamId(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                                                        "position.map_id",model.getMap_drawings().get(0).getId())),dream.getId());
                                            }

                                            // Runs with a progress indicator; the result comes
                                            // back through removeFromListResponse.
                                            new WSRemoveFromList(getActivity(), dream.getId(), TrailStopMapDrawingsFragment.this,"trail.details.screen").async(FragmentHelper.getNewProgress(TrailStopMapDrawingsFragment.this));

                                        }
                                    });
                            alert.show();
                        }else{
                            clickedDream = dream;
                            if(model!=null &&model.getMap_drawings()!=null&&
                                    model.getMap_drawings().size()>0){
                                pin = TrailHelper.findPinByDreamId(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                                        "position.map_id",model.getMap_drawings().get(0).getId())),dream.getId());
                            }
                            // The result comes back through autoCheckOffResponse, which marks the
                            // dream with status 1.
                            new WSAutoCheckOff(getActivity(),dream.getId(), TBSession.getInstance(getActivity()).getSessionId(), this,"trail.details.screen",dream.getParents()).async(FragmentHelper.getNewProgress(this));
                        }
                    }else{
                        addPage(JoinNowFragment.newInstance());
                    }
                }
                break;
            // The info button opens the dream's own page when the trail's no-step-by-step flag is
            // set; otherwise it opens the trail detail page at this dream's index in dreamsInStop.
            case R.id.button_info:
                if(	v.getTag() instanceof Integer){
                    int dreamId = (int)v.getTag();
                    final DreamEntity dream = TrailHelper.findDream(dreamId,dreamsInStop);
                    if(dream == null )return;

                    if(model.isNo_step_by_step_flag()){
                        addPage(NewDreamFragment.newInstance(dream.getId()),R.anim.slide_from_right,R.anim.slide_to_right);
                    }else{
                        if(model!=null){
                            int indexOfDream = 0;
                            if(dreamsInStop!=null)
                                indexOfDream = dreamsInStop.indexOf(dream);
                            addPage(NewTrailDetailPage.newInstance(model.getId(),(int)currentPathId,indexOfDream),R.anim.slide_from_right,R.anim.slide_to_right);
                        }else
                            addPage(NewTrailDetailPage.newInstance(model.getId(),(int)currentPathId),R.anim.slide_from_right,R.anim.slide_to_right);

                    }

                }
                else
                    addPage(NewTrailDetailPage.newInstance(model.getId(),(int)currentPathId),R.anim.slide_from_right,R.anim.slide_to_right);
                break;
            // The cell's tag is the DreamEntity itself; when it is not in the list, the detail
            // page opens at currentStop.
            case R.id.trail_stop_cell:
                if(model.isNo_step_by_step_flag()){
                    addPage(NewDreamFragment.newInstance(((DreamEntity)v.getTag()).getId()));
                }else {
                    int indexOfDream = currentStop;
                    if(dreamsInStop!=null&&dreamsInStop.contains(v.getTag()))
                        indexOfDream = dreamsInStop.indexOf(v.getTag());

                    addPage(NewTrailDetailPage.newInstance(model.getId(),(int)currentPathId,indexOfDream));
                }
                break;
            default:
                // Views tagged with a PinsForDrawMap are map pins and open their dream like a stop
                // cell. BaseFragment's onClick then still runs for every click that reaches this
                // branch.
                if(v.getTag() instanceof PinsForDrawMap && model!=null){
                    PinsForDrawMap pinsForDrawMap =  (PinsForDrawMap)v.getTag();
                    DreamEntity dream =TrailHelper.findDream(pinsForDrawMap.getDreamObject().getDream_id(),dreamsInStop);
                    if(dream ==null)return;
                    if(model.isNo_step_by_step_flag()){
                        addPage(NewDreamFragment.newInstance(dream.getId()));
                    }else {
                        if(model!=null){
                            int indexOfDream = currentStop;
                            if(dreamsInStop!=null&&dreamsInStop.contains(dream))
                                indexOfDream = dreamsInStop.indexOf(dream);

                            addPage(NewTrailDetailPage.newInstance(model.getId(),(int)currentPathId,indexOfDream));
                        }else {
                            int indexOfDream = currentStop;
                            if(dreamsInStop!=null&&dreamsInStop.contains(v.getTag()))
                                indexOfDream = dreamsInStop.indexOf(v.getTag());

                            addPage(NewTrailDetailPage.newInstance(model.getId(),(int)currentPathId,indexOfDream));
                        }

                    }
                }
                super.onClick(v);
                break;
        }
    }


    /**
     * Runs only when the trail has at least one drawing. It orders the dreams by the active path,
     * fills the adapter, picks the starting stop and shows the drawing that contains its pin.
     */
    private void populateView(FrameLayout root, LayoutInflater inflater){

        if(model!=null &&model.getMap_drawings()!=null&&
                model.getMap_drawings().size()>0) {
            // The plan-to-visit dream is the default start, and dreamToShow overrides it.
            int dreamId = model.getPlanToVisit();
            if(dreamToShow!=null)
                dreamId = dreamToShow.getId();
            dreamsInStop = TrailHelper.sortDreams(model.getAssignedDreamObjects(),
                    null, TrailHelper.getActivePath(model.getActivePathId(), model.getPaths()));
            DreamEntity dreamToStart = TrailHelper.findDream(dreamId, dreamsInStop);
            trailStopsAdapter.refresh(dreamsInStop);
            if (dreamsInStop != null) {
                // For example, with currentStop 0 and dreamToShow at index 3 the start becomes 3.
                // If dreamToShow is missing from the list the index stays 0, and the next check
                // tries dreamToStart.
                if (currentStop <= 0) {
                    if (dreamToShow != null) {
                        currentStop = dreamsInStop.contains(dreamToShow) ? dreamsInStop.indexOf(dreamToShow) : 0;
                    }
                }
                if (currentStop <= 0) {
                    currentStop = dreamsInStop.contains(dreamToStart) ?
                            dreamsInStop.indexOf(dreamToStart) : 0;
                }

                int mapId = -1;
                // Unlike the scroll listener, this loop has no break, so the last matching pin
                // decides mapId; the drawing loop below also takes the last drawing with that id.
                for (int ii = 0; ii < model.getPinsArray().size(); ii++) {
                    if (model.getPinsArray().get(ii).getDreamObject().getDream_id() == dreamsInStop.get(currentStop).getId()) {
                        mapId = model.getPinsArray().get(ii).getPosition().getMap_id();
                    }
                }
                // A stop without any pin falls back to the trail's first drawing.
                if(mapId == -1){
                    currentMap = model.getMap_drawings().get(0);
                    prepareMap(root, currentMap,inflater);
                }else {
                    for (int kk = 0; kk < model.getMap_drawings().size(); kk++) {
                        if (model.getMap_drawings().get(kk).getId() == mapId) {
                            currentMap = model.getMap_drawings().get(kk);
                            prepareMap(root, currentMap, inflater);
                        }
                    }
                }
            }
        }
    }
    /**
     * Replaces the map view with one for the given drawing and loads the pins of the listed stops
     * that lie on it. It then pans to currentStop, so currentMap and dreamsInStop must already be
     * set by the caller.
     */
    private void prepareMap(FrameLayout root, MapDrawingsEntity map, LayoutInflater inflater){
        if(root == null || map == null || inflater == null)return;

        // The old map is removed only when the root has more than one child and its first child is
        // a DrawingMapView, so the stops list is never removed here.
        if(root.getChildCount()>1){
            if(root.getChildAt(0) instanceof DrawingMapView)
                root.removeViewAt(0);

        }
        mapView = new DrawingMapView(getActivity());
        mapView .setButtonListener(this);
        mapView .dontCloseCloudOverClick(false);
        LLog.INSTANCE.e("drwawi",map.getId()+"");

        // The drawing's image bytes are read from Realm, keyed by its image url; when none are
        // stored, the view is not initialised with a bitmap.
        ImageByte imageByte = RealmManager.getSingleObject("url",map.getImage(), ImageByte.class);
        if(imageByte!=null){
            Bitmap bmap = BitmapFactory.decodeByteArray( imageByte.getaByte(), 0, imageByte.getaByte().length) ;
            mapView .init( getActivity(),bmap,map.getId(),inflater,this,true,true);
        }
        ArrayList<PinsForDrawMap> pins = new ArrayList<>();
        if(dreamsInStop!=null){
            for(DreamEntity dream:dreamsInStop){
                // Each stop's pin is looked up among the pins on this drawing, and stops whose pin
                // lies elsewhere are left out of the pin list.
                PinsForDrawMap pin = TrailHelper.findPinByDreamId(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                        "position.map_id",map.getId())),dream.getId());
                if(pin!=null)
                    pins.add(pin);
            }
            mapView.changePins(pins,true);
        }


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the map beneath the stops list in the FrameLayout.
        root.addView(mapView,0,params);

        updateStop(root,currentStop,dreamsInStop);


    }
    /**
     * Does nothing without a view or with an empty list. A negative index becomes 0, so onPinClick
     * passing -1 for an unmatched pin moves to the first stop. The upper bound is checked later in
     * moveToStop and changeTrailProgress.
     */
    private void updateStop(View v,int currentStop,ArrayList<DreamEntity> dreams){
        View localView = v == null?getView():v;
        if(localView==null || dreams == null ||  dreams.size() == 0 )return;
        int max = dreams.size();
        if(currentStop<0)currentStop = 0;
        moveToStop(currentStop);
    }
    /**
     * One past the last stop is ignored by both moveToStop and changeTrailProgress, so at the end
     * of the list nothing changes.
     */
    private void moveNext(){
        updateStop(getView(),currentStop+1,dreamsInStop);

    }
    private void movePrev(){
        updateStop(getView(),currentStop-1,dreamsInStop);
    }
    /**
     * Pans only when a map, trail and drawing are present and stop is in range. The progress
     * update below runs in every case and checks its own range.
     */
    private void moveToStop(int stop){
        if(mapView!=null &&model!=null &&currentMap != null) {
            if(dreamsInStop!=null &&dreamsInStop.size()>0){

                if(dreamsInStop.size()>stop) {
                    LLog.INSTANCE.e("currentStop", stop + " dream id " + dreamsInStop.get(stop).getId());
                    PinsForDrawMap pin = TrailHelper.findPinByDreamId(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                            "position.map_id", currentMap.getId())),dreamsInStop.get(stop).getId());
                    if (pin != null) {
                        // The pin's coordinates on the drawing shown, used to centre and zoom the
                        // map on it.
                        PinsPositionDigitalMap pinsPositionDigitalMap = pin.getSinglePositionForMap(currentMap.getId());
                        mapView.animateToAndScaleMaxPosition(pinsPositionDigitalMap.getMap_x(), pinsPositionDigitalMap.getMap_y(), pin.getId(), true);
                    }
                }
            }
        }
        changeTrailProgress(stop);
    }
    /**
     * Stores the stop as the trail's plan-to-visit and as currentStop, but only for an index
     * within dreamsInStop; for example, stop 5 with four dreams leaves both unchanged.
     */
    private void changeTrailProgress(int stop){
        if(model!=null &&dreamsInStop!=null &&dreamsInStop.size()>stop && stop>=0){

                model.setPlanToVisitId(dreamsInStop.get(stop).getId());
                currentStop = stop;
        }
    }


    /**
     * pinTag is the tapped pin's id; a value of zero or less, or a missing stop list, is ignored.
     */
    @Override
    public void onPinClick(int pinTag) {
        if(pinTag <=0 || dreamsInStop == null) return;
        if(model!=null &&currentMap!=null &&model.getMap_drawings()!=null&&
                model.getMap_drawings().size()>0){
            // Pin lookup uses the drawing currently shown, so a tapped pin that is not found there
            // returns early without moving.
            if(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                    "position.map_id",currentMap.getId())!=null&&
                    RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                            "position.map_id",currentMap.getId()).size()>0){
                PinsForDrawMap pin = null;
                for(PinsForDrawMap pinForMap:new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                        "position.map_id",currentMap.getId()))){
                    if(pinTag==pinForMap.getId()){
                        pin = pinForMap;
                        break;
                    }
                }

                if(pin==null)return;
                int selected = -1;
                // Finds the stop whose dream owns the pin; selected stays -1 when no stop matches.
                for(int ii =0;ii<dreamsInStop.size();ii++){
                    DreamEntity dream = dreamsInStop.get(ii);
                    if(dream!=null&&pin.getDreamObject()!=null&&dream.getId()==pin.getDreamObject().getDream_id()){
                        selected = ii;
                        break;
                    }
                }
                updateStop(getView(),selected, dreamsInStop);

            }

        }
    }

    /**
     * Network callbacks can arrive off the main thread, so the status and pin updates run on the
     * UI thread. This handler needs a loaded trail and sets status 1; fields are cleared only on
     * success.
     */
    @Override
    public void autoCheckOffResponse(final boolean success, String message, boolean flag, DreamEntity dream) {
        if(getActivity()!=null)
            getActivity().runOnUiThread(() -> {
                if(success &&model!=null) {
                    if(clickedDream!=null)
                        clickedDream.setStatus(getActivity(), 1);
                    if(pin!=null &&mapView!=null)
                        mapView.updatePinStatus(pin.getId(),1);

                    pin = null;
                    clickedDream = null;
                }
            });

    }
    /**
     * Same flow as the check-off response, but it sets status 0 and does not require the trail to
     * be loaded.
     */
    @Override
    public void	removeFromListResponse(boolean success, String message, DreamEntity entity){
        if(getActivity()!=null)
            getActivity().runOnUiThread(() -> {
                if(success) {
                    if(clickedDream!=null)
                        clickedDream.setStatus(getActivity(), 0);
                    if(pin!=null &&mapView!=null)
                        mapView.updatePinStatus(pin.getId(),0);

                    clickedDream = null;
                    pin = null;
                }
            });

    }
}
