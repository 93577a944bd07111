// Stand-in for the Facebook SDK (GraphRequest): there is no Graph API here; a "me" request answers the profile a test registered for the token, or an error; written for this project.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final Map<String, JSONObject> PROFILES = new HashMap<>();
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    /** Registers the profile the "me" request answers for a token (a test's own call). */
    public static synchronized void putProfile(String token, JSONObject me) {
        PROFILES.put(token, me);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main looper with the fields asked for ("fields" parameter) that the profile has. */
    public void executeAsync() {
        JSONObject me;
        synchronized (GraphRequest.class) {
            me = token == null ? null : PROFILES.get(token.getToken());
        }
        JSONObject answer = me == null ? null : pick(me, parameters.getString("fields"));
        GraphResponse response = answer != null ? new GraphResponse(answer, null)
                : new GraphResponse(null, new FacebookRequestError("The Graph API cannot be reached"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(answer, response);
        });
    }

    private static JSONObject pick(JSONObject me, String fields) {
        // Without a "fields" parameter this stub returns the whole registered profile, whereas the
        // Graph API answers only the default fields, id and name.
        if (fields == null) return me;
        JSONObject out = new JSONObject();
        try {
            for (String f : fields.split(",")) {
                String name = f.trim();
                if (me.has(name)) out.put(name, me.get(name));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        return out;
    }
}
