/*
 * Shows one trail on a map: its path lines, a pin for each stop (dream) that has coordinates, the
 * user's location, and a horizontal snapping list of stops under the map. onCreate loads the trail
 * through RealmManager using the id given to newInstance, and setMapSettings passes it to
 * prepareMap, which clears the map and rebuilds the lines, the sorted stops, the adapter contents
 * and the pins. Snapping the stop list, tapping a path line, or a finished remove or check-off web
 * call leads back into prepareMap or updateStopView. Those share currentStop, markers and
 * dreamsInStop.
 */
package com.melrorel.fragment.trails;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.trails.TrailListOnMapAdapter;
import com.melrorel.component.MapWrapperLayout;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.UniPolylineEntity;
import com.melrorel.entities.UniPolylineOptions;
import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm.PointRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.MapHelper;
import com.melrorel.utils.MapPinHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.TrailHelper;
import com.melrorel.utils.maps.MapClickOnTouchListener;
import com.melrorel.utils.maps.MapPinInfoWindowAdapter;
import com.melrorel.utils.maps.UniOnInfoWindowCloseListener;
import com.melrorel.utils.maps.UniOnMarkerClickListener;
import com.melrorel.utils.maps.UniOnPolylineClickListener;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Also receives the results of the remove-from-list and auto check-off web calls started from the
 * pin info window, and redraws the trail when they succeed.
 */
