/*
 * Wraps a Google MapView and converts between the map's objects and the app's Uni types. setupMap
 * asks for the map asynchronously. Until it arrives, calls going through whenReady or addMarker
 * queue Runnables in pending, which run in order once the map is delivered and before the
 * listener's setMapSettings. The markers map ties each pin marker to its wrapper, so callbacks
 * hand back the same UniMarkerEntity that was returned when it was added. The host forwards its
 * lifecycle to the inner MapView through the methods at the end.
 */
package com.melrorel.component;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.UniCameraPosition;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.UniPolylineEntity;
import com.melrorel.entities.UniPolylineOptions;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.utils.MapPinHelperFromWSOffline;
import com.melrorel.utils.maps.UniInfoWindowAdapter;
import com.melrorel.utils.maps.UniOnCameraChangeListener;
import com.melrorel.utils.maps.UniOnInfoWindowClickListener;
import com.melrorel.utils.maps.UniOnInfoWindowCloseListener;
import com.melrorel.utils.maps.UniOnMapClickListener;
import com.melrorel.utils.maps.UniOnMarkerClickListener;
import com.melrorel.utils.maps.UniOnPolylineClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's map: wraps a MapView and speaks the app's Uni* types (markers, polylines, camera,
 * listeners). Work asked for before the map is ready is kept and done once it is. It can show
 * the user's position, and a long press opens Street View at that point through the listener.
 */
public class TBMapView extends FrameLayout {

    /**
     * requestLocation may return null; setupMap then neither shows nor centres on the user.
     */
    public interface TBMapViewListener {
        /** The map is ready: the screen puts its content on it. */
        void setMapSettings();

        Location requestLocation();

        void startStreetViewActivity(Intent intent);
    }

    public interface MarkerPinAddedListener {
        void onMarkerAdded(String markerId, UniMarkerEntity marker, PinRealmModel pin);
    }

    /**
     * pins is the list given to addMarkers, passed through as is, so it may be null or shorter
     * than markers.
     */
    public interface MarkerPinAddedMultipleListener {
        void onMarkersAdded(List<UniMarkerEntity> markers, List<PinRealmModel> pins);
    }

    private final MapView mapView;
    private GoogleMap googleMap;
    private TBMapViewListener listener;
    /**
     * Work waiting for the map: filled only while googleMap is null, and emptied in setupMap's
     * callback.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Insertion order is kept for getMarkers. The user's position marker is held apart in
     * myPosition.
     */
    private final Map<Marker, UniMarkerEntity> markers = new LinkedHashMap<>();
    private UniMarkerEntity myPosition;
    private UniOnCameraChangeListener cameraChangeListener;

    public TBMapView(Context context) {
        this(context, null);
    }

