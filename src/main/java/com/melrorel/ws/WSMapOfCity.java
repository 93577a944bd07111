/*
 * Requests the dreams shown on the city map near a coordinate and hands the parsed list to the
 * listener. When the "dreams" array is missing, it calls the error method instead.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dreams on the city map around a point, stored in Realm.
 */
public class WSMapOfCity extends WSBaseNew {
    private final WSMapOfCityRespones listener;

    public interface WSMapOfCityRespones {
        void responseWSMapOfCity(ArrayList<DreamEntity> dreams);

        void responseWSMapOfCityError();
    }

    public WSMapOfCity(Context context, double lon, double lat, WSMapOfCityRespones listener) {
        // Longitude comes before latitude, so lon 4.9 and lat 52.37 give "map_of_city/4.9,52.37".
        // Whole-number values keep a decimal, so 5 becomes "5.0".
        super(context, "map_of_city/" + lon + "," + lat, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "dreams");
        if (arr == null) {
            deserializeError();
            return;
        }
        // WSBase.parseDreams, the same parser used for the other dream lists, turns the array into
        // DreamEntity objects.
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, arr);
        if (listener != null) listener.responseWSMapOfCity(dreams);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSMapOfCityError();
    }
}
