/*
 * Builds a trail record stored with Realm from the trail web service's JSON, copying its scalar
 * fields and filling its lists of map drawings, paths, pins, dreams, points, photos and tags. When
 * a record with the same id is already stored, the user's progress is taken over from it so a
 * refresh doesn't reset it. That progress is the started and discovered flags, hunted items,
 * started paths and a chosen place. The progress setters and the methods that add hunted items or
 * start and advance paths write the record back through RealmManager at once. TrailsPathStart
 * records are written alongside them and are matched by path id.
 */
package com.melrorel.entities;

import android.content.Context;

import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.entities.realm.PointRealmModel;
import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.utils.RealmManager;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A trail (tour) or scavenger hunt: its paths of stops, the dreams on it, drawn maps and the user's
 * progress. Progress changes (started, stop reached, items found) are stored at once.
 */
public class NewTrailRealmModel extends RealmObject {
    @PrimaryKey
    private int id;
    private String name, description, photoUrl, photo_360_default, distance;
    private int trail_type, dream_count, guide_type, premium_type, planToVisit;
    private boolean list, no_step_by_step_flag, started_tour, discovered;
    private float mapZoom;
    private long activePathId, tbversion;
    private RealmList<MapDrawingsEntity> map_drawings = new RealmList<>();
    private RealmList<PathRealmModel> paths = new RealmList<>();
    private RealmList<PinsForDrawMap> pinsArray = new RealmList<>();
    private RealmList<DreamEntity> assignedDreamObjects = new RealmList<>();
    private RealmList<RealmIntObject> assignedDreams = new RealmList<>(), huntedItem = new RealmList<>();
    private RealmList<PointRealmModel> points = new RealmList<>();
    private RealmList<ImageEntity> photosObjects = new RealmList<>();
    private RealmList<TagEntity> tagsList = new RealmList<>();
    private RealmList<TrailsPathStart> startedPaths = new RealmList<>();

    public NewTrailRealmModel() {
    }

    /**
     * The public JSON constructor treats the input as the list form, so a missing "list" key
     * becomes true.
     */
    public NewTrailRealmModel(JSONObject o) {
        this(o, null, true);
    }

