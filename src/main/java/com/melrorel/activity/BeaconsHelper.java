/*
 * Ranges beacons in one fixed-UUID region and sends the first beacon of each accepted scan to a
 * WSBeacon web-service lookup. A 20-second pause, cleared by an empty or failed reply, holds back
 * further lookups. The reply arrives in beaconResponse, which checks the entity's frequency code
 * against a per-beacon timestamp in the ".BEACONS" preferences to decide whether to broadcast it.
 * The context field is shared by lookups, preferences and broadcasts, and init or getInstance
 * replace it. Scanning begins only after init, destroy disconnects the manager, and blockBeacons
 * lets outside code mute discovery.
 */
package com.melrorel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.utils.LLog;
import com.melrorel.ws.WSBeacon;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

// This class helps us to track beacons found in the proximity to switch to the proper dream
public class BeaconsHelper implements BeaconManager.ScanStatusListener, BeaconManager.BeaconRangingListener, WSBeacon.WSBeaconResponse {
    private static final String TAG = "BeaconsHelper";
    /**
     * Action of the broadcast sent when an active beacon passes its frequency rule in
     * updateBeaconInterval(BeaconInfoEntity).
     */
    public final String foundedDreamFromBeacon = "com.melrorel.FoundedDreamFromBeacon";
    public final String foundedCampanion = "com.melrorel.FoundedCampanion";
    private static final boolean DEBUG = false;

    private BeaconRegion beaconRegion;
    private BeaconManager beaconManager;
    private Context context;

    /**
     * Public switch; while true, onBeaconsDiscovered drops every scan report before any other
     * check.
     */
    public boolean blockBeacons = false;
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, used by the raw-beacon overload
     * of updateBeaconInterval and by shouldHandleBeacon.
     */
    private static final long INTERVAL = 1000 * 60 * 60 * 24;

    /**
     * The region's major and minor are null, so any beacon with this UUID matches. The manager is
     * built on the application context, while the passed context is kept separately for lookups
     * and broadcasts. Nothing is scanned until init.
     */
    public BeaconsHelper(Context context) {
        this.context = context;

        beaconRegion = new BeaconRegion(
                "city",
                UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), null, null);
        beaconManager = new BeaconManager(context.getApplicationContext());
    }

    /**
     * Stores the new context and connects the manager through start; returns this so the call can
     * be chained.
     */
    public BeaconsHelper init(Context c) {
        context = c;
        start();
        start();

        return this;
    }

    /**
     * Only swaps the context that later lookups, preference reads and broadcasts use; it does not
     * connect or scan.
     */
    public BeaconsHelper getInstance(Context c) {
        context = c;
        return this;
    }

    public void destroy() {
        beaconManager.disconnect();
    }

    /**
     * Listeners and ranging are set inside the connect callback because the manager must be
     * connected before ranging can start. The background scan period is 1 second with no wait
     * between scans.
     */
    private void start() {
        if (beaconManager != null)
            beaconManager.connect(() -> {
                beaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
                beaconManager.setRangingListener(this);
                beaconManager.setScanStatusListener(this);

                try {
                    beaconManager.startRanging(beaconRegion);
                } catch (Exception e) {
                }
            });
    }

    /**
     * Epoch millis before which discoveries are ignored; 0 means no pause. It is set when a lookup
     * starts and cleared on an empty or failed reply so the next scan retries.
     */
    private long pauseToTimeForBeacon = 0;

    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanStop() {

    }

    @Override
    public void onBeaconsDiscovered(BeaconRegion beaconRegion, List<Beacon> list) {

        if( blockBeacons )
            return; // BeaconsHelper is blocked externally

        if( list == null || list.size() == 0)
            return;

        if( pauseToTimeForBeacon > System.currentTimeMillis() )
            return;

        // only the first reported beacon is looked up
        for (Beacon beacon : list) {
            LLog.INSTANCE.d(TAG, "BonBeaconsDiscovered, found beacon: " + beacon.toString());

            // The pause is set before the asynchronous call so reports arriving while the request
            // is in flight do not start a second lookup.
            pauseToTimeForBeacon = System.currentTimeMillis() + 20000;
            new WSBeacon(context, beacon, this).async();
            break;
        }
    }

    @Override
    public void beaconResponse(Beacon b, BeaconInfoEntity beaconInfo) {
        if (beaconInfo == null) {
            pauseToTimeForBeacon = 0;
            if( b != null )
               updateBeaconInterval(b);
            return;
        }

        if (beaconInfo.isActive_beacon() && updateBeaconInterval(beaconInfo)) {
            Intent intent = new Intent(foundedDreamFromBeacon);
            intent.putExtra("beacon", beaconInfo);

            context.sendBroadcast(intent);
        }
    }

    @Override
    public void beaconResponseError(Beacon b) {
        pauseToTimeForBeacon = 0;
     }

    /**
     * The key is "minor:major"; the stored time is rewritten only when it is more than INTERVAL
     * old. Example: with no stored value, 0 + 86,400,000 is less than the current time, so the
     * current time is written. Mode 0 is MODE_PRIVATE.
     */
    private void updateBeaconInterval(Beacon b) {
        if( b == null || context == null)
            return;

        SharedPreferences prefs = context.getSharedPreferences(".BEACONS", 0);
        String key = String.format(Locale.US, "%d:%d", b.getMinor(), b.getMajor());
        if (prefs.getLong(key, 0) + INTERVAL < System.currentTimeMillis())
            prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }


