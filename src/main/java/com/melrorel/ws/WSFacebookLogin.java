/*
 * Signs in by posting a form with the Facebook token and the id, email and names read from the
 * Graph user JSON. The reply is parsed for a session id and a user id, and both are given back to
 * the listener together with the original GraphResponse. A failed request reports false with null
 * message and session and a user id of -1.
 */
package com.melrorel.ws;

import android.content.Context;

import com.facebook.GraphResponse;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Signs in with a Facebook token and the Graph user; a missing user id comes back as -1.
 */
public class WSFacebookLogin extends WSBaseNew {
    private final WSFacebookLoginResponse listener;
    private final GraphResponse user;

    public interface WSFacebookLoginResponse {
        void fbLoginResponse(GraphResponse user, boolean success, String message, String sessionId, long userId);
    }

    public WSFacebookLogin(Context context, GraphResponse user, String fbToken, WSFacebookLoginResponse listener) {
        super(context, "facebook_login", getCompainAndGroup());
        this.listener = listener;
        this.user = user;
        // Falls back to an empty object when there is no user or no JSON, so every optString below
        // yields "" and the form always has all five fields.
        JSONObject u = user == null || user.getJSONObject() == null ? new JSONObject() : user.getJSONObject();
        formBody = new FormBody.Builder().add("token", fbToken).add("facebook_id", u.optString("id"))
                .add("email", u.optString("email")).add("first_name", u.optString("first_name"))
                .add("last_name", u.optString("last_name")).build();
    }

    @Override
    protected void deserializeResponse() {
        // "sessionid" is checked first and "session_id" is the fallback. {"session_id":"abc"}
        // yields "abc", and a reply with neither key yields "".
        String sessionId = jsonResponse == null ? "" : jsonResponse.optString("sessionid", jsonResponse.optString("session_id"));
        // Success needs both the server flag and a non-empty session. A successful reply with no
        // session id therefore reports ok false and a null session.
        boolean ok = WSBase.isSuccess(jsonResponse) && sessionId.length() > 0;
        if (listener != null)
            listener.fbLoginResponse(user, ok, WSBase.message(jsonResponse), ok ? sessionId : null,
                    jsonResponse == null ? -1 : jsonResponse.optLong("user_id", -1));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.fbLoginResponse(user, false, null, null, -1);
    }
}
