// Stand-in for Google Play services Maps (GoogleMap): keeps markers, polylines, overlays and the camera in memory and calls the listeners where a gesture would; written for this project.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapObjectOwner;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowCloseListener { void onInfoWindowClose(Marker marker); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<GroundOverlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private final int[] padding = new int[4];
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private LatLngBounds targetBounds;
    private boolean myLocationEnabled;
    private boolean idlePending;
    private int nextId;
    private Marker infoWindowMarker;

    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private OnPolylineClickListener polylineClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private InfoWindowAdapter infoWindowAdapter;

    private final MapObjectOwner owner = new MapObjectOwner() {
        @Override
        public void changed() {
            view.refresh();
        }

        @Override
        public void removed(Object object) {
            markers.remove(object);
            polylines.remove(object);
            overlays.remove(object);
            view.refresh();
        }

        @Override
        public void setInfoWindow(Marker marker, boolean shown) {
            if (shown) {
                if (infoWindowMarker != null && infoWindowMarker != marker) setInfoWindow(infoWindowMarker, false);
                infoWindowMarker = view.showInfoWindow(marker) ? marker : null;
            } else if (infoWindowMarker == marker) {
                infoWindowMarker = null;
                view.showInfoWindow(null);
                if (infoWindowCloseListener != null) infoWindowCloseListener.onInfoWindowClose(marker);
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return infoWindowMarker == marker;
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
        uiSettings = new UiSettings(view::refresh);
    }

    // ---- what is on the map

    public final Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(owner, "m" + nextId++, options);
        markers.add(m);
        view.refresh();
        return m;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(owner, "pl" + nextId++, options);
        polylines.add(p);
        view.refresh();
        return p;
    }

    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay o = new GroundOverlay(owner, "go" + nextId++, options);
        overlays.add(o);
        view.refresh();
        return o;
    }

    /** Removes every marker, line and overlay; the camera stays. */
    public final void clear() {
        if (infoWindowMarker != null) infoWindowMarker.hideInfoWindow();
        markers.clear();
        polylines.clear();
        overlays.clear();
        view.refresh();
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    InfoWindowAdapter infoWindowAdapter() {
        return infoWindowAdapter;
    }

    // ---- camera

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    public final void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, callback);
    }

    /** The move is made at once; the callback's onFinish follows on the main looper. */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        move(update, callback);
    }

    void move(CameraUpdate update, CancelableCallback callback) {
        camera = constrain(update.move.from(this, camera));
        // Called once per move. The real map calls onCameraMove repeatedly while an animation
        // runs.
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        view.refresh();
        // onCancel is never called here. The real map calls it when a later camera move interrupts
        // the animation.
        if (callback != null) main.post(callback::onFinish);
        cameraIdleSoon();
    }

    /** Reports the end of camera movement once, after the moves made in this pass of the main looper. */
    void cameraIdleSoon() {
        if (idlePending) return;
        idlePending = true;
        main.post(() -> {
            idlePending = false;
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    private CameraPosition constrain(CameraPosition c) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, c.zoom));
        LatLng target = c.target;
        if (targetBounds != null && !targetBounds.contains(target)) {
            double lat = Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, target.latitude));
            double lng = target.longitude;
            if (targetBounds.southwest.longitude <= targetBounds.northeast.longitude) {
                lng = Math.max(targetBounds.southwest.longitude, Math.min(targetBounds.northeast.longitude, lng));
            }
            target = new LatLng(lat, lng);
        }
        return new CameraPosition(target, zoom, Math.max(0, Math.min(90, c.tilt)), c.bearing);
    }

    public final void setMinZoomPreference(float zoom) {
        minZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (maxZoom < minZoom) maxZoom = minZoom;
        camera = constrain(camera);
    }

    public final void setMaxZoomPreference(float zoom) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (minZoom > maxZoom) minZoom = maxZoom;
        camera = constrain(camera);
    }

    public final void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
        camera = constrain(camera);
        view.refresh();
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.refresh();
    }

    public final Projection getProjection() {
        return new Projection(camera, width(), height(), padding, density());
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    int padLeft() { return padding[0]; }
    int padTop() { return padding[1]; }
    int padRight() { return padding[2]; }
    int padBottom() { return padding[3]; }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    // ---- settings

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int type) {
        mapType = type;
        view.refresh();
    }

    public final int getMapType() {
        return mapType;
    }

    /** Only kept: the stand-in has no location layer. */
    public final void setMyLocationEnabled(boolean enabled) {
        // No permission is checked here. The real map throws SecurityException when the location
        // layer is enabled without a location permission.
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Draws the map view as it is now into a bitmap, handed over on the main looper. */
    public final void snapshot(SnapshotReadyCallback callback) {
        main.post(() -> {
            Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(b));
            callback.onSnapshotReady(b);
        });
    }

    // ---- listeners

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        // the stand-in has no tiles to wait for: the map counts as loaded on the next pass of the main looper
        if (callback != null) main.post(callback::onMapLoaded);
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public final void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public final void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClickListener = l; }
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    public final void setOnInfoWindowCloseListener(OnInfoWindowCloseListener l) { infoWindowCloseListener = l; }
    public final void setOnPolylineClickListener(OnPolylineClickListener l) { polylineClickListener = l; }
    public final void setOnCameraIdleListener(OnCameraIdleListener l) { cameraIdleListener = l; }
    public final void setOnCameraMoveListener(OnCameraMoveListener l) { cameraMoveListener = l; }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- gestures, as the map view reports them

    /** A tap at a view pixel: a marker's click (default: its info window and the camera on it), a line's click, or a map click. */
    void tap(float x, float y) {
        Marker hit = markerAt(x, y);
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
                move(CameraUpdateFactory.newLatLng(hit.getPosition()), null);
            }
            return;
        }
        if (infoWindowMarker != null) infoWindowMarker.hideInfoWindow();
        Polyline line = polylineAt(x, y);
        if (line != null && polylineClickListener != null) {
            polylineClickListener.onPolylineClick(line);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void infoWindowClicked(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** A drag by the user's finger: the camera follows it. */
    void scroll(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) return;
        move(CameraUpdateFactory.scrollBy(dx, dy), null);
    }

    void zoomGesture(float amount) {
        if (!uiSettings.isZoomGesturesEnabled()) return;
        move(CameraUpdateFactory.zoomBy(amount), null);
    }

    private Marker markerAt(float x, float y) {
        Projection p = getProjection();
        Marker best = null;
        for (Marker m : markers) {
            if (!m.isVisible()) continue;
            Bitmap icon = icon(m.getIcon());
            Point at = p.toScreenLocation(m.getPosition());
            float left = at.x - m.getAnchorU() * icon.getWidth();
            float top = at.y - m.getAnchorV() * icon.getHeight();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()
                    && (best == null || m.getZIndex() >= best.getZIndex())) {
                best = m;
            }
        }
        return best;
    }

    private Polyline polylineAt(float x, float y) {
        Projection p = getProjection();
        float slop = 8 * density();
        for (int i = polylines.size() - 1; i >= 0; i--) {
            Polyline line = polylines.get(i);
            if (!line.isVisible() || !line.isClickable()) continue;
            List<LatLng> pts = line.getPoints();
            for (int k = 1; k < pts.size(); k++) {
                Point a = p.toScreenLocation(pts.get(k - 1));
                Point b = p.toScreenLocation(pts.get(k));
                if (distance(x, y, a, b) <= line.getWidth() / 2 + slop) return line;
            }
        }
        return null;
    }

    private static double distance(float x, float y, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }

    Bitmap icon(BitmapDescriptor d) {
        return d.toBitmap(view.getContext());
    }
}
