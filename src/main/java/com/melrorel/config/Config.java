package com.melrorel.config;

import android.os.Build;

import com.melrorel.nationalparks.BuildConfig;

/** App-wide settings: current companion and group, image density and the web service address. */
public class Config {
    /** System property that replaces the web service base, e.g. http://127.0.0.1:8080 */
    public static final String WS_BASE_PROPERTY = "app.wsBase";

    /** Code of the companion whose content is shown; changes when the user switches companion. */
    public static String wsCompanion = BuildConfig.wsCompanion;
    /** Companion group sent with every request, empty for none. */
    public static String wsCompGroup = "";
    /** Whether to prefer the high-density variants of images. */
    public static boolean retina = true;
    /**
     * The user agent has the form "<application id>/<version name> (Android <release>)".
     */
    public static String userAgent = BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME
            + " (Android " + Build.VERSION.RELEASE + ")";

    /** Scheme and host of the web service, without a trailing slash. */
    public static String getWsBase() {
        // The property is read on every call, so setting it later still changes the addresses
        // built afterwards.
        String base = System.getProperty(WS_BASE_PROPERTY);
        if (base == null || base.trim().length() == 0) base = "https://" + BuildConfig.wsHost;
        base = base.trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }
}
