/*
 * Fetches details for one id from "t2d_details/{id}" and passes a T2DDetailsEntity built from the
 * JSON object response to the listener; a failed request produces no callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.T2DDetailsEntity;

public class WST2DDetails extends WSBaseNew {
    WST2DDetailsRespones listener = null;

    public WST2DDetails(Context mContext, int id, WST2DDetailsRespones listener) {
        super(mContext, "t2d_details/"+id, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeError() {

    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.responseWST2DDetails(new T2DDetailsEntity(jsonResponse));
    }

    public interface WST2DDetailsRespones {
        void responseWST2DDetails(T2DDetailsEntity arr);
        void responseWST2DDetailsError();
    }

//end of class
}
