/*
 * Requests the dreams of one country at dreams_by_country/<countryId> and passes the parsed list
 * to the listener. Parsing is left to WSBase.parseDreams. The error hook is empty, so a failure or
 * a reply without an array produces no callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dreams of one country, stored in Realm.
 */
public class WSDreamsFromCountry extends WSBaseNew {
    private final DreamsFromCountry listener;

    public interface DreamsFromCountry {
        void dreamsFromCountryResponse(ArrayList<DreamEntity> dreams);
    }

    public WSDreamsFromCountry(Context context, String countryId, DreamsFromCountry listener) {
        super(context, "dreams_by_country/" + countryId, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "dreams");
        if (arr == null) {
            deserializeError();
            return;
        }
        // The context is passed along with the array, and any storage or per-item handling is up
        // to WSBase.parseDreams, since this class does nothing more with the result.
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, arr);
        if (listener != null) listener.dreamsFromCountryResponse(dreams);
    }

    @Override
    protected void deserializeError() {
    }
}
