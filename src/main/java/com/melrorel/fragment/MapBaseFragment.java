/*
 * Gives map screens one shared map: setupMap creates a TBMapView, adds it behind the other
 * children of the subclass's container and registers this fragment as its listener. Subclasses
 * then override listener callbacks such as setMapSettings. Most operations first check that the
 * map view, or its GoogleMap, exists and otherwise do nothing or return null, so calls made before
 * setupMap are dropped. Pins go through one MapPinHelperFromWS and building overlays through a
 * lazily created BuildingMapsHelper. The fragment lifecycle is forwarded to the map view, and a
 * camera listener reports the first move to subclasses that implement DataManagerForMapInterface.
 */
package com.melrorel.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.melrorel.component.TBMapView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.UniCameraPosition;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.UniPolylineEntity;
import com.melrorel.entities.UniPolylineOptions;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.fragment.armap.MapOfArGeoMapFragment;
import com.melrorel.utils.BuildingMapsHelper;
import com.melrorel.utils.MapPinHelper;
import com.melrorel.utils.MapPinHelperFromWS;
import com.melrorel.utils.datamanager.DataManagerForMapInterface;
import com.melrorel.utils.maps.UniInfoWindowAdapter;
import com.melrorel.utils.maps.UniOnCameraChangeListener;
import com.melrorel.utils.maps.UniOnInfoWindowClickListener;
import com.melrorel.utils.maps.UniOnInfoWindowCloseListener;
import com.melrorel.utils.maps.UniOnMapClickListener;
import com.melrorel.utils.maps.UniOnMarkerClickListener;
import com.melrorel.utils.maps.UniOnPolylineClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every map screen: owns one TBMapView placed in the container the subclass gives to
 * setupMap, forwards the lifecycle to it and offers the map operations the screens use.
 */
public abstract class MapBaseFragment extends BaseFragment implements TBMapView.TBMapViewListener {

    /**
     * Null until setupMap runs; most forwarding methods check it.
     */
    private TBMapView mapView;
    private View mapContainer;
    /**
     * One helper serves the whole fragment, so pins placed by the setPinFor methods share its
     * state until clear or onDestroyView frees it.
     */
    private final MapPinHelperFromWS pinHelper = new MapPinHelperFromWS();
    /**
     * Created on the first addBldgMap call that has a context and a map, then reused.
     */
    private BuildingMapsHelper buildingMapsHelper;
    /**
     * Extra camera listener for subclasses; the map view's own listener, set in setupMap, stays in
     * place and calls this one.
     */
    private UniOnCameraChangeListener cameraChangeListener;
    /**
     * True after the first camera change; resetMapMovedFlag makes the next change report
     * afterMapMoved again.
     */
    private boolean mapMoved = false;
    /**
     * Bottom margin in px used by the one-argument collapse and expand; while it is 0, collapse
     * leaves the map full size.
     */
    private int collapseMargin = 0;
    /** The menu id of the screen that opened this map (used by the offline map). */
    protected int openMapFromView = -1;
    /** A single object shown on the offline map instead of getObjectIdsForMap(). */
    protected int objectIdForMap = 0;

    /**
     * The public overloads all end in the private setupMap, with top margin 0, zoom-to-user true
     * unless given, and bottom margin 0 unless given.
     */
    public void setupMap(FrameLayout container, LayoutInflater inflater, ViewGroup parent, Bundle bundle, boolean showMyLocation) {
        setupMap(container, inflater, parent, bundle, 0, showMyLocation, true, 0);
    }

    public void setupMap(FrameLayout container, LayoutInflater inflater, ViewGroup parent, Bundle bundle, boolean showMyLocation, boolean zoomToUser) {
        setupMap(container, inflater, parent, bundle, 0, showMyLocation, zoomToUser, 0);
    }

    public void setupMap(FrameLayout container, LayoutInflater inflater, ViewGroup parent, Bundle bundle, int margin, boolean showMyLocation, boolean zoomToUser) {
        setupMap(container, inflater, parent, bundle, margin, showMyLocation, zoomToUser, 0);
    }

    public void setupMap(View container, LayoutInflater inflater, ViewGroup parent, Bundle bundle, boolean showMyLocation, int bottomMargin) {
        setupMap(container, inflater, parent, bundle, 0, showMyLocation, true, bottomMargin);
    }

    public void setupMap(FrameLayout container, LayoutInflater inflater, ViewGroup parent, boolean showMyLocation, Bundle bundle, boolean zoomToUser) {
        setupMap(container, inflater, parent, bundle, 0, showMyLocation, zoomToUser, 0);
    }

