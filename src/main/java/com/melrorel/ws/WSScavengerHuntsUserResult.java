/*
 * Fetches the result for one scavenger hunt and passes a ScavengerHuntUserResult built from the
 * JSON reply. A null object or a status of 400 or more leads to deserializeError, which reports
 * null. A null argument therefore means no result could be read.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.ScavengerHuntUserResult;

/**
 * This device's result in one scavenger hunt.
 */
public class WSScavengerHuntsUserResult extends WSBaseNew {
    private final WSScavengerHuntsUserResultResponse listener;

    public interface WSScavengerHuntsUserResultResponse {
        void scavengerHuntsUserResultResponse(ScavengerHuntUserResult result);
    }

    public WSScavengerHuntsUserResult(Context context, int huntId, WSScavengerHuntsUserResultResponse listener) {
        // Hunt 8 maps to "scavenger_hunts/8/results".
        super(context, "scavenger_hunts/" + huntId + "/results", getCompainAndGroup(), "api", "v2");
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        if (jsonResponse == null || responseCode >= 400) {
            deserializeError();
            return;
        }
        if (listener != null) listener.scavengerHuntsUserResultResponse(new ScavengerHuntUserResult(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.scavengerHuntsUserResultResponse(null);
    }
}
