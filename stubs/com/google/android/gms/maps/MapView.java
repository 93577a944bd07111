// Stand-in for Google Play services Maps (MapView): a view that draws the GoogleMap stand-in, hands it out through getMapAsync and turns touches into map gestures; written for this project.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RoundCap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private View infoWindow;
    private LinearLayout zoomControls;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        map = new GoogleMap(this);
        // Only taps, double taps, long presses and one-finger drags are recognised. Pinch zoom,
        // rotate and tilt gestures, which the real map handles, do nothing here.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.zoomGesture(1);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                map.scroll(dx, dy);
                return true;
            }
        });
    }

    /** Hands the map to the callback on the main looper, as the real view does once the map is ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        main.post(() -> {
            callback.onMapReady(map);
            map.cameraIdleSoon();
        });
    }

    // lifecycle calls the host forwards; the stand-in has nothing to start or stop
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    void refresh() {
        showZoomControls(map.getUiSettings().isZoomControlsEnabled());
        requestLayout();
        invalidate();
    }

    private void showZoomControls(boolean show) {
        if (show == (zoomControls != null)) return;
        if (!show) {
            removeView(zoomControls);
            zoomControls = null;
            return;
        }
        zoomControls = new LinearLayout(getContext());
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        for (int step : new int[]{1, -1}) {
            Button b = new Button(getContext());
            b.setText(step > 0 ? "+" : "\u2212");
            b.setOnClickListener(v -> map.animateCamera(CameraUpdateFactory.zoomBy(step)));
            zoomControls.addView(b);
        }
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** Shows the marker's info window (null: none); false when there is nothing to show for it. */
    boolean showInfoWindow(Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (marker == null) return false;
        View v = null;
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
        if (adapter != null) {
            v = adapter.getInfoWindow(marker);
            if (v == null) {
                View contents = adapter.getInfoContents(marker);
                if (contents != null) v = bubble(contents);
            }
        }
        if (v == null && marker.getTitle() != null) {
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            texts.addView(title);
            if (marker.getSnippet() != null) {
                TextView snippet = new TextView(getContext());
                snippet.setText(marker.getSnippet());
                snippet.setTextColor(Color.DKGRAY);
                texts.addView(snippet);
            }
            v = bubble(texts);
        }
        if (v == null) return false;
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        v.setOnClickListener(x -> map.infoWindowClicked(marker));
        infoWindow = v;
        // The info window is added as a live view, so its own buttons and clicks work. The real
        // map renders the info window to an image, so only a click on the whole window reaches the
        // map's listener.
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return true;
    }

    private View bubble(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(4 * map.density());
        frame.setBackground(bg);
        int pad = Math.round(8 * map.density());
        frame.setPadding(pad, pad, pad, pad);
        // an adapter may hand back the same contents view each time
        if (contents.getParent() instanceof ViewGroup) ((ViewGroup) contents.getParent()).removeView(contents);
        frame.addView(contents);
        return frame;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker m = map.infoWindowMarker();
        if (infoWindow != null && m != null) {
            // above the marker's image, centred on its anchor
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            Bitmap icon = map.icon(m.getIcon());
            int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
            int l = p.x - w / 2;
            int b = Math.round(p.y - m.getAnchorV() * icon.getHeight());
            infoWindow.layout(l, b - h, l + w, b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) map.cameraIdleSoon();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each map type is drawn as one flat colour, not as map tiles as on the real map.
        switch (map.getMapType()) {
            case GoogleMap.MAP_TYPE_NONE: canvas.drawColor(Color.rgb(238, 238, 238)); break;
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID: canvas.drawColor(Color.rgb(60, 92, 60)); break;
            case GoogleMap.MAP_TYPE_TERRAIN: canvas.drawColor(Color.rgb(220, 232, 200)); break;
            default: canvas.drawColor(Color.rgb(232, 228, 216));
        }
        Projection p = map.getProjection();
        List<GroundOverlay> overlays = new ArrayList<>(map.overlays);
        overlays.sort(Comparator.comparingDouble(GroundOverlay::getZIndex));
        for (GroundOverlay o : overlays) {
            if (!o.isVisible()) continue;
            Point sw = p.toScreenLocation(o.getBounds().southwest);
            Point ne = p.toScreenLocation(o.getBounds().northeast);
            RectF r = new RectF(sw.x, ne.y, ne.x, sw.y);
            canvas.save();
            canvas.rotate(o.getBearing(), r.centerX(), r.centerY());
            canvas.drawBitmap(map.icon(o.getImage()), null, r, null);
            canvas.restore();
        }
        List<Polyline> lines = new ArrayList<>(map.polylines);
        lines.sort(Comparator.comparingDouble(Polyline::getZIndex));
        for (Polyline line : lines) {
            if (line.isVisible() && line.getPoints().size() > 1) drawLine(canvas, p, line);
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        markers.sort(Comparator.comparingDouble(Marker::getZIndex));
        for (Marker m : markers) {
            if (!m.isVisible()) continue;
            Bitmap icon = map.icon(m.getIcon());
            Point at = p.toScreenLocation(m.getPosition());
            // Markers are drawn upright at full opacity. The real map also applies a marker's
            // rotation, alpha and flat setting.
            canvas.drawBitmap(icon, at.x - m.getAnchorU() * icon.getWidth(), at.y - m.getAnchorV() * icon.getHeight(), null);
        }
    }

    private void drawLine(Canvas canvas, Projection p, Polyline line) {
        Path path = new Path();
        List<LatLng> pts = line.getPoints();
        for (int i = 0; i < pts.size(); i++) {
            Point at = p.toScreenLocation(pts.get(i));
            if (i == 0) path.moveTo(at.x, at.y); else path.lineTo(at.x, at.y);
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(line.getColor());
        paint.setStrokeWidth(line.getWidth());
        // One cap is used for both ends, round if either end asks for a RoundCap. The real map
        // draws the start and end caps separately and also supports square and custom caps.
        paint.setStrokeCap(line.getStartCap() instanceof RoundCap || line.getEndCap() instanceof RoundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStrokeJoin(line.getJointType() == JointType.ROUND ? Paint.Join.ROUND
                : line.getJointType() == JointType.BEVEL ? Paint.Join.BEVEL : Paint.Join.MITER);
        List<PatternItem> pattern = line.getPattern();
        if (pattern != null && !pattern.isEmpty()) {
            // Dash draws, Gap skips; an odd count is repeated so drawn and skipped stretches alternate
            List<Float> lengths = new ArrayList<>();
            for (PatternItem item : pattern) {
                // Any item that is neither a Dash nor a Gap, such as a Dot, is drawn as a 1-pixel
                // dash. The real map draws a Dot as a round dot.
                float len = item instanceof Dash ? ((Dash) item).length : item instanceof Gap ? ((Gap) item).length : 1f;
                boolean drawn = !(item instanceof Gap);
                if (drawn != (lengths.size() % 2 == 0)) {
                    if (lengths.isEmpty()) {
                        lengths.add(0f);
                    } else {
                        lengths.set(lengths.size() - 1, lengths.get(lengths.size() - 1) + len);
                        continue;
                    }
                }
                lengths.add(len);
            }
            if (lengths.size() % 2 == 1) lengths.add(line.getWidth());
            float[] intervals = new float[lengths.size()];
            for (int i = 0; i < intervals.length; i++) intervals[i] = Math.max(1f, lengths.get(i));
            paint.setPathEffect(new DashPathEffect(intervals, 0));
        }
        canvas.drawPath(path, paint);
    }
}
