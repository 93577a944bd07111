/*
 * Posts email and password as form fields and reports the outcome, message, session id and user id
 * to the listener. A login counts as successful only when the server's success flag is set and the
 * session id is non-empty.
 */
package com.melrorel.ws;

import android.content.Context;

import okhttp3.FormBody;

/**
 * Signs in with email and password; the caller stores the returned session in TBSession.
 */
public class WSLogin extends WSBaseNew {
    private final WSLoginResponse listener;

    public interface WSLoginResponse {
        void loginResponse(boolean success, String message, String sessionId, long userId);
    }

    public WSLogin(Context context, String email, String password, WSLoginResponse listener) {
        super(context, "login", getCompainAndGroup());
        this.listener = listener;
        formBody = new FormBody.Builder().add("email", email).add("password", password).build();
    }

    @Override
    protected void deserializeResponse() {
        // Reads "sessionid" and falls back to "session_id" when the first key is absent. If both
        // are absent the result is "", and a null response also gives "".
        String sessionId = jsonResponse == null ? "" : jsonResponse.optString("sessionid", jsonResponse.optString("session_id"));
        boolean ok = WSBase.isSuccess(jsonResponse) && sessionId.length() > 0;
        // The session id is passed only on success, otherwise null; a missing user_id gives -1.
        if (listener != null)
            listener.loginResponse(ok, WSBase.message(jsonResponse), ok ? sessionId : null,
                    jsonResponse == null ? -1 : jsonResponse.optLong("user_id", -1));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.loginResponse(false, null, null, -1);
    }
}
