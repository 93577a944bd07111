package com.melrorel.config;

import android.content.Context;

import com.melrorel.nationalparks.BuildConfig;

/** Switches that differ between the app's flavours, answered from the build's target flavour. */
public class Target {
    private static String flavour() {
        // A null flavour becomes "", so every check below answers false. Lower-casing makes the
        // matching case-insensitive.
        return BuildConfig.FLAVOR_target == null ? "" : BuildConfig.FLAVOR_target.toLowerCase();
    }

    /** The family's main app covers the whole world; the other flavours cover one region. */
    public static boolean coveringWorldRegion() {
        // Only the exact flavour name counts here, whereas isNewZealand matches part of the name
        // and the brewery checks match a prefix.
        return flavour().equals("melrorel");
    }

    /** Beacons (nearby detection, Bluetooth) are used by this build. */
    public static boolean useBeacon() {
        // Always true, so the Bluetooth option is always shown.
        return true;
    }

    public static boolean showBluetoothOption() {
        return useBeacon();
    }

    public static boolean isNewZealand() {
        return flavour().contains("newzealand");
    }

    /** Brewery guides ask the user's age first and name places by brewery. */
    public static boolean showAgeActivity() {
        return flavour().startsWith("brews");
    }

    public static boolean showBrewName() {
        return flavour().startsWith("brews");
    }

    public static boolean showBrewNameWithoutActionVerb() {
        return flavour().startsWith("brews");
    }

    /** Regional guides move the globe map back to the companion's own area when it opens. */
    public static boolean changeMapPositionFragmentWithGlobeIcon(Context context) {
        return !coveringWorldRegion();
    }
}
