// Stand-in for Google Play services Maps (GroundOverlayOptions): an image laid on the map over given bounds; written for this project.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float bearing;
    private float zIndex;
    private boolean visible = true;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        if (image == null) throw new NullPointerException("imageDescriptor must not be null");
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { this.bounds = bounds; return this; }
    public GroundOverlayOptions bearing(float bearing) { this.bearing = ((bearing % 360) + 360) % 360; return this; }
    public GroundOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public GroundOverlayOptions visible(boolean visible) { this.visible = visible; return this; }

    public BitmapDescriptor getImage() { return image; }
    public LatLngBounds getBounds() { return bounds; }
    public float getBearing() { return bearing; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
}
