// Stand-in for Google Play services Maps (Marker): a pin kept by the GoogleMap stand-in; written for this project.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MapObjectOwner owner;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private boolean visible;
    private Object tag;
    private boolean removed;

    /**
     * Markers are built by this constructor here, while the library hands them out only from
     * GoogleMap.addMarker.
     */
    public Marker(MapObjectOwner owner, String id, MarkerOptions o) {
        if (o.getPosition() == null) throw new IllegalArgumentException("a marker needs a position");
        this.owner = owner;
        this.id = id;
        position = o.getPosition();
        title = o.getTitle();
        snippet = o.getSnippet();
        icon = o.getIcon() != null ? o.getIcon() : BitmapDescriptorFactory.defaultMarker();
        anchorU = o.getAnchorU();
        anchorV = o.getAnchorV();
        zIndex = o.getZIndex();
        visible = o.isVisible();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public Object getTag() { return tag; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    /** The marker's image (the stand-in draws it). */
    public BitmapDescriptor getIcon() { return icon; }
    /**
     * The library's Marker offers only setAnchor and no anchor getters; here the stored anchor can
     * be read back.
     */
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null");
        this.position = position;
        owner.changed();
    }

    public void setTitle(String title) { this.title = title; owner.changed(); }
    public void setSnippet(String snippet) { this.snippet = snippet; owner.changed(); }
    public void setTag(Object tag) { this.tag = tag; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; owner.changed(); }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        owner.changed();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        owner.changed();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
        owner.changed();
    }

    public void showInfoWindow() {
        if (!removed && visible) owner.setInfoWindow(this, true);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) owner.setInfoWindow(this, false);
    }

    public boolean isInfoWindowShown() {
        return !removed && owner.isInfoWindowShown(this);
    }

    public void remove() {
        if (removed) return;
        hideInfoWindow();
        removed = true;
        owner.removed(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && id.equals(((Marker) o).id) && owner == ((Marker) o).owner;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
