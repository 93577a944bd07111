// Stand-in for Google Play services Maps (UiSettings): which gestures and controls the map view offers; written for this project.
package com.google.android.gms.maps;

public final class UiSettings {
    private final Runnable onChange;
    private boolean zoomControls;
    private boolean scroll = true;
    private boolean zoom = true;
    private boolean tilt = true;
    private boolean rotate = true;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; onChange.run(); }
    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tilt = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        scroll = zoom = tilt = rotate = enabled;
    }

    public boolean isZoomControlsEnabled() { return zoomControls; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public boolean isRotateGesturesEnabled() { return rotate; }
}
