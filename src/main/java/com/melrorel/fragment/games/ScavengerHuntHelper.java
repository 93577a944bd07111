package com.melrorel.fragment.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrorel.activity.MyApplication;
import com.melrorel.utils.DeviceUuidFactory;

import java.util.Locale;

/** The player's local hunt state (name, per-hunt run id and start time, skipped hints per stop). */
public class ScavengerHuntHelper {
    /**
     * Every key below is this one file, suffixed with a hunt or stop id.
     */
    private static final String PREFS = "scavenger_hunts";

    private static SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUserName() {
        return prefs().getString("user_name", "");
    }

    public static void setUserName(String name) {
        prefs().edit().putString("user_name", name).apply();
    }

    /**
     * Marks the hunt as started on this device; a started hunt keeps its run id and start time. The
     * run id is the device's id, which the service sends with every call and finds the player's results by.
     */
    public static void startHunt(int huntId) {
        // Only the first start writes, so restarting keeps the run id and the start time.
        if (isHuntStarted(huntId)) return;
        prefs().edit().putString("uuid_" + huntId, DeviceUuidFactory.getDeviceUuid(MyApplication.getAppContext()))
                .putLong("start_" + huntId, System.currentTimeMillis()).apply();
    }

    public static boolean isHuntStarted(int huntId) {
        return getUUID(huntId).length() > 0;
    }

    /** The run id of this device's attempt at the hunt, "" before it starts. */
    public static String getUUID(int huntId) {
        return prefs().getString("uuid_" + huntId, "");
    }

    public static long getStartDate(int huntId) {
        // Before the hunt starts there is no stored time, so each call returns the current time.
        return prefs().getLong("start_" + huntId, System.currentTimeMillis());
    }

    /** How many hints of the stop the player skipped, i.e. the index of the hint now shown. */
    public static int getSkippedHunt(int stopId) {
        // Keyed by stop id alone.
        return prefs().getInt("skip_" + stopId, 0);
    }

    public static void setSkippedHunt(int stopId, int skipped) {
        prefs().edit().putInt("skip_" + stopId, skipped).apply();
    }

    /** "2d 3h 5m to end"-style text for a time span. */
    public static String diffMsToText(long ms, String suffix) {
        // Negative spans count as 0 ("0m"). 93,780,000 ms = 1563 min → "1d 2h 3m". Hours show
        // whenever days do: "1d 0h 5m".
        long m = Math.max(ms, 0) / 60000, d = m / 1440, h = (m % 1440) / 60;
        m = m % 60;
        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d).append("d ");
        if (d > 0 || h > 0) sb.append(h).append("h ");
        sb.append(m).append("m");
        if (suffix != null && suffix.length() > 0) sb.append(' ').append(suffix);
        return sb.toString();
    }

    /** "1d 02:03:04" / "02:03:04" for a time span. */
    public static String diffMsToTimeText(long ms) {
        // 93,784,000 ms → 93,784 s → "1d 02:03:04". Under a day, only the time; days are not
        // padded.
        long s = Math.max(ms, 0) / 1000, d = s / 86400;
        String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", (s % 86400) / 3600, (s % 3600) / 60, s % 60);
        return d > 0 ? d + "d " + time : time;
    }
}
