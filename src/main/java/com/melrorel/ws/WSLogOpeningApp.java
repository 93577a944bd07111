/*
 * Posts the device uuid and the advertising id to log an app start, then tells the listener only
 * whether it worked, with no data. A status of 400 or more is routed to the error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.utils.DeviceUuidFactory;

import okhttp3.FormBody;

/**
 * Logs an app start with the advertising id.
 */
public class WSLogOpeningApp extends WSBaseNew {
    private final wsLogOpeningApp listener;

    public interface wsLogOpeningApp {
        void wsLogOpeningResponse();

        void wsLogOpeningError();
    }

    public WSLogOpeningApp(Context context, wsLogOpeningApp listener, String advertisingId) {
        super(context, "log_opening_app", getCompainAndGroup());
        this.listener = listener;
        // A null advertising id is sent as an empty string, so the form carries both fields every
        // time.
        formBody = new FormBody.Builder().add("uuid", DeviceUuidFactory.getDeviceUuid(context))
                .add("advertising_id", advertisingId == null ? "" : advertisingId).build();
    }

    @Override
    protected void deserializeResponse() {
        if (responseCode >= 400) {
            deserializeError();
            return;
        }
        if (listener != null) listener.wsLogOpeningResponse();
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.wsLogOpeningError();
    }
}