    private NewTrailRealmModel(JSONObject o, Context context, boolean fromList) {
        id = o.optInt("id");
        name = o.optString("name", "");
        // Missing text fields stay null, while a missing name becomes an empty string.
        description = o.optString("description", null);
        photoUrl = o.optString("photoUrl", null);
        photo_360_default = o.optString("photo_360_default", null);
        distance = o.optString("distance", null);
        trail_type = o.optInt("trail_type");
        dream_count = o.optInt("dream_count");
        guide_type = o.optInt("guide_type");
        premium_type = o.optInt("premium_type");
        // fromList only supplies the default when the JSON has no "list" value.
        list = o.optBoolean("list", fromList);
        no_step_by_step_flag = o.optBoolean("no_step_by_step_flag");
        mapZoom = (float) o.optDouble("mapZoom", 0);
        activePathId = o.optLong("activePathId");
        tbversion = o.optLong("tbversion");
        // Defaults to -1 when missing; below, only a stored value above 0 replaces it.
        planToVisit = o.optInt("planToVisit", -1);
        JSONArray a;
        // Entries that are not JSON objects are skipped, so a list can end up shorter than its
        // array.
        if ((a = o.optJSONArray("map_drawings")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) map_drawings.add(new MapDrawingsEntity(a.optJSONObject(i)));
        if ((a = o.optJSONArray("paths")) != null) for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.optJSONObject(i);
            // Each path is given its own "dreams" array, and the third argument is true only for
            // the first path (index 0).
            if (p != null) paths.add(new PathRealmModel(p, p.optJSONArray("dreams"), i == 0));
        }
        // With no active path given (0), the first parsed path becomes active; with no paths it
        // stays 0.
        if (activePathId == 0 && !paths.isEmpty()) activePathId = paths.get(0).getId();
        if ((a = o.optJSONArray("pinsArray")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) pinsArray.add(new PinsForDrawMap(a.optJSONObject(i)));
        if ((a = o.optJSONArray("assignedDreamObjects")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) {
                // Each dream object also adds its id to assignedDreams, so both lists keep the
                // same order.
                DreamEntity d = new DreamEntity(a.optJSONObject(i));
                assignedDreamObjects.add(d);
                assignedDreams.add(new RealmIntObject(d.getId()));
            }
        // The plain id array is read only when no dream objects filled assignedDreams, so ids are
        // never added twice.
        if ((a = o.optJSONArray("assignedDreams")) != null && assignedDreams.isEmpty())
            for (int i = 0; i < a.length(); i++) assignedDreams.add(new RealmIntObject(a.optInt(i)));
        // A missing or zero dream_count falls back to the number of assigned ids; for example, 4
        // ids give 4.
        if (dream_count == 0) dream_count = assignedDreams.size();
        if ((a = o.optJSONArray("points")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONArray(i) != null) points.add(new PointRealmModel(a.optJSONArray(i)));
        if ((a = o.optJSONArray("photos")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) photosObjects.add(new ImageEntity(a.optJSONObject(i)));
        if ((a = o.optJSONArray("tagsList")) != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) tagsList.add(new TagEntity(a.optJSONObject(i)));
        // The user's own progress survives a refresh from the server.
        NewTrailRealmModel stored = RealmManager.getSingleObject(id, NewTrailRealmModel.class);
        // Only the progress fields are taken over; every content field keeps the value just
        // parsed.
        if (stored != null) {
            started_tour = stored.started_tour;
            discovered = stored.discovered;
            // The stored record's list objects are assigned here, in place of the empty lists made
            // at field initialisation.
            huntedItem = stored.huntedItem;
            startedPaths = stored.startedPaths;
            // A server planToVisit is kept when the stored one is 0 or less.
            if (stored.planToVisit > 0) planToVisit = stored.planToVisit;
        }
    }

    /** Parses a trail of the trails web service; fromList marks the short form of the list call. */
    public static NewTrailRealmModel getObject(JSONObject json, Context context, boolean fromList) {
        return new NewTrailRealmModel(json, context, fromList);
    }

    private void save() {
        // Writes the record with its lists through RealmManager. The progress setters and path
        // methods call this after their change, but setTbversion does not.
        RealmManager.insertRecordinRealm(this);
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPhotoUrl() { return photoUrl; }
    public String getPhoto_360_default() { return photo_360_default; }
    public String getDistance() { return distance; }
    public int getTrail_type() { return trail_type; }
    public int getDream_count() { return dream_count; }
    public int getGuide_type() { return guide_type; }
    public int getPremium_type() { return premium_type; }
    public boolean isList() { return list; }
    public boolean isNo_step_by_step_flag() { return no_step_by_step_flag; }
    public float getMapZoom() { return mapZoom; }
    public void setTbversion(long tbversion) { this.tbversion = tbversion; }
    public long getActivePathId() { return activePathId; }
    public void setActivePathId(long activePathId) { this.activePathId = activePathId; save(); }
    public int getPlanToVisit() { return planToVisit; }
    public void setPlanToVisitId(int dreamId) { planToVisit = dreamId; save(); }
    public boolean isStarted_tour() { return started_tour; }
    public void setStarted_tour(boolean started) {
        started_tour = started;
        // Stopping the tour also forgets which paths were started and the stops reached on them.
        if (!started) startedPaths.clear();
        save();
    }

    /** Whether the path with this id has been started. */
    public boolean isStarted_tour(long pathId) {
        // Matches on the path id only, so a record whose started flag is false still counts.
        for (TrailsPathStart s : startedPaths) if (s.getPathId() == pathId) return true;
        return false;
    }

    public boolean isDiscovered() { return discovered; }
    public void setDiscovered(boolean discovered) { this.discovered = discovered; save(); }
    public RealmList<MapDrawingsEntity> getMap_drawings() { return map_drawings; }
    public RealmList<PathRealmModel> getPaths() { return paths; }
    public RealmList<PinsForDrawMap> getPinsArray() { return pinsArray; }
    public RealmList<DreamEntity> getAssignedDreamObjects() { return assignedDreamObjects; }
    public RealmList<RealmIntObject> getAssignedDreams() { return assignedDreams; }
    public RealmList<PointRealmModel> getPoints() { return points; }
    public RealmList<ImageEntity> getPhotosObjects() { return photosObjects; }
    public RealmList<TagEntity> getTagsList() { return tagsList; }
    public RealmList<TrailsPathStart> getStartedPaths() { return startedPaths; }
    public RealmList<RealmIntObject> getHuntedItem() { return huntedItem; }

    public boolean isHuntedItem(int dreamId) {
        for (RealmIntObject i : huntedItem) if (i.getObInt() == dreamId) return true;
        return false;
    }

    public void addHuntedItem(int dreamId) {
        // A duplicate id is ignored, but the record is stored either way.
        if (!isHuntedItem(dreamId)) huntedItem.add(new RealmIntObject(dreamId));
        save();
    }

    /** Starts (or restarts) a path: the trail counts as started and the record is stored. */
    public void insertStartedPath(TrailsPathStart start) {
        // Walks backwards so that removing an entry doesn't shift the ones still to be checked.
        // Any earlier record for the same path is dropped before the new one is added.
        for (int i = startedPaths.size() - 1; i >= 0; i--)
            if (startedPaths.get(i).getPathId() == start.getPathId()) startedPaths.remove(i);
        startedPaths.add(start);
        started_tour = true;
        // The path record is written on its own first, then the trail with its list.
        RealmManager.insertRecordinRealm(start);
        save();
    }

    /** Records the stop reached on the path at this index of getPaths(). */
    public void updateStartedPath(int pathIndex, int stop) {
        // An index outside the paths list returns without any change or write.
        if (pathIndex < 0 || pathIndex >= paths.size()) return;
        long pathId = paths.get(pathIndex).getId();
        TrailsPathStart start = null;
        // There is no break, so if several records share the path id the last one wins.
        for (TrailsPathStart s : startedPaths) if (s.getPathId() == pathId) start = s;
        if (start == null) {
            // A path not started yet gets a new record marked started, keyed "trailId_pathId"; for
            // example, trail 7 and path 12 give "7_12".
            start = new TrailsPathStart(TrailsPathStart.key(id, pathId), id, pathId, true);
            startedPaths.add(start);
        }
        // The stop is stored as given, with no range check against the path's stops.
        start.setCurrentStopNumber(stop);
        RealmManager.insertRecordinRealm(start);
        save();
    }
}