    private void setupMap(View container, LayoutInflater inflater, ViewGroup parent, Bundle bundle, int topMargin, boolean showMyLocation, boolean zoomToUser, int bottomMargin) {
        // Kept as given, whatever its type, for getMapTypeView.
        mapContainer = container;
        mapView = new TBMapView(inflater.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts the map with space below it: a bottomMargin of 200 leaves a 200 px strip under
        // the map, and collapse and expand later animate this same margin.
        lp.bottomMargin = bottomMargin;
        // A container that is not a ViewGroup gets no child, so the map is created but not placed
        // in it; index 0 puts the map behind the container's other children.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(mapView, 0, lp);
        }
        // Registered before onCreate and setupMap, so any listener callback from those calls
        // already finds this fragment.
        mapView.setTbMapViewListener(this);
        mapView.onCreate(bundle);
        mapView.setupMap(null, inflater, bundle, showMyLocation, zoomToUser);
        mapView.setOnCameraChangeListener(position -> {
            // Only the first change since setup or resetMapMovedFlag calls afterMapMoved, and only
            // on subclasses implementing DataManagerForMapInterface.
            if (!mapMoved) {
                mapMoved = true;
                if (this instanceof DataManagerForMapInterface)
                    ((DataManagerForMapInterface) this).afterMapMoved();
            }
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
        });
    }

    public TBMapView getMapView() {
        return mapView;
    }

    /** The view holding the map (the container given to setupMap). */
    public View getMapTypeView() {
        return mapContainer;
    }

    /**
     * Null while there is no map view, and also whenever the map view has no GoogleMap yet.
     */
    private GoogleMap googleMap() {
        return mapView != null ? mapView.getGoogleMap() : null;
    }

    // TBMapView.TBMapViewListener
    @Override
    public void setMapSettings() {
    }

    @Override
    public void startStreetViewActivity(Intent intent) {
        // Skipped when detached, as startActivity needs a host.
        if (getActivity() != null) startActivity(intent);
    }

    @Override
    public Location requestLocation() {
        // Lets the map view ask for the location that BaseFragment's getLocation gives.
        return getLocation();
    }

    /**
     * The default is no objects; subclasses override it to list the object ids for the offline
     * map.
     */
    protected List<Integer> getObjectIdsForMap() {
        return new ArrayList<>();
    }

    public void resetMapMovedFlag() {
        mapMoved = false;
    }

    /**
     * Frees the pin helper's state first, then clears the map, passing the current location to the
     * map view's clear.
     */
    public void clear() {
        pinHelper.cleanMemory();
        if (mapView != null) mapView.clear(getLocation());
    }

    public List<UniMarkerEntity> getMarkers() {
        return mapView != null ? mapView.getMarkers() : null;
    }

    public UniMarkerEntity getMyPosition() {
        return mapView != null ? mapView.getMyPosition() : null;
    }

    public UniCameraPosition getCameraPosition() {
        return mapView != null ? mapView.getCameraPosition() : null;
    }

    public void addMarker(UniMarkerOptions options, PinRealmModel pin, TBMapView.MarkerPinAddedListener listener) {
        if (mapView != null) mapView.addMarker(options, pin, listener);
    }

    public void addMarkers(List<UniMarkerOptions> options, ArrayList<PinRealmModel> pins, TBMapView.MarkerPinAddedMultipleListener listener) {
        if (mapView != null) mapView.addMarkers(options, pins, listener);
    }

    public void addMyPosition(UniMarkerOptions options) {
        if (mapView != null) mapView.addMyPosition(options);
    }

    /**
     * Does nothing without a location or map view; any existing my-position marker is removed
     * first, so only one you-are-here pin stays.
     */
    public void setUserLocationMarker() {
        Location location = getLocation();
        if (location == null || mapView == null) return;
        if (mapView.getMyPosition() != null) mapView.getMyPosition().remove();
        mapView.addMyPosition(new UniMarkerOptions().position(new UniLatLng(location.getLatitude(), location.getLongitude()))
                .userPosition(true).icon(com.brews.sandiego.R.drawable.ic_youareherepin).title(""));
    }

    /**
     * Unlike the other add methods this one does not check the map view; MapPinHelper receives
     * this fragment and the resources.
     */
    public void addMarkerToMapWorld(Context context, ArrayList<PinRealmModel> pins) {
        MapPinHelper.addMarkerToMapWorld(context.getResources(), pins, this);
    }

    public UniPolylineEntity addPolyline(UniPolylineOptions options) {
        return mapView != null ? mapView.addPolyline(options) : null;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        if (googleMap() != null) googleMap().getUiSettings().setZoomControlsEnabled(enabled);
    }

