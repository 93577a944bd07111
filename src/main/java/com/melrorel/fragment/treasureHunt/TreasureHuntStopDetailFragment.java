/*
 * Shows one stop of a treasure-hunt trail with a map, a distance label and a small compass that
 * points toward the stop. onCreate loads the trail and the starting stop from Realm by the ids in
 * the arguments. createContentView registers a map listener whose setMapSettings callback calls
 * prepareMap. prepareMap orders the trail's dreams along the active path, picks currentStop and
 * fills the stop card through updateStopView. Sensor and location callbacks from MainActivity then
 * rotate the compass and move the user's marker. The check and info buttons in the pin's info
 * window call web services, whose responses update the stop's status and call refresh.
 */
package com.melrorel.fragment.treasureHunt;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.MapWrapperLayout;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TBMapView;
import com.melrorel.entities.DirectionEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.BlurTransformation;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.TrailHelper;
import com.melrorel.utils.maps.MapClickOnTouchListener;
import com.melrorel.utils.maps.MapPinInfoWindowAdapter;
import com.melrorel.utils.maps.UniOnMapClickListener;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSDirection;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;
import java.util.Locale;

public class TreasureHuntStopDetailFragment extends BaseFragment
        implements SensorEventListener, MainActivity.locationInterface, WSDirection.GetDirectionResponse, WSRemoveFromList.WSRemoveFromListResponse, WSAutoCheckOff.WSAutoCheckOffWithChangeStatus {

    /**
     * Argument keys. newInstance writes both and onCreate reads each one independently.
     */
    private final static String KEY_TRAIL_ID = "TRAIL_ID";
    private final static String KEY_STOP_DREAM_ID = "STOP_DREAM_ID";


    /**
     * The trail. It is null if the argument is absent or Realm has no such object, and prepareMap
     * and refresh then do nothing.
     */
    private NewTrailRealmModel model;

    /**
     * Starts as the stop named in the arguments. updateStopView later replaces it with the dream
     * at the selected index, so buttons and responses act on whichever stop is displayed.
     */
    private DreamEntity stop;
    /**
     * The trail's dreams sorted by the active path. It stays null until prepareMap or
     * prepareDreams runs, and refresh and getCarBearing check it before use.
     */
    private ArrayList<DreamEntity> dreamsInStop;

    /**
     * Holds the end angle of the last compass animation, already negated, so the next animation
     * starts where the previous one stopped.
     */
    private float currentDegree = 0;
    /**
     * Index into dreamsInStop. moveToStop sets it, and changeTreasureHuntProgress and
     * getCarBearing read it.
     */
    private int currentStop;

    /**
     * The last fix passed to changeMyPosition. It starts null, so the first fix always redraws the
     * marker.
     */
    private Location lastLocation;


    private MapWrapperLayout mapWrapperLayout;
    private TBMapView map;
    /**
     * Content of the pin info window. It is inflated once in createContentView, its buttons are
     * wired there, and it is handed to MapPinInfoWindowAdapter in addPin.
     */
    private View showInfoView;

    /**
     * Stores both ids as int arguments. onCreate resolves them to Realm objects, so the ids must
     * exist there for the screen to show anything.
     */
    public static TreasureHuntStopDetailFragment newInstance(int trail_id, int stop_id) {
        Bundle args = new Bundle();
        args.putInt(KEY_TRAIL_ID, trail_id);
        args.putInt(KEY_STOP_DREAM_ID, stop_id);
        TreasureHuntStopDetailFragment fragment = new TreasureHuntStopDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No title text for this screen.
     */
    @Override
    public String getTitle(Resources res) {
        return "";
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    /**
     * Runs only after the dreams and trail are loaded. It reloads the trail from Realm, restores
     * the index of the plan-to-visit dream, re-sorts and redraws the card.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (dreamsInStop != null && model != null) {
            model = RealmManager.getSingleObject(model.getId(), NewTrailRealmModel.class);
            // Stops here if the trail has been removed from Realm.
            if(model == null)
                return;

            DreamEntity entity = TrailHelper.findDream(model.getPlanToVisit(), dreamsInStop);
            // If the plan-to-visit dream is the third entry, currentStop becomes 2. If it is not
            // in the list, currentStop becomes 0.
            currentStop = dreamsInStop.contains(entity) ? dreamsInStop.indexOf(entity) : 0;
            prepareDreams(model.getAssignedDreamObjects(), TrailHelper.getActivePath(model.getActivePathId(), model.getPaths()));
            updateStopView(getView(), dreamsInStop, currentStop);
        }
    }

    /**
     * The map view needs the fragment's lifecycle events forwarded. map is null until
     * createContentView assigns it, hence each guard.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (map != null) {
            map.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (map != null) {
            map.onLowMemory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sensor and location listeners are added here and removed in onPause, so compass and
        // position updates arrive only while the fragment is resumed.
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).registerSensorListener(this);
            ((MainActivity)getActivity()).addLocationInterface(this);
        }
        if (map != null) {
            map.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).unregisterSensorListener(this);
            ((MainActivity)getActivity()).removeLocationInterface(this);
        }
        if (map != null) {
            map.onPause();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(KEY_TRAIL_ID)) {
            int id = getArguments().getInt(KEY_TRAIL_ID);
            model = RealmManager.getSingleObject(id, NewTrailRealmModel.class);
        }

        if (getArguments() != null && getArguments().containsKey(KEY_STOP_DREAM_ID)) {
            int id = getArguments().getInt(KEY_STOP_DREAM_ID);
            stop = RealmManager.getSingleObject(id, DreamEntity.class);
        }

        // map is assigned only in createContentView, so this forwards onCreate only if the view
        // was already built for this instance.
        if (map != null) {
            map.onCreate(savedInstanceState);
        }

    }

    @Override
    public View createContentView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.treasure_hunt_detail_stop_fragment, container, false);

        // Inflated with no parent because it becomes the map info window's content rather than
        // part of the layout.
        showInfoView = inflater.inflate(R.layout.pin_info_view, null);

        View checkView = showInfoView.findViewById(R.id.button_checked);
        // A logged-in user on a stop with status 1 is asked to confirm removal. Any other status
        // triggers an auto check-off with the stop's parent ids. A user who is not logged in is
        // sent to the join page.
        checkView.setOnTouchListener(new MapClickOnTouchListener() {
            @Override
            public void onViewClick(View v) {
                if (stop != null) {
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {

                        int id = stop.getId();
                        if (stop.getStatus() == 1) {
                            SweetAlertDialog alert = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                            alert.setTitleText("Are you sure?")
                                    .setCancelText("  NO  ")
                                    .setConfirmText("  YES  ")
                                    .setContentText("Are you sure you want to remove this from your list?")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Shows a progress indicator. The result arrives in
                                            // removeFromListResponse.
                                            new WSRemoveFromList(getActivity(), stop.getId(), TreasureHuntStopDetailFragment.this, "trail.details.screen").async(FragmentHelper.getNewProgress(TreasureHuntStopDetailFragment.this));
                                        }
                                    }).show();
                        } else {
                            ArrayList<Integer> parents = stop.getParents();// parents for this - stops are parents.
                            // The result arrives in autoCheckOffResponse, which sets the status to
                            // 1, so the next press offers removal instead.
                            new WSAutoCheckOff(getActivity(), id, TBSession.getInstance(getActivity()).getSessionId(), TreasureHuntStopDetailFragment.this, "trail.details.screen", parents).async(FragmentHelper.getNewProgress(TreasureHuntStopDetailFragment.this));
                        }
                    } else {
                        addPage(JoinNowFragment.newInstance());
                    }
                }
            }
        });

        View infoView = showInfoView.findViewById(R.id.button_info);
        infoView.setOnTouchListener(new MapClickOnTouchListener() {
            @Override
            public void onViewClick(View v) {
                if (stop != null) {
                    addPage(NewDreamFragment.newInstance(stop.getId()), R.anim.slide_from_right, R.anim.slide_to_right);
                }
            }
        });

        mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.map_wrapper);

        map = (TBMapView) view.findViewById(R.id.map);

        // requestLocation supplies this fragment's location to the map. setMapSettings builds the
        // stop view, preferring the argument stop's id and falling back to the trail's
        // plan-to-visit id.
        map.setTbMapViewListener(new TBMapView.TBMapViewListener() {
            @Override
            public Location requestLocation() {
                return getLocation();
            }

            @Override
            public void setMapSettings() {
                if (model != null) {
                    int stopId = model.getPlanToVisit();
                    if (stop != null) {
                        stopId = stop.getId();
                    }
                    prepareMap(model.getAssignedDreamObjects(), model.getPaths(), model.getActivePathId(), stopId, model.getMapZoom());
                }
            }

            @Override
            public void startStreetViewActivity(Intent intent) {

            }
        });
        map.setupMap(null, inflater, savedInstanceState, false, true);

        TextView more_button = (TextView) view.findViewById(R.id.got_to_dream_btn);
        // The button appears only for a discovered stop and only if the layout has it. A stop
        // named "Harbor" reads "Go to Harbor".
        if (stop != null && stop.isDiscovered() && more_button != null) {
            more_button.setText(String.format(Locale.getDefault(), "Go to %s", stop.getName()));
            more_button.setVisibility(View.VISIBLE);
            more_button.setOnClickListener(this);
        }
        // The click is routed to onClick, where its case does nothing, so it never reaches
        // super.onClick.
        view.findViewById(R.id.stop_container).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.got_to_dream_btn:
                // Reached only when the button was wired in createContentView, which required stop
                // to be non-null.
                addPage(NewDreamFragment.newInstance(stop.getId()), R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.stop_container:

                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first sensor value is rounded and the bearing to the stop is subtracted. With
        // values[0] = 90.4 and a bearing of 30, degree is 60 and the compass turns to -60.
        float degree = (float) Math.round(event.values[0]) - (float) getCarBearing();
        // currentDegree stores the negated angle, so it is compared with -degree, and an unchanged
        // angle starts no new animation.
        if (-degree != currentDegree) {
            rotateCompass(getView(), degree);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void locationChange(Location location) {
        // A fix equal to the previous one is skipped, so the marker is not rebuilt for repeated
        // deliveries.
        if (!location.equals(lastLocation)) {
            lastLocation = location;
            changeMyPosition(location);
        }
    }

    @Override
    public void responseDirection(DirectionEntity direction) {

    }

    /**
     * Animates the compass image from the previous angle to -degree about its centre over 210 ms.
     * fillAfter keeps the final rotation after the animation ends.
     */
    private void rotateCompass(View view, float degree) {
        if (view == null) {
            return;
        }

        ImageView imageView = view.findViewById(R.id.small_compass);

        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(210);

        ra.setFillAfter(true);

        imageView.startAnimation(ra);
        // The stored angle lets the next animation start from this one's end and lets
        // onSensorChanged skip repeats.
        currentDegree = -degree;

    }


    /**
     * Returns results[2] of Location.distanceBetween, the final bearing in degrees from the user
     * to the current stop's first coordinate. It returns 0 when there is no location, no sorted
     * list or no coordinates.
     */
    private double getCarBearing() {
        Location location = getLocation();
        if (location != null && dreamsInStop != null) {
            // currentStop must be a valid index here. moveToStop keeps it inside the list.
            if (dreamsInStop.get(currentStop).getCoordinates_extra() != null && dreamsInStop.get(currentStop).getCoordinates_extra().size() > 0) {
                float[] distance = new float[3];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLat(),
                        dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLon(), distance);
                return distance[2];
            }
        }
        return 0;
    }

    /**
     * Replaces the previous "you are here" marker with one at the new fix, then updates the
     * distance text to the stop's first coordinate.
     */
    private void changeMyPosition(Location location) {
        if (location != null) {
            if (map == null)
                return;

            if (map.getMyPosition() != null) {
                map.getMyPosition().remove();
            }

            UniLatLng position = new UniLatLng(new LatLng(location.getLatitude(), location.getLongitude()));

            // Adding marker on the Google Map
            UniMarkerOptions markerOptions = new UniMarkerOptions();
            // Setting geo point to marker options
            markerOptions.position(position);

            //Setting pin image
            Drawable oldDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_youareherepin, null);

            if (oldDrawable != null) {
                // The vector drawable is drawn into a bitmap at its intrinsic size because the
                // marker icon takes a bitmap. If the drawable fails to load, the marker keeps its
                // default icon.
                Bitmap bitmapPin = Bitmap.createBitmap(oldDrawable.getIntrinsicWidth(),
                        oldDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvasPin = new Canvas(bitmapPin);
                oldDrawable.setBounds(0, 0, canvasPin.getWidth(), canvasPin.getHeight());
                oldDrawable.draw(canvasPin);
                markerOptions.icon(bitmapPin);
            }

            // Adding new marker on the Google Map
            map.addMyPosition(markerOptions);

            // No distance is shown when the stop has no coordinates.
            if (stop != null && stop.getCoordinates_extra() != null && stop.getCoordinates_extra().size() > 0) {
                Location stopLocation = new Location("Target Location");
                stopLocation.setLatitude(stop.getCoordinates_extra().get(0).getLat());
                stopLocation.setLongitude(stop.getCoordinates_extra().get(0).getLon());
                updateBound(getView(), location, stopLocation);
            }
        }
    }

    /**
     * A null list leaves the previous order in place.
     */
    private void prepareDreams(ArrayList<DreamEntity> dreamsFromWS, PathRealmModel path){
        if(dreamsFromWS == null) return;
        dreamsInStop = TrailHelper.sortDreams(dreamsFromWS, null, path);
    }

    /**
     * Sorts the dreams and chooses the index only while currentStop is not positive, so a stop
     * already selected keeps its place. With currentStop 0 and activeDreamId at index 4, it
     * becomes 4. It then centres the camera on the user at the given zoom and fills the card.
     */
    private void prepareMap(ArrayList<DreamEntity> dreamsFromWS,
                            ArrayList<PathRealmModel> allPaths,
                            long cachePathId,
                            int activeDreamId, double zoom) {

        // With no dreams, the map, the list and the card stay as they were.
        if (dreamsFromWS == null || dreamsFromWS.size() == 0) {
            return;
        }
        PathRealmModel path = TrailHelper.getActivePath(cachePathId, allPaths);

        dreamsInStop = TrailHelper.sortDreams(dreamsFromWS, null, path);

        DreamEntity entity = TrailHelper.findDream(activeDreamId, dreamsInStop);
        if (currentStop <= 0) {
            currentStop = dreamsInStop.contains(entity) ? dreamsInStop.indexOf(entity) : 0;
        }

        Location position = getLocation();
        if (position != null) {

            changeMyPosition(position);
            map.animateCamera(MapBaseFragment.getZoomBounds(
                    new UniLatLng(position.getLatitude(), position.getLongitude()),
                    zoom), 0);
        }
        updateStopView(getView(), dreamsInStop, currentStop);
    }


    /**
     * Clamps the requested index: for 5 stops, 7 becomes 4 and -1 becomes 0. It then makes that
     * dream the stop, fills name and image, records the index and pins the stop if it has been
     * hunted.
     */
    private void updateStopView(View view, ArrayList<DreamEntity> dreams, int newPosition) {
        if (view == null || dreams == null) {
            return;
        }

        int StopCount = dreams != null ? dreams.size() : 0;

        if (newPosition >= StopCount) {
            newPosition = StopCount - 1;
        } else if (newPosition < 0) {
            newPosition = 0;
        }

        stop = dreams.get(newPosition);

        TextView titleView = (TextView) view.findViewById(R.id.stop_name);

        ResourceImageView imageView = (ResourceImageView) view.findViewById(R.id.image);

        if (titleView != null) {
            String name;
            if(model.isHuntedItem(stop.getId())){
                // A hunted stop shows its partial short name if set. Otherwise it shows the name
                // up to the first comma, so "Old Town, Main St" becomes "Old Town".
                if (stop.getPartial_short_name() != null && stop.getPartial_short_name().length() > 0)
                    name = stop.getPartial_short_name();
                else if (stop.getName().contains(","))
                    name = stop.getName().substring(0, stop.getName().indexOf(","));
                else
                    name = stop.getName();
            } else{
                // A stop not yet hunted shows its hint name or a 1-based label, so index 2 gives
                // "Stop #3".
                name = stop.getTrailDreamData_hint_name() != null && stop.getTrailDreamData_hint_name().length() > 0 ? stop.getTrailDreamData_hint_name() : String.format(Locale.getDefault(),"Stop #%d",newPosition+1);
            }
            titleView.setText(name);
        }

        if (imageView != null && stop != null) {
            if(!model.isHuntedItem(stop.getId())) {
                // Images of stops not yet hunted are blurred.
                imageView.setTransformation(new BlurTransformation(getActivity()));
            }
            imageView.setDefaultImage(R.drawable.noimage160)
                    .setScaleType(RESOURCE_RESIZE.CENTER_CROP)
                    .setImageUrl(stop.getImage());
        }

        // Stores the index and saves the stop's id as the trail's plan-to-visit id.
        moveToStop(newPosition, dreams.size());

        if(model.isHuntedItem(stop.getId())) {
            addPin(stop);
        }

    }

    /**
     * Clears the map, passing the current location to clear, then adds one marker for the dream's
     * first coordinate. Map taps reopen the marker's info window, and the window opens at once
     * using showInfoView through the adapter.
     */
    private void addPin(DreamEntity dreamEntity) {
        if (dreamEntity == null || map == null || dreamEntity.getCoordinates_extra() == null || dreamEntity.getCoordinates_extra().size() <= 0) {
            return;
        }
        map.clear(getLocation());

        CoordinateExtraRealmModel coordinateExtra = dreamEntity.getCoordinates_extra().get(0);

        final UniLatLng latLng = new UniLatLng(coordinateExtra.getLat(), coordinateExtra.getLon());
        // The pin is built with id 0 and keeps the dream entity, and it is the adapter's only
        // entry.
        final PinRealmModel pin = new PinRealmModel(0, latLng, dreamEntity.getName(), dreamEntity.getDescription(), dreamEntity);
        final UniMarkerEntity marker;
        //Setting pin image
        Drawable vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_mappinelement, null);
        UniMarkerOptions markerOptions = new UniMarkerOptions();

        if (vectorDrawable != null) {
            Bitmap bitmapPin = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasPin = new Canvas(bitmapPin);
            vectorDrawable.setBounds(0, 0, canvasPin.getWidth(), canvasPin.getHeight());
            vectorDrawable.draw(canvasPin);

            markerOptions.position(pin.getUniPosition())
                    .icon(bitmapPin)
                    .title(pin.getName());
        }

        final ArrayList<PinRealmModel> list = new ArrayList<>();
        list.add(pin);
        marker = map.addMarker(markerOptions, pin, null);

        // A tap anywhere on the map brings back this pin's info window.
        map.setOnMapClickListener(new UniOnMapClickListener() {
            @Override
            public void onMapClick(UniLatLng latLng) {
                marker.showInfoWindow(map);
            }
        });

        if (mapWrapperLayout != null) {
            // The wrapper is initialised with an offset of 0 px.
            mapWrapperLayout.init(map, convertDpToPx(0));
        }

        MapPinInfoWindowAdapter infoWindowAdapter = new MapPinInfoWindowAdapter(mapWrapperLayout, showInfoView, list);
        map.setInfoWindowAdapter(infoWindowAdapter);
        marker.showInfoWindow(map);
    }

    /**
     * Wraps at both ends: for 5 stops, 5 becomes 0 and -1 becomes 4. A size of 0 changes nothing.
     */
    private void moveToStop(int dream_position, int size){

        if(size == 0) return;

        int newPos = dream_position;

        // wrap around at both ends
        if (newPos >= size) {
            newPos = 0;
        } else if (newPos < 0) {
            newPos = size -1;
        }

        currentStop = newPos;

        changeTreasureHuntProgress(currentStop);

    }

    /**
     * Asks for the next index. updateStopView clamps it, so at the last stop it stays there.
     */
    private void moveNext() {
        updateStopView(getView(), dreamsInStop, currentStop + 1);
    }


    /**
     * Saves the chosen stop's id on the trail. progress must be a valid index into dreamsInStop.
     */
    private void changeTreasureHuntProgress(int progress) {
        if (dreamsInStop != null) {
            DreamEntity stop = dreamsInStop.get(progress);
            if (model != null && stop != null) {
                model.setPlanToVisitId(stop.getId());
            }
        }
    }

    /**
     * Turns the straight-line distance into km, divides it by the fixed quotient, and lets
     * TrailHelper pick the text by the metric setting. 5000 m gives 5 km and a value of about
     * 3.084.
     */
    private void updateBound(View view, Location position, Location stop) {
        if (position != null && stop != null && view != null) {

            TextView bounds = (TextView) view.findViewById(R.id.compass_bound);
            if (bounds != null) {

                float meters = position.distanceTo(stop);

                double kmDistance = meters / 1000f;

                boolean metric = DreamHelper.showMetric(getActivity());

                double quotient = 1.621371;

                double value = (kmDistance / quotient);

                bounds.setText(TrailHelper.getDistanceBounds(value, kmDistance, metric));
            }
        }

    }

    /**
     * Runs on the UI thread and only while an activity is attached. On success the displayed stop
     * gets status 0 and the screen refreshes. On failure nothing changes.
     */
    @Override
    public void removeFromListResponse(final boolean success, String message, final DreamEntity entity) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        if (stop != null) {
                            stop.setStatus(getContext(),0);
                        }
                        refresh();
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread and only while an activity is attached. On success the displayed stop
     * gets status 1 and the screen refreshes. On failure nothing changes.
     */
    @Override
    public void autoCheckOffResponse(final boolean success, String message, boolean checked, final DreamEntity entity) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        if (stop != null) {
                            stop.setStatus(getContext(),1);
                        }
                        refresh();
                    }
                }
            });
        }
    }

    @Override
    public void dreamStatusChanged() {

    }
}