public class TrailDetailMapFragment extends MapBaseFragment
        implements WSRemoveFromList.WSRemoveFromListResponse, WSAutoCheckOff.WSAutoCheckOffWithChangeStatus {

    /**
     * Argument key under which newInstance stores the trail id and onCreate reads it back.
     */
    private static final String KEY_TRAIL_DETAIL_MAP_ID = "TRAIL_DETAIL_MAP_ID";

    /**
     * Stays null when no arguments or no id key were given; then setMapSettings draws nothing and
     * the web-call callbacks skip the redraw.
     */
    private NewTrailRealmModel model;
    /**
     * Index of the highlighted stop, written by moveToStop; moveToStop reads the old value first
     * so it can restore the previous stop's plain pin.
     */
    private int currentStop;
    /**
     * Index into trailsPath of the path line last picked by a tap.
     */
    private int currentPathId;
    /**
     * One options object per drawn line, in drawing order; the line click listener finds a tapped
     * line's index here by comparing point lists and uses that index in the paths list too.
     */
    private ArrayList<UniPolylineOptions> trailsPath;
    /**
     * Pins built by addPins for stops whose coordinates_extra list is not empty; emptied at the
     * start of every prepareMap.
     */
    private ArrayList<PinRealmModel> markers;
    /**
     * Stops of the trail in display order, as returned by TrailHelper.sortDreams.
     */
    private ArrayList<DreamEntity> currentDreams;

    /**
     * Inflated once in createContentView and handed to MapPinInfoWindowAdapter; its check button
     * reads a DreamEntity from its tag.
     */
    private View showInfoView;
    private MapWrapperLayout mapWrapperLayout;

    private RecyclerView trailsStopsList;
    private TrailListOnMapAdapter trailStopsAdapter;
    /**
     * Horizontal layout manager; the snap helper also uses it to find the centred stop card.
     */
    private RecyclerView.LayoutManager dreamLayoutManager;

    /**
     * Same list object as currentDreams; gives updateStopView its stop count and lets onClick turn
     * a tapped cell's dream into a stop index.
     */
    private ArrayList<DreamEntity> dreamsInStop;

    /**
     * Dream that the pending web call changes; set just before the call and cleared in its
     * callback once the new status is stored.
     */
    private DreamEntity clickedDream;

    /**
     * The id goes into the arguments Bundle, which Android keeps when it recreates the fragment,
     * so onCreate can load the trail again.
     */
    public static TrailDetailMapFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt(KEY_TRAIL_DETAIL_MAP_ID, id);

        TrailDetailMapFragment fragment = new TrailDetailMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle(Resources res) {
        // Uses the activity's resources rather than the res parameter, so it needs an attached
        // activity.
        return getActivity().getResources().getString(R.string.map_of_trail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // Without this key model stays null.
            if (getArguments().containsKey(KEY_TRAIL_DETAIL_MAP_ID)) {
                int id = getArguments().getInt(KEY_TRAIL_DETAIL_MAP_ID);
                model = RealmManager.getSingleObject(id, NewTrailRealmModel.class);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.trip_details_map_fragment, container, false);

        mapWrapperLayout = (MapWrapperLayout)view.findViewById(R.id.map_wrapper);

        FrameLayout mapContainer = (FrameLayout) view.findViewById(R.id.map_container);

        setupMap(mapContainer, inflater, container, savedInstanceState, true);

        // Inflated with no parent, because the adapter shows it as info window content instead of
        // adding it to this layout.
        showInfoView = inflater.inflate(R.layout.pin_info_view, null);
        // Non-dream tags do nothing. For a logged-in user a dream with status 1 goes through a
        // confirm dialog and then WSRemoveFromList; any other status calls WSAutoCheckOff at once.
        // A guest is sent to JoinNowFragment.
        showInfoView.findViewById(R.id.button_checked).setOnTouchListener(new MapClickOnTouchListener() {
            @Override
            public void onViewClick(View v) {
                LLog.INSTANCE.e("TrailDetailMapFragment", "onViewClick: ");
                if(v.getTag() instanceof DreamEntity){
                    DreamEntity dream=(DreamEntity)v.getTag();
                    if(TBSession.getInstance(getActivity()).isLoggedIn()){
                        // Status 1 means checked off: a successful removal sets it to 0, and a
                        // successful check-off sets it to 1.
                        if(dream.getStatus()==1) {

                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.are_you_sure))
                                    .setCancelText("  "+getActivity().getResources().getString(R.string.no_big)+"  ")
                                    .setConfirmText("  "+getActivity().getResources().getString(R.string.yes_big)+"  ")
                                    .setContentText(getActivity().getResources().getString(R.string.remove_text_question))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // clickedDream is set only after confirmation, so
                                            // cancelling the dialog leaves no pending dream.
                                            clickedDream=dream;
                                            WSRemoveFromList ws = new WSRemoveFromList(getActivity(), dream.getId(), TrailDetailMapFragment.this, "trail.details.screen");
                                            // Runs with a progress view from FragmentHelper; the
                                            // result comes to removeFromListResponse.
                                            ws.async(FragmentHelper.getNewProgress(TrailDetailMapFragment.this));
                                        }
                                    })
                                    .show();
                        }else{
                            clickedDream=dream;
                            // Sends the session id and the dream's parents; the result comes to
                            // autoCheckOffResponse.
                            WSAutoCheckOff wsAutoCheckOff = new WSAutoCheckOff(getActivity(),dream.getId(), TBSession.getInstance(getActivity()).getSessionId(), TrailDetailMapFragment.this,"trail.details.screen",dream.getParents());
                            wsAutoCheckOff.async(FragmentHelper.getNewProgress(TrailDetailMapFragment.this));

                        }
                    }else
                        addPage(JoinNowFragment.newInstance());

                }
            }
        });
        showInfoView.findViewById(R.id.button_info).setOnTouchListener(new MapClickOnTouchListener() {
            @Override
            public void onViewClick(View v) {
            }
        });

        trailsStopsList = (RecyclerView) view.findViewById(R.id.stops_recycler);

        trailStopsAdapter = new TrailListOnMapAdapter(inflater, this);
        dreamLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        trailsStopsList.setLayoutManager(dreamLayoutManager);

        trailsStopsList.setAdapter(trailStopsAdapter);
        // Snaps one stop card into place after each fling.
        final PagerSnapHelper snapHelperImage = new PagerSnapHelper();
        snapHelperImage.attachToRecyclerView(trailsStopsList);
        trailsStopsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only acts once scrolling settles, taking the adapter position of the card the
                // snap helper reports as snapped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelperImage.findSnapView(dreamLayoutManager);
                    int pos = dreamLayoutManager.getPosition(centerView);

                    // updateStopView clamps pos to dreamsInStop and calls moveToStop, which
                    // scrolls the list to that stop and centres the camera on its marker.
                    updateStopView(getView(), dreamsInStop, pos, 0);

                    // A snapped dream without coordinates_extra entries leaves the camera where
                    // it is, as addPins skips such dreams.
                    DreamEntity snappedDream = trailStopsAdapter.getDreamFromPosition(pos);
                    // A second camera move, centred on the same stop's first coordinate, with
                    // bounds one quarter of Companions.getZoomDistance().
                    if (snappedDream.getCoordinates_extra() != null && snappedDream.getCoordinates_extra().size() > 0)
                        moveCamera(MapBaseFragment.getZoomBounds(new UniLatLng(snappedDream.getCoordinates_extra().get(0).getLat(), snappedDream.getCoordinates_extra().get(0).getLon()), Companions.getZoomDistance() / 4.0),20);


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        return view;
    }

    /**
     * Handles stop cells. When the trail's no_step_by_step flag is set, it opens the tapped dream.
     * Otherwise it opens the step-by-step page at the tapped stop's index, or at currentStop when
     * the tag is not in dreamsInStop.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.trail_stop_cell) {
            if (model.isNo_step_by_step_flag()) {

                if (v.getTag() instanceof DreamEntity) {
                    addPage(NewDreamFragment.newInstance(((DreamEntity) v.getTag()).getId()));
                }
            } else {
                int pos = currentStop;
                // contains and indexOf compare with equals; indexOf gives the first match.
                if(dreamsInStop!=null&&dreamsInStop.contains(v.getTag()))
                    pos=dreamsInStop.indexOf(v.getTag());
                addPage(NewTrailDetailPage.newInstance(model.getId(),pos));
            }
        }
    }

    @Override
    public void setMapSettings() {
        // Base settings come first; the trail is drawn only if onCreate loaded it.
        super.setMapSettings();

        if (model != null) {
            prepareMap(model.getAssignedDreamObjects(),
                    model.getPaths(), model.getActivePathId(), model.getPoints(), model.getMap_drawings(),model.getMapZoom());
        }
    }

    /**
     * Returns before clearing when there are no dreams, so whatever was drawn stays. Otherwise the
     * order matters: lines first, because createTrailLine sets each path's active flag; then the
     * active path, which sortDreams needs; then the adapter and pins from the same sorted list, so
     * pin order matches the list order.
     */
    private void prepareMap(ArrayList<DreamEntity> dreams, ArrayList<PathRealmModel> paths, long currentPath, ArrayList<PointRealmModel> points,ArrayList<MapDrawingsEntity> map_drawings,float mapZoom) {

        if (dreams == null || dreams.size() == 0)
            return;


        // Clears the map before everything is rebuilt; markers and trailsPath are emptied below so
        // they match the new drawing.
        clear();

        if (markers == null) {
            markers = new ArrayList<PinRealmModel>();
        } else
            markers.clear();

        if (trailsPath == null)
            trailsPath = new ArrayList<>();
        else
            trailsPath.clear();

        createTrailLine(paths, currentPath, points);

        // Falls back to the first path when no id matches.
        PathRealmModel activePath=getActivePath(currentPath,paths);



        // Sorting uses the first map drawing when there is one, otherwise null, plus the active
        // path.
        currentDreams = TrailHelper.sortDreams(dreams, map_drawings!=null&&map_drawings.size()>0?map_drawings.get(0):null, activePath);
        // Shares the list, so stop indexes in updateStopView and onClick follow the sorted order.
        dreamsInStop = currentDreams;


        trailStopsAdapter.refresh(currentDreams);

        // Also fits the camera to all pins.
        addPins(currentDreams,mapZoom);

        addMyPosition();


    }

    /**
     * With paths, draws one clickable line per path: the active path gets its own colour and the
     * others take the seven-colour list in turn. Without paths, it draws one narrower Color.GREEN
     * line through points; with neither, it draws nothing.
     */
    private void createTrailLine(ArrayList<PathRealmModel> pathsWS, long currentPath,ArrayList<PointRealmModel> points){
        int colorOfManyTrails = 0;
        if (pathsWS != null) {


            for (PathRealmModel pathRealmModel : pathsWS) {

                // An id of 0 means no path was chosen: the first path becomes active, and because
                // currentPath now holds its id, every later path is inactive.
                if (currentPath==0)
                    currentPath=pathRealmModel.getId();

                pathRealmModel.setActive(currentPath==pathRealmModel.getId());

                String[] colorsOfTrails = {"#e53935", "#ab47bc", "#5e35b1", "#0d47a1", "#1565c0", "#faa825", "#ff8a65"};


                // The counter also counts the active path. With the active path first, the next
                // path takes entry 1, and an eighth path wraps to entry 0 (7 % 7).
                int color = Color.parseColor(pathRealmModel.isActive() ? "#00d900" : colorsOfTrails[colorOfManyTrails % colorsOfTrails.length]);

                UniPolylineOptions path = new UniPolylineOptions()
                        .width(8).clickable(true).color(color);
                colorOfManyTrails++;


                // Points are added in stored order, so the line follows the path's sequence.
                for (int j = 0; j < pathRealmModel.getPoints().size(); j++) {
                    UniLatLng pos = new UniLatLng(pathRealmModel.getPoints().get(j).getLat(), pathRealmModel.getPoints().get(j).getLon());

                    path.add(pos);

                }
                trailsPath.add(path);
                addPolyline(path);
                // Taps matter only when more than one line is drawn. The tapped line is matched to
                // trailsPath by equal point lists, its path id is saved as the model's active
                // path, and the map is rebuilt so the colours change.
                setOnPolylineClickListener(new UniOnPolylineClickListener() {
                    @Override
                    public void onPolylineClick(UniPolylineEntity polyline) {
                        if (trailsPath != null && trailsPath.size() > 1) {
                            for (int j2 = 0; j2 < trailsPath.size(); j2++)
                                if (polyline.getPoints().equals(trailsPath.get(j2).getPoints())
                                        && model != null && pathsWS.size() > j2) {
                                    model.setActivePathId(pathsWS.get(j2).getId());
                                    // prepareMap has just emptied and refilled trailsPath, so the
                                    // return stops the loop from going on over the new list.
                                    prepareMap(model.getAssignedDreamObjects(), pathsWS, model.getActivePathId(), points,model.getMap_drawings(),model.getMapZoom());
                                    currentPathId = j2;
                                    return;
                                }
                        }
                    }
                });


            }
        }else{
            // Without paths, the trail's own points give a single line.
            if(points!=null){
                UniPolylineOptions path = new UniPolylineOptions().width(5).color(Color.GREEN);
                for (int j = 0; j < points.size(); j++) {
                    UniLatLng pos = new UniLatLng(points.get(j).getLat(), points.get(j).getLon());

                    path.add(pos);

                }
                trailsPath.add(path);
                addPolyline(path);

            }
        }
    }

    /**
     * Gives the path whose id equals currentPath, else the first path, or null for a null or empty
     * list. Example: with id 0, createTrailLine marks the first path active, but this method still
     * gets 0, finds no match (unless a path has id 0) and returns paths.get(0), the same path.
     */
    private PathRealmModel getActivePath(long currentPath,ArrayList<PathRealmModel> paths){
        if(paths!=null&&paths.size()>0){
            for(PathRealmModel trailPath:paths)
                if(trailPath.getId()==currentPath)
                    return trailPath;

            return paths.get(0);
        }
        return null;
    }

    /**
     * Places one pin per stop from the first coordinates_extra entry, passing the stop's index in
     * the sorted list, then fits the camera to every pin.
     */
    private void addPins(ArrayList<DreamEntity> items, float mapZoom) {
        if (markers == null)
            markers = new ArrayList<>();
        // A detached fragment gets no pins and no camera move.
        if (getActivity() == null)
            return;

        if (items == null || items.size() <= 0) {

            return;
        }

        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder();

        int pinsCount = items.size();

        for (int i = 0; i < pinsCount; i++) {
            DreamEntity dream = items.get(i);

            // Stops without coordinates get no pin and do not widen the camera bounds.
            if (dream.getCoordinates_extra() == null || dream.getCoordinates_extra().size() <= 0)
                continue;

            // first coordinate extra
            PinRealmModel pin;
            pin = MapHelper.getMarkerFromCoords(i,dream.getCoordinates_extra().get(0),dream.getName(),dream);
            markers.add(pin);

        }

        // prepareMap emptied markers before calling here, so this counts only this call's pins.
        int count = markers.size();


        for (int i = 0; i < count; i++) {
            builder.include(markers.get(i).getUniPosition());
        }

        // MapPinHelper.addTrailsMap puts the built pins on the map.
        MapPinHelper.addTrailsMap(getResources(), markers, this);

        // The wrapper is set up with the map view and a 10dp value before the adapter that uses it
        // is set.
        if(mapWrapperLayout!=null)
            mapWrapperLayout.init(getMapView(),convertDpToPx(10));
        setInfoWindowAdapter(new MapPinInfoWindowAdapter(mapWrapperLayout, showInfoView,markers));

        // Reports every marker click as handled.
        setOnMarkerClickListener(new UniOnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(UniMarkerEntity marker) {
                return true;
            }
        });
        // Finds the index of the first marker at exactly the same coordinates, or 0 if none
        // matches. The user's marker gets its icon back; any other pin gets the plain numbered
        // pin, labelled index + 1, so the marker at index 2 shows "3".
        setOnInfoWindowCloseListener(new UniOnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(UniMarkerEntity pin) {

                double lat1 = pin.getPosition().latitude;
                double lon1 = pin.getPosition().longitude;
                int j = 0;
                for (int i = 0; i < markers.size(); i++) {
                    double lat2 = markers.get(i).getUniPosition().latitude;
                    double lon2 = markers.get(i).getUniPosition().longitude;
                    if (lat1 == lat2 && lon1 == lon2) {
                        j = i;
                        break;
                    }
                }
                if (pin.equals(getMyPosition()))
                {
                    pin.setIcon(R.drawable.trail_human, getContext());
                } else {
                    pin.setIcon(MapPinHelper.writeTextOnDrawable(getResources(), com.melrorel.nationalparks.R.drawable.pin_medium, (j + 1) + "", Color.BLACK), getContext());
                    pin.hideInfoWindow();
                }

            }
        });

        // Fits the camera to the bounds of every pin added above.
        moveCamera(builder.build(), 200);
    }

    private void addMyPosition(){
        // Draws nothing when getLocation has no fix.
        Location lastKnownLocation = getLocation();
        if (lastKnownLocation != null) {

            UniLatLng ll = new UniLatLng(new LatLng(lastKnownLocation.getLatitude(),lastKnownLocation.getLongitude()));

            addMyPosition(new UniMarkerOptions().position(ll).icon(R.drawable.trail_human)

                    .title(getActivity().getResources().getString(R.string.you_are_here))
                    .snippet("")
                    .userPosition(true)
            );
        }
    }

    /**
     * Clamps pos into the stop range before using it. With 5 stops, pos 7 becomes 4 and pos -1
     * becomes 0. With 0 stops, the first branch makes pos -1, so the previous button stays
     * visible, the finish button shows, and moveToStop returns at once.
     */
    private void updateStopView(View view, ArrayList<DreamEntity> dreams, int pos, float offset) {
        if (view == null)
            return;

        int count = 0;
        if (dreams != null)
            count = dreams.size();

        if (pos >= count) {
            pos = count - 1;
        } else if (pos < 0) {
            pos = 0;
        }

        int oldPos=currentStop;

        View btnPrevStop = view.findViewById(R.id.prev_stop);
        View btnNextStop = view.findViewById(R.id.next_stop);
        TextView btnFinishTrail = (TextView) view.findViewById(R.id.finish_trail);

        // Each button changes only if the layout has it.
        if (btnPrevStop != null) {
            if (pos == 0)
                btnPrevStop.setVisibility(View.GONE);
            else
                btnPrevStop.setVisibility(View.VISIBLE);
        }

        if (btnNextStop != null && btnFinishTrail != null) {
            // On the last stop, the finish button takes the place of the next button.
            if (pos == count - 1) {
                btnNextStop.setVisibility(View.GONE);
                btnFinishTrail.setVisibility(View.VISIBLE);

            } else {
                btnNextStop.setVisibility(View.VISIBLE);
                btnFinishTrail.setVisibility(View.GONE);

            }
        }

        TextView textStopInfo = (TextView) view.findViewById(R.id.stop_info_text);

        // For example, pos 2 of 5 stops shows "3 of 5 Stops".
        if (dreams != null)
            safeSetTextInTextHolder(textStopInfo, String.format(Locale.getDefault(), "%d of %d Stops", pos + 1, dreams.size()));
        else
            safeSetTextInTextHolder(textStopInfo, "");

        moveToStop(pos, count);
    }

    /**
     * Highlight the pin of the given stop and move the camera to it
     *
     * @param pos
     * @param count
     */
    private void moveToStop(int pos, int count) {
        // No stops means no pin or camera change.
        if (count == 0)
            return;

        CompanionDetailRealm companion = Companions.getOrLoad(getActivity());

        // Starts at 1. The companion's zoom distance replaces it, and the trail's map zoom
        // replaces that whenever model is loaded.
        double zoomDistance = 1;

        if (companion != null) zoomDistance = companion.getZoom_distance();

        if (model != null) zoomDistance = model.getMapZoom();

        // Out-of-range positions wrap around: with 4 stops, pos 4 becomes 0 and pos -1 becomes 3.
        // updateStopView passes positions already clamped.
        int previous = currentStop;
        if (pos >= count) {
            currentStop = 0;
        } else if (pos < 0) {
            currentStop = count - 1;
        } else {
            currentStop = pos;
        }

        // Keeps the stop list in step with the highlighted pin.
        if (trailsStopsList != null)
            trailsStopsList.scrollToPosition(currentStop);

        if (getMarkers() != null && getMarkers().size() > currentStop) {
            // The previous stop's marker is reset to the plain numbered pin before the new current
            // one is drawn larger. Both indexes into getMarkers() assume it holds one marker per
            // stop, in stop order; an index past the last marker is skipped.
            UniMarkerEntity previousMarker = previous < getMarkers().size() ? getMarkers().get(previous) : null;

            if (previousMarker != null) {
                previousMarker.setIcon(MapPinHelper.writeTextOnDrawable(getResources(), com.melrorel.nationalparks.R.drawable.pin_medium, (previous + 1) + "", Color.BLACK), getActivity());
            }

            UniMarkerEntity currentMarker = getMarkers().get(currentStop);

            if (currentMarker != null) {

                Drawable pinDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_pin, null);
                Drawable topDrawable = VectorDrawableCompat.create(getResources(), com.melrorel.nationalparks.R.drawable.pin_medium, null);

                if (pinDrawable != null) {
                    // current stop pin is drawn 10% larger than its intrinsic size
                    final float percentage = 0.10f;

                    // For an intrinsic size of 40 by 48, the bitmap is 44 by 52, since 52.8 is cut
                    // to 52.
                    final int newWidth = (int) (pinDrawable.getIntrinsicWidth() + pinDrawable.getIntrinsicWidth() * 0.1);
                    final int newHeight = (int) (pinDrawable.getIntrinsicHeight() + pinDrawable.getIntrinsicHeight() * percentage);

                    Bitmap bm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bm);
                    // Stretches the pin drawable to fill the enlarged bitmap before the number is
                    // written on it.
                    pinDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    pinDrawable.draw(canvas);

                    currentMarker.setIcon(MapPinHelper.writeTextOnDrawable(getResources(), bm, Integer.toString(currentStop + 1), Color.BLACK), getContext());
                }

                // Centres the camera on the current stop's marker, using zoomDistance for the
                // bounds.
                moveCamera(MapBaseFragment.getZoomBounds(new UniLatLng(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude), zoomDistance), 0);


            }
        }

    }

    @Override
    public void removeFromListResponse(final boolean success, String error, DreamEntity dream) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success && model != null) {
                    if (clickedDream != null) {
                        clickedDream.setStatus(getActivity(), 0);
                    }
                    clickedDream = null;

                    prepareMap(model.getAssignedDreamObjects(), model.getPaths(), model.getActivePathId(), model.getPoints(), model.getMap_drawings(),model.getMapZoom());
                }
            }
        });
    }

    @Override
    public void autoCheckOffResponse(final boolean success, String error, boolean status, DreamEntity dream) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success && model != null) {
                    if (clickedDream != null) {
                        clickedDream.setStatus(getActivity(), 1);
                    }
                    clickedDream = null;

                    prepareMap(model.getAssignedDreamObjects(), model.getPaths(), model.getActivePathId(), model.getPoints(), model.getMap_drawings(),model.getMapZoom());
                }
            }
        });
    }

    @Override
    public void dreamStatusChanged() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (model != null) {

                    prepareMap(model.getAssignedDreamObjects(), model.getPaths(), model.getActivePathId(), model.getPoints(), model.getMap_drawings(),model.getMapZoom());
                }
            }
        });
    }
}
