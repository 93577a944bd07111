/*
 * Keeps an app-wide offline flag in SharedPreferences and tells the rest of the app when it
 * changes. Entering offline mode writes the flag, calls the listener and broadcasts the new state
 * at once. Exiting writes the flag, then runs an AsyncTask through sendPendingStatuses, and only
 * that task's onPostExecute broadcasts and calls the caller's listener. The static mExitingOffline
 * flag is true while that task runs, and both entry points return without doing anything during
 * that window. hasOfflineData and saveHasOfflineData keep a second boolean in the same preferences
 * file.
 */
package com.melrorel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melrorel.config.Config;
import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;
import java.util.List;

public class OfflineUtils {
    /**
     * Action of the broadcast sent by sendIntent; receivers read the new state from the boolean
     * extra IS_OFFLINE.
     */
    public final static String OFFLINE_MODE_STATUS_CHANGED = "com.melrorel.untils.OfflineUtils.OFFLINE_MODE_STATUS_CHANGED";

    /**
     * Set in the exit task's onPreExecute and cleared in its onPostExecute; AsyncTask runs both on
     * the main thread.
     */
    private static boolean mExitingOffline = false;

    public static void enterOfflineMode(final Context context, final OfflineEnterListener listener) {
        if (mExitingOffline)
            return;

        if (context == null)
            return;
        Toast.makeText(context, "ENTERING OFFLINE MODE", Toast.LENGTH_SHORT).show();
        editOfflinePref(context, true);

        // The listener runs before the broadcast goes out, so it sees the flag already written
        // while receivers have not yet heard.
        if (listener != null)
            listener.onOfflineEnter();

        sendIntent(context, true);

    }

    public static void exitOfflineMode(final Context context, final OfflineExitListener listener) {
        if (mExitingOffline)
            return;

        if (context == null)
            return;
        Toast.makeText(context, "EXITING OFFLINE MODE", Toast.LENGTH_SHORT).show();
        // The flag is written false right away, so isOffline returns false before the broadcast,
        // which waits for the exit task to finish.
        editOfflinePref(context, false);
        sendPendingStatuses(context, new OfflineExitListener() {
            @Override
            public void onOfflineExit() {
                sendIntent(context, false);
                if (listener != null)
                    listener.onOfflineExit();
            }
        });


    }

    private static void sendIntent(Context context, boolean isOffline) {
        if (context == null)
            return;

        Intent intent = new Intent(OFFLINE_MODE_STATUS_CHANGED);
        intent.putExtra("IS_OFFLINE", isOffline);
        context.sendBroadcast(intent);
    }

    public static boolean isOffline(Context context) {

        if (context == null)
            return false;
        // isOffline and editOfflinePref use the same file and key. apply updates the in-memory
        // copy at once and writes to disk in the background, so a read straight after a write sees
        // the new value. A missing key or a null context reads as false.
        String pref_name = "tbPreferencesbrewsandiegoprod";
        SharedPreferences offlinePref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return offlinePref.getBoolean("offLinePref", false);
    }

    private static void editOfflinePref(Context context, boolean offline) {
        if (context == null)
            return;

        String pref_name = "tbPreferencesbrewsandiegoprod";
        SharedPreferences offlinePref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        offlinePref.edit().putBoolean("offLinePref", offline).apply();

    }

    public static boolean hasOfflineData(Context context){
        if (context == null)
            return false;
        String pref_name = "tbPreferencesbrewsandiegoprod";
        SharedPreferences offlinePref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return offlinePref.getBoolean("hasOfflineData", false);
    }

    public static void saveHasOfflineData(Context context, boolean hasOfflineData){
        if (context == null)
            return;

        String pref_name = "tbPreferencesbrewsandiegoprod";
        SharedPreferences offlinePref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        offlinePref.edit().putBoolean("hasOfflineData", hasOfflineData).apply();

    }

    private static void sendPendingStatuses(final Context context, final OfflineExitListener listener) {
        // Loads the DreamEntity records whose companion field equals Config.wsCompanion into a new
        // list.
        List<DreamEntity> list = new ArrayList<>(RealmManager.getRealmListWithParametrs(DreamEntity.class, "companion", Config.wsCompanion));

        final List<Integer> dreams = new ArrayList<>();
        final List<Integer> cam = new ArrayList<>();
        final List<Integer> rr = new ArrayList<>();

        for (DreamEntity dream : list) {
            if (dream.getStatus() == 1 && dream.getServerStatus() != 1) {
                dreams.add(dream.getId());
            } else if (dream.getStatus() > 0 && dream.getServerStatus() != dream.getStatus()) {
                cam.add(dream.getId());
            } else if (dream.getStatus() == 0 && dream.getServerStatus() != 0) {
                rr.add(dream.getId());
            }
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // Until onPostExecute clears this, enterOfflineMode and exitOfflineMode return at
                // once.
                mExitingOffline = true;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mExitingOffline = false;
                if (listener != null)
                    listener.onOfflineExit();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();


    }

    public interface OfflineEnterListener {
        void onOfflineEnter();
    }

    public interface OfflineExitListener {
        void onOfflineExit();
    }

}
