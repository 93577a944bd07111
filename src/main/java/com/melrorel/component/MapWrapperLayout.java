package com.melrorel.component;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrorel.entities.UniMarkerEntity;

/**
 * Wraps a map so the buttons of a marker's info window can be tapped: a map draws the window as a
 * picture, so touches on it are handed to the live window view, placed above its marker.
 */
public class MapWrapperLayout extends RelativeLayout {
    private TBMapView map;
    private int bottomOffsetPixels;
    private UniMarkerEntity marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** bottomOffsetPixels: distance from the marker's anchor to the bottom of the window. */
    public void init(TBMapView map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    /** The marker whose window is open and the view that window shows. */
    public void setMarkerWithInfoWindow(UniMarkerEntity marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map != null && map.getGoogleMap() != null && marker != null && infoWindow != null
                && marker.isInfoWindowShown() && marker.getPosition() != null) {
            Point point = map.getGoogleMap().getProjection().toScreenLocation(marker.getPosition().toGoogle());
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.offsetLocation(-point.x + infoWindow.getWidth() / 2f,
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            boolean handled = copy.getX() >= 0 && copy.getY() >= 0 && copy.getX() <= infoWindow.getWidth()
                    && copy.getY() <= infoWindow.getHeight() && infoWindow.dispatchTouchEvent(copy);
            copy.recycle();
            if (handled) return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
