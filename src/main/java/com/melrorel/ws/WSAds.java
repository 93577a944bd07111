/*
 * Requests "ads" with a size query parameter and turns the reply into AdsEntity objects. The reply
 * may be a bare array or an object holding "ads"; WSBase.items picks whichever is present, and
 * when neither is there the listener gets null, the same as for a failed request.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.AdsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ads sized for this screen ("<w>x<h>").
 */
public class WSAds extends WSBaseNew {
    private final wsAds listener;

    public interface wsAds {
        void wsAdsResponse(ArrayList<AdsEntity> ads);
    }

    public WSAds(Context context, String size, wsAds listener) {
        super(context, "ads", getCompainAndGroup("size=" + size));
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "ads");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<AdsEntity> ads = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Non-object entries are skipped, and the second argument is the index among the ads
            // kept so far, so [ad, 5, ad] gives the two ads 0 and 1.
            if (o != null) ads.add(new AdsEntity(o, ads.size()));
        }
        if (listener != null) listener.wsAdsResponse(ads);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.wsAdsResponse(null);
    }
}
