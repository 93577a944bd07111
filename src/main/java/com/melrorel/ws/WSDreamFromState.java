/*
 * Requests the dream counts for one country at dreams_count_by_state/<countryId>. Each state
 * object becomes a WorldCountryEntity, the list is stored in Realm, and then it is given to the
 * listener. The error hook is empty, so callers get no reply when the request fails or when no
 * array comes back.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dream counts per state of one country.
 */
public class WSDreamFromState extends WSBaseNew {
    private final DreamCountFromState listener;

    public interface DreamCountFromState {
        void dreamCountFromStateResponse(ArrayList<WorldCountryEntity> states);
    }

    public WSDreamFromState(Context context, String countryId, DreamCountFromState listener) {
        // countryId is a String appended without changes, so "FR" gives dreams_count_by_state/FR.
        super(context, "dreams_count_by_state/" + countryId, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "states");
        if (arr == null) {
            // This goes to the empty deserializeError, so the listener is not called at all, not
            // even with an empty list.
            deserializeError();
            return;
        }
        ArrayList<WorldCountryEntity> states = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) states.add(new WorldCountryEntity(o));
        }
        // States are stored with the same entity type that the per-country counts use, and they
        // are inserted before the callback runs.
        RealmManager.insertRecordinRealm(states);
        if (listener != null) listener.dreamCountFromStateResponse(states);
    }

    @Override
    protected void deserializeError() {
    }
}
