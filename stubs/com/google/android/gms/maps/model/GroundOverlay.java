// Stand-in for Google Play services Maps (GroundOverlay): an image kept on the GoogleMap stand-in; written for this project.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final MapObjectOwner owner;
    private final String id;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    /**
     * Bearing and zIndex are fixed at construction here, whereas the library's GroundOverlay has
     * setters for them.
     */
    private final float bearing;
    private final float zIndex;
    private boolean visible;
    private Object tag;

    public GroundOverlay(MapObjectOwner owner, String id, GroundOverlayOptions o) {
        if (o.getImage() == null) throw new IllegalArgumentException("Options doesn't specify an image");
        if (o.getBounds() == null) throw new IllegalArgumentException("Options doesn't specify a position");
        this.owner = owner;
        this.id = id;
        image = o.getImage();
        bounds = o.getBounds();
        bearing = o.getBearing();
        zIndex = o.getZIndex();
        visible = o.isVisible();
    }

    public String getId() { return id; }
    public LatLngBounds getBounds() { return bounds; }
    public float getBearing() { return bearing; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public Object getTag() { return tag; }
    /** The overlay's image (the stand-in draws it). */
    public BitmapDescriptor getImage() { return image; }

    public void setVisible(boolean visible) { this.visible = visible; owner.changed(); }
    public void setTag(Object tag) { this.tag = tag; }

    public void remove() {
        owner.removed(this);
    }
}
