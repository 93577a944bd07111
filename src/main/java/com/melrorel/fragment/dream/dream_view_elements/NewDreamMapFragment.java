/*
 * Shows one dream on a map: either a Google map with the dream's pins, trails, building overlays,
 * a distance label and a compass pointing at the dream, or a custom drawing map built from a
 * stored image. onCreate reads the dream id and trail-map flag, createContentView loads the dream
 * from Realm and may fetch more things-to-do, whose response saves them and reruns preperMap.
 * preperMap picks which map to show; the geographic path waits, retrying every two seconds, until
 * the Google map exists. The selected trail ids, per-trail colours and drawn polylines are shared
 * fields; the trail dialog callback replaces the ids and redraws. Orientation sensor events,
 * registered between onResume and onPause, rotate the compass and refresh the distance.
 */
package com.melrorel.fragment.dream.dream_view_elements;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.brews.sandiego.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.melrorel.activity.BaseActivity;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.DrawingMapView;
import com.melrorel.component.TrailFilterView;
import com.melrorel.config.Companions;
import com.melrorel.dialog.trail_option.TrailChosenInterface;
import com.melrorel.dialog.trail_option.TrailsDialogFragment;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniPolylineEntity;
import com.melrorel.entities.UniPolylineOptions;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.trails.TrailsDetailFragment;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.MapPinHelperFromWS;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TrailHelper;
import com.melrorel.ws.WSThingsToDo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own listener for the things-to-do web call, the trail selection dialog and the
 * activity's orientation sensor.
 */
