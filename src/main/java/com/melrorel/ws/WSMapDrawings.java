/*
 * Fetches building map drawings, either for the whole companion or for one map group, and delivers
 * drawings, pins and groups together. The "drawings" array is required. "pins" and "groups" are
 * read only from the top-level JSON object and may be absent, which leaves those lists empty.
 * After parsing, the drawings' images are cached and all three lists are written to Realm, and
 * only then is the listener called. Any failure reports three empty lists, never null.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.utils.DownloadImages;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Building maps (drawings) of the companion, or of one map group, with their pins and groups,
 * stored in Realm.
 */
public class WSMapDrawings extends WSBaseNew {
    private final WSMapDrawingsForNearbyInterface listener;

    public interface WSMapDrawingsForNearbyInterface {
        void wsMapDrawings(ArrayList<MapDrawingsEntity> drawings, ArrayList<PinsForDrawMap> pins, ArrayList<MapGroup> groups);
    }

    /** Drawings only. */
    public interface WSMapDrawingsInterface {
        void wsMapDrawings(ArrayList<MapDrawingsEntity> drawings);
    }

    public WSMapDrawings(Context context, WSMapDrawingsForNearbyInterface listener) {
        super(context, "map_drawings", getCompainAndGroup());
        this.listener = listener;
    }

    /**
     * Group 7 requests "map_drawings/7"; the other constructor asks for all drawings of the
     * companion.
     */
    public WSMapDrawings(Context context, int groupId, WSMapDrawingsForNearbyInterface listener) {
        super(context, "map_drawings/" + groupId, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray drawingsArr = WSBase.items(jsonArrayResponse, jsonResponse, "drawings");
        if (drawingsArr == null) {
            deserializeError();
            return;
        }
        ArrayList<MapDrawingsEntity> drawings = new ArrayList<>();
        ArrayList<PinsForDrawMap> pins = new ArrayList<>();
        ArrayList<MapGroup> groups = new ArrayList<>();
        for (int i = 0; i < drawingsArr.length(); i++) {
            JSONObject o = drawingsArr.optJSONObject(i);
            if (o != null) drawings.add(new MapDrawingsEntity(o));
        }
        // If jsonResponse is null or has no "pins", the loop does not run and pins stays empty;
        // groups below works the same way.
        JSONArray arr = jsonResponse == null ? null : jsonResponse.optJSONArray("pins");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) pins.add(new PinsForDrawMap(o));
        }
        arr = jsonResponse == null ? null : jsonResponse.optJSONArray("groups");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) groups.add(new MapGroup(o));
        }
        // Caching and the three writes all come before the callback, so the listener runs only
        // after these calls return.
        DownloadImages.cacheDrawings(getContext(), drawings);
        RealmManager.insertRecordinRealm(drawings);
        RealmManager.insertRecordinRealm(pins);
        RealmManager.insertRecordinRealm(groups);
        if (listener != null) listener.wsMapDrawings(drawings, pins, groups);
    }

    @Override
    protected void deserializeError() {
        // Three fresh empty lists let the listener iterate without null checks.
        if (listener != null) listener.wsMapDrawings(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }
}
