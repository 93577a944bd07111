/*
 * Shows a picture map whose pan, zoom and rotation all live in one Matrix that maps picture pixels
 * to view pixels. Drawing, hit testing and cloud placement all go through toScreen with that
 * matrix. The inner Canvas_ draws the bitmap and the pins and feeds touches to the gesture
 * detectors, which change the matrix and then move the cloud. The init variants first set the
 * bitmap, map id and tap mode, then fill pins through changePins, which keeps only pins that have
 * a position on this map. The cloud is a view added above the canvas; each tap rebuilds it and
 * each pin change removes it.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm.PinsPositionDigitalMap;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A drawn (picture) map with pins on it that the user can pan and pinch-zoom. A tap on a pin
 * either opens a small cloud with its name and buttons (check off, info) or, without clouds,
 * hands a view tagged with the pin to the button listener. Pins placed on this map's id are
 * drawn at their pixel positions; checked-off pins show in another color.
 */
public class DrawingMapView extends FrameLayout {

    public interface OnPinClickListener {
        void onPinClick(int pinId);
    }

    /**
     * Caps only the zoom of animateToAndScaleMaxPosition; pinch zooming in onScale has no cap.
     */
    private static final float MAX_SCALE = 4f;

    private final Canvas_ canvasView;
    private Bitmap bitmap;
    private int mapId;
    private Fragment fragment;
    private OnClickListener buttonListener;
    private boolean showCloud = true;
    private boolean keepCloud;
    /**
     * Every entry has a position for mapId, because changePins filters the rest out; onDraw and
     * pinAt read that position without a null check.
     */
    private final List<PinsForDrawMap> pins = new ArrayList<>();
    /**
     * Maps pin id to status. Only the value 1 changes the drawing, and pins without an entry draw
     * as normal.
     */
    private final HashMap<Integer, Integer> pinStatus = new HashMap<>();
    private int highlightedDream = -1;
    /**
     * Maps picture coordinates to view coordinates; the canvas, the gestures and the cloud all
     * read and change this one instance.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Degrees, stepping by 90. Only fitToScreen applies it, so a rotation also resets pan and
     * zoom.
     */
    private float rotation;
    private View cloud;
    /**
     * Set together with cloud in showCloud and cleared together in closeCloud; moveCloud needs
     * both.
     */
    private PinsForDrawMap cloudPin;

    public DrawingMapView(Context context) {
        this(context, null);
    }

