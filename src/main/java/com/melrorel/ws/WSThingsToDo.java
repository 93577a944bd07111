/*
 * Loads things to do from one of three "things_to_do" paths: all of them for one dream, a page for
 * one dream, or a search page of 25 with a "q=" filter. Each reply is parsed into ThingsToDo
 * objects and written to Realm through RealmManager. The list then goes to the listener with the
 * offset the request was built with, so the caller can tell which page arrived.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.ThingsToDo;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Things to do: near one dream, a page of them, or a search, stored in Realm.
 */
public class WSThingsToDo extends WSBaseNew {
    private final WSThingsToDoResponse listener;
    /**
     * Sent back in the callback unchanged; the request for a single dream uses 0.
     */
    private final int offset;

    public interface WSThingsToDoResponse {
        void responseWSThingsToDo(ArrayList<ThingsToDo> things, int offset);

        void responseWSThingsToDoError();
    }

    public WSThingsToDo(Context context, WSThingsToDoResponse listener, int dreamId) {
        super(context, "things_to_do/" + dreamId, getCompainAndGroup());
        this.listener = listener;
        this.offset = 0;
    }

    public WSThingsToDo(Context context, WSThingsToDoResponse listener, int offset, int count, int dreamId) {
        // Offset 50, count 25 and dream 7 give the path "things_to_do/7/50/25".
        super(context, "things_to_do/" + dreamId + "/" + offset + "/" + count, getCompainAndGroup());
        this.listener = listener;
        this.offset = offset;
    }

    public WSThingsToDo(Context context, WSThingsToDoResponse listener, int offset, String query) {
        // The page size is fixed at 25; offset 25 with "beach" gives the path "things_to_do/25/25"
        // and the parameter "q=beach".
        super(context, "things_to_do/" + offset + "/25", getCompainAndGroup("q=" + query));
        this.listener = listener;
        this.offset = offset;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "things_to_do");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<ThingsToDo> things = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) things.add(new ThingsToDo(o));
        }
        // Records are saved before the listener runs, so anything it reads from Realm already
        // includes this page, even if there is no listener.
        RealmManager.insertRecordinRealm(things);
        if (listener != null) listener.responseWSThingsToDo(things, offset);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSThingsToDoError();
    }
}