    public void setMapPosition(double lat, double lon, double zoom) {
        // The zoom is narrowed to float for the map view.
        if (mapView != null) mapView.setMapPosition(lat, lon, (float) zoom);
    }

    /** Shows the area of about `distance` km around the point. */
    public void setMapZoom(double lat, double lon, double distance) {
        // Padding 0, so the bounds square gets no extra space around it.
        animateCamera(getZoomBounds(new UniLatLng(lat, lon), distance), 0);
    }

    public void moveMap(UniLatLng position) {
        // Always uses zoom level 10; a null position is ignored.
        if (mapView != null && position != null) mapView.setMapPosition(position.latitude, position.longitude, 10f);
    }

    public void moveCamera(UniLatLngBounds bounds, int padding) {
        if (mapView != null && bounds != null) mapView.moveCamera(bounds, padding);
    }

    public void animateCamera(UniLatLngBounds bounds, int padding) {
        if (mapView != null && bounds != null) mapView.animateCamera(bounds, padding);
    }

    /** Bounds of a square of `distance` km (each side) centred on the point. */
    public static UniLatLngBounds getZoomBounds(UniLatLng center, double distance) {
        // Example: distance 10 at latitude 60 gives half 5, dLat 5 / 111 ≈ 0.045 degrees, cos 0.5
        // and dLon 5 / 55.5 ≈ 0.090 degrees, so the box spans twice as many degrees of longitude
        // as of latitude.
        double half = distance / 2.0;
        // About 111 km per degree of latitude.
        double dLat = half / 111.0;
        double cos = Math.cos(Math.toRadians(center.latitude));
        // Clamping cos at 0.01 keeps dLon finite near the poles: at latitude 90 the divisor is
        // 1.11, so a half of 5 gives about 4.5 degrees.
        double dLon = half / (111.0 * Math.max(cos, 0.01));
        return new UniLatLngBounds.Builder()
                .include(new UniLatLng(center.latitude - dLat, center.longitude - dLon))
                .include(new UniLatLng(center.latitude + dLat, center.longitude + dLon))
                .build();
    }

    public void setInfoWindowAdapter(UniInfoWindowAdapter adapter) {
        if (mapView != null) mapView.setInfoWindowAdapter(adapter);
    }

    public void setOnInfoWindowClickListener(UniOnInfoWindowClickListener listener) {
        if (mapView != null) mapView.setOnInfoWindowClickListener(listener);
    }

    public void setOnInfoWindowCloseListener(UniOnInfoWindowCloseListener listener) {
        if (mapView != null) mapView.setOnInfoWindowCloseListener(listener);
    }

    public void setOnMapClickListener(UniOnMapClickListener listener) {
        if (mapView != null) mapView.setOnMapClickListener(listener);
    }

    public void setOnMarkerClickListener(UniOnMarkerClickListener listener) {
        if (mapView != null) mapView.setOnMarkerClickListener(listener);
    }

    public void setOnPolylineClickListener(UniOnPolylineClickListener listener) {
        if (mapView != null) mapView.setOnPolylineClickListener(listener);
    }

