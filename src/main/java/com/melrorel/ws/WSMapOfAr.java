/*
 * Requests dreams with augmented-reality content around a coordinate and passes the parsed list to
 * the listener. Longitude comes first in the path, so lon 2.35 and lat 48.85 request
 * "map_of_ar/2.35,48.85". A missing "dreams" array goes to the error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dreams with augmented-reality content around a point, stored in Realm.
 */
public class WSMapOfAr extends WSBaseNew {
    private final WSMapOfArResponse listener;

    public interface WSMapOfArResponse {
        void responseWSMapOfAr(ArrayList<DreamEntity> dreams);

        void responseWSMapOfArError();
    }

    public WSMapOfAr(Context context, double lon, double lat, WSMapOfArResponse listener) {
        super(context, "map_of_ar/" + lon + "," + lat, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "dreams");
        if (arr == null) {
            deserializeError();
            return;
        }
        // Parsing is done by WSBase.parseDreams with the inherited context.
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, arr);
        if (listener != null) listener.responseWSMapOfAr(dreams);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSMapOfArError();
    }
}
