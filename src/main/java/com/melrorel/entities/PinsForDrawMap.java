package com.melrorel.entities;

import com.google.android.gms.maps.model.LatLng;
import com.melrorel.entities.realm.DreamForDrawMap;
import com.melrorel.entities.realm.PinsPositionDigitalMap;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A pin on drawn maps: the dream or facility location it shows and its place on each map. */
public class PinsForDrawMap extends RealmObject {
    @PrimaryKey
    private int id;
    private PinsPositionDigitalMap position;
    private RealmList<PinsPositionDigitalMap> positions = new RealmList<>();
    private DreamForDrawMap dreamObject;
    private LocationForDrawMap locationObject;
    /**
     * Not read from JSON; set only through setPositionNumber.
     */
    private int positionNumber;

    public PinsForDrawMap() {
    }

    public PinsForDrawMap(JSONObject o) {
        id = o.optInt("id");
        JSONArray a = o.optJSONArray("positions");
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) positions.add(new PinsPositionDigitalMap(a.optJSONObject(i)));
        JSONObject p = o.optJSONObject("position");
        // An explicit position wins; otherwise the first map position is used, or null when there
        // is none.
        position = p != null ? new PinsPositionDigitalMap(p) : (positions.isEmpty() ? null : positions.get(0));
        // A lone position also goes into positions, so lookups by map find it.
        if (p != null && positions.isEmpty()) positions.add(position);
        JSONObject d = o.optJSONObject("dreamObject");
        if (d != null) dreamObject = new DreamForDrawMap(d);
        JSONObject l = o.optJSONObject("locationObject");
        if (l != null) locationObject = new LocationForDrawMap(l);
    }

    public int getId() { return id; }
    public PinsPositionDigitalMap getPosition() { return position; }
    public DreamForDrawMap getDreamObject() { return dreamObject; }
    public LocationForDrawMap getLocationObject() { return locationObject; }
    public int getPositionNumber() { return positionNumber; }
    public void setPositionNumber(int positionNumber) { this.positionNumber = positionNumber; }

    /** This pin's place on the given drawn map, or null when it is not on that map. */
    public PinsPositionDigitalMap getSinglePositionForMap(int mapId) {
        // The first match in positions wins; position is only the fallback.
        for (PinsPositionDigitalMap p : positions) if (p != null && p.getMap_id() == mapId) return p;
        return position != null && position.getMap_id() == mapId ? position : null;
    }

    /**
     * The geographic point of this pin on a drawn map laid over the geo map: the pixel position
     * (shifted up by half the pin height) scaled into the overlay bounds, turned by its rotation.
     */
    public LatLng getGeoMapPosition(MapOverlayPoint overlay, int mapW, int mapH, int mapId, int pinHeight) {
        PinsPositionDigitalMap p = getSinglePositionForMap(mapId);
        // Null for a pin not on this map, for no overlay, or for a non-positive map size, which
        // would divide by zero.
        if (p == null || overlay == null || mapW <= 0 || mapH <= 0) return null;
        // Offsets from the map centre as fractions of its size; e.g. map_y 520, pin height 40 and
        // map height 1000 give fy 0.
        double fx = p.getMap_x() / mapW - 0.5, fy = (p.getMap_y() - pinHeight / 2.0) / mapH - 0.5;
        double r = Math.toRadians(overlay.getRotation());
        double rx = fx * Math.cos(r) - fy * Math.sin(r), ry = fx * Math.sin(r) + fy * Math.cos(r);
        // Sorting the bounds makes the result independent of how north/south and east/west were
        // stored.
        double north = Math.max(overlay.getNorth(), overlay.getSouth()), south = Math.min(overlay.getNorth(), overlay.getSouth());
        double east = Math.max(overlay.getEast(), overlay.getWest()), west = Math.min(overlay.getEast(), overlay.getWest());
        // Latitude subtracts ry because pixel rows grow downward; e.g. ry 0.25 between 40 and 41
        // gives 40.25.
        return new LatLng((north + south) / 2 - ry * (north - south), (east + west) / 2 + rx * (east - west));
    }
}
