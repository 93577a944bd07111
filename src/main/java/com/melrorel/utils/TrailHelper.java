package com.melrorel.utils;

import com.melrorel.activity.MyApplication;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.entities.realm.RealmIntObject;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Stops of trails and treasure hunts: order along a route, discovery, distance labels, favourites. */
public class TrailHelper {
    /**
     * Same preferences file as TBSession. logout removes only its own keys, so favourites survive
     * sign-out.
     */
    private static final String PREFS = "tbPreferencesbrewsandiegoprod";
    private static final String FAVORITE_TRAILS = "FAVORITE_TRAILS";

    /**
     * Returns the first match; null for a null list or no match.
     */
    public static DreamEntity findDream(int dreamId, List<DreamEntity> dreams) {
        if (dreams != null) {
            for (DreamEntity dream : dreams) {
                if (dream != null && dream.getId() == dreamId) {
                    return dream;
                }
            }
        }
        return null;
    }

    /** The drawn-map pin that stands for the dream, or null. */
    public static PinsForDrawMap findPinByDreamId(List<PinsForDrawMap> pins, int dreamId) {
        if (pins != null) {
            for (PinsForDrawMap pin : pins) {
                // Pins without a dream object are skipped. The match is on getDream_id, not getId.
                if (pin != null && pin.getDreamObject() != null && pin.getDreamObject().getDream_id() == dreamId) {
                    return pin;
                }
            }
        }
        return null;
    }

    /** The route with that id, else the route marked active, else the first; null without routes. */
    public static PathRealmModel getActivePath(long pathId, List<PathRealmModel> paths) {
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        PathRealmModel active = null;
        for (PathRealmModel path : paths) {
            // An exact id match wins, even after an active route was seen earlier.
            if (path.getId() == pathId) {
                return path;
            }
            // Only the first active route is kept.
            if (active == null && path.isActive()) {
                active = path;
            }
        }
        // E.g. routes [A, B active, C] and an unknown id give B; with no active route, A.
        return active != null ? active : paths.get(0);
    }

    /**
     * The stops in the order the route visits them (stops the route doesn't name follow in their
     * own order). Without a route the order is kept. The drawing does not change the order: the
     * drawn map shows the same stops.
     */
    public static ArrayList<DreamEntity> sortDreams(List<DreamEntity> dreams, MapDrawingsEntity drawing, PathRealmModel path) {
        // Copied so the caller's list is never changed; the removals below work on the copy.
        ArrayList<DreamEntity> rest = dreams != null ? new ArrayList<>(dreams) : new ArrayList<>();
        if (path == null || path.getDreams() == null) {
            return rest;
        }
        ArrayList<DreamEntity> sorted = new ArrayList<>();
        for (RealmIntObject id : path.getDreams()) {
            // Only stops not yet placed are searched, so an id repeated in the route adds its stop
            // once.
            DreamEntity dream = findDream(id.getObInt(), rest);
            if (dream != null) {
                sorted.add(dream);
                rest.remove(dream);
            }
        }
        // Unnamed stops follow in their original order, e.g. stops [1,2,3,4] and route [3,1] give
        // [3,1,2,4].
        sorted.addAll(rest);
        return sorted;
    }

    /** Only the stops of the route, in its order. */
    public static ArrayList<DreamEntity> preperListForDetail(List<DreamEntity> dreams, PathRealmModel path) {
        if (path == null || path.getDreams() == null) {
            return dreams != null ? new ArrayList<>(dreams) : new ArrayList<>();
        }
        ArrayList<DreamEntity> list = new ArrayList<>();
        for (RealmIntObject id : path.getDreams()) {
            // Unlike sortDreams, repeats are kept and unnamed stops dropped, e.g. stops [1,2,3]
            // and route [3,1,3] give [3,1,3].
            DreamEntity dream = findDream(id.getObInt(), dreams);
            if (dream != null) {
                list.add(dream);
            }
        }
        return list;
    }

    private static boolean isDiscovered(DreamEntity dream) {
        // A stop counts as found when flagged discovered or when its status is 1.
        return dream.isDiscovered() || dream.getStatus() == 1;
    }

    /** True when every stop was found (or checked off); false for no stops. */
    public static boolean checkIfStopsAreDiscovered(List<DreamEntity> dreams, NewTrailRealmModel trail) {
        if (dreams == null || dreams.isEmpty()) {
            return false;
        }
        for (DreamEntity dream : dreams) {
            // A stop the trail lists as hunted also counts; a null trail adds none.
            if (!isDiscovered(dream) && (trail == null || !trail.isHuntedItem(dream.getId()))) {
                return false;
            }
        }
        return true;
    }

    /** Index of the next stop not found yet after current (wrapping round); current when all are found. */
    public static int findNextUndiscoveredDreamIndex(List<DreamEntity> dreams, int current) {
        if (dreams == null || dreams.isEmpty()) {
            // 0 when there are no stops.
            return 0;
        }
        // Each stop is tried once, current last, e.g. 4 stops, current 2: checks 3, 0, 1, 2.
        for (int step = 1; step <= dreams.size(); step++) {
            int i = (current + step) % dreams.size();
            // Only isDiscovered counts here; a trail's hunted items are not considered.
            if (!isDiscovered(dreams.get(i))) {
                return i;
            }
        }
        return current;
    }

    /** Id of the first stop not found yet; the first stop's id when all are found, -1 for none. */
    public static int getFirstUnDiscoveredId(List<DreamEntity> dreams) {
        if (dreams == null || dreams.isEmpty()) {
            return -1;
        }
        for (DreamEntity dream : dreams) {
            if (!isDiscovered(dream)) {
                return dream.getId();
            }
        }
        return dreams.get(0).getId();
    }

    /** A rough "how far" label for a hunt stop, e.g. "1 - 2 miles away", in the user's units. */
    public static String getDistanceBounds(double miles, double km, boolean metric) {
        double value = metric ? km : miles;
        String unit = metric ? "km" : "miles";
        // E.g. 0.3 gives "Less than 0.5 km away", 0.7 gives "0.5 - 1 km away", 2.4 gives "2 - 3 km
        // away".
        if (value < 0.5) {
            return String.format(Locale.US, "Less than 0.5 %s away", unit);
        }
        if (value < 1) {
            return String.format(Locale.US, "0.5 - 1 %s away", unit);
        }
        long low = (long) Math.floor(value);
        return String.format(Locale.US, "%d - %d %s away", low, low + 1, unit);
    }

    /** Puts the trail on the user's favourites, or takes it off. */
    public static void addOrRemoveFavoriteTrail(int trailId) {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Copied because the set from getStringSet must not be modified, and storing that same
        // instance back may not be saved.
        Set<String> favorites = new HashSet<>(prefs.getStringSet(FAVORITE_TRAILS, new HashSet<>()));
        String id = String.valueOf(trailId);
        // remove returns false when the id was absent, so one call toggles it.
        if (!favorites.remove(id)) {
            favorites.add(id);
        }
        prefs.edit().putStringSet(FAVORITE_TRAILS, favorites).apply();
    }
}
