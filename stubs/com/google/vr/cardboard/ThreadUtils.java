// Stand-in for Google VR (ThreadUtils): runs work on the main thread; written for this project.
package com.google.vr.cardboard;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private ThreadUtils() {
    }

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (runningOnUiThread()) runnable.run(); else new Handler(Looper.getMainLooper()).post(runnable);
    }
}
