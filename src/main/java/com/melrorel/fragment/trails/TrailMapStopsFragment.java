/*
 * Shows a trail's stops on a map and in a horizontally snapping card list, keeping one
 * current-stop index (currentStop) in step across the list, the numbered pins, the
 * prev/next/finish buttons and the "x of y Stops" label. onCreate turns the arguments into the
 * trail model, an optional focus dream, the path id and a starting stop. setMapSettings then calls
 * prepareMap, which draws the path, sorts the dreams into stop order, fills the adapter and adds
 * pins; once the pins are on the map, updateStopView runs. updateStopView clamps the requested
 * index and calls moveToStop, which restyles the old and new pins, moves the camera and records
 * the stop as the trail's plan-to-visit. Location and sensor callbacks from MainActivity,
 * registered only between onResume and onPause, update the distance text and turn a compass arrow
 * toward the current stop.
 */
package com.melrorel.fragment.trails;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.RoundCap;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.trails.TrailListOnMapAdapter;
import com.melrorel.component.MapWrapperLayout;
import com.melrorel.component.TBMapView;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DirectionEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.UniPolylineEntity;
import com.melrorel.entities.UniPolylineOptions;
import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.MapHelper;
import com.melrorel.utils.MapPinHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.TrailHelper;
import com.melrorel.utils.maps.MapClickOnTouchListener;
import com.melrorel.utils.maps.MapPinInfoWindowAdapter;
import com.melrorel.utils.maps.UniOnMarkerClickListener;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSDirection;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Besides the map screen, this class receives the remove-from-list and auto-check-off web
 * responses, sensor readings, location updates from MainActivity and direction results, and routes
 * each one to the current stop.
 */
public class TrailMapStopsFragment extends MapBaseFragment implements WSRemoveFromList.WSRemoveFromListResponse, WSAutoCheckOff.WSAutoCheckOffWithChangeStatus, SensorEventListener, MainActivity.locationInterface, WSDirection.GetDirectionResponse {

    /**
     * Bundle keys written by the newInstance factories and read back in onCreate;
     * KEY_DREAM_TO_SHOW is present only when the three-argument factory is used.
     */
    private static final String KEY_MAP_STOP_TRAIL_ID = "MAP_STOP_TRAIL_ID";
    private static final String KEY_DREAM_TO_SHOW = "DREAM_TO_SHOW";
    private static final String KEY_CURRENT_PATH_ID = "CURRENT_PATH_ID";
    /**
     * Assigned in createContentView; the scroll listener uses it with the snap helper to turn the
     * snapped card back into an adapter position.
     */
    private RecyclerView.LayoutManager dreamLayoutManager;

    private NewTrailRealmModel model;
    private RecyclerView trailsStopsList;
    private TrailListOnMapAdapter trailStopsAdapter;
    /**
     * When non-null it replaces the trail's plan-to-visit as the focus dream in setMapSettings;
     * moveNext, movePrev and marker taps set it back to null.
     */
    private DreamEntity dreamToShow;
    /**
     * Chooses the path drawn by prepareMap and the started-path record whose stop number seeds
     * currentStop in onCreate.
     */
    private long currentPathId;
    /**
     * Latest sensor reading, kept so updateStopView can re-aim the compass at a new stop without
     * waiting for the next reading.
     */
    private SensorEvent event;
    /**
     * Index shared by dreamsInStop, the adapter rows and getMarkers(); it is written in
     * moveToStop, which wraps out-of-range values into 0..count-1.
     */
    private int currentStop;
    private View showInfoView;
    /**
     * Pin models built by addPins, one for each dream that has coordinates, each numbered by that
     * dream's index in dreamsInStop; the info window adapter and the marker click listener read
     * the same list.
     */
    private ArrayList<PinRealmModel> markers;
    private AppCompatTextView distance;
    private View distanceContainer;
    /**
     * Current rotation of the compass arrow (the negated value passed to rotateCompass), used as
     * the start angle of the next animation.
     */
    private float currentDegree=0f;
    /**
     * Last position used for the distance label; locationChange skips updates equal to it.
     */
    private Location lastLocation;
    /**
     * Dotted route line built on the first non-empty direction response; later responses only
     * replace its points.
     */
    private UniPolylineEntity guideLine;
    private MapWrapperLayout mapWrapperLayout;
    private boolean donHide = true;
    /**
     * Set by responseDirection when no route came back; while true, checkIfNeedNewPath answers
     * false.
     */
    private boolean notFoundPath;