    public DrawingMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        canvasView = new Canvas_(context);
        addView(canvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---- set up

    /**
     * showCloud: a pin tap opens the cloud (else it goes straight to the button listener);
     * fitToScreen: start with the whole picture in view.
     */
    public void init(Context context, Bitmap bitmap, int mapId, LayoutInflater inflater, Fragment fragment, boolean showCloud, boolean fitToScreen) {
        this.bitmap = bitmap;
        this.mapId = mapId;
        this.fragment = fragment;
        this.showCloud = showCloud;
        // Posted because fitting needs the view's width; onSizeChanged also fits on the first
        // sizing.
        if (fitToScreen) post(this::fitToScreen);
        canvasView.invalidate();
    }

    /**
     * Drawn map of a dream's place: every pin of the map (only the nearby dreams' when a list is
     * given), the dream's own pin highlighted; zoomToDream centres on that pin, fitToScreen shows
     * the whole picture.
     */
    public void init(Context context, Bitmap bitmap, int mapId, LayoutInflater inflater, Fragment fragment, boolean showCloud,
                     int dreamId, ArrayList<Integer> nearbyDreams, boolean zoomToDream, boolean fitToScreen) {
        init(context, bitmap, mapId, inflater, fragment, showCloud, fitToScreen);
        highlightedDream = dreamId;
        PinsForDrawMap own = null;
        List<PinsForDrawMap> list = new ArrayList<>();
        for (PinsForDrawMap p : storedPins()) {
            // A pin without a dream object counts as dream id -1.
            int d = p.getDreamObject() != null ? p.getDreamObject().getDream_id() : -1;
            if (d == dreamId) own = p;
            // A null list keeps every pin, and the dream's own pin is kept even when the list
            // leaves it out.
            if (nearbyDreams == null || nearbyDreams.contains(d) || d == dreamId) list.add(p);
        }
        changePins(new ArrayList<>(list), false);
        if (zoomToDream && own != null) {
            PinsPositionDigitalMap pos = own.getSinglePositionForMap(mapId);
            // Posted after init's own posted fit, so when both are queued the zoom starts from the
            // fitted view.
            if (pos != null) post(() -> animateToAndScaleMaxPosition(pos.getMap_x(), pos.getMap_y()));
        }
    }

    /** Map of a building for the nearby screen: the pins come with updateNearbyDreams. */
    public void initNearby(Context context, Bitmap bitmap, int mapId, LayoutInflater inflater, Fragment fragment, boolean showCloud, boolean fitToScreen) {
        init(context, bitmap, mapId, inflater, fragment, showCloud, fitToScreen);
    }

    /** Map of a building with every pin placed on it. */
    public void initArMap(Context context, Bitmap bitmap, int mapId, LayoutInflater inflater, Fragment fragment, boolean showCloud, boolean fitToScreen) {
        init(context, bitmap, mapId, inflater, fragment, showCloud, fitToScreen);
        changePins(new ArrayList<>(storedPins()), false);
    }

    private List<PinsForDrawMap> storedPins() {
        List<PinsForDrawMap> stored = RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", mapId);
        // A null query result is treated as no pins.
        return stored != null ? stored : new ArrayList<>();
    }

    public void setButtonListener(OnClickListener listener) {
        buttonListener = listener;
    }

    /** With true a tap on the map away from pins leaves an open cloud open. */
    public void dontCloseCloudOverClick(boolean keep) {
        keepCloud = keep;
    }

    // ---- pins

    /** Replaces the pins; zoomToPins frames them. */
    public void changePins(ArrayList<PinsForDrawMap> newPins, boolean zoomToPins) {
        pins.clear();
        // Drops null pins and pins with no position on this map, which keeps the invariant of
        // pins.
        if (newPins != null) for (PinsForDrawMap p : newPins)
            if (p != null && p.getSinglePositionForMap(mapId) != null) pins.add(p);
        // The open cloud may belong to a pin that is now gone, so it is always closed.
        closeCloud();
        if (zoomToPins && !pins.isEmpty()) post(this::framePins);
        canvasView.invalidate();
    }

    /** Shows the pins of the given dreams only; gives the first such pin (or null). */
    public PinsForDrawMap updateNearbyDreams(ArrayList<PinsForDrawMap> allPins, ArrayList<DreamEntity> dreams) {
        Set<Integer> ids = new HashSet<>();
        // Dreams are matched by DreamEntity.getId against the pin's dream object getDream_id.
        if (dreams != null) for (DreamEntity d : dreams) ids.add(d.getId());
        ArrayList<PinsForDrawMap> shown = new ArrayList<>();
        if (allPins != null) for (PinsForDrawMap p : allPins)
            if (p != null && p.getDreamObject() != null && ids.contains(p.getDreamObject().getDream_id())) shown.add(p);
        changePins(shown, false);
        // The first kept pin in the order of allPins.
        return pins.isEmpty() ? null : pins.get(0);
    }

    /** 1 = checked off, 0 = not. */
    public void updatePinStatus(int pinId, int status) {
        pinStatus.put(pinId, status);
        canvasView.invalidate();
    }

    // ---- camera

    public void rotate() {
        // For example, 270 + 90 gives 0, so four turns return to the start.
        rotation = (rotation + 90) % 360;
        fitToScreen();
    }

    private float[] toScreen(float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }

    private void fitToScreen() {
        // A no-op before layout; onSizeChanged calls this once the first size is known.
        if (bitmap == null || getWidth() == 0) return;
        matrix.reset();
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix rot = new Matrix();
        rot.setRotate(rotation, src.centerX(), src.centerY());
        RectF rotated = new RectF();
        rot.mapRect(rotated, src);
        // Example: a 1000x500 picture rotated 90 degrees spans 500x1000. In a 1080x1920 view,
        // scale = min(2.16, 1.92) = 1.92, which gives 960x1920, so the translation below is x
        // (1080 - 960) / 2 = 60 and y 0.
        float scale = Math.min(getWidth() / rotated.width(), getHeight() / rotated.height());
        matrix.set(rot);
        // Rotating about the centre moves the picture's top-left off the origin; this brings it
        // back to 0,0 before scaling.
        matrix.postTranslate(-rotated.left, -rotated.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - rotated.width() * scale) / 2f, (getHeight() - rotated.height() * scale) / 2f);
        moveCloud();
        canvasView.invalidate();
    }

