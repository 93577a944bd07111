/*
 * Loads the full details of one dream with the trail map flag set and builds a DreamEntity from
 * the reply. It caches the dream's map drawings, saves it to Realm and then hands it to the
 * listener. Request failures, and failures while building or saving, both reach the listener's
 * error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.DownloadImages;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

public class WSDreamDetails extends WSBaseNew {

    WSDreamDetailsResponse listener = null;
    private int trailId;

    public interface WSDreamDetailsResponse {
        void responseWSDreamDetails(DreamEntity res);
        void responseWSDreamDetailsError();
    }

    public WSDreamDetails(Context context, int dreamId, long tbversion,WSDreamDetailsResponse listener, boolean isAsync) {
        super(context, "dream_details/" + dreamId, getCompainAndGroup()+"&trail_map_flag=1", isAsync);
        // Only this constructor sets tbversion, which the DreamEntity constructor receives on
        // success.
        this.tbversion = tbversion;
        this.trailId = dreamId;
        this.listener = listener;
    }

    public WSDreamDetails(Context context, int dreamId, WSDreamDetailsResponse listener, boolean isAsync) {
        super(context, "dream_details/" + dreamId, getCompainAndGroup()+"&trail_map_flag=1", isAsync);
        this.trailId = dreamId;
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {

        try {
            // A parse or save failure is logged and reported through the error callback.
            final DreamEntity res = new DreamEntity(jsonResponse, tbversion, mContext, true);
            // If caching or saving throws, the listener gets the error callback even though the
            // entity was parsed.
            DownloadImages.cacheDrawings(mContext, res.getMapsArray());
            RealmManager.insertRecordinRealm(res);

            if (listener != null) listener.responseWSDreamDetails(res);
        } catch (Exception e) {
            LLog.INSTANCE.e("wsdreamdetail", e.toString());
            if (listener != null) listener.responseWSDreamDetailsError();
        }
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSDreamDetailsError();
    }
}
