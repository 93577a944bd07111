/*
 * Fetches "companion_details" for a companion code and sends tbversion only when it is above zero.
 * deserializeResponse picks a path by the reply's shape: an error code goes to the error callback,
 * an array becomes a list of details stored in Realm, a non-empty object becomes one stored
 * detail, and anything else falls back to the details already stored for this code. That fallback
 * fails only when nothing is stored for the code.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.activity.BaseActivity;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Details (branding, menu, settings) of a companion, stored in Realm. The stored tbversion is
 * sent along; a reply without content means "unchanged", and the stored details are handed on.
 */
public class WSCompanionDetails extends WSBaseNew {
    private final WSCompanionDetailsRespones listener;
    /**
     * The code is kept for the Realm fallback lookup; the tag appears only in the log line.
     */
    private final String code;
    private final String tag;

    public interface WSCompanionDetailsRespones {
        void responseWSCompanionDetails(CompanionDetailRealm companion);

        void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> companions);

        void responseWSCompanionDetailsError();
    }

    public WSCompanionDetails(Context context, long tbversion, String code, WSCompanionDetailsRespones listener, String tag) {
        // With code "abc" and tbversion 12 the parameters are "companion=abc&tbversion=12"; with 0
        // the tbversion part is left out.
        super(context, "companion_details", "companion=" + code + (tbversion > 0 ? "&tbversion=" + tbversion : ""));
        this.listener = listener;
        this.code = code;
        this.tag = tag;
    }

    /** The current companion (the chosen cobrand, else the app's own). */
    public WSCompanionDetails(Context context, long tbversion, WSCompanionDetailsRespones listener, String tag) {
        // The code is chosen when the request object is built, not when it is sent.
        this(context, tbversion, current(), listener, tag);
    }

    public WSCompanionDetails(Context context, String code, WSCompanionDetailsRespones listener, String tag) {
        this(context, 0, code, listener, tag);
    }

    public WSCompanionDetails(Context context, String code, WSCompanionDetailsRespones listener) {
        this(context, 0, code, listener, "");
    }

    private static String current() {
        // An empty mainCompanion counts as unset, so Config.wsCompanion is used.
        return BaseActivity.mainCompanion != null && BaseActivity.mainCompanion.length() > 0
                ? BaseActivity.mainCompanion : Config.wsCompanion;
    }

    @Override
    protected void deserializeResponse() {
        // Logs the tag, code and status for every reply, at error level.
        LLog.INSTANCE.e("WSCompanionDetails", tag + " " + code + " " + responseCode);
        // The status is checked first, so an error body is never parsed as details.
        if (responseCode >= 400) {
            deserializeError();
        } else if (jsonArrayResponse != null) {
            ArrayList<CompanionDetailRealm> list = new ArrayList<>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                JSONObject o = jsonArrayResponse.optJSONObject(i);
                // Non-object entries in the array are skipped.
                if (o != null) list.add(new CompanionDetailRealm(o));
            }
            RealmManager.insertRecordinRealm(list);
            if (listener != null) listener.responseWSCOmapnioenDetailsArray(list);
        } else if (jsonResponse != null && jsonResponse.length() > 0) {
            CompanionDetailRealm companion = new CompanionDetailRealm(jsonResponse);
            RealmManager.insertRecordinRealm(companion);
            if (listener != null) listener.responseWSCompanionDetails(companion);
        } else {
            // The lookup matches the "code" field against the requested code.
            CompanionDetailRealm stored = RealmManager.getSingleObject("code", code, CompanionDetailRealm.class);
            // The error callback fires here only when nothing is stored for this code.
            if (stored == null) deserializeError();
            else if (listener != null) listener.responseWSCompanionDetails(stored);
        }
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSCompanionDetailsError();
    }
}
