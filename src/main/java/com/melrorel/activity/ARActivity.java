package com.melrorel.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.melrorel.utils.PermissionGranted;

import java.util.ArrayList;

/**
 * Location layer of the main activity: keeps the current fix from Android's LocationManager while
 * location is permitted, tells the registered location listeners about each new fix, and walks the
 * user through the permission and the location setting when a screen asks for location.
 */
public abstract class ARActivity extends BaseActivity implements LocationListener {
    /**
     * Request code for the location permission dialog; the result is matched by permission name,
     * not by this code.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1233;
    /** Request code of the location settings screen; MainActivity.onActivityResult reads it. */
    protected static final int LOCATION_SETTINGS_REQUEST = 101;
    /**
     * Updates arrive at most every 10 000 ms (10 s) and only after a move of at least 10 m.
     */
    private static final long MIN_UPDATE_MS = 10000;
    private static final float MIN_UPDATE_METERS = 10;

    /** One-shot listener for the next camera permission result. */
    protected PermissionGranted permissionListener;
    /** Single listener set by setLocationInterface. */
    protected MainActivity.locationInterface listener;
    /**
     * Also told of every fix, after the single listener; may be null.
     */
    protected ArrayList<MainActivity.locationInterface> listeners;
    protected Location mCurrentLocation;
    /** Play-services client for the last-location call after the settings screen; updates come from LocationManager. */
    protected GoogleApiClient mGoogleApiClient;

    private LocationManager locationManager;
    private boolean updatesRunning;
    private boolean awaitingSettings;
    private MainActivity.AskLocationPermissionInterface locationAsk;

    /** AR needs a camera and Android 7 or later. */
    public static boolean canStartAR(FragmentActivity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity, connected in onStart and disconnected in onStop.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public Location getlocation() {
        // Once a fix is held it is returned as is; only onLocationChanged replaces it.
        if (mCurrentLocation == null) {
            mCurrentLocation = super.getlocation();
        }
        return mCurrentLocation;
    }

    /** Prepares the location source; called before updates start. */
    public void checkLocationRequest() {
        // Looked up once and reused; getSystemService may return null, so callers check again.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
    }

    protected boolean isLocationEnabled() {
        checkLocationRequest();
        if (locationManager == null) {
            return false;
        }
        // Either provider being on counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void startLocationUpdates() {
        checkLocationRequest();
        if (locationManager == null || !hasLocationPermission()) {
            return;
        }
        try {
            // Clears earlier registrations so a restart keeps only the providers that are on now.
            locationManager.removeUpdates(this);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // The main looper delivers fixes on the UI thread, where listeners update
                    // views.
                    locationManager.requestLocationUpdates(provider, MIN_UPDATE_MS, MIN_UPDATE_METERS, this, Looper.getMainLooper());
                    // Stays false when neither provider is on, so stop and onProviderEnabled then
                    // do nothing.
                    updatesRunning = true;
                }
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        // Hands listeners the last known fix at once, but only when it is newer than the one held.
        Location last = super.getlocation();
        if (last != null && (mCurrentLocation == null || last.getTime() > mCurrentLocation.getTime())) {
            onLocationChanged(last);
        }
    }

    public void stopLocationUpdates() {
        // Nothing to remove unless a registration succeeded.
        if (locationManager != null && updatesRunning) {
            locationManager.removeUpdates(this);
        }
        updatesRunning = false;
    }

    /**
     * Called once location permission is granted: starts updates when a provider is on, otherwise
     * opens the system location settings (the answer arrives in onResume).
     */
    public void getCurrentLocationSettings() {
        if (isLocationEnabled()) {
            startLocationUpdates();
            answerLocationAsk(true);
        } else {
            // Set before leaving so that onResume, on the way back from the settings screen,
            // checks the providers again.
            awaitingSettings = true;
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTINGS_REQUEST);
            } catch (ActivityNotFoundException e) {
                // No settings screen to open: the ask ends as refused.
                awaitingSettings = false;
                answerLocationAsk(false);
            }
        }
    }

    /** Asks for the permission (if missing) and then for the location setting; the asker hears enableLocation. */
    public void checkLocationPermission(MainActivity.AskLocationPermissionInterface asker) {
        // A new ask replaces a pending one; the earlier asker is never answered.
        locationAsk = asker;
        if (hasLocationPermission()) {
            getCurrentLocationSettings();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        } else {
            answerLocationAsk(false);
        }
    }

    private void answerLocationAsk(boolean enabled) {
        // Cleared before the call so each ask is answered exactly once, even if enableLocation
        // starts a new ask.
        MainActivity.AskLocationPermissionInterface asker = locationAsk;
        locationAsk = null;
        if (asker != null) {
            asker.enableLocation(enabled);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant is continued by the subclass through getCurrentLocationSettings; a refusal ends the ask here.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Any refusal of fine location ends the pending ask; an empty result (a cancelled
            // dialog) leaves it pending.
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                answerLocationAsk(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on ordinary resumes; only a return from the settings screen is
        // answered.
        if (awaitingSettings) {
            awaitingSettings = false;
            boolean enabled = isLocationEnabled();
            if (enabled) {
                startLocationUpdates();
            }
            answerLocationAsk(enabled);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        mCurrentLocation = location;
        if (listener != null) {
            listener.locationChange(location);
        }
        if (listeners != null) {
            // Iterates a copy so a listener can add or remove itself inside locationChange.
            for (MainActivity.locationInterface l : new ArrayList<>(listeners)) {
                l.locationChange(location);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Re-registers so the provider just turned on is included; does nothing when updates are
        // stopped.
        if (hasLocationPermission() && updatesRunning) {
            startLocationUpdates();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
