package com.melrorel.config;

import android.content.Context;

import com.melrorel.activity.BaseActivity;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.utils.RealmManager;

/** The current companion (from the stored companion details) and shortcuts to its settings. */
public class Companions {

    /** The stored details of the current companion (Config.wsCompanion, else the main one), or null. */
    public static CompanionDetailRealm getCompanion() {
        // A null or empty Config.wsCompanion means the main companion is used.
        String code = Config.wsCompanion != null && Config.wsCompanion.length() > 0 ? Config.wsCompanion : BaseActivity.mainCompanion;
        // an empty code is the main companion of a build that names none (BuildConfig.wsCompanion "")
        CompanionDetailRealm c = RealmManager.getSingleObject("code", code != null ? code : "", CompanionDetailRealm.class);
        // Falls back to the main companion only when that is a different code from the one just
        // tried, so the same lookup never runs twice.
        if (c == null && BaseActivity.mainCompanion != null && !BaseActivity.mainCompanion.equals(code))
            c = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);
        return c;
    }

    /** The current companion, or empty details (all defaults) while none is stored yet. */
    public static CompanionDetailRealm getOrLoad(Context context) {
        CompanionDetailRealm c = getCompanion();
        // The fallback object is created here and not stored, so every getter on it returns
        // default values.
        return c != null ? c : new CompanionDetailRealm();
    }

    public static String getDreamName() {
        CompanionDetailRealm c = getCompanion();
        // "Dreams" is used when there is no companion or its dream name is null or empty.
        return c != null && c.getDream_name() != null && c.getDream_name().length() > 0 ? c.getDream_name() : "Dreams";
    }

    public static double getZoomDistance() {
        CompanionDetailRealm c = getCompanion();
        // Each getter looks the companion up again. Without one, the numbers are 0, which puts the
        // map at latitude 0, longitude 0.
        return c != null ? c.getZoom_distance() : 0;
    }

    public static double getLat() {
        CompanionDetailRealm c = getCompanion();
        return c != null ? c.getLat() : 0;
    }

    public static double getLon() {
        CompanionDetailRealm c = getCompanion();
        return c != null ? c.getLon() : 0;
    }

    public static String getMapName() {
        CompanionDetailRealm c = getCompanion();
        return c != null ? c.getMap_name() : null;
    }

    public static boolean isHideTBLogin() {
        CompanionDetailRealm c = getCompanion();
        return c != null && c.isHide_tb_login();
    }

    public static String getPrivacyPolicyURL() {
        CompanionDetailRealm c = getCompanion();
        return c != null ? c.getPrivacy_policy_url() : null;
    }

    public static String getTermsOfUseURL() {
        CompanionDetailRealm c = getCompanion();
        return c != null ? c.getTerms_of_use_url() : null;
    }
}
