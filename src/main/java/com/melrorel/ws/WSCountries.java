/*
 * Fetches the countries list and turns each JSON object into a CountryRealmModel built with its
 * nested "states" array. The models are written to Realm and then given to the listener. A reply
 * without an array is reported through the same error callback that a failed request uses.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.CountryRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Countries with their states, stored in Realm.
 */
public class WSCountries extends WSBaseNew {
    private final WSCountriesResponse listener;

    public interface WSCountriesResponse {
        void responseWSCountries(ArrayList<CountryRealmModel> countries);

        void responseWSCountriesError();
    }

    public WSCountries(Context context, WSCountriesResponse listener) {
        super(context, "countries", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "countries");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<CountryRealmModel> countries = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // The position i in the reply array is passed along, not a count of kept objects: if
            // entry 0 is not an object, the first model still gets 1.
            if (o != null) countries.add(new CountryRealmModel(i, o, o.optJSONArray("states"), false));
        }
        // The insert runs before the listener is called, so a listener that reads Realm already
        // sees these countries.
        RealmManager.insertRecordinRealm(countries);
        if (listener != null) listener.responseWSCountries(countries);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSCountriesError();
    }
}