public class NewDreamMapFragment extends MapBaseFragment
        implements WSThingsToDo.WSThingsToDoResponse, TrailChosenInterface, SensorEventListener {
    private View mainView;
    private TrailFilterView trailFilterButton;
    /**
     * Ids of the trails currently drawn; null until geoMapContent or the trail dialog fills it.
     */
    private ArrayList<Integer> trailsIdsToShow;
    /**
     * Container that holds the drawing map, shown only when the geographic map is hidden.
     */
    private FrameLayout drawingsMapView;
    private DrawingMapView drawingMapView;
    private View distanceConteiner;
    private AppCompatTextView distanceLabel;
    private View bigCompass;
    /**
     * Location of the dream's first location, set in addPinsToMap; while null the compass bearing
     * is 0 and the distance label is not refreshed by sensor events.
     */
    private Location marker = null;
    /**
     * Angle the last compass animation ended on, used as the start of the next one.
     */
    private float currentDegree = 0f;
    private boolean isTrailMap = false;
    /**
     * Posts the delayed geoMapContent retries; its queue is cleared in onPause.
     */
    private Handler handler = new Handler();
    private DreamEntity dreamEntity;
    private int dreamId;
    /**
     * One random colour per trail, rebuilt on each geoMapContent call and read by addTrailToMap.
     */
    private ArrayList<Integer> colorArrays;
    /**
     * Polylines currently on the map, kept so removePolyline can take them off before a redraw.
     */
    private ArrayList<UniPolylineEntity> polylineArray;

    public static NewDreamMapFragment newInstance(int dreamId) {
        Bundle args = new Bundle();
        args.putInt("dreamId", dreamId);

        NewDreamMapFragment fragment = new NewDreamMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaving out isTrailMap, as the other factory does, makes onCreate keep the default false.
     */
    public static NewDreamMapFragment newInstance(int dreamId, boolean isTrailMap) {
        Bundle args = new Bundle();
        args.putInt("dreamId", dreamId);
        args.putBoolean("isTrailMap", isTrailMap);

        NewDreamMapFragment fragment = new NewDreamMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    /**
     * Before createContentView loads the dream, or when no record matches the id, the title falls
     * back to "Map".
     */
    @Override
    public String getTitle(Resources res) {
        if (dreamEntity != null) {
            return dreamEntity.getPartial_short_name();
        } else return "Map";
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).registerSensorListener(this);
        }
    }

    /**
     * Removing all handler callbacks cancels a pending geoMapContent retry so it does not fire
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).unregisterSensorListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).unregisterSensorListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys leave dreamId at 0 and isTrailMap at false.
        if (getArguments() != null && getArguments().containsKey("dreamId")) {
            dreamId = getArguments().getInt("dreamId");
        }
        if (getArguments() != null && getArguments().containsKey("isTrailMap")) {
            isTrailMap = getArguments().getBoolean("isTrailMap");
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.dream_map_fragment, null);
        // 35 dp converted to pixels, e.g. density 2.0 gives 70 px, and handed to setupMap as the
        // map margin.
        int margin = (int) (35 * inflater.getContext().getResources().getDisplayMetrics().density);
        distanceConteiner = mainView.findViewById(R.id.distance_conteiner);
        distanceLabel = mainView.findViewById(R.id.distance);
        bigCompass = mainView.findViewById(R.id.big_compass);
        drawingsMapView = mainView.findViewById(R.id.drawing_map);
        setupMap(mainView.findViewById(R.id.map_fragment), inflater, container, savedInstanceState, true, margin);
        FragmentHelper.analytic(this, "map.screen");
        // The dream is null when Realm holds no record with this id, and then no fetch is started.
        dreamEntity = RealmManager.getSingleObject("id",
                dreamId, DreamEntity.class);
        // Fetches only when fewer things-to-do are stored than the dream's count says exist, e.g.
        // 5 stored against a count of 12; a null list skips the fetch.
        if (dreamEntity != null && dreamEntity.getThings_to_do() != null && dreamEntity.getThings_to_do().size() < dreamEntity.getThings_to_do_count()) {
            WSThingsToDo wsThingsToDo = new WSThingsToDo(getActivity(), NewDreamMapFragment.this, dreamId);
            wsThingsToDo.async(FragmentHelper.getNewProgress(NewDreamMapFragment.this));

        }
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists because preperMap works on mainView and drawingsMapView set
        // up in createContentView.
        preperMap();
    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
        setZoomControlsEnabled(false);
    }

    /**
     * Uses the geographic map for trail maps, for dreams with locations, or when any drawing
     * carries an overlay point; otherwise it builds the drawing map from the first drawing. With
     * no locations and no drawings nothing is set up.
     */
    private void preperMap() {
        LLog.INSTANCE.e("dream", dreamEntity.toString());
        if (isTrailMap) {
            geoMapContent();
        } else if (dreamEntity.getLocations() != null && dreamEntity.getLocations().size() > 0) {
            geoMapContent();
        } else if (dreamEntity.getMapsArray() != null && dreamEntity.getMapsArray().size() > 0) {
            // Becomes true when at least one drawing has an overlay point, so the drawings can be
            // placed over the geographic map instead.
            boolean isDrawningMapOnly = false;
            for (MapDrawingsEntity mapsEntity : dreamEntity.getMapsArray()) {
                if (mapsEntity.getMapOverlayPoint() != null)
                    isDrawningMapOnly = true;
            }
            if (isDrawningMapOnly) {
                geoMapContent();
            } else {
                // Shows the drawing container and hides the Google map fragment.
                drawingsMapView.setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.map_fragment).setVisibility(View.GONE);
                drawingMapView = new DrawingMapView(getContext());
                drawingMapView.dontCloseCloudOverClick(false);
                // The background image bytes are read from Realm by the first drawing's image url;
                // when none are stored, init is skipped.
                ImageByte imageByte = RealmManager.getSingleObject("url", dreamEntity.getMapsArray().get(0).getImage(), ImageByte.class);
                if (imageByte != null) {
                    Bitmap background = BitmapFactory.decodeByteArray(imageByte.getaByte(), 0, imageByte.getaByte().length);
                    drawingMapView.init(getContext(),
                            background,
                            dreamEntity.getMapsArray().get(0).getId(),
                            LayoutInflater.from(getContext()),
                            null,
                            true,
                            true
                    );
                }
                // The pin list holds just one pin: the one among the first drawing's pins that
                // matches this dream's id.
                ArrayList<PinsForDrawMap> pinset = new ArrayList<>();
                pinset.add((TrailHelper.findPinByDreamId(new ArrayList<PinsForDrawMap>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                        "position.map_id", dreamEntity.getMapsArray().get(0).getId())), dreamEntity.getId())));
                drawingMapView.changePins(pinset, true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Index 0 places the drawing view beneath any other children of the container.
                drawingsMapView.addView(drawingMapView, 0, lp);

            }
        }
    }

    /**
     * Needs the Google map to exist; until it does, the method reschedules itself every 2000 ms.
     */
    private void geoMapContent() {
        if (getMapView() != null && getMapView().getGoogleMap() != null) {
            addPinsToMap();
            if (dreamEntity != null && dreamEntity.getTrails() != null && dreamEntity.getTrails().size() > 0) {
                if (trailsIdsToShow == null) {
                    trailsIdsToShow = new ArrayList<>();
                }
                // Every trail id is appended and gets a colour, so all trails start visible.
                colorArrays = new ArrayList<>();
                Random rand = new Random();
                for (int i = 0; i < dreamEntity.getTrails().size(); i++) {
                    trailsIdsToShow.add(dreamEntity.getTrails().get(i).getId());
                    // Fully opaque colour with each channel drawn from 0 to 255.
                    colorArrays.add(Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256)));
                }
                addTrailToMap(); // Отображение маршрутов на карту
                try {
                    addbutton(getMapView(), getLayoutInflater());
                } catch (Exception ex) {
                }
            }
            // Кнопка для отображения/скрытия маршрутов
            addbutton(getMapView(), getLayoutInflater());
        } else {
            handler.postDelayed(() -> NewDreamMapFragment.this.geoMapContent(), 2000);
        }
    }

    /**
     * Trail maps get the mini-map pins from DreamHelper; other dreams get pins, camera position,
     * distance label and building overlays.
     */
    private void addPinsToMap() {
        if (isTrailMap) {
            DreamHelper.prepareMiniMapFromCoordinate(dreamEntity, getMapView().getGoogleMap(), getContext(), null);
        } else {
            // The pin list combines the dream, its facilities and its things-to-do; clustering is
            // turned on when the companion's clustering list contains 8.
            setPinForDreamPage(new MapPinHelperFromWS.PinListBuilder(dreamEntity)
                    .facilities(dreamEntity.getFacilityEntityArrayList())
                    .thingsToDo(dreamEntity.getThings_to_do())
                    .build(), Companions.getCompanion().getMap_clustering().contains(8), false);

            // Centres the map only when the first location has latitude and longitude that are
            // both non-NaN and non-zero; zoom is 10 unless a companion supplies its dream zoom
            // distance.
            if (dreamEntity.getLocations() != null && dreamEntity.getLocations().size() > 0 && !Double.isNaN(dreamEntity.getLocations().get(0).getLat()) &&
                    dreamEntity.getLocations().get(0).getLat() != 0 && !Double.isNaN(dreamEntity.getLocations().get(0).getLon()) && dreamEntity.getLocations().get(0).getLon() != 0) {
                double zoomDistance = 10;
                if (Companions.getCompanion() != null) {
                    zoomDistance = Companions.getCompanion().getDream_zoom_distance();
                }
                setMapPosition(dreamEntity.getLocations().get(0).getLat(),
                        dreamEntity.getLocations().get(0).getLon(),
                        zoomDistance);
            }
            if (dreamEntity != null && dreamEntity.getLocations() != null && dreamEntity.getLocations().size() > 0) {
                try {
                    // Any exception in this block is caught and ignored; the marker stored here is
                    // what getCarBearing and onSensorChanged measure against.
                    Location myLocation = ((BaseActivity) getActivity()).getlocation();
                    Location markerPlace = new Location("");
                    distanceConteiner.setVisibility(View.VISIBLE);
                    markerPlace.setLatitude(dreamEntity.getLocations(myLocation).get(0).getLat());
                    markerPlace.setLongitude(dreamEntity.getLocations(myLocation).get(0).getLon());
                    marker = markerPlace;
                    // Label text is DreamHelper's formatted distance followed by " km away" or "
                    // miles away", following the metric setting.
                    String distance = DreamHelper.getDreamDistanceValueMeters(myLocation.distanceTo(markerPlace), DreamHelper.showMetric(getContext())) + (DreamHelper.showMetric(getContext()) ? " km away" : " miles away");
                    distanceLabel.setText(distance);
                } catch (Exception ex) {
                }
            }
            if (dreamEntity.getLocations() != null && dreamEntity.getLocations().size() > 0 && dreamEntity.getLocations().get(0) != null) {
                UniLatLng gAddress = new UniLatLng(dreamEntity.getLocations().get(0).getLat(), dreamEntity.getLocations().get(0).getLon());
                // Animates the camera over 500 ms to the update built from the first location; its
                // finish and cancel callbacks do nothing.
                CameraUpdate cu = gAddress.getGoogleZoom(24140.16);
                if (cu != null) {
                    if (getMapView() != null) {
                        try {
                            getMapView().getGoogleMap().animateCamera(cu, 500, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        } catch (Exception ex) {
                            LLog.INSTANCE.e("animateCamer", ex.toString());
                        }
                    } else {
                        LLog.INSTANCE.e("smallmpa", "google null");
                    }
                } else {
                    LLog.INSTANCE.e("smallmpa", "smallmpa null");
                }
            }
            // Adds the building overlay only when the dream has at least one drawing and at least
            // one group.
            if (dreamEntity.getMapsArray() != null && dreamEntity.getMapsArray().size() > 0) {
                if (dreamEntity.getGroupsArray() != null) {
                    if (dreamEntity.getGroupsArray().size() > 0) {
                        addBldgMap(getContext(), getMapView().getGoogleMap(), mainView.findViewById(R.id.map_fragment), dreamEntity.getMapsArray(),
                                dreamEntity.getGroupsArray(), false, dreamEntity.getId());
                    }
                }
            }
        }
    }

    /**
     * Draws each path of each selected trail as a clickable polyline and keys its point list's
     * text to the trail so a click can find it.
     */
    private void addTrailToMap() {
        Map<String, NewTrailRealmModel> pathAndTrailMap = new HashMap<>();
        ArrayList<NewTrailRealmModel> trailsForShow = new ArrayList<>();
        ArrayList<NewTrailRealmModel> trails = new ArrayList<>();
        // With no selected ids the trail list stays empty and nothing is drawn.
        if (trailsIdsToShow != null && trailsIdsToShow.size() > 0 && dreamEntity != null && dreamEntity.getTrails() != null)
            trails = dreamEntity.getTrails();
        if (trails != null && trailsIdsToShow != null) {
            for (int i = 0; i < trailsIdsToShow.size(); i++) {
                for (int k = 0; k < trails.size(); k++) {
                    // Selected trails are collected in the order of trailsIdsToShow, not the
                    // dream's trail order.
                    if (trailsIdsToShow.get(i) == trails.get(k).getId()) {
                        trailsForShow.add(trails.get(k));
                    }
                }
            }
        }
        if (trailsForShow.size() > 0) {
            // colorCounter rises before use, so the first path takes colour index 1; with 3
            // colours paths get 1, 2, 0, 1, and with one colour the counter wraps to 0 every time.
            // Colours therefore cycle per path, not per trail.
            int colorCounter = 0;
            for (int i = 0; i < trailsForShow.size(); i++) {
                for (int k = 0; k < trailsForShow.get(i).getPaths().size(); k++) {
                    colorCounter++;
                    if (colorCounter >= colorArrays.size()) {
                        colorCounter = 0;
                    }
                    UniPolylineOptions polylineOptions = new UniPolylineOptions().width(10).clickable(true).color(colorArrays.get(colorCounter));
                    for (int j = 0; j < trailsForShow.get(i).getPaths().get(k).getPoints().size(); j++) {
                        // Points with a zero latitude or a zero longitude are left out of the
                        // polyline.
                        if (trailsForShow.get(i).getPaths().get(k).getPoints().get(j).getLat() != 0 && trailsForShow.get(i).getPaths().get(k).getPoints().get(j).getLon() != 0) {
                            polylineOptions.add(new UniLatLng(trailsForShow.get(i).getPaths().get(k).getPoints().get(j).getLat(), trailsForShow.get(i).getPaths().get(k).getPoints().get(j).getLon()));
                        }
                    }
                    // Paths with identical point lists share one key, so a click on them resolves
                    // to the trail stored last.
                    pathAndTrailMap.put(polylineOptions.getPoints().toString(), trailsForShow.get(i));
                    if (polylineArray == null)
                        polylineArray = new ArrayList<>();
                    polylineArray.add(addPolyline(polylineOptions));
                }
            }
        }
        try {
            addbutton(getMapView(), getLayoutInflater());
        } catch (Exception ex) {

        }
        // A click looks the trail up by the same point-list text, logs it to analytics and opens
        // that trail's detail page.
        setOnPolylineClickListener(uniPolyline -> {
            if (pathAndTrailMap.containsKey(uniPolyline.getPoints().toString())) {
                FragmentHelper.selectContentFirebaseAnalitics(getContext(), Integer.toString(pathAndTrailMap.get(uniPolyline.getPoints().toString()).getId()), pathAndTrailMap.get(uniPolyline.getPoints().toString()).getName(), "dream", "tour");
                addPage(TrailsDetailFragment.newInstance(pathAndTrailMap.get(uniPolyline.getPoints().toString()).getId()));
            }
        });

    }

    /**
     * Takes every drawn polyline off the map and empties the list, so the next addTrailToMap
     * starts with none.
     */
    private void removePolyline() {
        if (polylineArray != null) {
            for (int i = 0; i < polylineArray.size(); i++) {
                polylineArray.get(i).remove();
            }
            polylineArray.clear();
        }
    }

    /**
     * Runs on the UI thread: reloads the dream by id, appends the fetched things-to-do, saves it
     * and rebuilds the map. Without an activity the response is dropped.
     */
    @Override
    public void responseWSThingsToDo(ArrayList<ThingsToDo> thingsToDos, int countInDB) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                DreamEntity collectedDream = RealmManager.getSingleObject(dreamId, DreamEntity.class);
                collectedDream.addt2d(thingsToDos);
                RealmManager.insertRecordinRealm(collectedDream);
                preperMap();
            });
        }
    }

    @Override
    public void responseWSThingsToDoError() {

    }

    /**
     * Adds the trail filter button at the top end of the given map layout; tapping it opens the
     * trail dialog with the current selection and this fragment as the callback that receives the
     * choice.
     */
    private void addbutton(FrameLayout recyclerView, LayoutInflater inflater) {
        trailFilterButton = new TrailFilterView(e -> {
            TrailsDialogFragment.newInstance(dreamId, trailsIdsToShow, this).show(getChildFragmentManager(), "TrailsDialogFragment");
        }, inflater.getContext());
        // Does nothing; new selections arrive through chosenTrailArray instead.
        trailFilterButton.setTrailChange((ArrayList<Integer> val) -> {

        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (10 * inflater.getContext().getResources().getDisplayMetrics().density);
        // 85 dp top and 10 dp end margin, e.g. density 3.0 gives 255 px and 30 px; the top value
        // is positive for any positive density, so the else branch applies only at zero density.
        int topSpace = (int) (85 * inflater.getContext().getResources().getDisplayMetrics().density);
        if (topSpace > 0) {
            params.setMargins(0, topSpace, margin, 0);
        } else {
            params.setMargins(0, margin, margin, 0);
        }
        params.gravity = Gravity.TOP | Gravity.END;
        recyclerView.addView(trailFilterButton, params);
    }

    /**
     * Returns the final bearing in degrees from the user's location to the marker, read from
     * results[2]; it is 0 when there is no activity, no location fix or no marker.
     */
    private double getCarBearing() {
        double bearing = 0;
        if (getActivity() != null && ((BaseActivity) getActivity()).getlocation() != null && marker != null) {
            float results[] = new float[3];
            Location.distanceBetween(((BaseActivity) getActivity()).getlocation().getLatitude(), ((BaseActivity) getActivity()).getlocation().getLongitude(), marker.getLatitude(), marker.getLongitude(), results);
            bearing = results[2];
        }
        return bearing;
    }

    /**
     * Replaces the selected ids with the dialog's choice, clears the drawn polylines and draws the
     * chosen trails again.
     */
    @Override
    public void chosenTrailArray(ArrayList<Integer> trailsIds) {
        if (trailsIdsToShow == null) {
            trailsIdsToShow = new ArrayList<>();
        }
        trailsIdsToShow = trailsIds;
        removePolyline();
        addTrailToMap();
    }

    /**
     * Rounds the sensor's first value and subtracts the bearing, e.g. 90.4 becomes 90, minus a
     * bearing of 30 gives 60, so the compass turns to -60. The animation is skipped when that
     * target equals the stored angle, and the distance label is refreshed on each event while a
     * fix and marker exist.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float degree = Math.round(event.values[0]) - (float) getCarBearing();
        if (-degree != currentDegree) {
            rotateCompass(mainView, degree);
        }
        if (((BaseActivity) getActivity()).getlocation() != null && marker != null) {
            if (marker != null) {
                float results[] = new float[1];
                Location.distanceBetween(((BaseActivity) getActivity()).getlocation().getLatitude(), ((BaseActivity) getActivity()).getlocation().getLongitude(), marker.getLatitude(), marker.getLongitude(), results);
                String distance = DreamHelper.getDreamDistanceValueMeters(((BaseActivity) getActivity()).getlocation().distanceTo(marker), DreamHelper.showMetric(getContext())) + (DreamHelper.showMetric(getContext()) ? " km away" : " miles away");
                distanceLabel.setText(distance);
            }
        }
    }

    /**
     * Animates the compass image from the stored angle to the negated target about its centre over
     * 210 ms; fillAfter keeps the image at the final angle after the animation ends.
     */
    private void rotateCompass(View view, float degree) {
        if (view == null) {
            return;
        }
        AppCompatImageView imageCompass = view.findViewById(R.id.big_compass);
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(210);

        ra.setFillAfter(true);

        imageCompass.startAnimation(ra);
        // The stored degree is the negated target, the same value the animation ends on, so the
        // next rotation starts where this one stopped.
        currentDegree = -degree;
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
