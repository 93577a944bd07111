/*
 * Downloads offline content for every stored companion in three phases and reports progress
 * through a foreground notification and status broadcasts. onStartCommand loads the companions and
 * starts one counting task per companion. Each finished counting task calls
 * onCountServicesFinished, and once all have reported, it launches the download tasks, whose start
 * and finish callbacks are tallied in mStartedServices. When that tally returns to zero,
 * downloadRegionForOfflineMap steps through the companions one at a time and then stops the
 * service. mCalculatedMax and mCalculatedProgress accumulate across all tasks and feed both the
 * notification and every broadcast.
 */
package com.melrorel.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.estimote.sdk.R;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.utils.LLog;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.CalculateProgressCount;
import com.melrorel.ws.WSAsyncItemCount;
import com.melrorel.ws.WSOfflineAdvantages;
import com.melrorel.ws.WSOfflineCategories;
import com.melrorel.ws.WSOfflineDreams;
import com.melrorel.ws.WSOfflineEvents;
import com.melrorel.ws.WSOfflineImages;
import com.melrorel.ws.WSOfflineLocations;
import com.melrorel.ws.WSOfflineNews;
import com.melrorel.ws.WSOfflinePin;

import java.util.ArrayList;

import org.json.JSONObject;

public class OfflineDownloaderService extends Service implements WSAsyncItemCount.WsAsyncItemCountListener, CalculateProgressCount.CalculateProgressCountListener {
    /**
     * Action a client broadcasts to ask the service for its state; the service replies with
     * SERVICE_STATE_ACTION.
     */
    public static final String GET_SERVICE_STATE_ACTION = "com.melrorel.services.OfflineDownloaderService.GET_SERVICE_STATE";
    /**
     * Action of every status broadcast, carrying the STATE_CHANGED, STATE, PROGRESS and MAX
     * extras.
     */
    public static final String SERVICE_STATE_ACTION = "com.melrorel.services.OfflineDownloaderService.SERVICE_STATE";

    private NotificationCompat.Builder mNotificationBuilder;

    public enum State {
        Downloading, Stopped
    }

    private static final double ASSUMED_INIT_LATLNG_DIFF = 1.0;
    private static final float ACCURACY = 0.01f;
    private ArrayList<CompanionDetailRealm> companionDetailRealmArrayList;
    private String TAGA = "offlineManager1";
    private int minZoom = 7;
    private int maxZoom = 12;
    /**
     * Number of counting tasks that have reported completion; it is compared with the companion
     * list size to decide when downloads begin.
     */
    private int donecount = 0;
    private State mState = OfflineDownloaderService.State.Stopped;
    private static final int NOTIFICATION_ID = 908556;
    private static final String NOTIFICATION_CHANNEL_ID = "com.melrorel.OfflineDownloaderService.CHANNEL";
    /**
     * Starts at 1, not 0, and onTotalCount adds each report to it, so two reports of 40 and 60
     * give a maximum of 101.
     */
    private int mCalculatedMax = 1;
    private int mCalculatedProgress = 0;
    /**
     * Download tasks started minus those finished; when it is back to zero in onServiceFinished,
     * the run moves on to the region step.
     */
    private int mStartedServices = 0;
    /**
     * Index of the next companion for the region step, advanced once per companion.
     */
    private int regionToDownloadCount = 0;

    /**
     * Static so other code can ask whether a download is in progress; onBind returns null, so the
     * service cannot be bound.
     */
    public static boolean isRunning = false;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTotalCountCalculated(int totalCount) {

    }

