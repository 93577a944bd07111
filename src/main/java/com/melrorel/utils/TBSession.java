/*
 * Wraps one SharedPreferences file with typed getters and setters for the session, the counters,
 * the language and the location. Each setter writes with apply, so later reads see the change at
 * once while the disk write happens in the background.
 */
package com.melrorel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.Locale;

/**
 * The signed-in user (session id, user id, user name, login type), the user's list counters, the
 * chosen app language and the last known user location, kept in the app's SharedPreferences so
 * they survive restarts. One instance per process.
 */
public class TBSession {
    /**
     * EventManager uses the same file name, so its reminder keys live in this file alongside the
     * session.
     */
    private static final String PREFS = "tbPreferencesbrewsandiegoprod";
    private static final String SESSION_ID = "SESSION_ID";
    private static final String USER_ID = "USER_ID";
    private static final String USERNAME = "USERNAME";
    private static final String LOGIN_TYPE = "LOGIN_TYPE";
    private static final String TRIP_COUNT = "TRIP_COUNT";
    private static final String CHECK_OFF_COUNT = "CHECK_OFF_COUNT";
    private static final String WANT_TO_DO_COUNT = "WANT_TO_DO_COUNT";
    private static final String APP_LANGUAGE = "APP_LANGUAGE";
    private static final String LAST_LAT = "LAST_LAT";
    private static final String LAST_LON = "LAST_LON";

    private static TBSession instance;
    private final Context app;
    private final SharedPreferences prefs;

    private TBSession(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The instance of the running application (a new one if the application changed). */
    public static synchronized TBSession getInstance(Context context) {
        if (context == null) {
            context = com.melrorel.activity.MyApplication.getAppContext();
        }
        // The instance is keyed by the application context when there is one, so the activities of
        // one process share a single instance; a different application context replaces it.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.app != app) {
            instance = new TBSession(app);
        }
        return instance;
    }

    /** loginType: 1 e-mail sign-in, 2 Facebook. */
    public void login(String sessionId, String username, long userId, int loginType) {
        // All four values go in one editor, so they are applied together.
        prefs.edit().putString(SESSION_ID, sessionId).putString(USERNAME, username)
                .putLong(USER_ID, userId).putInt(LOGIN_TYPE, loginType).apply();
    }

    /** Forgets the user and the user's counters; the language and location stay. */
    public void logout() {
        // The counters go with the user, so the next sign-in starts from zero until they are set
        // again.
        prefs.edit().remove(SESSION_ID).remove(USERNAME).remove(USER_ID).remove(LOGIN_TYPE)
                .remove(TRIP_COUNT).remove(CHECK_OFF_COUNT).remove(WANT_TO_DO_COUNT).apply();
    }

    public boolean isLoggedIn() {
        String id = getSessionId();
        // A session id that is stored but empty counts as signed out.
        return id != null && id.length() > 0;
    }

    public String getSessionId() {
        return prefs.getString(SESSION_ID, null);
    }

    public long getUserId() {
        // Returns -1 when no user id is stored, for example after logout.
        return prefs.getLong(USER_ID, -1);
    }

    public String getUsername() {
        return prefs.getString(USERNAME, null);
    }

    public int getTripCount() {
        // Counters read 0 until set.
        return prefs.getInt(TRIP_COUNT, 0);
    }

    public void setTripCount(int count) {
        prefs.edit().putInt(TRIP_COUNT, count).apply();
    }

    public int getCheckOffCount() {
        return prefs.getInt(CHECK_OFF_COUNT, 0);
    }

    public void setCheckOffCount(int count) {
        prefs.edit().putInt(CHECK_OFF_COUNT, count).apply();
    }

    public int getWantToDoCount() {
        return prefs.getInt(WANT_TO_DO_COUNT, 0);
    }

    public void setWantToDoCount(int count) {
        prefs.edit().putInt(WANT_TO_DO_COUNT, count).apply();
    }

    /** The language the user picked, else the device language (never null: it is sent as a header). */
    public String getTbAppLanguage() {
        String lang = prefs.getString(APP_LANGUAGE, null);
        // An unset or empty choice falls back to the device locale's language code.
        return lang != null && lang.length() > 0 ? lang : Locale.getDefault().getLanguage();
    }

    public void changeLanguage(String languageCode) {
        prefs.edit().putString(APP_LANGUAGE, languageCode).apply();
    }

    public Location getLastKnownUserLocation() {
        // Both coordinates must be stored; otherwise there is no location.
        if (!prefs.contains(LAST_LAT) || !prefs.contains(LAST_LON)) {
            return null;
        }
        Location location = new Location("session");
        // SharedPreferences has no double type, so each coordinate is kept as its raw IEEE 754
        // bits in a long, which restores the exact value.
        location.setLatitude(Double.longBitsToDouble(prefs.getLong(LAST_LAT, 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong(LAST_LON, 0)));
        return location;
    }

    public void setLastKnownUserLocation(Location location) {
        if (location == null) {
            // A null location clears the stored pair, so getLastKnownUserLocation returns null
            // afterwards.
            prefs.edit().remove(LAST_LAT).remove(LAST_LON).apply();
        } else {
            prefs.edit().putLong(LAST_LAT, Double.doubleToLongBits(location.getLatitude()))
                    .putLong(LAST_LON, Double.doubleToLongBits(location.getLongitude())).apply();
        }
    }
}
