package com.melrorel.config;

import androidx.fragment.app.FragmentActivity;

/**
 * The in-app purchase of the full version. There is no store here: the answer is "not purchased"
 * unless a test has set a purchase with {@link #setPurchasedForTest(boolean)}.
 */
public class UpgradeHelper {
    private static boolean purchased;

    public static boolean isFullVersion(FragmentActivity activity) {
        return purchased;
    }

    /** For tests only: stands for a completed (or refunded) store purchase. */
    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }
}
