// Stand-in for Google Play services Maps (Polyline): a line kept by the GoogleMap stand-in; written for this project.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final MapObjectOwner owner;
    private final String id;
    private final PolylineOptions options;
    private List<LatLng> points;
    private int color;
    private float width;
    private boolean visible;
    private Object tag;

    public Polyline(MapObjectOwner owner, String id, PolylineOptions o) {
        this.owner = owner;
        this.id = id;
        options = o;
        points = new ArrayList<>(o.getPoints());
        color = o.getColor();
        width = o.getWidth();
        visible = o.isVisible();
    }

    public String getId() { return id; }
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public int getColor() { return color; }
    public float getWidth() { return width; }
    public boolean isVisible() { return visible; }
    /**
     * These five values are read from the options kept at construction and cannot change here,
     * whereas the library's Polyline has a setter for each.
     */
    public float getZIndex() { return options.getZIndex(); }
    public boolean isClickable() { return options.isClickable(); }
    public int getJointType() { return options.getJointType(); }
    public Cap getStartCap() { return options.getStartCap(); }
    public Cap getEndCap() { return options.getEndCap(); }
    public List<PatternItem> getPattern() { return options.getPattern(); }
    public Object getTag() { return tag; }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); owner.changed(); }
    public void setColor(int color) { this.color = color; owner.changed(); }
    public void setWidth(float width) { this.width = width; owner.changed(); }
    public void setVisible(boolean visible) { this.visible = visible; owner.changed(); }
    public void setTag(Object tag) { this.tag = tag; }

    public void remove() {
        owner.removed(this);
    }
}
