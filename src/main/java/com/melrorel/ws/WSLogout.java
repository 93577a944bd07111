/*
 * Posts the session id as a form field and reports the server's success flag and message to the
 * listener. A failed request reports false with a null message.
 */
package com.melrorel.ws;

import android.content.Context;

import okhttp3.FormBody;

/**
 * Ends the server session; the caller clears TBSession when it succeeds.
 */
public class WSLogout extends WSBaseNew {
    private final WSLogoutResponse listener;

    public interface WSLogoutResponse {
        void logoutResponse(boolean success, String errorMessage);
    }

    public WSLogout(Context context, String sessionId, WSLogoutResponse listener) {
        super(context, "logout", getCompainAndGroup());
        this.listener = listener;
        // A null session id is sent as an empty field.
        formBody = new FormBody.Builder().add("sessionid", sessionId == null ? "" : sessionId).build();
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.logoutResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.logoutResponse(false, null);
    }
}
