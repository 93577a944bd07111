/*
 * Requests the dream count of every country at dreams_count_by_country. Each country object is
 * wrapped in a WorldCountryEntity, the list is stored in Realm, and then it is handed to the
 * listener. The error hook is empty, so callers get no reply on failure.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dream counts per country.
 */
public class WSDreamsCountFromCountry extends WSBaseNew {
    private final DreamCountFromCountry listener;

    public interface DreamCountFromCountry {
        void dreamCountFromCountryResponse(ArrayList<WorldCountryEntity> countries);
    }

    public WSDreamsCountFromCountry(Context context, DreamCountFromCountry listener) {
        super(context, "dreams_count_by_country", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "countries");
        if (arr == null) {
            // A reply without a "countries" array ends here with no callback, because
            // deserializeError does nothing.
            deserializeError();
            return;
        }
        ArrayList<WorldCountryEntity> countries = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) countries.add(new WorldCountryEntity(o));
        }
        // The insert comes before the listener call, so Realm already holds the counts when the
        // listener runs.
        RealmManager.insertRecordinRealm(countries);
        if (listener != null) listener.dreamCountFromCountryResponse(countries);
    }

    @Override
    protected void deserializeError() {
    }
}