    public TBMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTbMapViewListener(TBMapViewListener listener) {
        this.listener = listener;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /** True once the map has been delivered (setupMap done). */
    public boolean isReady() {
        return googleMap != null;
    }

    /**
     * Gets the map ready: puts this view into container when one is given, shows the user's
     * position (showMyLocation) and centres on it (zoomToUser), then calls setMapSettings.
     */
    public void setupMap(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState, boolean showMyLocation, boolean zoomToUser) {
        // Adds this view only when it has no parent yet, since adding a view that already has one
        // throws.
        if (container != null && getParent() == null) container.addView(this);
        // The map is delivered later on the main thread, so everything in this callback runs after
        // setupMap has returned.
        mapView.getMapAsync(map -> {
            googleMap = map;
            // Camera changes are reported only when movement stops, with the position wrapped as a
            // UniCameraPosition.
            map.setOnCameraIdleListener(() -> {
                if (cameraChangeListener != null) cameraChangeListener.onCameraChange(getCameraPosition());
            });
            map.setOnMapLongClickListener(point -> {
                // The long-pressed point becomes a URI such as google.streetview:cbll=10.5,20.25,
                // which the listener launches.
                if (listener != null) listener.startStreetViewActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("google.streetview:cbll=" + point.latitude + "," + point.longitude)));
            });
            Location location = listener != null ? listener.requestLocation() : null;
            if (location != null) {
                LatLng me = new LatLng(location.getLatitude(), location.getLongitude());
                // googleMap is already set, so addMyPosition's whenReady runs at once instead of
                // queuing.
                if (showMyLocation) addMyPosition(new UniMarkerOptions().position(me).userPosition(true)
                        .icon(com.brews.sandiego.R.drawable.ic_youareherepin).title(""));
                // Jumps without animation to zoom level 13.
                if (zoomToUser) map.moveCamera(CameraUpdateFactory.newLatLngZoom(me, 13f));
            }
            // Copies the queue and clears it before running, so the loop iterates over a list that
            // no task can change.
            List<Runnable> todo = new ArrayList<>(pending);
            pending.clear();
            for (Runnable r : todo) r.run();
            // Called last, so the screen's settings apply on top of anything queued before the map
            // was ready.
            if (listener != null) listener.setMapSettings();
        });
    }

    /** Runs r now when the map is ready, else once it is. */
    public void whenReady(Runnable r) {
        if (googleMap != null) r.run();
        else pending.add(r);
    }

    // ---- markers

    private UniMarkerEntity put(UniMarkerOptions options, PinRealmModel pin) {
        // Reached only after a null check or through whenReady, so googleMap is set here.
        Marker m = googleMap.addMarker(options.toGoogle());
        if (pin != null) {
            // The pin becomes the marker's tag and receives the marker id, which links the two
            // both ways.
            m.setTag(pin);
            pin.setMarkerId(m.getId());
        }
        UniMarkerEntity e = new UniMarkerEntity(m);
        markers.put(m, e);
        return e;
    }

    /** Adds a marker for a pin; null (and the listener is told later) when the map is not ready yet. */
    public UniMarkerEntity addMarker(UniMarkerOptions options, PinRealmModel pin, MarkerPinAddedListener added) {
        if (googleMap == null) {
            // Queued as a full re-call, so the listener still fires with the real marker once the
            // map arrives.
            pending.add(() -> addMarker(options, pin, added));
            return null;
        }
        UniMarkerEntity e = put(options, pin);
        if (added != null) added.onMarkerAdded(e.getId(), e, pin);
        return e;
    }

    public void addMarkers(List<UniMarkerOptions> options, ArrayList<PinRealmModel> pins, MarkerPinAddedMultipleListener added) {
        whenReady(() -> {
            List<UniMarkerEntity> list = new ArrayList<>();
            for (int i = 0; i < options.size(); i++)
                list.add(put(options.get(i), pins != null && i < pins.size() ? pins.get(i) : null));
            if (added != null) added.onMarkersAdded(list, pins);
        });
    }

    /** The pin markers in the order they were added since the last clear (not the user's position). */
    public List<UniMarkerEntity> getMarkers() {
        // Returns a new list, so callers cannot change the internal map.
        return new ArrayList<>(markers.values());
    }

    public void addMyPosition(UniMarkerOptions options) {
        whenReady(() -> {
            // Removes the previous position marker first, so at most one is shown.
            if (myPosition != null) myPosition.remove();
            myPosition = new UniMarkerEntity(googleMap.addMarker(options.toGoogle()));
        });
    }

    public UniMarkerEntity getMyPosition() {
        return myPosition;
    }

    public UniPolylineEntity addPolyline(UniPolylineOptions options) {
        // Not queued, unlike the marker calls: before the map is ready it returns null and draws
        // nothing.
        return googleMap == null ? null : new UniPolylineEntity(googleMap.addPolyline(options.toGoogle()));
    }

    /** Removes everything, then shows the user's position again when a location is given. */
    public void clear(Location location) {
        whenReady(() -> {
            // Clearing the map removes the user's marker too, so myPosition is dropped and rebuilt
            // from location.
            googleMap.clear();
            markers.clear();
            myPosition = null;
            // This nested whenReady runs immediately, because the map is ready inside this task.
            if (location != null) addMyPosition(new UniMarkerOptions().position(new UniLatLng(location.getLatitude(), location.getLongitude()))
                    .userPosition(true).icon(com.brews.sandiego.R.drawable.ic_youareherepin).title(""));
        });
    }

    public void setPinForLocationList(ArrayList<LocationRealmModel> locations, DreamEntity dream, Fragment fragment, boolean autoNavigation) {
        new MapPinHelperFromWSOffline().setPinForLocationList(getContext(), this, fragment, locations, dream);
        // With autoNavigation and exactly one location, the camera also moves to it at zoom 15.
        if (autoNavigation && locations != null && locations.size() == 1)
            setMapPosition(locations.get(0).getLat(), locations.get(0).getLon(), 15f);
    }

    // ---- camera

    public UniCameraPosition getCameraPosition() {
        // Null before the map is ready, because the camera state is read directly from the map.
        return googleMap == null ? null : new UniCameraPosition(googleMap.getCameraPosition());
    }

    public void setMapPosition(double lat, double lon, float zoom) {
        whenReady(() -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom)));
    }

    /** Centres on the point showing about distanceKm around it. */
    public void setMapZoom(double lat, double lon, double distanceKm) {
        // Kilometres become metres for getGoogleZoom: 2.5 km is passed as 2500.0.
        whenReady(() -> googleMap.moveCamera(new UniLatLng(lat, lon).getGoogleZoom(distanceKm * 1000.0)));
    }

    public void moveCamera(UniLatLngBounds bounds, int padding) {
        // padding is the space, in pixels, kept clear on each side of the bounds.
        whenReady(() -> googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.toGoogle(), padding)));
    }

    public void animateCamera(UniLatLngBounds bounds, int padding) {
        whenReady(() -> googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.toGoogle(), padding)));
    }

    // ---- listeners

    private UniMarkerEntity uni(Marker m) {
        // Markers missing from the map, such as the user's position, get a new wrapper on each
        // call. Only pin markers come back as the same object addMarker returned.
        UniMarkerEntity e = markers.get(m);
        return e != null ? e : new UniMarkerEntity(m);
    }

    public void setOnCameraChangeListener(UniOnCameraChangeListener l) {
        // Stored directly, not queued: the idle listener set in setupMap reads this field each
        // time.
        cameraChangeListener = l;
    }

    public void setInfoWindowAdapter(UniInfoWindowAdapter adapter) {
        // Both adapter methods forward to the Uni adapter with the wrapped marker. A null adapter
        // restores the map's default info window.
        whenReady(() -> googleMap.setInfoWindowAdapter(adapter == null ? null : new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return adapter.getInfoWindow(uni(marker));
            }

            @Override
            public View getInfoContents(Marker marker) {
                return adapter.getInfoContents(uni(marker));
            }
        }));
    }

    public void setOnInfoWindowClickListener(UniOnInfoWindowClickListener l) {
        // Each setter here wraps l into the map's listener type, or clears the map's listener when
        // l is null. All of them wait for the map.
        whenReady(() -> googleMap.setOnInfoWindowClickListener(l == null ? null : m -> l.onInfoWindowClick(uni(m))));
    }

    public void setOnInfoWindowCloseListener(UniOnInfoWindowCloseListener l) {
        whenReady(() -> googleMap.setOnInfoWindowCloseListener(l == null ? null : m -> l.onInfoWindowClose(uni(m))));
    }

    public void setOnMapClickListener(UniOnMapClickListener l) {
        whenReady(() -> googleMap.setOnMapClickListener(l == null ? null : p -> l.onMapClick(new UniLatLng(p))));
    }

    public void setOnMarkerClickListener(UniOnMarkerClickListener l) {
        whenReady(() -> googleMap.setOnMarkerClickListener(l == null ? null : m -> l.onMarkerClick(uni(m))));
    }

    public void setOnPolylineClickListener(UniOnPolylineClickListener l) {
        // A new UniPolylineEntity is made per click, so it is not the object addPolyline returned.
        whenReady(() -> googleMap.setOnPolylineClickListener(l == null ? null : p -> l.onPolylineClick(new UniPolylineEntity(p))));
    }

    // ---- lifecycle, forwarded to the map view

    public void onCreate(Bundle savedInstanceState) {
        // The MapView shows and updates the map only when the host forwards its lifecycle to these
        // methods, starting with onCreate.
        mapView.onCreate(savedInstanceState);
    }

    public void onStart() {
        mapView.onStart();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onStop() {
        mapView.onStop();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }
}
