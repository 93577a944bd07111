/*
 * Fetches "beacons/dreams" and, from one object reply, builds BeaconInfoEntity objects from
 * "beacons" and stores the "dreams" in Realm through WSBase.parseDreams. Both lists go to
 * beaconResponse, while a missing body or an error status goes to beaconResponseError instead.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Beacons of the companion and the dreams they announce (dreams stored in Realm).
 */
public class WSBeaconDreams extends WSBaseNew {
    private final WSBeaconDreamsResponse listener;

    public interface WSBeaconDreamsResponse {
        void beaconResponse(ArrayList<BeaconInfoEntity> beacons, ArrayList<DreamEntity> dreams);

        void beaconResponseError();
    }

    public WSBeaconDreams(Context context, WSBeaconDreamsResponse listener) {
        super(context, "beacons/dreams", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        // The status is checked here too, so a code of 400 or more is sent to the error callback
        // even when a body reaches this method.
        if (jsonResponse == null || responseCode >= 400) {
            deserializeError();
            return;
        }
        ArrayList<BeaconInfoEntity> beacons = new ArrayList<>();
        JSONArray arr = jsonResponse.optJSONArray("beacons");
        // A missing "beacons" array gives an empty list, and non-object entries are skipped.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) beacons.add(new BeaconInfoEntity(o));
        }
        // The dreams are written to Realm before the listener is called.
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, jsonResponse.optJSONArray("dreams"));
        if (listener != null) listener.beaconResponse(beacons, dreams);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.beaconResponseError();
    }
}