    /**
     * The trail's dreams in stop order for the chosen path; null until prepareMap or prepareDreams
     * runs, and most methods check for null before indexing it.
     */
    private ArrayList<DreamEntity> dreamsInStop;

    /**
     * Builds the fragment for a trail and path; with no focus dream, the starting stop comes from
     * the matching started path or else from the trail's plan-to-visit.
     */
    public static TrailMapStopsFragment newInstance(int trailId, long currentPathId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAP_STOP_TRAIL_ID, trailId);
        args.putLong(KEY_CURRENT_PATH_ID, currentPathId);

        TrailMapStopsFragment fragment = new TrailMapStopsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, but also stores a dream id that takes priority as the
     * focus dream when the map is first prepared.
     */
    public static TrailMapStopsFragment newInstance(int trailId, long currentPathId, int dreamId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAP_STOP_TRAIL_ID, trailId);
        args.putInt(KEY_DREAM_TO_SHOW, dreamId);
        args.putLong(KEY_CURRENT_PATH_ID, currentPathId);
        TrailMapStopsFragment fragment = new TrailMapStopsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-reads the trail from Realm by id, sets currentStop to the index of the plan-to-visit
     * dream (0 if that dream isn't in dreamsInStop), rebuilds the stop order and redraws the stop
     * controls.
     */
    @Override
    public void refresh() {
        super.refresh();
        // Only runs after prepareMap has filled dreamsInStop, so a refresh before the map is ready
        // does nothing.
        if(dreamsInStop!=null&&model!=null){
            // The stored object may be gone, in which case model becomes null and the refresh
            // stops here.
            this.model = RealmManager.getSingleObject(model.getId(), NewTrailRealmModel.class);
            if(model==null)
                return;
            DreamEntity focus = TrailHelper.findDream(model.getPlanToVisit(),dreamsInStop);

            currentStop = dreamsInStop.contains(focus)?dreamsInStop.indexOf(focus):0;
            // Unlike prepareMap, this picks the path by the model's active path id rather than
            // currentPathId.
            prepareDreams(model.getAssignedDreamObjects(),TrailHelper.getActivePath(model.getActivePathId(),model.getPaths()));
            updateStopView(getView(),dreamsInStop,currentStop,currentDegree);
        }
    }

    @Override
    public String getTitle(Resources resources) {
        // Title comes from a string resource, so it needs the fragment to be attached to an
        // activity.
        return getActivity().getString(R.string.map_of_tours_stops);
    }

    @Override
    public void onResume() {
        // Listeners are added here and removed in onPause, so sensor and location callbacks arrive
        // only while the fragment is resumed.
        super.onResume();

        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).registerSensorListener(this);
            ((MainActivity) getActivity()).addLocationInterface(this);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).unregisterSensorListener(this);
            ((MainActivity) getActivity()).removeLocationInterface(this);
        }
    }

    /**
     * Each argument is optional; a missing trail id leaves model null, and most later methods then
     * do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null && getArguments().containsKey(KEY_MAP_STOP_TRAIL_ID)){
            int find = getArguments().getInt(KEY_MAP_STOP_TRAIL_ID);
            model = RealmManager.getSingleObject(find,NewTrailRealmModel.class);
        }
        if(getArguments()!=null && getArguments().containsKey(KEY_DREAM_TO_SHOW)){
            int find = getArguments().getInt(KEY_DREAM_TO_SHOW);
            dreamToShow = RealmManager.getSingleObject(find,DreamEntity.class);
        }
        if(getArguments()!=null && getArguments().containsKey(KEY_CURRENT_PATH_ID)){
            currentPathId = getArguments().getLong(KEY_CURRENT_PATH_ID);
            if(model!=null&&model.getStartedPaths()!=null&&model.getStartedPaths().size()>0){
                // Scans every started path; if several share currentPathId, the last one wins.
                // Example: a started path with id 7 at stop 3 and currentPathId 7 gives
                // currentStop 3; with no match currentStop stays 0, and prepareMap then picks the
                // focus dream's index.
                for(int i = 0;i < model.getStartedPaths().size();i++) {

                    if(model.getStartedPaths().get(i).getPathId()==currentPathId)
                        currentStop  = model.getStartedPaths().get(i).getCurrentStopNumber();
                }
            }
        }

    }

    /**
     * The pin info view is inflated without a parent because the info window adapter draws it; the
     * stop list uses a horizontal LinearLayoutManager with a PagerSnapHelper so exactly one card
     * settles in place.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.trip_stop_map_fragment, container, false);
        showInfoView = inflater.inflate(R.layout.pin_info_view,null);
        mapWrapperLayout = view.findViewById(R.id.map_wrapper);

        FrameLayout wrapper = view.findViewById(R.id.map_container);
        setupMap(wrapper,inflater,container,savedInstanceState,true);
        // The tapped button's tag carries the dream; results come back through
        // removeFromListResponse or autoCheckOffResponse, which both act on the current stop.
        showInfoView.findViewById(R.id.button_checked).setOnTouchListener(new MapClickOnTouchListener() {
            @Override
            public void onViewClick(View view) {
                if(view.getTag() instanceof DreamEntity) {
                    final DreamEntity tag = (DreamEntity) view.getTag();
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {

                        // Status 1 means already checked off, so the button asks for confirmation
                        // and removes it from the list; any other status checks the dream off
                        // straight away.
                        if (tag.getStatus() == 1) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Are you sure?")
                                    .setCancelText("  NO  ")
                                    .setConfirmText("  YES  ")
                                    .setContentText("Are you sure you want to remove this from your list?")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            new WSRemoveFromList(getActivity(), tag.getId(), TrailMapStopsFragment.this, "trail.details.screen").async(FragmentHelper.getNewProgress(TrailMapStopsFragment.this));
                                        }
                                    }).show();
                        } else {
                            new WSAutoCheckOff(getActivity(), tag.getId(), TBSession.getInstance(getActivity()).getSessionId(), TrailMapStopsFragment.this, "trail.details.screen", tag.getParents()).async(FragmentHelper.getNewProgress(TrailMapStopsFragment.this));
                        }
                    } else {
                        // Guests are sent to the join page instead of calling either web service.
                        addPage(JoinNowFragment.newInstance());
                    }
                }
            }
        });
        trailsStopsList = view.findViewById(R.id.stops_recycler);
        trailStopsAdapter = new TrailListOnMapAdapter(inflater, this);
        trailsStopsList.setLayoutManager(dreamLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        trailsStopsList.setAdapter(trailStopsAdapter);
        PagerSnapHelper snapHelperImage = new PagerSnapHelper();
        snapHelperImage.attachToRecyclerView(trailsStopsList);
        trailsStopsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only once scrolling has stopped does the snapped card's position become the
                // current stop, so partial drags don't move pins or the camera.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    View centerView = snapHelperImage.findSnapView(dreamLayoutManager);
                    int pos = dreamLayoutManager.getPosition(centerView);
                    updateStopView(getView(),dreamsInStop,pos,currentDegree);
                    // Zooms in on the dream's first coordinate using a quarter of the companion
                    // zoom distance, e.g. 2.0 becomes 0.5; dreams without coordinates leave the
                    // camera where updateStopView put it.
                    if(trailStopsAdapter.getDreamFromPosition(pos)!=null&&trailStopsAdapter.getDreamFromPosition(pos).getCoordinates_extra()!=null&&trailStopsAdapter.getDreamFromPosition(pos).getCoordinates_extra().size()>0)
                        moveCamera(MapBaseFragment.getZoomBounds(new UniLatLng(
                                trailStopsAdapter.getDreamFromPosition(pos).getCoordinates_extra().get(0).getLat(),
                                trailStopsAdapter.getDreamFromPosition(pos).getCoordinates_extra().get(0).getLon()
                        ),Companions.getZoomDistance() /4.0),20);



                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

        });

        // The cast assumes the host is MainActivity; the distance row is shown only when checkgps
        // reports true.
        if (!((MainActivity)getActivity()).checkgps()) {
            view.findViewById(R.id.distance_conteiner).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.distance_conteiner).setVisibility(View.VISIBLE);
        }


        // Kept as a field because changeDistance writes the formatted distance into it.
        distance = view.findViewById(R.id.distance_text);

        return view;
    }

    @Override
    public void setMapSettings() {
        // Runs after the base class has set up the map; the focus dream is the trail's
        // plan-to-visit unless a dream id was passed in.
        super.setMapSettings();
       if(model!=null){
           int focus = model.getPlanToVisit();

            if(dreamToShow!=null){
                focus = dreamToShow.getId();
            }
           prepareMap(model.getAssignedDreamObjects(),model.getPaths(),model.getActivePathId(),focus, model.getMapZoom());
       }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.prev_stop:
                // prev_stop and next_stop step one stop; updateStopView clamps at either end.
                movePrev();
                break;
            case R.id.next_stop:
                moveNext();
                break;
            case R.id.finish_trail:
                if(model!=null) {
                    // -1 clears the plan-to-visit id; together with clearing the started flag this
                    // marks the trail as not in progress before leaving.
                    model.setPlanToVisitId(-1);
                    model.setStarted_tour(false);
                }
                if(getActivity() instanceof MainActivity){
                    (((MainActivity) getActivity())).backToIntro();
                }
                break;
            case R.id.trail_stop_cell:
                // Trails without step-by-step mode open the tapped dream's own page; the others
                // open the trail detail page at the tapped dream's stop index, or at currentStop
                // if the dream isn't in the list.
                if(model.isNo_step_by_step_flag()){
                    addPage(NewDreamFragment.newInstance(((DreamEntity)v.getTag()).getId()));

                }else {
                    int stop = (dreamsInStop!=null&&dreamsInStop.contains(v.getTag()))?dreamsInStop.indexOf(v.getTag()):currentStop;
                    // The long path id is cast to int for the detail page's factory.
                    addPage(NewTrailDetailPage.newInstance(model.getId(), (int) currentPathId, stop));
                }
                break;
            default:
                super.onClick(v);
                break;

        }
    }

    /**
     * Heading is the first sensor value rounded to whole degrees minus the bearing to the current
     * stop; e.g. 90.4 rounds to 90, a bearing of 30 gives 60, and the arrow is turned to -60.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        this.event = event;
        float degree = (float)Math.round(event.values[0]) - (float)getCarBearing();
        if(degree!=currentDegree)
            rotateCompass(getView(),degree);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Rebuilds only the stop order, without touching the map; a null dream list leaves
     * dreamsInStop as it was.
     */
    private void prepareDreams(ArrayList<DreamEntity> dreamsInTrail, PathRealmModel path){
        if(dreamsInTrail == null)
            return;
        dreamsInStop = TrailHelper.sortDreams(dreamsInTrail,null,path);
    }
    /**
     * Order matters: the map is cleared, the path line drawn and the stops sorted before the
     * adapter, pins and listeners are set, and the camera and distance are updated last. An empty
     * trail leaves the map untouched.
     */
    private void prepareMap(ArrayList<DreamEntity> dreamsInTrail,ArrayList<PathRealmModel> paths,long activePathId,int dreamToFocus, double zoomDistance) {

        if(dreamsInTrail == null || dreamsInTrail.size()==0)
            return;

       clear();
        if(markers == null)
            markers = new ArrayList<>();
       else
            markers.clear();
      // The path is chosen by currentPathId from the arguments, not by the activePathId parameter.
      PathRealmModel path = TrailHelper.getActivePath(currentPathId,paths);

       createTrailLine(path);
       dreamsInStop = TrailHelper.sortDreams(dreamsInTrail,null,path);
        DreamEntity focusDream = TrailHelper.findDream(dreamToFocus,dreamsInStop);
        // A stop already restored from a started path (above 0) is kept; otherwise the focus
        // dream's index is used, e.g. a focus at index 2 gives currentStop 2, and an unknown focus
        // gives 0.
        if(currentStop<=0)
            currentStop = dreamsInStop.contains(focusDream)?dreamsInStop.indexOf(focusDream):0;
        trailStopsAdapter.refresh(dreamsInStop);
        trailsStopsList.scrollToPosition(currentStop);
        addPins(dreamsInStop);

       // The info window adapter and the click listener share the markers list, which was just
       // rebuilt by addPins.
       setInfoWindowAdapter(new MapPinInfoWindowAdapter(mapWrapperLayout,showInfoView,markers));
        setOnMarkerClickListener(new UniOnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(UniMarkerEntity marker) {
                // A tap on an unknown marker or a marker whose info window is already open is
                // consumed with no change; a null marker or empty pin list re-centers on the
                // current stop.
                if(markers!=null&&markers.size()>0&&marker!=null) {

                    for(int i = 0;i < markers.size();i++) {

                        // Each pin carries its stop index as its number, which is used as the
                        // stop index.
                        if(!marker.isInfoWindowShown() && markers.get(i).getMarkerId()!=null && marker.getId().equals(markers.get(i).getMarkerId())){

                            dreamToShow = null;
                            updateStopView(getView(),dreamsInStop, markers.get(i).getNumber(),currentDegree);
                            return true;
                        }
                    }

                    return true;
                }
                moveToStop(currentStop,dreamsInStop.size());
                return true;
            }
        });
        // Focus dream's first coordinate if it has one, otherwise the first dream of the unsorted
        // input list; with neither, the camera is not moved.
        if(focusDream!=null&&focusDream.getCoordinates_extra()!=null&&focusDream.getCoordinates_extra().size()>0) {
            setMapPosition(focusDream.getCoordinates_extra().get(0).getLat(), focusDream.getCoordinates_extra().get(0).getLon(), zoomDistance);


        }else {
            if(dreamsInTrail!=null&&dreamsInTrail.size()>0 &&dreamsInTrail.get(0).getCoordinates_extra()!=null&&dreamsInTrail.get(0).getCoordinates_extra().size()>0)
                setMapPosition(dreamsInTrail.get(0).getCoordinates_extra().get(0).getLat(), dreamsInTrail.get(0).getCoordinates_extra().get(0).getLon(), zoomDistance);
        }
        // Seeds lastLocation so the distance label is filled before the first location callback.
        lastLocation = getLocation();
        changeDistance();
    }

    /**
     * Clamps pos into 0..count-1, e.g. count 5 and pos 7 gives 4, pos -1 gives 0; with count 0,
     * pos becomes -1, the label reads "0 of 0 Stops" and moveToStop returns early.
     */
    private void updateStopView(View v,ArrayList<DreamEntity> dreamsInTrail, int pos, float currentDegree) {

        if (v == null) {
            return;
        }
        int count = dreamsInTrail!=null?dreamsInTrail.size():0;
        if (pos >= count) {
            pos = count - 1;
        } else if (pos < 0) {
            pos = 0;
        }
        int prevStop = currentStop;


        donHide = false;
        View btn_prev_stop = v.findViewById(R.id.prev_stop);
        View btn_next_stop = v.findViewById(R.id.next_stop);
        TextView btn_finish_trail = v.findViewById(R.id.finish_trail);
        // First stop hides prev; the last stop swaps next for the finish button, so a one-stop
        // trail shows only finish.
        if (btn_prev_stop != null) {
            if (pos == 0) {
                btn_prev_stop.setVisibility(View.GONE);
            } else {
                btn_prev_stop.setVisibility(View.VISIBLE);
            }
        }
        if (btn_next_stop != null && btn_finish_trail != null) {
            if (pos == count - 1) {
                btn_next_stop.setVisibility(View.GONE);
                btn_finish_trail.setVisibility(View.VISIBLE);
            } else {
                btn_next_stop.setVisibility(View.VISIBLE);
                btn_finish_trail.setVisibility(View.GONE);
            }
        }
        TextView stopInfoText = v.findViewById(R.id.stop_info_text);
        if (dreamsInTrail != null) {
            safeSetTextInTextHolder(stopInfoText, String.format(Locale.getDefault(),"%d of %d Stops", pos+1, dreamsInTrail.size()));
        } else {
            safeSetTextInTextHolder(stopInfoText, "");
        }
        // currentStop changes only inside moveToStop, so the distance and compass updates after it
        // measure against the new stop.
        moveToStop(pos,count);
        donHide = true;
        changeDistance();
        // The stop just changed, so the bearing target changed too; the stored reading re-aims the
        // arrow without waiting for the sensor.
        if(event!=null) {
            float degree = (float) Math.round(event.values[0]) - (float) getCarBearing();
            if (degree != currentDegree)
                rotateCompass(getView(), degree);
        }
    }

    /**
     * Animates the compass_arrow view around its centre from currentDegree to -degree over 210 ms;
     * setFillAfter keeps the final angle, and currentDegree is updated so the next turn starts
     * there.
     */
    private void rotateCompass(View v,float degree){
        if(v == null) {
            return;
        }
        AppCompatImageView compass = v.findViewById(R.id.compass_arrow);
        float newDegree = -degree;
        RotateAnimation ra = new RotateAnimation(currentDegree, newDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(210);
        ra.setFillAfter(true);
        compass.startAnimation(ra);
        currentDegree = newDegree;
    }
    /**
     * Asks for the next stop; at the last stop updateStopView clamps the index, so the view stays
     * on the last stop.
     */
    private void moveNext()
    {
        dreamToShow = null;
        updateStopView(getView(),dreamsInStop, currentStop+1,currentDegree);
    }
    /**
     * Asks for the previous stop; at stop 0 the clamp keeps it at 0.
     */
    private void movePrev()
    {
        dreamToShow = null;
        updateStopView(getView(),dreamsInStop, currentStop-1,currentDegree);
    }
    /**
     * Zoom distance defaults to 1, is replaced by the companion's zoom distance when one loads,
     * and is finally replaced by the trail's map zoom when a model exists.
     */
    private void moveToStop(int pos, int count)
    {
        if (count == 0) {
            return;
        }
        CompanionDetailRealm companion = Companions.getOrLoad(getActivity());
        double distance = 1;
        if(companion!=null){
            distance = companion.getZoom_distance();
        }
        if(model!=null)
            distance = model.getMapZoom();
        int prevStop = currentStop;
        // Out-of-range values wrap instead of clamping, e.g. with 4 stops pos 4 gives 0 and pos -1
        // gives 3.
        if (pos >= count) {
            currentStop = 0;
        } else if (pos < 0) {
            currentStop = count - 1;
        } else {
            currentStop = pos;
        }
        if(trailsStopsList!=null)
            trailsStopsList.scrollToPosition(currentStop);
        // Pins are restyled only when getMarkers() has an entry at currentStop, which relies on
        // marker positions matching stop indexes.
        if(getMarkers()!=null&&getMarkers().size()>0&&getMarkers().size()-1>=currentStop) {
            // The previous pin goes back to the normal numbered icon, labelled prevStop+1, when it
            // exists.
            UniMarkerEntity markerOptions = prevStop < getMarkers().size() ? getMarkers().get(prevStop) : null;
            if(markerOptions!=null){
                markerOptions.setIcon(MapPinHelper.writeTextOnDrawable(getResources(), com.melrorel.nationalparks.R.drawable.pin_medium, "" + (prevStop + 1), Color.BLACK),getActivity());
            }
            markerOptions = getMarkers().get(currentStop);
            if(markerOptions!=null){
                Drawable drawable = VectorDrawableCompat.create(getResources(),R.drawable.ic_pin, null);
                VectorDrawableCompat pinDefault = VectorDrawableCompat.create(getResources(),com.melrorel.nationalparks.R.drawable.pin_medium, null);
                if(drawable!=null) {
                    // the highlighted pin is drawn 10% larger than the others
                    Bitmap pin = Bitmap.createBitmap( (int) (drawable.getIntrinsicWidth() + drawable.getIntrinsicWidth() * 0.1) ,(int) (drawable.getIntrinsicHeight() + drawable.getIntrinsicHeight() *0.10f), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(pin);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    // The current pin gets the larger ic_pin icon, still labelled with its 1-based
                    // stop number, and the camera centres on it.
                    markerOptions.setIcon(MapPinHelper.writeTextOnDrawable(getResources(),pin, Integer.toString(currentStop+ 1), Color.BLACK),getContext());
                }

                moveCamera(getZoomBounds(new UniLatLng(markerOptions.getPosition().latitude, markerOptions.getPosition().longitude), distance),0);
            }

        }
        changeTrailProgress(prevStop,currentStop);
    }
    /**
     * Stores the current stop's dream id as the trail's plan-to-visit, which refresh and
     * setMapSettings later use as the focus dream.
     */
    private void changeTrailProgress(int prevStop, int currentStop) {
        if(dreamsInStop!=null){
            DreamEntity dre = dreamsInStop.get(currentStop);
            if(model!=null && dre!=null)
                model.setPlanToVisitId(dre.getId());
        }

    }

    /**
     * Joins the path points in order into a 10-width line, green for an active path and dark grey
     * otherwise; a null path draws nothing.
     */
    private void createTrailLine(PathRealmModel path){
        if(path!=null){
            UniPolylineOptions polyline = new UniPolylineOptions()
                    .width(10)
                    .clickable(true)
                    .color(Color.parseColor(path.isActive()?"#00d900":"#323232"));
            for(int i = 0;i < path.getPoints().size();i++){
                polyline.add(new UniLatLng(path.getPoints().get(i).getLat(),path.getPoints().get(i).getLon()));
            }
            addPolyline(polyline);
        }
    }


    /**
     * Each dream with coordinates becomes a pin numbered by its stop index and labelled index+1,
     * e.g. the third stop shows "3"; dreams without coordinates get no pin.
     */
    private void addPins(ArrayList<DreamEntity> dreamsInTrail){
        if(markers==null)
            markers = new ArrayList<>();
        // Stops here when detached, since drawing the icons needs resources.
        if(getActivity()==null)
            return;
        if(dreamsInTrail!=null&&dreamsInTrail.size()>0){
            UniLatLngBounds.Builder builder =  new UniLatLngBounds.Builder();
            for(int i = 0;i<dreamsInTrail.size();i++){
                DreamEntity dreamEntity = dreamsInTrail.get(i);
                if(dreamEntity.getCoordinates_extra()!=null&&dreamEntity.getCoordinates_extra().size()>0) {
                    PinRealmModel pin = MapHelper.getMarkerFromCoords(i,dreamEntity.getCoordinates_extra().get(0),dreamEntity.getName(),dreamEntity);
                    markers.add(pin);
                }
            }
            ArrayList<UniMarkerOptions> markerOptions = new ArrayList<>();
            for(int i = 0;i<markers.size();i++) {
                PinRealmModel pin = markers.get(i);
                markerOptions.add(new UniMarkerOptions().
                            position(pin.getUniPosition()).icon(MapPinHelper.writeTextOnDrawable(getResources(), com.melrorel.nationalparks.R.drawable.pin_medium, Integer.toString(pin.getNumber() + 1), Color.BLACK)));
                builder.include(markers.get(i).getUniPosition());

            }
            // Pins are added asynchronously; the callback reruns updateStopView so the current
            // stop's pin is highlighted once the markers exist.
            addMarkers(markerOptions,markers, new TBMapView.MarkerPinAddedMultipleListener() {
                @Override
                public void onMarkersAdded(List<UniMarkerEntity> value, List<PinRealmModel> pins) {

                    updateStopView(getView(),dreamsInStop,currentStop,currentDegree);
                }
            });
            if(mapWrapperLayout!=null)
                mapWrapperLayout.init(getMapView(),convertDpToPx(0));
        }
    }


    /**
     * Location.distanceBetween fills the array with distance, initial bearing and final bearing;
     * index 2, the final bearing in degrees toward the current stop, is returned, or 0 without a
     * location or stop coordinates.
     */
    private double getCarBearing() {
        Location myLoc = getLocation();
        if(myLoc!=null&&dreamsInStop!=null&&dreamsInStop.get(currentStop).getCoordinates_extra()!=null&&dreamsInStop.get(currentStop).getCoordinates_extra().size()!=0){
            float[] lineLength = new float[3];
            Location.distanceBetween(myLoc.getLatitude(), myLoc.getLongitude(),
                    dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLat(), dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLon(),
                    lineLength );
            return Double.valueOf(lineLength[2]);
        }
        return 0;
    }

    @Override
    public void removeFromListResponse(final boolean success, String message, DreamEntity dream) {
        if(getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        if(dreamsInStop!=null){
                            dreamsInStop.get(currentStop).setStatus(getContext(), 0);
                        }
                        refresh();
                    }
                }
            });
    }

    @Override
    public void autoCheckOffResponse(final boolean success, String message,boolean check, DreamEntity dream) {
        if(getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success){
                        if(dreamsInStop!=null){
                            dreamsInStop.get(currentStop).setStatus(getContext(),1);
                        }
                        refresh();
                    }
                }
            });
    }

    @Override
    public void dreamStatusChanged() {

    }

    @Override
    public void locationChange(Location location) {
        if(!location.equals(lastLocation)){
            lastLocation = location;
            changeMyPosition(location);
            changeDistance();

        }
    }

    @Override
    public void responseDirection(DirectionEntity direction) {
        if(getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(direction==null||direction.getRoutes()==null||direction.getRoutes().size()<=0){
                        notFoundPath = true;
                    }else {
                        notFoundPath = false;
                        drawGuideLine(direction.getRoutes().get(0).getPoints());
                    }
                }
            });
    }
    /**
     * Replaces the previous position marker rather than moving it; if the vector icon can't be
     * created the marker is added without a custom icon.
     */
    private void changeMyPosition(Location location){
        if(location!=null) {
            if(getMyPosition()!=null)
                getMyPosition().remove();
            UniLatLng position = new UniLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
            UniMarkerOptions positionM = new UniMarkerOptions().position(position);
            Drawable drawable = VectorDrawableCompat.create(getResources(),R.drawable.ic_youareherepin, null);
            if (drawable != null) {
                Bitmap pin = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(pin);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                positionM.icon(pin);
            }
            addMyPosition(positionM);
        }

    }
    /**
     * Straight-line distance in metres to the current stop's first coordinate, divided by 1000 and
     * formatted in the user's preferred units, e.g. 2350 m is passed on as 2.35.
     */
    private void changeDistance(){
        if(distance!=null&&lastLocation!=null&&dreamsInStop!=null&&dreamsInStop.get(currentStop).getCoordinates_extra()!=null&&dreamsInStop.get(currentStop).getCoordinates_extra().size()>0) {

            Location loc = new Location("");
            loc.setLongitude(dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLon());
            loc.setLatitude(dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLat());
            double distanceInm =  lastLocation.distanceTo(loc);
            float[] lineLength = new float[3];
            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLat(), dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLon(),
                    lineLength );

            distance.setText(DreamHelper.getDreamDistance(distanceInm/1000, DreamHelper.showMetric(getContext())));
        }
    }

        /**
         * The first non-empty call builds a blue dotted line (15 dp dashes, 10 dp gaps, round
         * joints and caps); after that a call replaces the points, or removes the line when given
         * null. An empty first call draws nothing.
         */
        private void drawGuideLine(List<UniLatLng> points){
            if(guideLine == null){
                if(points==null||points.size()==0)
                    return;
                UniPolylineOptions polylineOptions = new UniPolylineOptions();
                List<PatternItem> dotted = new ArrayList<PatternItem>();
                dotted.add(new Dash(convertDpToPx(15)));
                dotted.add(new Gap(convertDpToPx(10)));
                for(UniLatLng point:points){
                    polylineOptions.add(point);
                }
                polylineOptions
                        .color(Color.parseColor("#1b97d7"))
                        .pattern(dotted)
                        .jointType(JointType.ROUND)
                        .endCap(new RoundCap())
                        .startCap(new RoundCap());
             guideLine =  addPolyline(polylineOptions);

            }else {
                if(points!=null)
                    guideLine.setPoints(points);
                else guideLine.remove();
            }

        }
    // projects point onto the line through pivot and pointB and puts the result at the start of the guide line
    private void changeGuideLineProgress(UniLatLng pivot, UniLatLng pointB,UniLatLng point,int color){
        // u is the projection parameter, dot(point-pivot, pointB-pivot) divided by the squared
        // length of pointB-pivot, treating latitude and longitude as flat; e.g. pivot (0,0),
        // pointB (2,0), point (1,5) gives u=0.5 and a snap point of (1,0).
        double u = ((point.latitude - pivot.latitude) * (pointB.latitude - pivot.latitude) + (point.longitude - pivot.longitude) * (pointB.longitude - pivot.longitude)) / squaredDistance2d(pivot, pointB);
        UniLatLng snapPoint = plus(pivot,product(minus(pointB,pivot),u));
        if(guideLine!=null){
            List<UniLatLng> line = guideLine.getPoints();
            for(int x = 0;x<color+1;x++){
                if(line.size()<x){
                    line.remove(x);
                }
            }
            // The snapped point goes first so the line starts on the path segment nearest the
            // user.
            line.add(0,snapPoint);
            guideLine.setPoints(line);

        }

    }
    /**
     * Answers false when the last direction request found no route; otherwise true only while no
     * guide line exists.
     */
    private boolean checkIfNeedNewPath(UniPolylineEntity guideLine, UniLatLng myPosition){
        if(notFoundPath)
            return false;
        if(guideLine == null){
            return true;
        }else{

            return false;
        }

    }
        /**
         * Dot product of two points treated as flat 2D vectors.
         */
        private double product(UniLatLng point, UniLatLng pointB){
            return ((point.latitude * pointB.latitude)+(point.longitude * pointB.longitude));
        }
        /**
         * Scales both coordinates by the same factor, as used for the projection offset.
         */
        private UniLatLng product(UniLatLng point, double scalar){
            return new UniLatLng(point.latitude * scalar, point.longitude * scalar);
        }
        /**
         * Squared flat distance in degrees squared, used as the denominator of the projection
         * parameter.
         */
        private double squaredDistance2d(UniLatLng a, UniLatLng b){
            return Math.pow(a.latitude - b.latitude,2) + Math.pow(a.longitude - b.longitude,2) ;
        }
        /**
         * Component-wise difference, giving the vector from pointB to point.
         */
        private UniLatLng minus(UniLatLng point, UniLatLng pointB){
            return new UniLatLng(point.latitude - pointB.latitude,point.longitude - pointB.longitude);
        }
        /**
         * Component-wise sum, used to shift the scaled vector back onto the pivot.
         */
        private UniLatLng plus(UniLatLng point, UniLatLng pointB){
            return new UniLatLng(point.latitude + pointB.latitude,point.longitude + pointB.longitude);
        }

}
