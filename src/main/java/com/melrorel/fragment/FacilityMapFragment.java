/*
 * Shows one facility either on a Google map or on a drawn site map, chosen by the geo_map_type
 * argument that the two factories set. createContentView loads the record by "facility_id". For
 * the geo map it parses the coordinates into lat, lon and marker and sets up the map view;
 * otherwise it builds a DrawingMapView from the first stored drawing and the pins. onViewCreated
 * then positions the geo map, retrying until the map is ready. While resumed, the fragment
 * receives sensor events through MainActivity, and each event turns the compass toward marker and
 * updates the distance text.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import com.melrorel.activity.BaseActivity;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.DrawingMapView;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.maps.BitmapForMapPin;

import java.util.ArrayList;

public class FacilityMapFragment extends MapBaseFragment implements SensorEventListener {
    private FacilityRealmModelNew entity;
    private FrameLayout drawingsMapView;
    private double lat, lon;
    private String name;

    private boolean geo_map_type;

    /**
     * Both factories store the id, name and map icon. This one sets geo_map_type to true, so
     * createContentView sets up the Google map.
     */
    public static FacilityMapFragment newInstanceGeoMap(FacilityRealmModelNew entity) {
        Bundle args = new Bundle();
        args.putInt("facility_id", entity.getId());
        args.putBoolean("geo_map_type", true);
        args.putString("name", entity.getName());
        args.putString("map_icon", entity.getMap_icon());
        FacilityMapFragment frgmnt = new FacilityMapFragment();
        frgmnt.setArguments(args);
        return frgmnt;
    }

    /**
     * Sets geo_map_type to false, which sends createContentView to preperDrawingMap. The longitude
     * is also stored under "y".
     */
    public static FacilityMapFragment newInstanceDrawingMap(FacilityRealmModelNew entity) {
        Bundle args = new Bundle();
        args.putInt("facility_id", entity.getId());
        args.putBoolean("geo_map_type", false);
        args.putString("name", entity.getName());
        args.putString("y", entity.getLon());
        args.putString("map_icon", entity.getMap_icon());
        FacilityMapFragment frgmnt = new FacilityMapFragment();
        frgmnt.setArguments(args);
        return frgmnt;
    }

    @Override
    public String getTitle(Resources res) {
        // Falls back to "Map" when onCreate found no "name" argument.
        return name == null ? "Map" : name;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause and onDestroyView, so sensor callbacks arrive
        // only while the fragment is resumed inside a MainActivity.
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).registerSensorListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).unregisterSensorListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).unregisterSensorListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                if (getArguments().containsKey("name")) name = getArguments().getString("name");
            } catch (Exception e) {
            }
        }
    }

    private View mainView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.facility_map_fragment, null);

        entity = null;
        // The flag is read only when the key is present. Without it the field keeps false and the
        // drawing map is shown.
        if (getArguments() != null && getArguments().containsKey("geo_map_type")) {
            geo_map_type = getArguments().getBoolean("geo_map_type", true);
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("facility_id")) {
                entity = RealmManager.getSingleObject(getArguments().getInt("facility_id"), FacilityRealmModelNew.class);
                if (entity != null) {
                    LLog.INSTANCE.e("facility_id", entity.getId() + "");
                }
            }
        }
        // Without a record the fragment calls goBack and returns the bare layout, leaving the view
        // fields below null.
        if (entity == null) {
            FragmentHelper.goBack(this);
            return mainView;
        }
        // 35 dp converted to pixels for setupMap; at density 2.0 this gives 70.
        final int pixel = (int) (35 * inflater.getContext().getResources().getDisplayMetrics().density);
        distanceConteiner = mainView.findViewById(R.id.distance_conteiner);
        distanceLabel = (AppCompatTextView) mainView.findViewById(R.id.distance);
        bigCompass = mainView.findViewById(R.id.big_compass);
        drawingsMapView = mainView.findViewById(R.id.drawing_map);
        if (geo_map_type) {
            // A missing or unparseable coordinate leaves the remaining fields at their defaults
            // with marker still null. In that case the compass bearing and distance text never use
            // a target, and preperMap may skip positioning.
            try {
                lat = Double.parseDouble(entity.getLat());
                lon = Double.parseDouble(entity.getLon());
                marker = new Location("");
                marker.setLatitude(lat);
                marker.setLongitude(lon);
            } catch (Exception e) {
            }
            setupMap(mainView.findViewById(R.id.map_fragment), inflater, container, savedInstanceState, true, pixel);
        } else {
            preperDrawingMap();
        }

        FragmentHelper.analytic(this,"map.screen");
        return mainView;
    }

    private DrawingMapView dm;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after createContentView, so lat and lon are already parsed. For the drawing map
        // both are still 0.
        preperMap();
    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
        setZoomControlsEnabled(false);
    }

    /**
     * Only the first drawing is used, and its image bytes are looked up in Realm by the drawing's
     * image URL. When the drawing or its bytes are missing, dm is added without init, but the pins
     * are still passed in.
     */
    private void preperDrawingMap() {
        ArrayList<MapDrawingsEntity> arr = this.entity.getMapsArray();
        ArrayList<PinsForDrawMap> pins = this.entity.getPinsArray();
        MapDrawingsEntity temp = null;
        if (arr != null && arr.size() > 0) {
            temp = arr.get(0);
        }
        drawingsMapView.setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.map_fragment).setVisibility(View.GONE);
        dm = new DrawingMapView(getContext());
        dm.dontCloseCloudOverClick(false);
        if (temp != null) {
            ImageByte imgByte = RealmManager.getSingleObject("url", temp.getImage(), ImageByte.class);
            if (imgByte != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte.getaByte(), 0, imgByte.getaByte().length);
                dm.init(getContext(), bitmap, temp.getId(), LayoutInflater.from(getContext()), null, true, true);
            }
        }
        if (pins != null && pins.size() > 0) {
            dm.changePins(pins, false);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the drawing under the frame's other children, which FrameLayout draws
        // later and therefore on top.
        drawingsMapView.addView(dm, 0, lp);
    }

    private void preperMap() {
        // The test is on the sum, so it is skipped when both values are zero and also for a point
        // such as 10, -10.
        if (Math.abs(lat + lon) > 0) {
            geoMapContent();
        }
    }

    Handler handler = new Handler();

    /**
     * Until the map view and its GoogleMap exist, this reposts itself every 2000 ms. A zoom
     * distance of -1 or less falls back to 1 for both position and zoom.
     */
    private void geoMapContent() {
        if (mainView == null || getMapView() == null || getMapView().getGoogleMap() == null) {
            handler.postDelayed(() -> geoMapContent(), 2000);
        } else {
            getMapView().getGoogleMap().setOnMapLoadedCallback(() -> {
            });
            if (entity.getFacility_zoom_distance() > -1) {
                setMapPosition(lat, lon, entity.getFacility_zoom_distance());
                setMapZoom(lat, lon, entity.getFacility_zoom_distance());
            } else {
                setMapPosition(lat, lon, 1);
                setMapZoom(lat, lon, 1);
            }
        }
        // This block runs on every pass, including passes that only reschedule. Any failure while
        // building the pin is logged and ignored.
        try {
            LatLng temp = new LatLng(lat, lon);
            addMyPosition(new UniMarkerOptions()
                    .position(temp)
                    .icon(BitmapForMapPin.getBitmapForPin(entity.getMap_icon(), getActivity()))
                    .snippet(name)
                    .title(name));
        } catch (Exception e) {
            LLog.INSTANCE.e("addPinToMap", e.toString());
        }
    }

    private View bigCompass;
    private float currentDegree = 0f;
    private Location marker = null;

    /**
     * Bearing from the current location to marker, from result[2] of distanceBetween; 0 when
     * either is missing. marker is set only for the geo map with parseable coordinates.
     */
    private double getCarBearing() {
        if (getActivity() != null && ((BaseActivity) getActivity()).getlocation() != null && marker != null && marker != null) {
            float result[] = new float[3];
            Location.distanceBetween(((BaseActivity) getActivity()).getlocation().getLatitude(), ((BaseActivity) getActivity()).getlocation().getLongitude(),
                    marker.getLatitude(), marker.getLongitude(), result);
            return result[2];
        }
        return 0;
    }

    private View distanceConteiner;
    private AppCompatTextView distanceLabel;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The heading from the first sensor value is rounded to whole degrees and reduced by the
        // bearing to marker, so the compass points at the facility. For example, heading 90 with
        // bearing 30 gives 60. Without a location or marker the bearing is 0, and the raw heading
        // is used.
        float degree = (float) Math.round(event.values[0]);
        degree -= (float) getCarBearing();
        // Skips the animation when the rounded value has not changed since the last rotation.
        if (degree != currentDegree) {
            rotateCompass(mainView, degree);
        }
        if (((BaseActivity) getActivity()).getlocation() != null && marker != null && marker != null) {
            float results[] = new float[1];
            Location.distanceBetween(((BaseActivity) getActivity()).getlocation().getLatitude(), ((BaseActivity) getActivity()).getlocation().getLongitude(),
                    marker.getLatitude(), marker.getLongitude(), results);
            // The text uses distanceTo in metres, formatted by DreamHelper in the unit chosen by
            // showMetric, followed by " km away" or " miles away".
            distanceLabel.setText(DreamHelper.getDreamDistanceValueMeters(((BaseActivity) getActivity()).getlocation().distanceTo(marker), DreamHelper.showMetric(getContext())) + (DreamHelper.showMetric(getContext()) ? " km away" : " miles away"));
        }
    }

    private void rotateCompass(View detailsView, float val) {
        if (detailsView == null) return;
        AppCompatImageView bigCompass = detailsView.findViewById(R.id.big_compass);
        val = (float) -val;
        // Animates from the last shown angle to the new one around the image centre. Angles are
        // negated, so a value of 60 is drawn as a rotation to -60.
        RotateAnimation ra = new RotateAnimation(
                -currentDegree,
                (float) val,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(210);

        // Keeps the final angle after the 210 ms animation, so the next animation starts where
        // this one stopped.
        ra.setFillAfter(true);

        bigCompass.startAnimation(ra);
        // Stores the heading itself, so the next comparison is against the same sign.
        currentDegree = -val;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public boolean showMenuButton() {
        return true;
    }
}
