/*
 * Shows one stop of a treasure-hunt trail on a map, with a compass and a distance line, and lets
 * the user claim that stop either by standing close enough to it or by ranging a matching
 * Bluetooth beacon. The trail and the first stop are loaded from Realm using the ids given to
 * newInstance. setMapSettings and refresh sort the trail's dreams into dreamsInStop and choose
 * currentStop, then updateStopView draws that stop and turns beacon ranging on or off. Location
 * and sensor updates from MainActivity, registered between onResume and onPause, move the user
 * marker, rewrite the distance text and turn the compass. A claim goes through
 * TreasureHuntInfoDialog and WSTreasureHunt, and responseFound or treasureFound then marks the
 * stop, opens its page and advances to the next undiscovered stop.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.google.android.gms.maps.model.LatLng;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TBMapView;
import com.melrorel.dialog.TreasureHuntInfoDialog;
import com.melrorel.entities.BeaconTHEntity;
import com.melrorel.entities.DirectionEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.BlurTransformation;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TrailHelper;
import com.melrorel.ws.WSDirection;
import com.melrorel.ws.WSTreasureHunt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TreasureHuntMapStopFragment extends BaseFragment implements SensorEventListener, MainActivity.locationInterface, WSDirection.GetDirectionResponse, WSTreasureHunt.WSTreasureHuntFoundResponse, BeaconManager.BeaconRangingListener {
    /**
     * Argument keys written by newInstance and read back in onCreate to load the trail and the
     * preselected stop from Realm.
     */
    private static final String KEY_TRAIL_ID = "TRAIL_ID";
    private static final String KEY_STOP_DREAM_ID = "STOP_DREAM_ID";

    private TBMapView map;
    /**
     * Trail dreams in visiting order, as returned by TrailHelper.sortDreams; currentStop indexes
     * into this list. It stays null until prepareMap or refresh fills it.
     */
    private ArrayList<DreamEntity> dreamsInStop;
    /**
     * Last fix handed to locationChange; unlockTreasure asks getLocation only while this is still
     * null.
     */
    private Location lastLocation;
    private NewTrailRealmModel model;
    /**
     * The stop on screen. It starts as the dream named in the arguments and is replaced by
     * updateStopView each time the shown stop changes.
     */
    private DreamEntity stop;
    private int currentStop;
    /**
     * Angle the compass image was last left at, used as the start of the next rotation; it holds
     * the negated value passed to rotateCompass.
     */
    private float currentDegree = 0f;
    /**
     * Region ranged by beaconManager; createBeacon builds both together, once.
     */
    private BeaconRegion museum_region;
    private BeaconManager beaconManager;
    /**
     * beaconConnected keeps connectBeacon from connecting twice. beaconFound stops
     * onBeaconsDiscovered from handling more matches until a claim completes and resets it.
     */
    private boolean beaconConnected = false;
    private boolean beaconFound = false;

    /**
     * Stores only the two ids as arguments; onCreate turns them into Realm objects.
     */
    public static TreasureHuntMapStopFragment newInstance(int trailId, int stopDreamId) {

        Bundle args = new Bundle();
        args.putInt(KEY_TRAIL_ID, trailId);
        args.putInt(KEY_STOP_DREAM_ID, stopDreamId);

        TreasureHuntMapStopFragment fragment = new TreasureHuntMapStopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the trail from Realm, then derives currentStop from the trail's plan-to-visit dream,
     * falling back to index 0 when that dream is not in dreamsInStop. It does nothing until an
     * earlier map setup has set both dreamsInStop and model. When every stop is discovered, the
     * congratulations view replaces the stop view.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (dreamsInStop != null && model != null) {
            // If the trail is no longer in Realm, model becomes null and the method returns; later
            // refresh calls then fail the guard above and do nothing.
            model = RealmManager.getSingleObject(model.getId(), NewTrailRealmModel.class);
            if (model == null) {
                return;
            }
            DreamEntity dream = TrailHelper.findDream(model.getPlanToVisit(), dreamsInStop);
            if (dreamsInStop.contains(dream)) {
                currentStop = dreamsInStop.indexOf(dream);
            } else
                currentStop = 0;

            // Re-sorts dreamsInStop by the trail's active path before choosing between the
            // congratulations view and the stop view.
            prepareDreams(model.getAssignedDreamObjects(), TrailHelper.getActivePath(model.getActivePathId(), model.getPaths()));
            if (TrailHelper.checkIfStopsAreDiscovered(dreamsInStop, model)) {
                model.setDiscovered(true);
                showCongratulations(getView());
            } else {
                updateStopView(getView(), dreamsInStop, currentStop);
            }

        }
    }

    /**
     * connectBeacon does nothing when createBeacon built no manager, for example when the stop
     * lists no beacons.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (map != null) {
            map.onStart();
        }
        connectBeacon();
    }


    /**
     * disconnectBeacon also gives the activity back its own beacon handling, which createBeacon
     * blocked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.onDestroy();
        }
        disconnectBeacon();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (map != null) {
            map.onLowMemory();
        }
    }

    /**
     * The compass and location listeners are registered only when the host is MainActivity.
     * onPause removes them, so no updates arrive while the fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).registerSensorListener(this);
            ((MainActivity) getActivity()).addLocationInterface(this);
        }

        if (map != null) {
            map.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).unregisterSensorListener(this);
            ((MainActivity) getActivity()).removeLocationInterface(this);
        }

        if (map != null) {
            map.onPause();
        }
    }

    @Override
    public String getTitle(Resources resources) {
        return "Treasure Hunt Map";
    }

    /**
     * Either model or stop can stay null if its key is missing or Realm has no such object.
     * createBeacon runs here so that a preselected stop with beacons already has a manager when
     * onStart connects it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(KEY_TRAIL_ID)) {
            model = RealmManager.getSingleObject(getArguments().getInt(KEY_TRAIL_ID), NewTrailRealmModel.class);
        }

        if (getArguments() != null && getArguments().containsKey(KEY_STOP_DREAM_ID)) {
            stop = RealmManager.getSingleObject(getArguments().getInt(KEY_STOP_DREAM_ID), DreamEntity.class);
        }
        if (map != null) {

            map.onCreate(savedInstanceState);

        }
        createBeacon();

    }

    @Override
    public boolean setExtraSpace() {

        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and wires the map callbacks; setMapSettings is where the trail first
        // fills dreamsInStop.
        View view = inflater.inflate(R.layout.treasure_hunt_map_stop_fragment, container, false);

        map = view.findViewById(R.id.map);
        map.setTbMapViewListener(new TBMapView.TBMapViewListener() {
            @Override
            public void startStreetViewActivity(Intent intent) {

            }

            @Override
            public Location requestLocation() {
                return getLocation();
            }

            @Override
            public void setMapSettings() {
                // The stop from the arguments takes priority over the saved plan-to-visit dream,
                // so prepareMap selects the stop this screen was opened for.
                if (model != null) {
                    int plan = model.getPlanToVisit();
                    if (stop != null) {
                        plan = stop.getId();
                    }
                    prepareMap(model.getAssignedDreamObjects(), model.getPaths(), model.getActivePathId(), plan, model.getMapZoom());
                }
            }
        });
        map.setupMap(null, inflater, savedInstanceState, false, true);


        view.findViewById(R.id.i_found_it_btn).setOnClickListener(this);
        view.findViewById(R.id.give_me_hint_btn).setOnClickListener(this);
        // For a stop with no hint, the hint button is hidden and the found button gets a 10dp
        // start margin.
        if (stop != null) {
            view.findViewById(R.id.give_me_hint_btn).setVisibility(stop.hasTrailHint() ? View.VISIBLE : View.GONE);
            if (!stop.hasTrailHint()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.i_found_it_btn).getLayoutParams();
                layoutParams.setMarginStart(convertDpToPx(10f));
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.give_me_hint_btn:
                if (stop != null) {
                    showHint(getView(), stop.getTrailDreamData_hint_name(), stop.getTrailDreamData_hint_text());
                }
                break;
            case R.id.i_found_it_btn:
                // After showCongratulations marks the found button selected, the button works as a
                // back button; until then it starts the unlock flow.
                if (view.isSelected()) {
                    goBack();
                } else {
                    unlockTreasure();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rounds values[0] to whole degrees and subtracts the bearing to the current stop. For
        // example, 90 minus a bearing of 30 gives 60, and the arrow turns to -60.
        float degree = (float) Math.round(event.values[0]) - (float) getCarBearing();
        // currentDegree holds the negated target, so an animation to the angle already shown is
        // skipped.
        if (-degree != currentDegree) {
            rotateCompass(getView(), degree);
        }
    }

    @Override
    public void locationChange(Location location) {
        // Redraws the marker and the distance text only when the new fix is not equal to the
        // previous one.
        if (!location.equals(lastLocation)) {
            lastLocation = location;
            changeMyPosition(location);
        }
    }

    @Override
    public void responseFound() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (stop != null) {
                    stop.setDiscovered(true);
                    stop.setTreasureFound(true);
                    if (model != null) {
                        model.addHuntedItem(stop.getId());
                    }
                    addPage(NewDreamFragment.newInstance(stop.getId()), R.anim.slide_from_right, R.anim.slide_to_right);
                }
                moveNext();
                // Clearing beaconFound lets beacon matching trigger again for the next stop.
                beaconFound = false;
            });

        }

    }


    @Override
    public void responseDirection(DirectionEntity direction) {

    }

    /**
     * Rotates about the image centre from currentDegree to -direction over 210 ms; setFillAfter
     * keeps the final angle. currentDegree is updated even while the compass is hidden, so the
     * next rotation starts from the angle that was last requested.
     */
    private void rotateCompass(View view, float direction) {
        if (view == null) {
            return;
        }
        ImageView imageView = view.findViewById(R.id.small_compass);
        if (imageView.getVisibility() == View.VISIBLE) {
            RotateAnimation rotateAnimation = new RotateAnimation(
                    currentDegree,
                    -direction,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);

            rotateAnimation.setDuration(210);
            rotateAnimation.setFillAfter(true);
            imageView.startAnimation(rotateAnimation);

        }
        currentDegree = -direction;
    }

    /**
     * Returns the bearing from the device to the first extra coordinate of the current stop, read
     * from directions[2], the final bearing that Location.distanceBetween fills when given an
     * array of length three. It returns 0 when there is no location, no list or no extra
     * coordinate, which leaves the compass following the raw reading.
     */
    private double getCarBearing() {
        Location myLoc = getLocation();
        if (myLoc != null && this.dreamsInStop != null) {
            if (this.dreamsInStop.get(currentStop).getCoordinates_extra() != null && this.dreamsInStop.get(currentStop).getCoordinates_extra().size() != 0) {
                float[] directions = new float[3];
                Location.distanceBetween(myLoc.getLatitude(),
                        myLoc.getLongitude(), this.dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLat(),
                        this.dreamsInStop.get(currentStop).getCoordinates_extra().get(0).getLon(),
                        directions);
                return directions[2];
            }
        }

        return 0;

    }

    /**
     * Replaces the user marker rather than moving it: the old marker is removed and a new one is
     * added. Afterwards the distance text is updated against the first extra coordinate of the
     * shown stop.
     */
    private void changeMyPosition(Location location) {
        if (location != null && map != null) {

            if (map.getMyPosition() != null) {
                map.getMyPosition().remove();
            }

            UniLatLng latLng = new UniLatLng(new LatLng(location.getLatitude(), location.getLongitude()));

            UniMarkerOptions options = new UniMarkerOptions();
            options.position(latLng);
            options.userPosition(true).snippet("You are here");
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.trail_human);
            // The trail_human drawable is drawn at its intrinsic size into an ARGB_8888 bitmap for
            // the marker icon; if it is missing, the marker is added with no icon set.
            if (drawable != null) {

                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                options.icon(bitmap);
            }
            map.addMyPosition(options);
            if (stop != null && stop.getCoordinates_extra() != null && stop.getCoordinates_extra().size() > 0) {
                Location otherPoint = new Location("Target Location");
                otherPoint.setLatitude(stop.getCoordinates_extra().get(0).getLat());
                otherPoint.setLongitude(stop.getCoordinates_extra().get(0).getLon());

                updateBound(getView(), location, otherPoint);
            }
        }

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Leaves dreamsInStop unchanged when the trail has no assigned dreams.
     */
    private void prepareDreams(final ArrayList<DreamEntity> targets, PathRealmModel active) {
        if (targets == null)
            return;
        dreamsInStop = TrailHelper.sortDreams(targets, null, active);
    }

    /**
     * An empty or null target list leaves all state untouched. Otherwise the camera jumps to the
     * user's location at the trail zoom, with 0 duration, before the marker and the stop view are
     * drawn.
     */
    private void prepareMap(final ArrayList<DreamEntity> targets, final ArrayList<PathRealmModel> paths, final long activePathId, final int selectedDreamId, final double zoom) {
        if (targets != null && targets.size() != 0) {
            dreamsInStop = TrailHelper.sortDreams(targets, null, TrailHelper.getActivePath(activePathId, paths));
            DreamEntity selected = TrailHelper.findDream(selectedDreamId, dreamsInStop);

            // The given dream is selected only while currentStop is 0 or below, so a stop already
            // chosen in this fragment survives later map setups.
            if (currentStop <= 0) {
                if (dreamsInStop.contains(selected)) {
                    currentStop = dreamsInStop.indexOf(selected);
                } else
                    currentStop = 0;
            }
            Location myLocation = getLocation();

            if (myLocation != null) {
                map.animateCamera(MapBaseFragment.getZoomBounds(new UniLatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoom), 0);
                changeMyPosition(myLocation);

            }
            updateStopView(getView(), dreamsInStop, currentStop);

        }

    }

    private void updateStopView(View view, ArrayList<DreamEntity> dreams, int newStop) {

        if (view == null) {
            return;
        }

        int dreamsSize = 0;
        if (dreams != null) {
            dreamsSize = dreams.size();
        }
        // Clamps newStop. An index past the end jumps to the first undiscovered dream, or to 0 if
        // none is found. For example, with five dreams, newStop 5 and dream 2 the first
        // undiscovered, the view shows dream 2. A negative index becomes 0.
        if (newStop >= dreamsSize) {
            if (dreams != null) {
                newStop = dreams.indexOf(TrailHelper.findDream(TrailHelper.getFirstUnDiscoveredId(dreams), dreams));
            } else {
                newStop = 0;
            }
            if (newStop < 0) {
                newStop = 0;
            }
        } else if (newStop < 0)
            newStop = 0;

        stop = dreams.get(newStop);

        if (stop != null) {
            view.findViewById(R.id.give_me_hint_btn).setVisibility(stop.hasTrailHint() ? View.VISIBLE : View.GONE);
            if (!stop.hasTrailHint()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.i_found_it_btn).getLayoutParams();
                layoutParams.setMarginStart(convertDpToPx(10f));
            }
        }

        TextView stopName = view.findViewById(R.id.stop_name);
        ResourceImageView imageView = view.findViewById(com.facebook.R.id.image);
        if (stopName != null) {
            // A hunted stop shows its short name, or else its name up to the first comma, so "Old
            // Mill, Main St" shows as "Old Mill".
            if (model.isHuntedItem(stop.getId())) {
                stopName.setText((stop.getPartial_short_name() != null && stop.getPartial_short_name().length() > 0) ? stop.getPartial_short_name() : ((stop.getName().contains(",")) ? stop.getName().substring(0, stop.getName().indexOf(",")) : stop.getName()));
            } else {
                // An unhunted stop shows its hint name, or else "Stop #n" with n the index plus
                // one; index 2 shows "Stop #3".
                stopName.setText((stop.getTrailDreamData_hint_name() != null && stop.getTrailDreamData_hint_name().length() > 0) ? stop.getTrailDreamData_hint_name() : String.format(Locale.getDefault(), "Stop #%d", (newStop + 1)));
            }
        }
        if (imageView != null && stop != null) {
            // An unhunted stop's image is blurred.
            if (!model.isHuntedItem(stop.getId())) {
                imageView.setTransformation(new BlurTransformation(getActivity()));
            }
            imageView.setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage160).setScaleType(RESOURCE_RESIZE.CENTER_CROP).setImageUrl(stop.getImage());
        }


        // moveToStop stores currentStop and records the stop as the trail's plan-to-visit. Ranging
        // then follows the new stop: it starts when the stop lists beacons and stops otherwise.
        moveToStop(newStop, dreamsSize);
        ArrayList<BeaconTHEntity> beaconEntities = stop.getTrailDreamData_beacon();
        if (beaconEntities != null && beaconEntities.size() > 0) {
            createBeacon();
            connectBeacon();
        } else {
            disconnectBeacon();
        }

    }

    /**
     * Wraps the index: at or past size it becomes 0, and negative becomes size - 1. A size of 0
     * leaves currentStop and the progress unchanged.
     */
    private void moveToStop(int newStop, int size) {
        if (size == 0) {
            return;
        }
        if (newStop >= size) {
            currentStop = 0;
        } else if (newStop < 0) {
            currentStop = size - 1;
        } else {
            currentStop = newStop;
        }

        changeTreasureHuntProgress(currentStop);
    }


    private void moveNext() {
        // Gets the next undiscovered index after currentStop from TrailHelper; updateStopView
        // handles an index that falls past the end.
        int newStop = TrailHelper.findNextUndiscoveredDreamIndex(dreamsInStop, currentStop);
        updateStopView(getView(), dreamsInStop, newStop);
    }


    /**
     * Writes the stop's id as the trail's plan-to-visit, which refresh and setMapSettings later
     * read to choose the stop.
     */
    private void changeTreasureHuntProgress(int newStop) {
        if (dreamsInStop != null) {
            DreamEntity obj = dreamsInStop.get(newStop);
            if (model != null && obj != null) {
                model.setPlanToVisitId(obj.getId());
            }
        }
    }

    private void updateBound(View view, Location myLocation, Location otherPoint) {
        if (myLocation == null || otherPoint == null || view == null) {
            return;
        }
        TextView bound = view.findViewById(R.id.compass_bound);
        if (bound != null) {
            // Computes the straight-line distance in meters. Under 200 m a fixed message is shown;
            // otherwise TrailHelper formats the distance in the unit chosen by
            // DreamHelper.showMetric.
            float meters = myLocation.distanceTo(otherPoint);

            double dis_km = meters / 1000f;
            double dis_miles = dis_km / 1.621371;

            float dis = myLocation.distanceTo(otherPoint);
            // Passes the stop's own compass threshold, or -1 when there is no stop;
            // hideCompassView ignores values of 0 or less.
            hideCompassView(view, dis, stop != null ? stop.getTrailDreamData_stop_displaying_compass() : -1);

            LLog.INSTANCE.e("Trail", "getDistanceBounds: " + meters);

            if (meters < 200) {
                bound.setText("You’re getting close. Keep searching!");

            } else {
                bound.setText(TrailHelper.getDistanceBounds(dis_miles, dis_km, DreamHelper.showMetric(getActivity())));
            }
        }
    }


    private void showHint(View view, String title, String content) {
        if (view == null) {
            return;
        }

        final String text = content;

        // Both the hint name and the text must be present. Only the text is shown, converted from
        // HTML, under a fixed title.
        if (text == null || title == null) {
            return;
        }

        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Hint!")
                .setContentText(convertToHTML(content).toString())
                .show();

    }


    /**
     * Acts only when the threshold is positive. With a threshold of 50, at 40 m the compass and
     * its text are hidden; at 120 m the compass shows and the text stays hidden; at 300 m both
     * show. The text limit of 200 m matches the close-range message in updateBound.
     */
    private void hideCompassView(View view, float dis, float compass_distance) {
        if (view != null && compass_distance > 0) {
            View compass = view.findViewById(R.id.small_compass);
            View compassText = view.findViewById(R.id.compass_text_1);

            if (compass != null) {
                // Clears any running rotation first, since a running animation can keep drawing
                // the view.
                compass.clearAnimation();
                compass.setVisibility(dis < compass_distance ? View.GONE : View.VISIBLE);
            }

            if (compassText != null) {
                compassText.setVisibility(dis <= 200 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Nothing happens without a location or without an extra coordinate on the stop. The dialog
     * gets whether the user is within found_if_within meters; for example, 35 m against a limit of
     * 50 allows the unlock.
     */
    private void unlockTreasure() {
        if (lastLocation == null) {
            lastLocation = getLocation();
        }
        if (stop != null && stop.getCoordinates_extra() != null && stop.getCoordinates_extra().size() > 0) {
            if (lastLocation != null) {
                float[] distance = {0f};

                Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), stop.getCoordinates_extra().get(0).getLat(), stop.getCoordinates_extra().get(0).getLon(), distance);

                boolean allow_to_unlock = (distance[0] <= stop.getTrailDreamData_found_if_within());
                TreasureHuntInfoDialog infoDialog = new TreasureHuntInfoDialog(getActivity(), stop, new TreasureHuntInfoDialog.UnlockListener() {
                    @Override
                    public void unlockDream(int hashId) {
                        if (model != null && stop != null) {
                            // A stop already marked as treasure found is completed locally by
                            // treasureFound. Otherwise the claim is sent through WSTreasureHunt
                            // with a progress indicator, and the result arrives in responseFound.
                            if (stop.isTreasure_found()) {
                                treasureFound();
                            } else {
                                WSTreasureHunt wsTreasureHunt = new WSTreasureHunt(getActivity(), model.getId(), stop.getId(), TreasureHuntMapStopFragment.this);
                                wsTreasureHunt.async(FragmentHelper.getNewProgress(TreasureHuntMapStopFragment.this));

                            }
                        }
                    }

                }, allow_to_unlock);

                infoDialog.show();
            }
        }
    }

    private void connectBeacon() {
        if (beaconManager != null && !beaconConnected) {
            // The connect callback sets a 1 s background scan with no wait and registers this
            // fragment for ranging. beaconConnected is set only after startRanging succeeds, so a
            // failure leaves it false and a later call tries again.
            beaconManager.connect(() -> {
                beaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
                beaconManager.setRangingListener(TreasureHuntMapStopFragment.this);

                try {
                    beaconManager.startRanging(museum_region);
                    beaconConnected = true;
                } catch (Exception e) {
                    e.printStackTrace();

                }
            });
        }
    }

    /**
     * The manager is kept rather than dropped, so createBeacon does not build a second one and
     * connectBeacon can reconnect this one. Clearing blockBeacons hands beacon handling back to
     * the activity.
     */
    private void disconnectBeacon() {
        if (beaconManager != null) {
            beaconManager.disconnect();
            beaconConnected = false;
            if (getContext() instanceof MainActivity && ((MainActivity) getContext()).getBeaconsHelper() != null) {
                ((MainActivity) getContext()).getBeaconsHelper().blockBeacons = false;
            }
        }
    }

    @Override
    public void onBeaconsDiscovered(BeaconRegion beaconRegion, final List<Beacon> rangedBeacons) {
        // Runs on the UI thread because it opens a dialog. A stop beacon matches when its
        // non-empty UUID equals the ranged beacon's UUID, ignoring case, and its major and minor
        // are equal. A match opens the dialog with unlock allowed and no distance check, and
        // always sends the claim to the service.
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<BeaconTHEntity> beaconEntities = null;
                    if (stop != null) {
                        beaconEntities = stop.getTrailDreamData_beacon();
                    }

                    if (beaconFound) {
                        return;
                    }

                    if (beaconEntities != null && rangedBeacons != null && beaconEntities.size() > 0 && rangedBeacons.size() > 0) {
                        for (BeaconTHEntity beaconEntity : beaconEntities) {
                            for (Beacon beacon : rangedBeacons) {
                                if (beaconEntity.getUuid() != null && beaconEntity.getUuid().length() > 0 && beaconEntity.getUuid().equalsIgnoreCase(beacon.getProximityUUID().toString())) {
                                    if (beaconEntity.getMinor() == beacon.getMinor() && beaconEntity.getMajor() == beacon.getMajor()) {
                                        beaconFound = true;
                                        TreasureHuntInfoDialog infoDialog = new TreasureHuntInfoDialog(getActivity(), stop, new TreasureHuntInfoDialog.UnlockListener() {
                                            @Override
                                            public void unlockDream(int hashId) {
                                                if (model != null && stop != null) {
                                                    WSTreasureHunt wsTreasureHunt = new WSTreasureHunt(getActivity(), model.getId(), stop.getId(), TreasureHuntMapStopFragment.this);
                                                    wsTreasureHunt.async(FragmentHelper.getNewProgress(TreasureHuntMapStopFragment.this));
                                                }
                                            }

                                        }, true);

                                        infoDialog.show();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Local path for a stop that is already treasure found: it marks the stop discovered and
     * hunted, opens its page and advances, all without a service call. It does nothing at all when
     * stop is null.
     */
    private void treasureFound() {
        if (stop != null) {
            stop.setDiscovered(true);
            if (model != null) {
                model.addHuntedItem(stop.getId());
            }
            addPage(NewDreamFragment.newInstance(stop.getId()), R.anim.slide_from_right, R.anim.slide_to_right);
            moveNext();
            beaconFound = false;
        }
    }

    private void createBeacon() {
        // Builds the manager and the region only once, and only for a stop that lists beacons. The
        // region fixes only the UUID and leaves major and minor null, so onBeaconsDiscovered does
        // the per-stop filtering.
        if (stop != null && stop.getTrailDreamData_beacon() != null && stop.getTrailDreamData_beacon().size() > 0 && beaconManager == null) {
            UUID uuid = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");
            museum_region = new BeaconRegion("city", uuid, null, null);
            beaconManager = new BeaconManager(getContext());
            // the activity's own beacon handling stays blocked while this screen ranges beacons
            if (getContext() instanceof MainActivity && ((MainActivity) getContext()).getBeaconsHelper() != null) {
                ((MainActivity) getContext()).getBeaconsHelper().blockBeacons = true;
            }
        }
    }

    /**
     * Replaces the stop header with a congratulation, the trail name and the trail photo, and
     * hides the hint button. It selects the found button, so the next click goes back instead of
     * unlocking.
     */
    private void showCongratulations(View view) {
        if (view != null && model != null) {
            TextView stopName = view.findViewById(R.id.stop_name);
            TextView second = view.findViewById(R.id.stop_second_line);
            ResourceImageView imageView = view.findViewById(com.facebook.R.id.image);
            View hint = view.findViewById(R.id.give_me_hint_btn);
            if (hint != null) {
                hint.setVisibility(View.GONE);
            }
            TextView action = view.findViewById(R.id.i_found_it_btn);
            if (stopName != null) {
                stopName.setText(R.string.Congratulations);
            }
            if (second != null) {
                second.setText(getString(R.string.th_con_text, model.getName()));
            }
            if (imageView != null) {
                imageView.setImageUrl(model.getPhotoUrl());
            }
            if (action != null) {
                action.setSelected(true);
                action.setText(R.string.go_back);
            }
        }
    }
}
