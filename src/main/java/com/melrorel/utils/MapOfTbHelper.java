package com.melrorel.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.activity.MyApplication;
import com.melrorel.config.Target;
import com.melrorel.fragment.OfflineMapFragment;
import com.melrorel.fragment.newview.MapWithListFragment;

/** The page the menu's map item opens. */
public class MapOfTbHelper {

    /**
     * Offline: the stored-pins map. A world-covering app: the map of the world. Otherwise the
     * companion's map of places with its list.
     */
    public static Fragment getMapFragment() {
        Context context = MyApplication.getAppContext();
        // Without an application context the offline check is skipped and an online map page is
        // returned.
        if (context != null && OfflineUtils.isOffline(context)) {
            return OfflineMapFragment.newInstance(R.id.app_map_of_tb, null);
        }
        // Checked after offline, so a world-covering app still gets the stored-pins map while
        // offline.
        if (Target.coveringWorldRegion()) {
            return MapWithListFragment.newInstanceMapOfWorld();
        }
        return MapWithListFragment.newInstance(R.id.app_map_of_tb);
    }
}