    @Override
    public void onCountServicesFinished() {
        // Nothing more starts until every companion's counting task has reported, so with three
        // companions the downloads begin on the third call.
        donecount++;

        if (donecount >= companionDetailRealmArrayList.size()) {
            for (int i = 0; i < companionDetailRealmArrayList.size(); i++) {
                // One item-count task per companion covers news, advantages, categories,
                // locations, events, pins and images; dreams are fetched on their own through
                // async() rather than inside this task.
                new WSAsyncItemCount(this,
                        new WSOfflineNews(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineAdvantages(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineCategories(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineLocations(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineEvents(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflinePin(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineImages(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()))
                        .execute();
                new WSOfflineDreams(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()).async();
            }


        }
    }

    /**
     * Answers every GET_SERVICE_STATE_ACTION broadcast with a status broadcast flagged as a state
     * change, so a screen opened mid-download can catch up.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendStatusBroadcast(true);
        }
    };

    /**
     * Sends the query broadcast; a reply comes only if the service is running and its receiver is
     * registered.
     */
    public static void getServiceState(Context context) {
        if (context == null) return;
        Intent intent = new Intent(GET_SERVICE_STATE_ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {

        if (mReceiver != null) {
            try {
                // Registered for the service's lifetime and removed in onDestroy; failures are
                // swallowed, so the service still starts.
                registerReceiver(mReceiver, new IntentFilter(GET_SERVICE_STATE_ACTION));
            } catch (Exception e) {
                //ignore registration errors
            }
        }

        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The state is set before the first broadcast, so listeners see Downloading at once.
        mState = State.Downloading;
        isRunning = true;
        sendStatusBroadcast(true);
        // The notification begins as an indeterminate bar; isResume true keeps getNotification
        // from posting it, since startForeground shows it.
        startForeground(NOTIFICATION_ID, getNotification(0, 0, true, true));


        // Loaded once per start and read by every later step; its size bounds both donecount and
        // regionToDownloadCount.
        companionDetailRealmArrayList = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));

        // With no companions, no counting task starts and no callbacks arrive, so the region step
        // is called at once and stops the run.
        if (companionDetailRealmArrayList != null && companionDetailRealmArrayList.size() > 0) {
            //count items to download for every companion
            for (int i = 0; i < companionDetailRealmArrayList.size(); i++) {
                // Each counting task reports its completion through onCountServicesFinished.
                new CalculateProgressCount(this,
                        new WSOfflineNews(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineAdvantages(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineCategories(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineLocations(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineEvents(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflinePin(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()),
                        new WSOfflineImages(getApplicationContext(), companionDetailRealmArrayList.get(i).getCode()))
                        .execute();
            }

        } else downloadRegionForOfflineMap();


        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                //ignore if not registered
            }
        }
        super.onDestroy();
    }

    @Override
    public void onServiceStarted() {
        mStartedServices++;
    }

    @Override
    public void onTotalCount(int count) {
        // Widens the progress bar's maximum as each item count arrives.
        mCalculatedMax += count;
        getNotification(0, mCalculatedMax, false, false);
        sendStatusBroadcast(false);
    }

    @Override
    public void onProgressChanged(int count) {
        // Counts are added, so progress is cumulative across all companions' tasks.
        mCalculatedProgress += count;
        getNotification(mCalculatedProgress, mCalculatedMax, false, false);
        sendStatusBroadcast(false);
    }

    @Override
    public void onServiceFinished() {
        // Once the tally of running downloads is back to zero, the region step runs.
        mStartedServices--;
        if (mStartedServices == 0) {
            //all services finished, continue with regions
            downloadRegionForOfflineMap();
        }
    }

    private void sendStatusBroadcast(boolean isStateChanged) {

        Intent intent = new Intent(SERVICE_STATE_ACTION);
        // isRunning is recomputed from mState on every broadcast, so it matches the state sent
        // out.
        isRunning = (mState != null) && (mState == OfflineDownloaderService.State.Downloading);

        intent.putExtra("STATE_CHANGED", isStateChanged);
        // State is an enum, so it travels as a Serializable extra.
        intent.putExtra("STATE", mState);
        intent.putExtra("PROGRESS", mCalculatedProgress);
        intent.putExtra("MAX", mCalculatedMax);

        sendBroadcast(intent);
    }

    /**
     * Builds the notification once, on its channel (created here on API 26 and later, where a
     * notification needs one), and afterwards only updates the progress. isResume is true only
     * for the startForeground call, where posting it here would be redundant.
     */
    private Notification getNotification(int progress, int max, boolean indeterminate, boolean isResume) {
        if (mNotificationBuilder == null) {
            if (Build.VERSION.SDK_INT >= 26)
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Downloading offline content", NotificationManager.IMPORTANCE_LOW));
            mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            mNotificationBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
            mNotificationBuilder.setContentText("Downloading offline content");
            mNotificationBuilder.setSmallIcon(com.melrorel.nationalparks.R.drawable.arrow);
        }

        // NotificationCompat takes the maximum first and the current value second.
        mNotificationBuilder.setProgress(max, progress, indeterminate);

        if (!isResume)
            NotificationManagerCompat.from(getApplicationContext()).notify(NOTIFICATION_ID, mNotificationBuilder.build());

        return mNotificationBuilder.build();
    }

    /**
     * Stops the service once regionToDownloadCount has passed the last companion, or there are
     * none, if isRunning is still true; past the last one it returns either way. That path also
     * marks offline data as available.
     */
    private void downloadRegionForOfflineMap() {
        LLog.INSTANCE.e("regionToDownloadCount",regionToDownloadCount+" "+companionDetailRealmArrayList.size()+" "+isRunning);
        // Each companion's region is handled in turn (regionToDownloadCount moves on below); past
        // the last one, or with none, the run stops (a run already stopped is left as it is).
        if (companionDetailRealmArrayList == null || companionDetailRealmArrayList.size() == 0 || companionDetailRealmArrayList.size() <= regionToDownloadCount) {
            if (!isRunning) return;
            OfflineUtils.saveHasOfflineData(getApplicationContext(), true);

            mState = OfflineDownloaderService.State.Stopped;
            isRunning = false;
            stopForeground(true);
            sendStatusBroadcast(true);
            stopSelf();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("region_name", companionDetailRealmArrayList.get(regionToDownloadCount).getCode());
            jsonObject.toString().getBytes("UTF-8");

        } catch (Exception e) {
            // An encoding failure is only logged; the step still advances to the next companion.
            LLog.INSTANCE.e(TAGA, "Failed to encode metadata: " + e.getMessage());

        }
        // The index advances before the recursive call, so each call handles one companion and the
        // recursion depth equals the number of companions.
        regionToDownloadCount++;
        downloadRegionForOfflineMap();
    }

}
