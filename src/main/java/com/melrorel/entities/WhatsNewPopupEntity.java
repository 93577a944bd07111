/*
 * Stores the what's-new popup in Realm, filled from JSON with defaults for missing keys. Realm
 * uses the no-argument constructor. The JSON constructor sets the text, the app version, both
 * button flags and an optional companion entity.
 */
package com.melrorel.entities;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** The "what's new" popup; one is stored (id 1). It may send the user on to the main app. */
public class WhatsNewPopupEntity extends RealmObject {
    @PrimaryKey
    private int id = 1;
    private String title, message;
    private Double android_app_version = 0.0;
    private boolean display_continue_button, redirect_to_main_app;
    private TBAppEntity companion;

    public WhatsNewPopupEntity() {
    }

    public WhatsNewPopupEntity(JSONObject o) {
        title = o.optString("title", "");
        message = o.optString("message", "");
        android_app_version = o.optDouble("android_app_version", 0);
        // The continue button shows by default; redirecting stays off unless the key turns it on.
        display_continue_button = o.optBoolean("display_continue_button", true);
        redirect_to_main_app = o.optBoolean("redirect_to_main_app");
        JSONObject c = o.optJSONObject("companion");
        // Without a "companion" object the field stays null.
        if (c != null) companion = new TBAppEntity(c);
    }

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public Double getAndroid_app_version() { return android_app_version; }
    public boolean isDisplay_continue_button() { return display_continue_button; }
    public boolean isRedirect_to_main_app() { return redirect_to_main_app; }
    public TBAppEntity getCompanion() { return companion; }
}