/**
 * Returns true when a broadcast is due and stamps the current time. Frequency 1 allows once ever,
 * 2 once per clock hour, 3 once per day of year, 4 once per week of year and 5 once per month; any
 * other value returns false. The raw-beacon overload writes the same key, so a stamp it left
 * counts here as an earlier visit.
 */
private boolean updateBeaconInterval(BeaconInfoEntity b) {
        if( b == null || context == null)
            return false;

        SharedPreferences prefs = context.getSharedPreferences(".BEACONS", 0);
        String key = String.format(Locale.US, "%d:%d", b.getMinor(), b.getMajor());
        long l = prefs.getLong(key, 0);




        switch (b.getFrequency()){
            case 1:
                // Reads the same value already held in l.
                if (prefs.getLong(key, 0) == 0) {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }

                break;
            case 2:
                if (l == 0) {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }

                Calendar rightNow2 = Calendar.getInstance();
                rightNow2.setTimeInMillis(System.currentTimeMillis());
                int hournow = rightNow2.get(Calendar.HOUR_OF_DAY);
                Calendar rightSavedNow2 = Calendar.getInstance();
                rightSavedNow2.setTimeInMillis(l);
                int hourold = rightSavedNow2.get(Calendar.HOUR_OF_DAY);
                // The HOUR_OF_DAY field is compared together with the date, so a visit at 10:xx on
                // another day counts as a new hour.
                if (hournow == hourold
                        && rightNow2.get(Calendar.DAY_OF_YEAR) == rightSavedNow2.get(Calendar.DAY_OF_YEAR)
                        && rightNow2.get(Calendar.YEAR) == rightSavedNow2.get(Calendar.YEAR)) {
                    return false;
                } else {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }
            // Example: a stamp saved on day 45 with now on day 45 returns false; on day 46 it
            // re-stamps and returns true.
            case 3:
                if (l == 0) {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }

                Calendar rightNow = Calendar.getInstance();
                rightNow.setTimeInMillis(System.currentTimeMillis());
                int hour = rightNow.get(Calendar.DAY_OF_YEAR);
                Calendar rightSavedNow = Calendar.getInstance();
                rightSavedNow.setTimeInMillis(l);
                int hourold1 = rightSavedNow.get(Calendar.DAY_OF_YEAR);

                LLog.INSTANCE.e(TAG, hour + " " + hourold1);

                if (hour == hourold1) {
                    return false;
                } else {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }


            case 4:
                if (l == 0) {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }
                Calendar rightNowWeek = Calendar.getInstance();
                rightNowWeek.setTimeInMillis(System.currentTimeMillis());
                int week = rightNowWeek.get(Calendar.WEEK_OF_YEAR);
                Calendar rightSavedNowWeek = Calendar.getInstance();
                rightSavedNowWeek.setTimeInMillis(l);
                int weekold1 = rightSavedNowWeek.get(Calendar.WEEK_OF_YEAR);

                if (week == weekold1) {
                    return false;
                } else {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }

            case 5:
                if (l == 0) {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }
                Calendar rightNowMonth = Calendar.getInstance();
                rightNowMonth.setTimeInMillis(System.currentTimeMillis());
                int month = rightNowMonth.get(Calendar.MONTH);
                Calendar rightSavedNowMonth = Calendar.getInstance();
                rightSavedNowMonth.setTimeInMillis(l);
                int monthold1 = rightSavedNowMonth.get(Calendar.MONTH);

                LLog.INSTANCE.e(TAG, month + " " + monthold1);

                if (month == monthold1) {
                    return false;
                } else {
                    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
                    return true;
                }


            // Codes 6 and above, or unknown ones, never trigger a broadcast.
            case 6:
                return false;

                default:
                    return false;
        }



        // Reached only from case 1 when a timestamp already exists.
        return false;
    }

    /**
     * Read-only variant of the daily check: true when no stamp for "minor:major" exists within the
     * last 86,400,000 ms.
     */
    private boolean shouldHandleBeacon(Beacon b) {

        if (b == null || context == null)
            return false;

        SharedPreferences prefs = context.getSharedPreferences(".BEACONS", 0);
        String key = String.format(Locale.US, "%d:%d", b.getMinor(), b.getMajor());
        if (prefs.getLong(key, 0) + INTERVAL < System.currentTimeMillis())
            return true;

        return false;
    }
}
