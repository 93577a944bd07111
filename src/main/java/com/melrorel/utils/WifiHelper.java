/*
 * Lifecycle: construct, call init once, then onResume and onPause with the activity. The receiver
 * reruns check on each scan-results broadcast. check compares the connected network and, with
 * permission, the scan results against the SSID. The first match sets found, stores the time that
 * checkTimeCondition reads, and notifies the listener. Once found is set, onResume no longer
 * registers.
 */
package com.melrorel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melrorel.activity.MyApplication;

import java.util.List;

/**
 * Watches for the companion's Wi-Fi network (by SSID) while the activity is in front and tells the
 * listener once when it is connected or in range. Offered at most once a day.
 */
public class WifiHelper {
    private static final String PREFS = "tbPreferencesbrewsandiegoprod";
    private static final String LAST_FOUND = "WIFI_SSID_FOUND_AT";
    /**
     * 24 h in milliseconds: 86,400,000.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public interface WiFiListener {
        void wifiFoundSSID();

        boolean checkPermission(String reason);

        void callPermissionRequest(String reason);
    }

    private final Context context;
    private final WiFiListener listener;
    private final String ssid;
    private WifiManager wifiManager;
    private boolean registered;
    private boolean found;

    /**
     * Registered only between onResume and onPause.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            check();
        }
    };

    public WifiHelper(Context context, WiFiListener listener, String ssid) {
        this.context = context;
        this.listener = listener;
        this.ssid = ssid;
    }

    /** True when the network wasn't offered in the last 24 hours. */
    public static boolean checkTimeCondition() {
        Context app = MyApplication.getAppContext();
        if (app == null) {
            return true;
        }
        // 0 when nothing is stored yet, so the first check passes: the current time minus 0 is far
        // more than a day.
        long last = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(LAST_FOUND, 0);
        return System.currentTimeMillis() - last >= DAY_MS;
    }

    public void init() {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        // The permission request does not wait for an answer. onResume still runs, and the
        // connection info is checked without permission.
        if (!listener.checkPermission("wifi")) {
            listener.callPermissionRequest("wifi");
        }
        onResume();
    }

    public void onResume() {
        // The registered flag stops a second registerReceiver on repeated resumes.
        if (wifiManager == null || found || registered) {
            return;
        }
        context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registered = true;
        // Checking at once catches a network that is already connected, without waiting for a
        // scan.
        check();
        if (!found && listener.checkPermission("wifi")) {
            try {
                // A refused scan is swallowed; the receiver still hears results from scans started
                // elsewhere.
                wifiManager.startScan();
            } catch (SecurityException ignored) {
            }
        }
    }

    public void onPause() {
        if (registered) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored here.
                context.unregisterReceiver(scanReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            registered = false;
        }
    }

    private void check() {
        if (found || wifiManager == null || ssid == null) {
            return;
        }
        boolean inRange = false;
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && matches(info.getSSID())) {
            inRange = true;
        } else if (listener.checkPermission("wifi")) {
            try {
                List<ScanResult> results = wifiManager.getScanResults();
                if (results != null) {
                    for (ScanResult result : results) {
                        if (matches(result.SSID)) {
                            inRange = true;
                            break;
                        }
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        if (inRange) {
            // Set before the callback so later broadcasts return early; each helper calls
            // wifiFoundSSID at most once.
            found = true;
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(LAST_FOUND, System.currentTimeMillis()).apply();
            listener.wifiFoundSSID();
        }
    }

    private boolean matches(String name) {
        if (name == null) {
            return false;
        }
        // getSSID can return the name in double quotes, e.g. "Cafe" with quotes becomes Cafe. The
        // length check keeps a lone quote from reaching substring(1, 0), which would throw.
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        // Exact, case-sensitive comparison.
        return name.equals(ssid);
    }
}
