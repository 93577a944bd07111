package com.melrorel.utils.maps;

import android.view.MotionEvent;
import android.view.View;

/**
 * A click detector for views that only get touch events (e.g. drawn inside a map info window):
 * a press released inside the view is a click.
 */
public abstract class MapClickOnTouchListener implements View.OnTouchListener {

    public abstract void onViewClick(View v);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on down is what makes the later up and cancel events arrive here.
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
                // Coordinates are relative to the view, so a release dragged outside its bounds is
                // not a click.
                boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                if (v.isPressed() && inside) {
                    v.setPressed(false);
                    onViewClick(v);
                    return true;
                }
                v.setPressed(false);
                return false;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                return false;
            default:
                // Moves are consumed only while the press is still held.
                return v.isPressed();
        }
    }
}
