package com.melrorel.utils;

import android.content.Context;
import android.content.Intent;

/** In-app broadcasts (delivered to this package only). */
public class BroadcastHelper {
    public static final String CHECK_AND_ON_MY_LIST_ACTION = "com.melrorel.CheckAndOnMyListAction";

    /** Publishes the user's list counters the server sent; a negative trip count is left out. */
    public static void sendCheckAndOnMyListAction(Context context, int checkedOff, int onMyList, int tripCount) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CHECK_AND_ON_MY_LIST_ACTION);
        // Restricting the broadcast to this package keeps it from reaching other apps' receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("checked_off", checkedOff);
        intent.putExtra("on_my_list", onMyList);
        if (tripCount >= 0) {
            intent.putExtra("trip_count", tripCount);
        }
        context.sendBroadcast(intent);
    }
}