    private void framePins() {
        fitToScreen();
        // Only a single pin is zoomed to; several pins are left at the whole-picture fit.
        if (pins.size() == 1) {
            PinsPositionDigitalMap p = pins.get(0).getSinglePositionForMap(mapId);
            animateToAndScaleMaxPosition(p.getMap_x(), p.getMap_y());
        }
    }

    /** Centres the map on a point of the picture at the largest zoom. */
    public void animateToAndScaleMaxPosition(float x, float y) {
        // Before layout, the call retries on a later frame through post.
        if (getWidth() == 0) {
            post(() -> animateToAndScaleMaxPosition(x, y));
            return;
        }
        float[] v = new float[9];
        matrix.getValues(v);
        // Reads the current scale as hypot(scale x, skew y), which stays right under rotation,
        // because these terms are s·cos and s·sin.
        float current = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        // Doubles the zoom, to at least 2, then caps it at MAX_SCALE. For example, a current scale
        // of 0.5 gives a target of 2 and a factor of 4; a scale of 3 gives 6, capped to 4, so the
        // factor is 4/3; a pinched scale of 5 gives a factor of 0.8.
        float target = Math.max(current, 1f) * 2f;
        if (current > 0) matrix.postScale(Math.min(target, MAX_SCALE) / current, Math.min(target, MAX_SCALE) / current);
        // Maps the point after scaling, then shifts it to the view's centre.
        float[] s = toScreen(x, y);
        matrix.postTranslate(getWidth() / 2f - s[0], getHeight() / 2f - s[1]);
        moveCloud();
        canvasView.invalidate();
    }

    /** As above, then opens the pin's cloud when asked to. */
    public void animateToAndScaleMaxPosition(float x, float y, int pinId, boolean openCloud) {
        animateToAndScaleMaxPosition(x, y);
        // Opens a cloud only if a pin with that id is among the current pins.
        if (openCloud) for (PinsForDrawMap p : pins) if (p.getId() == pinId) showCloud(p);
    }

    // ---- taps

    private void pinTapped(PinsForDrawMap pin) {
        // A fragment that implements OnPinClickListener is told of every pin tap, in either mode.
        if (fragment instanceof OnPinClickListener) ((OnPinClickListener) fragment).onPinClick(pin.getId());
        if (showCloud) {
            showCloud(pin);
        } else if (buttonListener != null) {
            // A throwaway view carries the pin as its tag, just as the cloud box does, so the
            // listener reads the pin the same way in both modes.
            View v = new View(getContext());
            v.setTag(pin);
            buttonListener.onClick(v);
        }
    }

    private void showCloud(PinsForDrawMap pin) {
        // Only one cloud exists at a time.
        closeCloud();
        cloudPin = pin;
        Context c = getContext();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad / 2, pad, pad / 2);
        box.setElevation(pad / 2f);
        // The box is tagged with the pin, while the buttons are tagged with the dream id, so the
        // listener tells them apart by view id.
        box.setTag(pin);
        box.setOnClickListener(buttonListener);
        TypefacedTextView name = new TypefacedTextView(c);
        name.setTextColor(Color.BLACK);
        name.setText(pin.getDreamObject() != null ? pin.getDreamObject().getDream_name() : "");
        box.addView(name);
        // A pin without a dream object gives its buttons the tag 0.
        int dreamId = pin.getDreamObject() != null ? pin.getDreamObject().getDream_id() : 0;
        box.addView(button(R.id.button_checked, R.drawable.ic_check_off_icon, dreamId));
        box.addView(button(R.id.button_info, R.drawable.ic_infoonpin, dreamId));
        cloud = box;
        addView(cloud, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Stays hidden until moveCloud can place it, because its width and height are 0 before
        // layout.
        cloud.setVisibility(INVISIBLE);
        post(this::moveCloud);
    }

