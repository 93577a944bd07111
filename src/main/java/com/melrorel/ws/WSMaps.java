/*
 * Fetches the companion's maps and gives the listener a list of MapEntity objects built from the
 * "maps" array. On failure the listener receives null instead of a list, so callers must check for
 * null before using the result.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.MapEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps of the companion.
 */
public class WSMaps extends WSBaseNew {
    private final WSMapsInterface listener;

    public interface WSMapsInterface {
        void wsMapsResponse(ArrayList<MapEntity> maps);
    }

    public WSMaps(Context context, WSMapsInterface listener) {
        super(context, "maps", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "maps");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<MapEntity> maps = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Elements that are not JSON objects are skipped.
            if (o != null) maps.add(new MapEntity(o));
        }
        if (listener != null) listener.wsMapsResponse(maps);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.wsMapsResponse(null);
    }
}
