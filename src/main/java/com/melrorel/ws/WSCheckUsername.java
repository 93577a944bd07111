/*
 * Asks the v2 games/check_username endpoint whether a username may be used, sending it as a JSON
 * POST body. The reply's status and any suggested alternatives go to the listener.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.utils.LLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSCheckUsername extends WSBaseNew {

    public interface WSCheckUsernameResponse {
        void checkUsernameResponse(String status, ArrayList<String> suggested_usernames);
    }

    /**
     * Expected values of the status string, for callers to compare against.
     */
    public static final String not_allowed = "not_allowed_username";
    public static final String exists = "username_exists";
    public static final String ok = "ok";

    private WSCheckUsernameResponse listener;

    public WSCheckUsername(Context context, String username, WSCheckUsernameResponse listener) {
        super(context, "games/check_username", getCompainAndGroup(), "api", "v2");

        this.listener = listener;
        try {
            postJson = new JSONObject();
            postJson.put("username", username);
        } catch (Exception err) {

        }
    }

    @Override
    protected void deserializeResponse() {
        LLog.INSTANCE.e("WSCheckUsername", jsonResponse.toString());
        // optString yields an empty string when the reply has no status field.
        String status = jsonResponse.optString("status");
        ArrayList<String> suggested_usernames = new ArrayList<>();
        try {
            // A missing or non-array suggested_usernames leaves the list empty, and entries that
            // cannot be read as strings are skipped.
            JSONArray arr = jsonResponse.optJSONArray("suggested_usernames");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        suggested_usernames.add(arr.getString(i));
                    } catch (Exception err) {
                    }
                }
            }
        } catch (Exception err) {

        }



        if (listener != null) {
            listener.checkUsernameResponse(status, suggested_usernames);
        }
    }

    @Override
    protected void deserializeError() {
        if (listener != null) {
            // Both values null mark a failed request, whereas a reply always brings a non-null
            // list.
            listener.checkUsernameResponse(null, null);
        }
    }

}
