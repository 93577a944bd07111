/*
 * Fetches the continents list and turns each JSON object in the returned array into a
 * ContinentRealmModel, which is built together with its nested "countries" array. The list is
 * written to Realm and then handed to the listener. The base class runs the request and then calls
 * deserializeResponse or deserializeError. A reply without an array goes to the same error
 * callback as a failed request.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.ContinentRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Continents with their countries, stored in Realm.
 */
public class WSContinents extends WSBaseNew {
    private final WSContinentsResponse listener;

    public interface WSContinentsResponse {
        void responseWSContinents(ArrayList<ContinentRealmModel> continents);

        void responseWSContinentsError();
    }

    public WSContinents(Context context, WSContinentsResponse listener) {
        super(context, "continents", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "continents");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<ContinentRealmModel> continents = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // The loop index i is passed as the first argument, so skipped non-object entries
            // leave gaps: if entry 1 is null, the models get 0 and 2.
            if (o != null) continents.add(new ContinentRealmModel(i, o, o.optJSONArray("countries"), false));
        }
        // Realm is written before the callback, so the listener runs only after the records have
        // been inserted.
        RealmManager.insertRecordinRealm(continents);
        if (listener != null) listener.responseWSContinents(continents);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSContinentsError();
    }
}
