/*
 * Runs a dream search through one of four constructor forms: plain text, text with a point, text
 * with forceUpdate, and text with sort, degrees and a point. Each constructor also reports the
 * query and the calling screen through FragmentHelper.analytic as soon as the object is created.
 * Replies are parsed by WSBase.parseDreams into DreamEntity lists, and a missing "dreams" array
 * reaches the error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.fragment.FragmentHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dreams matching a search text, optionally around a point and sorted, stored in Realm.
 */
public class WSSearch extends WSBaseNew {
    private final WSSearchRespones listener;

    public interface WSSearchRespones {
        void responseWSSearch(ArrayList<DreamEntity> dreams);

        void responseWSSearchError();
    }

    public WSSearch(Context context, String query, double lon, double lat, WSSearchRespones listener, String screen) {
        // The coordinates follow the text, so "cafe" at lon 2.0 and lat 48.5 passes
        // "q=cafe&lon=2.0&lat=48.5" to getCompainAndGroup.
        super(context, "search", getCompainAndGroup("q=" + query + "&lon=" + lon + "&lat=" + lat));
        this.listener = listener;
        FragmentHelper.analytic(context, "search", screen, query);
    }

    public WSSearch(Context context, String query, WSSearchRespones listener, String screen) {
        super(context, "search", getCompainAndGroup("q=" + query));
        this.listener = listener;
        FragmentHelper.analytic(context, "search", screen, query);
    }

    public WSSearch(Context context, String query, WSSearchRespones listener, String screen, boolean forceUpdate) {
        // forceUpdate is passed straight to the base constructor; otherwise this matches the
        // text-only form.
        super(context, "search", getCompainAndGroup("q=" + query), forceUpdate);
        this.listener = listener;
        FragmentHelper.analytic(context, "search", screen, query);
    }

    public WSSearch(Context context, String query, int sort, String degrees, double lon, double lat, WSSearchRespones listener, String screen) {
        // sort is an int written as a number. degrees is appended after the combined string, so it
        // needs its own leading "&".
        super(context, "search", getCompainAndGroup("q=" + query + "&sort=" + sort + "&lon=" + lon + "&lat=" + lat) + degrees);
        this.listener = listener;
        FragmentHelper.analytic(context, "search", screen, query);
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "dreams");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, arr);
        if (listener != null) listener.responseWSSearch(dreams);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSSearchError();
    }
}
