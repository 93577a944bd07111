/*
 * Shows a map on which the user saves where a car is parked, either at the current location fix or
 * at a pin dropped by tapping the map. The saved point and save time are kept as JSON in shared
 * preferences, so they survive restarts. A compass arrow points from the device toward the pin,
 * and a label shows the distance to it. createContentView loads the saved point and picks a panel
 * after the first layout, and setMapSettings places the camera and the pin. onClick moves between
 * the "add location" and "car location" states, while sensor and location callbacks keep the arrow
 * and distance current. The fields carLocation, marker, blockMarker, lastKnownLocation and
 * ignoreOnClick hold the state these paths share.
 */
package com.melrorel.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.FindMyCarArrow;
import com.melrorel.component.TBMapView;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.utils.MapPinHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.maps.UniOnMapClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FindMyCarFragment extends MapBaseFragment implements SensorEventListener, MainActivity.locationInterface {

    /**
     * A saved car position plus the moment it was saved, in epoch milliseconds from
     * System.currentTimeMillis.
     */
    private class CarLocation {
        UniLatLng location;
        long saveTimestamp;

        @Override
        public String toString() {
            return "CarLocation{" +
                    "location=" + location +
                    ", saveTimestamp=" + saveTimestamp +
                    '}';
        }
    }

    /**
     * Angle the small compass was last rotated to; each new RotateAnimation starts here so the
     * arrow turns on from where it stopped instead of jumping back to zero.
     */
    private float currentDegree = 0f;
    /**
     * Latest location fix, set by init and locationChange; "save on my position", the distance
     * label and the bearing all read it, and while it is null they do nothing or show nothing.
     */
    private Location lastKnownLocation;
    /**
     * Null means no car location is saved; this decides which bottom panel is shown and whether
     * the camera centres on the car.
     */
    private CarLocation carLocation = null;
    /**
     * The pin currently on the map, assigned only when MapPinHelper calls back, so it can lag
     * behind addMarkerToPosition; distance and bearing are measured to this pin, not to
     * carLocation.
     */
    private UniMarkerEntity marker = null;

    private LinearLayout addLocationLayout;
    private LinearLayout carLocationLayout;
    private View smallCompass;
    private View bigCompass;
    private View alpha;
    private View bigCompassLayout;
    private TextView distance;

    /**
     * While true, map taps do not move the pin; it starts true so taps are ignored until the
     * layout listener has chosen a state, and stays true whenever a car location is saved.
     */
    private boolean blockMarker = true;

    @Override
    public String getTitle(Resources res) {
        return getActivity().getString(R.string.find_my_car);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setLocationInterface(null);
        }
        cleanView(smallCompass);
        cleanView(bigCompass);
        cleanView(alpha);
        cleanView(distance);
        cleanView(bigCompassLayout);
        cleanView(carLocationLayout);
        cleanView(addLocationLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        carLocation = null;
        marker = null;
        if (inAnim != null) {
            inAnim.cancel();
        }
        if (outAnim != null) {
            outAnim.cancel();
        }
        inAnim = null;
        outAnim = null;
    }

    /**
     * Two 500 ms fades shared by the small compass, the dimming overlay and the big compass; their
     * listener is a single slot, so each show or hide call replaces whatever listener an earlier
     * call set.
     */
    private AlphaAnimation inAnim;
    private AlphaAnimation outAnim;

    @Override
    public View createContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.find_my_car_fragment, container, false);

        setupMap((FrameLayout) contentView.findViewById(R.id.map_fragment), inflater, container, savedInstanceState, true);

        inAnim = new AlphaAnimation(0.0f, 1.0f);
        inAnim.setDuration(500);
        outAnim = new AlphaAnimation(1.0f, 0.0f);
        outAnim.setDuration(500);

        addLocationLayout = contentView.findViewById(R.id.add_location_layout);
        carLocationLayout = contentView.findViewById(R.id.car_location_layout);
        smallCompass = contentView.findViewById(R.id.small_compass);
        bigCompass = contentView.findViewById(R.id.big_compass);
        alpha = contentView.findViewById(R.id.alpha);
        bigCompassLayout = contentView.findViewById(R.id.big_compass_layout);
        distance = contentView.findViewById(R.id.distance);

        final View saveOnMarkerLatLng = contentView.findViewById(R.id.save_on_marker_position),
                saveOnMyPosition = contentView.findViewById(R.id.save_on_my_position),
                resetCarLocation = contentView.findViewById(R.id.reset);

        saveOnMarkerLatLng.setOnClickListener(this);
        saveOnMyPosition.setOnClickListener(this);
        resetCarLocation.setOnClickListener(this);

        // The branding main colour is stored without a leading '#', so one is added before
        // parsing; with no branding record the app's navbar colour tints the panel and the car
        // icon.
        BrandingCompanion branding = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);

        if (addLocationLayout != null) {
            Drawable background = addLocationLayout.getBackground();
            if (background != null) {
                if (branding != null) {
                    background.setColorFilter(Color.parseColor("#" + branding.getMain_color()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    background.setColorFilter(ContextCompat.getColor(getActivity(), R.color.navbar_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        ImageView carLocationIcon = (ImageView) contentView.findViewById(R.id.car_icon);
        if (carLocationIcon != null) {
            if (branding != null) {
                carLocationIcon.setColorFilter(Color.parseColor("#" + branding.getMain_color()), PorterDuff.Mode.SRC_ATOP);
            } else {
                carLocationIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.navbar_color), PorterDuff.Mode.SRC_ATOP);
            }
        }

        smallCompass.setOnClickListener(this);
        bigCompass.setOnClickListener(this);
        alpha.setOnClickListener(this);
        bigCompassLayout.setOnClickListener(this);

        // Loaded before the layout listener below runs, since that listener reads carLocation to
        // choose the starting panel.
        carLocation = loadFromPreferences();

        // Location updates are subscribed only when GPS is reported enabled; otherwise
        // lastKnownLocation stays null and "save on my position" does nothing.
        if (((MainActivity) getActivity()).checkgps()) {
            ((MainActivity) getActivity()).setLocationInterface(this);
            Location loc = ((MainActivity) getActivity()).getlocation();
            // A fix with latitude or longitude exactly zero is treated as no fix, and the same
            // warning is shown as when GPS is off.
            if (loc != null && loc.getLongitude() != 0 && loc.getLatitude() != 0) {
                init(loc);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setContentText(
                        getActivity().getString(R.string.enable_location_service)
                ).setTitleText("").show();
            }
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setContentText(
                    getActivity().getString(R.string.enable_location_service)
            ).setTitleText("").show();
        }

        if (contentView.getViewTreeObserver().isAlive()) {
            // One-shot listener: it removes itself, records both panels' measured heights as the
            // targets for expand, and then shows the saved-car state or the add-location state.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (contentView.getViewTreeObserver().isAlive()) {
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    addLocationLayoutHeight = addLocationLayout.getMeasuredHeight();
                    carLocationLayoutHeight = carLocationLayout.getMeasuredHeight();

                    if (carLocation != null) {
                        addLocationLayout.setVisibility(View.GONE);
                        carLocationLayout.setVisibility(View.VISIBLE);
                        smallCompass.setVisibility(View.VISIBLE);
                        bigCompassLayout.setVisibility(View.GONE);
                        alpha.setVisibility(View.GONE);
                        blockMarker = true;
                    } else {
                        addLocationLayout.setVisibility(View.VISIBLE);
                        carLocationLayout.setVisibility(View.GONE);
                        smallCompass.setVisibility(View.GONE);
                        bigCompassLayout.setVisibility(View.GONE);
                        alpha.setVisibility(View.GONE);
                        blockMarker = false;
                    }
                }
            });
        }

        FragmentHelper.analytic(this, "find.my.car.screen");

        return contentView;
    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
        if (carLocation != null && carLocation.location != null) {
            setMapZoom(carLocation.location.latitude, carLocation.location.longitude, Companions.getZoomDistance());
        } else {
            if (getLocation() != null) {
                animateCamera(getZoomBounds(new UniLatLng(getLocation().getLatitude(), getLocation().getLongitude()), Companions.getZoomDistance()), 0);
            }
        }

        updateCarLocationLayout();

        setOnMapClickListener(new UniOnMapClickListener() {
            @Override
            public void onMapClick(UniLatLng point) {
                // Taps move the pin only in the add-location state; after a save or on first load
                // with a saved car, they are ignored.
                if (blockMarker) {
                    return;
                }

                addMarkerToPosition(point);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).registerSensorListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).unregisterSensorListener(this);
        }
    }

    /**
     * Stores the fix and centres the map on it at the companion's nearby zoom distance when that
     * value is positive, falling back to 30 otherwise, and then refreshes.
     */
    private void init(Location loc) {
        if (getActivity() == null) {
            return;
        }
        if (loc == null) {
            return;
        }

        lastKnownLocation = loc;

        double zoomDist = 30;
        if (Companions.getCompanion() != null && Companions.getCompanion().getNearby_zoom_distance() > 0) {
            zoomDist = Companions.getCompanion().getNearby_zoom_distance();
        }

        setMapPosition(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), zoomDist);

        refresh();
    }

    /**
     * Set while a fade-out with a blocking listener plays, so taps during the animation cannot
     * start a second, conflicting transition.
     */
    private boolean ignoreOnClick = false;

    /**
     * Alpha overlay, big compass and its layout all close the big compass, and the small compass
     * opens it; reset and the two save buttons switch between the add and saved states.
     */
    @Override
    public void onClick(View v) {
        if (ignoreOnClick) {
            return;
        }
        switch (v.getId()) {
            case R.id.alpha:
            case R.id.big_compass:
            case R.id.big_compass_layout:
                hideCompass();
                break;
            case R.id.small_compass:
                showCompass();
                break;
            case R.id.reset:
                // Reset removes the stored JSON and the pin, swaps the panels back, and allows map
                // taps again so a new pin can be dropped.
                clearPreferences();
                carLocation = null;
                if (marker != null) {
                    marker.remove();
                }
                marker = null;
                expand(addLocationLayout, addLocationLayoutHeight);
                collapse(carLocationLayout);
                hideSmallCompass();
                blockMarker = false;
                break;
            case R.id.save_on_my_position:
                // Without any fix the click does nothing, and no message is shown.
                if (lastKnownLocation == null) {
                    return;
                }
                collapse(addLocationLayout);
                expand(carLocationLayout, carLocationLayoutHeight);
                showSmallCompass();
                carLocation = new CarLocation();
                carLocation.saveTimestamp = System.currentTimeMillis();
                carLocation.location = new UniLatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                blockMarker = true;
                saveToPreferences(carLocation);
                // updateCarLocationLayout already places a pin at this same point; the call below
                // removes the current pin and places it once more.
                updateCarLocationLayout();
                addMarkerToPosition(new UniLatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
                break;
            case R.id.save_on_marker_position:
                // Saving at the pin needs a pin first, so the user is told to drop one and nothing
                // is saved.
                if (marker == null) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("")
                            .setContentText(getActivity().getString(R.string.drop_pin_on_map)).show();
                    return;
                }
                collapse(addLocationLayout);
                expand(carLocationLayout, carLocationLayoutHeight);
                showSmallCompass();
                carLocation = new CarLocation();
                carLocation.saveTimestamp = System.currentTimeMillis();
                // The pin's current position becomes the car location; blockMarker then stops
                // later taps from moving it.
                carLocation.location = new UniLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                blockMarker = true;
                saveToPreferences(carLocation);
                updateCarLocationLayout();
                break;
        }
    }

    private void showCompass() {
        showAlpha();
        showBigCompass();
        hideSmallCompass();
    }

    private void hideCompass() {
        hideAlpha();
        hideBigCompass();
        showSmallCompass();
    }

    private void updateCarLocationLayout() {
        // With no saved car the date label is blanked and the pin is left alone.
        if (carLocation == null) {
            ((TextView) carLocationLayout.findViewById(R.id.date_time)).setText("");
        } else {
            // Day/month/year with 12-hour time; Locale.US fixes the AM/PM text whatever the device
            // language is.
            SimpleDateFormat dt = new SimpleDateFormat("d/M/yyyy, h:mm a", Locale.US);
            ((TextView) carLocationLayout.findViewById(R.id.date_time)).setText(dt.format(new Date(carLocation.saveTimestamp)));
            if (carLocation.location != null) {
                addMarkerToPosition(carLocation.location);
            }
        }
    }

    private void addMarkerToPosition(UniLatLng point) {
        // The old pin is removed at once, but the field is only replaced when the helper calls
        // back with the new pin.
        if (marker != null) {
            marker.remove();
        }
        if (point != null) {
            MapPinHelper.addFindMyCarMarker(point, this, new TBMapView.MarkerPinAddedListener() {
                @Override
                public void onMarkerAdded(String pin_guid, UniMarkerEntity marker, PinRealmModel cache) {
                    FindMyCarFragment.this.marker = marker;
                }
            });
        }
    }

    /**
     * Reads the JSON object with lat, lng and timestamp written by saveToPreferences; when the key
     * is missing or a field cannot be read as a number, it returns null, which the caller treats
     * as no saved car.
     */
    private CarLocation loadFromPreferences() {
        SharedPreferences preferences = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        if (preferences.contains("car_location")) {
            CarLocation carLocation = new CarLocation();
            try {
                JSONObject json = new JSONObject(preferences.getString("car_location", null));
                carLocation.location = new UniLatLng(json.getDouble("lat"), json.getDouble("lng"));
                carLocation.saveTimestamp = json.getLong("timestamp");
                return carLocation;
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Writes with apply(), which stores asynchronously, so the caller does not wait for disk; a
     * failure while building the JSON leaves the previous value in place.
     */
    private void saveToPreferences(CarLocation carLocation) {
        if (carLocation == null) {
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        JSONObject json = new JSONObject();
        try {
            json.put("lat", carLocation.location.latitude);
            json.put("lng", carLocation.location.longitude);
            json.put("timestamp", carLocation.saveTimestamp);
        } catch (Exception e) {
            return;
        }
        editor.putString("car_location", json.toString());
        editor.apply();
    }

    private void clearPreferences() {
        SharedPreferences preferences = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        preferences.edit().remove("car_location").apply();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is taken as the device heading in degrees and rounded. The arrow angle is the
        // bearing to the pin minus the heading: facing 90° with the car at a bearing of 120° gives
        // 90 − 120 = −30, negated to 30, so the arrow turns 30° clockwise.
        float degree = Math.round(event.values[0]);
        degree = degree - (float) getCarBearing();
        degree = -degree;
        // Pivots on the view's own centre (0.5, 0.5) so the arrow spins in place.
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setDuration(210);
        // Keeps the final rotation after the 210 ms animation ends; otherwise the arrow would snap
        // back to its unrotated state.
        ra.setFillAfter(true);

        ((FindMyCarArrow) bigCompass).setDegree(degree);
        // The big compass takes the angle directly, but the small one is animated only while it is
        // shown.
        if (smallCompass.getVisibility() == View.VISIBLE) {
            smallCompass.startAnimation(ra);
        }

        currentDegree = degree;

        // Straight-line distance in metres from the fix to the pin; with no fix or no pin the
        // label is cleared.
        if (lastKnownLocation != null && marker != null && marker.getPosition() != null) {
            float[] result = new float[1];
            Location.distanceBetween(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), marker.getPosition().latitude, marker.getPosition().longitude, result);
            distance.setText(getDistanceString(result[0]));
        } else {
            distance.setText("");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Location.distanceBetween writes the distance to result[0] and the bearing to result[2], in
     * degrees east of true north. Without a fix or a pin it returns 0, and the arrow then only
     * counters the device heading.
     */
    private double getCarBearing() {
        if (lastKnownLocation == null || marker == null) {
            return 0.;
        }

        float[] result = new float[3];
        Location.distanceBetween(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), marker.getPosition().latitude, marker.getPosition().longitude, result);
        return result[2];
    }

    @Override
    public void locationChange(Location loc) {
        lastKnownLocation = loc;
    }

    /**
     * Measured once in the global layout listener and used as the full heights that expand grows
     * the panels back to.
     */
    private int addLocationLayoutHeight;
    private int carLocationLayoutHeight;

    /**
     * Starts the view at 1 px and grows it linearly over 700 ms; a 200 px target is 100 px at time
     * 0.5. At time 1 the exact target is set so int truncation cannot leave it a pixel short.
     */
    private void expand(final View v, final int locationHeight) {
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? locationHeight
                        : (int) (locationHeight * 1. * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(700);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height to zero over 700 ms; 200 px at time 0.25 is 200 −
     * 50 = 150. At the end the view becomes GONE, and its height param is left small until expand
     * resets it.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(700);
        v.startAnimation(a);
    }

    /**
     * Fades the small compass in with the shared inAnim, which may still carry the listener set by
     * showBigCompass.
     */
    private void showSmallCompass() {
        smallCompass.setVisibility(View.VISIBLE);
        smallCompass.startAnimation(inAnim);
    }

    /**
     * The listener blocks clicks from the fade's start to its end and clears the animation
     * afterwards; because outAnim is shared, a later hide call in the same sequence replaces these
     * callbacks.
     */
    private void hideSmallCompass() {
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ignoreOnClick = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                smallCompass.clearAnimation();
                ignoreOnClick = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        smallCompass.startAnimation(outAnim);
        smallCompass.setVisibility(View.GONE);
    }

    private void showAlpha() {
        alpha.setVisibility(View.VISIBLE);
        alpha.startAnimation(inAnim);
    }

    /**
     * Same blocking fade-out as the small compass, applied to the dimming overlay that sits behind
     * the big compass.
     */
    private void hideAlpha() {
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ignoreOnClick = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alpha.clearAnimation();
                ignoreOnClick = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alpha.startAnimation(outAnim);
        alpha.setVisibility(View.GONE);
    }

    private void showBigCompass() {
        // Clears any leftover rotation animation on the big compass when the fade-in begins; this
        // listener stays on inAnim for later fade-ins of other views.
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bigCompass.clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bigCompassLayout.setVisibility(View.VISIBLE);
        bigCompassLayout.startAnimation(inAnim);
    }

    private void hideBigCompass() {
        // Replaces outAnim's listener with one that only clears the big compass animation, so in
        // hideCompass, which calls hideAlpha first, this is the listener in effect.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bigCompass.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bigCompassLayout.startAnimation(outAnim);
        bigCompassLayout.setVisibility(View.GONE);
    }

    /**
     * Takes metres and builds imperial text with metric in brackets. Under 0.3 km it gives yards
     * and metres, so 150 m gives "164 yds (150 m)". From 80.465 km it gives whole numbers, so
     * 100000 m gives "62 miles (100 km)". Between these it uses one decimal, so 5000 m gives "3.1
     * miles (5.0 km)".
     */
    private String getDistanceString(final double distance) {
        String result = "";
        double d = distance / 1000.0;
        double miles = d * 0.621371;

        if (d < 0.3) {
            int yards = (int) (1093.61 * d);
            int meters = (int) (d * 1000);
            result += yards + (yards == 1 ? " yd" : " yds") + " (" + meters + " m)";
            return result;
        }

        if (d >= 80.465) {
            int km = (int) d;
            int wholeMiles = (int) miles;
            result += wholeMiles + (wholeMiles != 1 ? " miles" : " mile") + " (" + km + " km)";
            return result;
        }

        String milesStr = String.format(Locale.US, "%.1f", miles);
        String kmStr = String.format(Locale.US, "%.1f", d);

        // A value that rounds to exactly one mile loses its decimal; 1609 m has 0.9998 miles and
        // prints as "1 mile (1.6 km)".
        if (milesStr.equals("1.0") || milesStr.equals("1,0")) {
            milesStr = "1";
        }

        result += milesStr;

        // The singular form is used for any value strictly between 0 and 2 miles, for example "1.5
        // mile", and the plural otherwise.
        if (miles > 0 && miles < 2) {
            result += " mile";
        } else {
            result += " miles";
        }

        result += " (" + kmStr + " km)";

        return result;
    }
}
