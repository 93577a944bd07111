/*
 * Static helpers for showing dreams: a metric or imperial choice, distance strings, status text, a
 * five-star row and small Google maps. The three mini-map entry points differ only in where their
 * points come from (locations, a drawn-map centre, or extra coordinates), and each one passes them
 * to showOnMiniMap, which clears the map, adds markers and fits the camera.
 */
package com.melrorel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Dream display helpers: units, distances, status text, rating stars and the small maps. */
public class DreamHelper {
    /**
     * Kilometres in one mile; distances are divided by it to get miles.
     */
    private static final double KM_PER_MILE = 1.609344;
    private static final float MINI_MAP_ZOOM = 14f;

    /**
     * The unit chosen in the preferences ("setDistance": 0 miles, 1 kilometres); until one is
     * chosen, kilometres everywhere but where miles are the custom (US, Liberia, Myanmar).
     */
    public static boolean showMetric(Context context) {
        // With no context the preferences are skipped and the default locale decides.
        SharedPreferences preferences = context != null ? context.getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE) : null;
        // contains() separates a saved 0 (miles) from no choice at all, so a stored 0 still means
        // miles instead of falling back to the locale.
        if (preferences != null && preferences.contains("setDistance")) {
            return preferences.getInt("setDistance", 0) == 1;
        }
        String country = context != null && context.getResources().getConfiguration().locale != null
                ? context.getResources().getConfiguration().locale.getCountry() : Locale.getDefault().getCountry();
        // Only these three region codes give miles; every other country gives kilometres.
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }

    /** A distance given in km as "1.2 km" or, in miles, "0.7 mi". */
    public static String getDreamDistance(double km, boolean metric) {
        double value = metric ? km : km / KM_PER_MILE;
        // Locale.US keeps a dot as the decimal mark. Below 10 there is one decimal, otherwise
        // none: 1.2 km in miles is 0.746, giving "0.7 mi", and 25 km is 15.53, giving "16 mi".
        return String.format(Locale.US, value < 10 ? "%.1f %s" : "%.0f %s", value, metric ? "km" : "mi");
    }

    /** Distance from the user to a dream location; empty while the user's position is unknown. */
    public static String getDreamDistance(LocationRealmModel location, Location user, boolean metric) {
        if (location == null || user == null) {
            return "";
        }
        float[] result = new float[1];
        // distanceBetween writes the metres into result[0]; dividing by 1000 gives the kilometres
        // the formatter expects.
        Location.distanceBetween(user.getLatitude(), user.getLongitude(), location.getLat(), location.getLon(), result);
        return getDreamDistance(result[0] / 1000.0, metric);
    }

    /** Just the number of a distance given in metres, in km or miles with one decimal. */
    public static String getDreamDistanceValueMeters(float meters, boolean metric) {
        double km = meters / 1000.0;
        // For example 1500 m gives "1.5" in km and "0.9" in miles (0.932); no unit is added.
        return String.format(Locale.US, "%.1f", metric ? km : km / KM_PER_MILE);
    }

    /** 1 checked off, 2-5 on the list, anything else nothing. */
    public static String getStatusAsText(int status) {
        if (status == 1) {
            return "Checked off";
        }
        if (status >= 2 && status <= 5) {
            return "Want to do";
        }
        return "";
    }

    /** Fills the five stars for a 0-5 rating; a half point shows as a dimmed star. */
    public static void setRatingStar(double rating, ImageView s1, ImageView s2, ImageView s3, ImageView s4, ImageView s5) {
        ImageView[] stars = {s1, s2, s3, s4, s5};
        for (int i = 0; i < stars.length; i++) {
            if (stars[i] == null) {
                continue;
            }
            // fill is how much of the rating reaches star i: at 3.5, stars 0-2 are full, star 3
            // gets 0.5 and shows lit at half alpha, star 4 gets -0.5 and shows off; at 3.4 star 3
            // is off.
            double fill = rating - i;
            stars[i].setImageResource(fill >= 0.5 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            stars[i].setAlpha(fill >= 0.5 && fill < 1 ? 0.5f : 1f);
        }
    }

    /** The dream's locations (or, without any, its drawn-map spot) on a small map, with the user. */
    public static void prepareMiniMapFromLocation(DreamEntity dream, MapView mapView, GoogleMap map, Context context, Location user) {
        if (dream == null || map == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        if (dream.getLocations() != null) {
            for (LocationRealmModel l : dream.getLocations()) {
                points.add(new LatLng(l.getLat(), l.getLon()));
            }
        }
        // Only when the dream has no locations is the centre of the first drawn map's overlay
        // bounds used, as a single point.
        if (points.isEmpty() && dream.getMapsArray() != null && !dream.getMapsArray().isEmpty()) {
            MapDrawingsEntity drawing = dream.getMapsArray().get(0);
            if (drawing.getMapOverlayPoint() != null && drawing.getMapOverlayPoint().getBouds() != null) {
                points.add(drawing.getMapOverlayPoint().getBouds().getCenter());
            }
        }
        showOnMiniMap(points, dream.getName(), mapView, map, context, user);
    }

    /** The dream's coordinates on a small map, with the user. */
    public static void prepareMiniMapFromCoordinate(DreamEntity dream, GoogleMap map, Context context, Location user) {
        if (dream == null || map == null) {
            return;
        }
        // No MapView is passed, so the camera fits the bounds by padding alone.
        showOnMiniMap(points(dream.getCoordinates_extra()), dream.getName(), null, map, context, user);
    }

    public static void prepareMiniMapFromEvent(EventRealmModel event, MapView mapView, GoogleMap map, Context context) {
        if (event == null || map == null) {
            return;
        }
        showOnMiniMap(points(event.getCoordinates_extra()), event.getName(), mapView, map, context, null);
    }

    private static List<LatLng> points(List<CoordinateExtraRealmModel> coords) {
        List<LatLng> points = new ArrayList<>();
        if (coords != null) {
            for (CoordinateExtraRealmModel c : coords) {
                points.add(new LatLng(c.getLat(), c.getLon()));
            }
        }
        return points;
    }

    private static void showOnMiniMap(List<LatLng> points, String title, MapView mapView, GoogleMap map, Context context, Location user) {
        // Clearing first stops repeated calls from stacking markers; with no points the map stays
        // empty and the camera isn't moved.
        map.clear();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng p : points) {
            map.addMarker(new MarkerOptions().position(p).title(title));
            bounds.include(p);
        }
        if (user != null) {
            LatLng me = new LatLng(user.getLatitude(), user.getLongitude());
            map.addMarker(new MarkerOptions().position(me).icon(BitmapDescriptorFactory.defaultMarker(210f)));
            bounds.include(me);
        }
        // A single point with no user gives zero-size bounds, so the camera centres on it at a
        // fixed zoom; once the user is included, the bounds span both.
        if (points.size() == 1 && user == null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), MINI_MAP_ZOOM));
        } else {
            // One eighth of the screen width, e.g. 135 px on a 1080 px screen, or 40 px without a
            // context.
            int padding = context != null ? context.getResources().getDisplayMetrics().widthPixels / 8 : 40;
            if (mapView != null && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                // Uses the view's measured size and caps the padding at a quarter of its shorter
                // side: a 600x300 view gives min(135, 75) = 75 px.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), mapView.getWidth(), mapView.getHeight(),
                        Math.min(padding, Math.min(mapView.getWidth(), mapView.getHeight()) / 4)));
            } else {
                // Without a measured MapView this form uses the map's own size, so the map must
                // already be laid out.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
            }
        }
    }
}
