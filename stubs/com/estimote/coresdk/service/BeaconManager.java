// Stand-in for the Estimote SDK (BeaconManager): there is no Bluetooth radio here, so ranging hears no beacon unless a test's own call reports one with reportNearby; written for this project.
package com.estimote.coresdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeaconManager {
    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface BeaconRangingListener {
        void onBeaconsDiscovered(BeaconRegion region, List<Beacon> beacons);
    }

    public interface ScanStatusListener {
        void onScanStart();

        void onScanStop();
    }

    private static final List<BeaconManager> CONNECTED = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BeaconRegion> ranging = new ArrayList<>();
    private BeaconRangingListener rangingListener;
    private ScanStatusListener scanStatusListener;

    /**
     * The context is ignored in this stub, whereas the Estimote SDK uses it to bind its scanning
     * service.
     */
    public BeaconManager(Context context) {
    }

    /** Binds the scanning service; the callback follows on the main looper. */
    public void connect(ServiceReadyCallback callback) {
        synchronized (CONNECTED) {
            if (!CONNECTED.contains(this)) CONNECTED.add(this);
        }
        main.post(callback::onServiceReady);
    }

    public void disconnect() {
        synchronized (CONNECTED) {
            CONNECTED.remove(this);
        }
        if (!ranging.isEmpty() && scanStatusListener != null) scanStatusListener.onScanStop();
        ranging.clear();
    }

    /** Nothing scans here: beacons are heard when a test reports them. */
    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setRangingListener(BeaconRangingListener listener) {
        rangingListener = listener;
    }

    public void setScanStatusListener(ScanStatusListener listener) {
        scanStatusListener = listener;
    }

    public void startRanging(BeaconRegion region) {
        if (ranging.isEmpty() && scanStatusListener != null) main.post(scanStatusListener::onScanStart);
        ranging.remove(region);
        ranging.add(region);
    }

    /** Beacons now in range (a test's own call): each connected manager hears those its ranged regions match. */
    public static void reportNearby(Beacon... beacons) {
        List<BeaconManager> managers;
        synchronized (CONNECTED) {
            managers = new ArrayList<>(CONNECTED);
        }
        for (BeaconManager m : managers) {
            for (BeaconRegion region : new ArrayList<>(m.ranging)) {
                List<Beacon> heard = new ArrayList<>();
                for (Beacon b : Arrays.asList(beacons)) {
                    if (region.matches(b)) heard.add(b);
                }
                m.main.post(() -> {
                    if (m.rangingListener != null && m.ranging.contains(region)) m.rangingListener.onBeaconsDiscovered(region, heard);
                });
            }
        }
    }
}
