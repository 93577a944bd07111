/*
 * Turns a Google Directions JSON answer into routes, each a list of latitude/longitude points
 * decoded from its overview polyline. The constructor walks "routes" and passes each encoded
 * "points" string to decode; Route only wraps the resulting list.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A directions answer (Google Directions JSON): its routes, each as the points of its line. */
public class DirectionEntity {
    /**
     * getRoutes returns this same list, so a caller's changes show up in later calls.
     */
    private final ArrayList<Route> routes = new ArrayList<>();

    public DirectionEntity(JSONObject o) {
        // A null answer or one without "routes" leaves the list empty instead of failing.
        JSONArray a = o != null ? o.optJSONArray("routes") : null;
        if (a != null) for (int i = 0; i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            // Entries that aren't objects or lack "overview_polyline" are skipped, so indexes here
            // can differ from the JSON; a missing "points" gives a route with no points.
            JSONObject line = r != null ? r.optJSONObject("overview_polyline") : null;
            if (line != null) routes.add(new Route(decode(line.optString("points", ""))));
        }
    }

    public ArrayList<Route> getRoutes() { return routes; }

    /** Decodes an encoded polyline (the format of "overview_polyline.points"). */
    static List<UniLatLng> decode(String enc) {
        List<UniLatLng> pts = new ArrayList<>();
        int i = 0, lat = 0, lng = 0;
        // Each pass reads two signed values, a latitude delta then a longitude delta, and adds one
        // point.
        while (i < enc.length()) {
            int[] v = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Each char minus 63 gives six bits: the low five are data placed at rising
                    // shifts, and bit 0x20 says another chunk follows, e.g. a char worth 0x21 adds
                    // 1 and continues.
                    b = enc.charAt(i++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20 && i < enc.length());
                // Undoes the sign folding, where bit 0 marks a negative: result 3 becomes ~1 = -2,
                // result 4 becomes 2.
                v[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += v[0];
            lng += v[1];
            // The totals are in units of 1e-5 degrees, so a running total of 3850000 gives 38.5.
            pts.add(new UniLatLng(lat / 1e5, lng / 1e5));
        }
        return pts;
    }

    public static class Route {
        private final List<UniLatLng> points;

        public Route(List<UniLatLng> points) {
            this.points = points;
        }

        public List<UniLatLng> getPoints() { return points; }
    }
}
