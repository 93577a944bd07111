/*
 * Downloads map pin content in one background task while keeping a foreground notification and
 * status broadcasts up to date. onStartCommand marks the service as downloading, moves it to the
 * foreground and starts a single item-count task for pins. onTotalCountCalculated sets the bar's
 * maximum, and onProgressChanged adds to its value. onServiceStarted and onServiceFinished keep a
 * tally of running work, and when the tally drops back to zero the service stops itself. On API 26
 * and later every notification goes through createNotificationChannel, below that through
 * getNotification; both share one builder.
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
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.estimote.sdk.R;
import com.melrorel.utils.LLog;
import com.melrorel.ws.WSAsyncItemCount;
import com.melrorel.ws.WSOfflinePin;

public class OnlinePinMapDownloaderService extends Service implements WSAsyncItemCount.WsAsyncItemCountListener {
    public enum State {
        Downloading, Stopped
    }

    /**
     * Action a client broadcasts to ask this service for its state; it differs from the offline
     * downloader's action, so neither service answers the other's queries.
     */
    public static final String GET_SERVICE_STATE_ACTION = "com.melrorel.services.OnlinePinMapDownloaderService.GET_SERVICE_STATE";
    /**
     * Action of each status broadcast, with the STATE_CHANGED, STATE, PROGRESS and MAX extras.
     */
    public static final String SERVICE_STATE_ACTION = "com.melrorel.services.OnlinePinMapDownloaderService.SERVICE_STATE";

    /**
     * Differs from the offline downloader's notification ID, so each service keeps its own
     * notification.
     */
    private static final int NOTIFICATION_ID = 908557;

    private State mState = State.Stopped;
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Replaced, not added to, when the total count arrives; until then the bar has a maximum of 0.
     */
    private int mCalculatedMax = 0;
    private int mCalculatedProgress = 0;
    private int mStartedServices = 0;
    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Replies to any state query with a status broadcast flagged as a state change.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendStatusBroadcast(true);
        }
    };


    /**
     * Sends the query; a reply comes only while the service is running with its receiver
     * registered.
     */
    public static void getServiceState(Context context) {
        if (context == null) return;
        Intent intent = new Intent(GET_SERVICE_STATE_ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        LLog.INSTANCE.e("OnlinePinMap", "onlinepin");
        if (mReceiver != null) {
            try {
                registerReceiver(mReceiver, new IntentFilter(GET_SERVICE_STATE_ACTION));
            } catch (Exception e) {
                //ignore registration errors
            }
        }

        super.onCreate();
    }

    /**
     * An instance field, so it is set at construction even though it is declared after onCreate;
     * both notification helpers use this channel ID.
     */
    private String NOTIFICATION_CHANNEL_ID = "com.melrorel.OnlinePinMapDownloaderService.CHANEL";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mState = State.Downloading;
        isRunning = true;
        sendStatusBroadcast(true);

        if (Build.VERSION.SDK_INT >= 26) {
            // The notification starts indeterminate, and isResume true leaves posting it to
            // startForeground.
            startForeground(NOTIFICATION_ID, createNotificationChannel(0, 0, true, true));
        } else {
            startForeground(NOTIFICATION_ID, getNotification(0, 0, true, true));
        }
        // This single pin task drives every listener callback below.
        new WSAsyncItemCount(this, new WSOfflinePin(getApplicationContext(), true)).execute();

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
    public void onTotalCountCalculated(int totalCount) {
        // For example, a total of 50 followed by progress reports of 10 and 15 shows 25 of 50.
        mCalculatedMax = totalCount;
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel(0, mCalculatedMax, false, false);
        } else {
            getNotification(0, mCalculatedMax, false, false);
        }

        sendStatusBroadcast(false);
    }

    @Override
    public void onProgressChanged(int count) {
        mCalculatedProgress += count;
        if (Build.VERSION.SDK_INT >= 26)
            createNotificationChannel(mCalculatedProgress, mCalculatedMax, false, false);
        else
            getNotification(mCalculatedProgress, mCalculatedMax, false, false);

        sendStatusBroadcast(false);
    }

    @Override
    public void onServiceFinished() {
        mStartedServices--;
        if (mStartedServices == 0) {
            // The state goes to Stopped before the final broadcast, so listeners receive the stop
            // flagged as a state change.
            mState = State.Stopped;
            isRunning = false;
            stopForeground(true);
            sendStatusBroadcast(true);
            stopSelf();
        }
    }

    private void sendStatusBroadcast(boolean isStateChanged) {
        Intent intent = new Intent(SERVICE_STATE_ACTION);
        // Keeps the static flag in step with mState each time a broadcast goes out.
        isRunning = (mState != null) && (mState == State.Downloading);

        intent.putExtra("STATE_CHANGED", isStateChanged);
        intent.putExtra("STATE", mState);
        intent.putExtra("PROGRESS", mCalculatedProgress);
        intent.putExtra("MAX", mCalculatedMax);

        sendBroadcast(intent);
    }

    /**
     * Used below API 26: it builds the notification on first use, then only updates its progress,
     * posting it unless isResume is true.
     */
    private Notification getNotification(int progress, int max, boolean indeterminate, boolean isResume) {
        if (mNotificationBuilder == null) {
            mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            mNotificationBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
            mNotificationBuilder.setContentText("Downloading map pins content");
            mNotificationBuilder.setSmallIcon(com.melrorel.nationalparks.R.drawable.arrow);
        }
        mNotificationBuilder.setProgress(max, progress, indeterminate);

        if (!isResume)
            NotificationManagerCompat.from(getApplicationContext()).notify(NOTIFICATION_ID, mNotificationBuilder.build());

        return mNotificationBuilder.build();
    }

    /**
     * Used on API 26 and later: the first call creates a channel with no importance and a
     * minimum-priority ongoing builder, and later calls only set the progress and repost it.
     */
    private Notification createNotificationChannel(int progress, int max, boolean indeterminate, boolean isResume) {
        if (Build.VERSION.SDK_INT >= 26 && mNotificationBuilder == null) {
            // The local copy shadows the field with the same value.
            String NOTIFICATION_CHANNEL_ID = this.NOTIFICATION_CHANNEL_ID;
            String channelName = "Downloading map pin Service";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            mNotificationBuilder.setOngoing(true)
                    .setSmallIcon(com.melrorel.nationalparks.R.drawable.arrow)
                    .setContentTitle("Downloading map pins content")
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
        }
        mNotificationBuilder.setProgress(max, progress, indeterminate);

        if (!isResume)
            NotificationManagerCompat.from(getApplicationContext()).notify(NOTIFICATION_ID, mNotificationBuilder.build());

        return mNotificationBuilder.build();

    }


}
