package com.melrorel.config;

import androidx.fragment.app.FragmentActivity;

/** The in-app purchase of the full version. There is no store here: the answer is "not purchased". */
public class UpgradeHelper {

    public static boolean isFullVersion(FragmentActivity activity) {
        // Always false; the activity is not read.
        return false;
    }
}