    private ImageView button(int id, int icon, int dreamId) {
        ImageView b = new ImageView(getContext());
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        b.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        b.setPadding(size / 6, size / 6, size / 6, size / 6);
        b.setId(id);
        b.setImageResource(icon);
        b.setTag(dreamId);
        b.setOnClickListener(buttonListener);
        return b;
    }

    private void moveCloud() {
        if (cloud == null || cloudPin == null) return;
        PinsPositionDigitalMap p = cloudPin.getSinglePositionForMap(mapId);
        if (p == null) return;
        float[] s = toScreen(p.getMap_x(), p.getMap_y());
        cloud.setX(s[0] - cloud.getWidth() / 2f);
        // Centres the cloud on the pin and sets its bottom at the pin's top; the pin is drawn from
        // pinSize above the point down to the point.
        cloud.setY(s[1] - cloud.getHeight() - canvasView.pinSize());
        cloud.setVisibility(VISIBLE);
    }

    private void closeCloud() {
        // Also removes it from the view tree, so a closed cloud no longer takes taps.
        if (cloud != null) removeView(cloud);
        cloud = null;
        cloudPin = null;
    }

    /** The picture and its pins; handles pan, zoom and taps. */
    private class Canvas_ extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Drawable pin, pinChecked, pinHighlighted;
        private final GestureDetector gestures;
        private final ScaleGestureDetector scaler;

        Canvas_(Context context) {
            super(context);
            pin = ContextCompat.getDrawable(context, R.drawable.np_pin);
            pinChecked = ContextCompat.getDrawable(context, R.drawable.np_pin_green);
            pinHighlighted = ContextCompat.getDrawable(context, R.drawable.np_pin_blue);
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true from onDown lets the detector deliver the later scroll and
                    // tap events.
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    // dx and dy are the distance scrolled since the last event, so they are
                    // negated to move the picture with the finger.
                    matrix.postTranslate(-dx, -dy);
                    moveCloud();
                    invalidate();
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    PinsForDrawMap hit = pinAt(e.getX(), e.getY());
                    if (hit != null) pinTapped(hit);
                    else if (!keepCloud) closeCloud();
                    return true;
                }
            });
            scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // Scales about the pinch focus, which therefore stays fixed on screen.
                    matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    moveCloud();
                    invalidate();
                    return true;
                }
            });
        }

        int pinSize() {
            return (int) (32 * getResources().getDisplayMetrics().density);
        }

        private PinsForDrawMap pinAt(float x, float y) {
            int size = pinSize();
            // Searches from last to first because later pins draw on top, so the visible pin wins
            // where pins overlap.
            for (int i = pins.size() - 1; i >= 0; i--) {
                PinsPositionDigitalMap p = pins.get(i).getSinglePositionForMap(mapId);
                float[] s = toScreen(p.getMap_x(), p.getMap_y());
                // The hit box is the pin drawable's bounds: pinSize wide, centred on x, and
                // pinSize tall, ending at the point.
                if (x >= s[0] - size / 2f && x <= s[0] + size / 2f && y >= s[1] - size && y <= s[1]) return pins.get(i);
            }
            return null;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event, so a pinch and a pan can act in the same gesture.
            scaler.onTouchEvent(event);
            gestures.onTouchEvent(event);
            return true;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Fits only on the first sizing; later size changes keep the user's pan and zoom.
            if (oldw == 0) fitToScreen();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) canvas.drawBitmap(bitmap, matrix, paint);
            int size = pinSize();
            for (PinsForDrawMap p : pins) {
                PinsPositionDigitalMap pos = p.getSinglePositionForMap(mapId);
                float[] s = toScreen(pos.getMap_x(), pos.getMap_y());
                Integer status = pinStatus.get(p.getId());
                boolean own = p.getDreamObject() != null && p.getDreamObject().getDream_id() == highlightedDream;
                // A checked-off pin wins over the dream's own highlight, which wins over the plain
                // pin.
                Drawable d = status != null && status == 1 ? pinChecked : own ? pinHighlighted : pin;
                // A pin whose drawable could not be loaded is skipped.
                if (d == null) continue;
                d.setBounds((int) (s[0] - size / 2f), (int) (s[1] - size), (int) (s[0] + size / 2f), (int) s[1]);
                d.draw(canvas);
            }
        }
    }
}
