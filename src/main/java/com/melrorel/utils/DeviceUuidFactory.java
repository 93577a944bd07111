package com.melrorel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id made once per install and kept in the app's preferences; sent as the UUID header. */
public class DeviceUuidFactory {
    private static final String PREFS = "tbPreferencesbrewsandiegoprod";
    private static final String KEY = "DEVICE_UUID";

    /**
     * Synchronized so two first callers cannot each create and store a different id; every later
     * call returns the stored one.
     */
    public static synchronized String getDeviceUuid(Context context) {
        if (context == null) {
            // A null context falls back to the application context.
            context = com.melrorel.activity.MyApplication.getAppContext();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
