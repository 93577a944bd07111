package com.melrorel.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.melrorel.utils.TBSession;

/**
 * Common parent of the app's activities: the process-wide main companion code, the screen size
 * (measured on every create) and the home pager position, plus a best-effort current location.
 */
public class BaseActivity extends AppCompatActivity {
    /** Code of the companion the app runs as; the splash sets it from Config.wsCompanion. */
    public static String mainCompanion;
    /**
     * Static and rewritten on every create, so the latest activity's metrics win, for example
     * after a rotation.
     */
    public static int screen_width;
    public static int screen_height;
    /** Page of the home pager to restore; -1 means "start in the middle". */
    public static int homePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screen_width = metrics.widthPixels;
        screen_height = metrics.heightPixels;
    }

    protected boolean hasLocationPermission() {
        // Either fine or coarse location counts as permitted.
        return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The freshest last-known fix of the enabled providers while location is permitted; otherwise
     * the location saved in the session, or null.
     */
    public Location getlocation() {
        Location best = null;
        if (hasLocationPermission()) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                try {
                    // Only enabled providers are searched; the newest fix by getTime wins, and on
                    // a tie the first one is kept.
                    for (String provider : manager.getProviders(true)) {
                        Location l = manager.getLastKnownLocation(provider);
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    }
                } catch (SecurityException ignored) {
                }
            }
        }
        // The session location is also used when location is permitted but no provider has a fix.
        return best != null ? best : TBSession.getInstance(this).getLastKnownUserLocation();
    }
}
