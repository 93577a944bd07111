/*
 * Requests offline trails from offline/trails with the inherited getCompainAndGroup parameters and
 * walks the returned array. For each object entry it looks up properties and, inside objects, the
 * trail_paths and dreams arrays, but the values it looks up are not kept.
 */
package com.melrorel.ws;

import android.content.Context;

import org.json.JSONObject;

public class WSOfflineTrails extends WSBase {
    public WSOfflineTrails(Context context)  {
        super(context, "offline/trails", getCompainAndGroup());
        isResponseArray= true;
        checkVersion = false;
    }

    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {
        if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {
            // Trail entries are read but nothing is stored
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    JSONObject json = jsonArrayResponse.optJSONObject(i);
                    if (json != null) {
                        // The opt lookups return null instead of throwing on missing keys, so
                        // entries without these fields pass through quietly.
                        json.optJSONObject("properties") ;
                        JSONObject objects = json.optJSONObject("objects") ;
                        if (objects != null) {
                            objects.optJSONArray("trail_paths") ;
                            objects.optJSONArray("dreams") ;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