    public void setOnCameraChangeListener(UniOnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    // pins through MapPinHelperFromWS
    public void setPinForMap(ArrayList<DreamEntity> dreams, DreamEntity mainDream, boolean autoNavigation) {
        // Cleans the previous pins by default.
        setPinForMap(dreams, mainDream, autoNavigation, true);
    }

    public void setPinForMap(ArrayList<DreamEntity> dreams, DreamEntity mainDream, boolean autoNavigation, boolean cleanListOfPins) {
        // A null list returns before the helper is called; otherwise the pins go to the current
        // GoogleMap, which may still be null, and to the map view.
        if (dreams == null) return;
        pinHelper.setPinForMap(getContext(), googleMap(), dreams, mainDream, this, autoNavigation, cleanListOfPins, mapView);
    }

    public void setPinForMapFromT2d(List<ThingsToDo> t2d, DreamEntity mainDream, boolean autoNavigation, boolean cleanListOfPins) {
        if (t2d == null) return;
        pinHelper.setPinForMapT2d(getContext(), googleMap(), new ArrayList<>(t2d), mainDream, this, autoNavigation, cleanListOfPins, mapView);
    }

    public void setPinForDreamsFacilitiesMap(ArrayList<DreamEntity> dreams, ArrayList<FacilityRealmModelNew> facilities, boolean autoNavigation) {
        pinHelper.setPinForMap(getContext(), googleMap(), dreams, facilities, this, autoNavigation);
    }

    public void setFacilitiesForList(List<FacilityRealmModelNew> facilities, boolean showOnMap, boolean onlyOnMap, boolean onlyFitBounds) {
        pinHelper.setFacilitiesForList(getContext(), googleMap(), facilities, this, showOnMap, onlyOnMap, onlyFitBounds);
    }

    public void setPinForLocationList(List<LocationRealmModel> locations, DreamEntity entity, androidx.fragment.app.Fragment fragment, boolean autoNavigation) {
        if (locations == null) {
            return;
        }
        // whenReady re-enters this method with the same arguments once the map exists, so pins
        // asked for too early are still placed; without a map view nothing happens.
        if (googleMap() == null) {
            // the map is not there yet: the pins go on once it is ready
            if (mapView != null) {
                mapView.whenReady(() -> setPinForLocationList(locations, entity, fragment, autoNavigation));
            }
            return;
        }
        pinHelper.setPinForLocationList(getContext(), googleMap(), new ArrayList<>(locations), entity, fragment, autoNavigation);
    }

    public void setPinForDreamPage(ArrayList<PinRealmModel> pins, boolean autoNavigation, boolean isFocus) {
        // Unlike setPinForLocationList there is no retry here: pins requested before the map
        // exists are dropped.
        if (googleMap() == null) return;
        pinHelper.setPinForDreamPage(getContext(), googleMap(), pins, this, autoNavigation, isFocus);
    }

    public void setPinForARGeoMap(Context context, GoogleMap map, ArrayList<MapOfArGeoMapFragment.ARSectionOrRow> rows,
                                  androidx.fragment.app.Fragment fragment, boolean autoNavigation, boolean cleanListOfPins) {
        // Uses the given map, or this fragment's own GoogleMap when none is passed.
        pinHelper.setPinForARGeoMap(context, map != null ? map : googleMap(), rows, fragment, autoNavigation, cleanListOfPins);
    }

    public void addBldgMap(Context context, FrameLayout frameLayout, ArrayList<MapDrawingsEntity> drawings, ArrayList<MapGroup> groups, boolean isMainMap) {
        // Uses this fragment's map and dreamId -1.
        addBldgMap(context, googleMap(), frameLayout, drawings, groups, isMainMap, -1);
    }

    public void addBldgMap(Context context, GoogleMap map, FrameLayout frameLayout, ArrayList<MapDrawingsEntity> drawings, ArrayList<MapGroup> groups, boolean isMainMap, int dreamId) {
        // Returns when there is no context or map, before the helper is created.
        if (context == null || map == null) return;
        if (buildingMapsHelper == null) buildingMapsHelper = new BuildingMapsHelper();
        buildingMapsHelper.addGroundOverlay(context, map, drawings, frameLayout, groups, isMainMap, dreamId);
    }

    // Map area resizing: collapse leaves `margin` px at the bottom for a list, expand gives the map
    // the whole area back.
    public void setCollapseMargin(int margin) {
        collapseMargin = margin;
    }

    public void collapse(boolean animate) {
        collapse(animate, collapseMargin);
    }

    public void expand(boolean animate) {
        expand(animate, collapseMargin);
    }

    /**
     * Moves the bottom margin to margin, shrinking the map by that many px.
     */
    public void collapse(boolean animate, int margin) {
        setMapBottomMargin(margin, animate);
    }

    public void expand(boolean animate, int margin) {
        setMapBottomMargin(0, animate);
    }

    private void setMapBottomMargin(int target, boolean animate) {
        // Needs margin layout params, which setupMap gives through FrameLayout.LayoutParams;
        // anything else leaves the map unchanged.
        if (mapView == null || !(mapView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        if (!animate) {
            lp.bottomMargin = target;
            mapView.setLayoutParams(lp);
            return;
        }
        // Animates from the current margin to the target over 300 ms: collapsing a full map to 400
        // px runs 0 → 400, and each frame writes the shared params back with setLayoutParams so
        // the map is laid out again.
        ValueAnimator animator = ValueAnimator.ofInt(lp.bottomMargin, target);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            lp.bottomMargin = (int) a.getAnimatedValue();
            mapView.setLayoutParams(lp);
        });
        animator.start();
    }

    // lifecycle
    @Override
    public void onStart() {
        // Forwarded after super on the way up and before super on the way down, so the map view
        // starts after the fragment and stops before it.
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view writes its state into the same bundle the fragment saves, which a subclass
        // can pass to setupMap when the fragment is recreated.
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed and the pin helper freed before super, while the view
        // hierarchy still exists.
        if (mapView != null) mapView.onDestroy();
        pinHelper.cleanMemory();
        super.onDestroyView();
    }
}
