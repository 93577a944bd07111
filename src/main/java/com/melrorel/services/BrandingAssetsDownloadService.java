/*
 * Each start adds its URLs to a shared queue under a lock. Only a start that finds the service
 * stopped launches the single worker thread; later starts just lengthen the queue and raise MAX.
 * The worker takes one URL at a time, downloads it, raises PROGRESS and broadcasts. When it finds
 * the queue empty, it marks the service stopped in the same locked step, broadcasts and stops the
 * service. For example, three URLs followed by two more while running give MAX 5, and PROGRESS
 * climbs to 5.
 */
package com.melrorel.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.DownloadImages;
import com.melrorel.utils.IO;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

/**
 * Downloads the image URLs handed over in the "urlArray" extra into the cache folder, records
 * each as an ImageByte, and broadcasts STATE / STATE_CHANGED / PROGRESS / MAX on
 * SERVICE_STATE_ACTION. Starts while running add their URLs to the queue.
 */
public class BrandingAssetsDownloadService extends Service {
    public static final String SERVICE_STATE_ACTION = "com.melrorel.services.BrandingAssetsDownloadService.SERVICE_STATE";

    public enum State {
        Downloading, Stopped
    }

    private final ArrayList<String> queue = new ArrayList<>();
    private State mState = State.Stopped;
    private int mProgress, mMax;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The broadcast action of this service. */
    protected String stateAction() {
        return SERVICE_STATE_ACTION;
    }

    /**
     * Every state change goes through here, under the queue lock, so a subclass can track it.
     */
    protected void setState(State state) {
        mState = state;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra adds nothing, but the current state is still broadcast.
        ArrayList<String> urls = intent == null ? null : (ArrayList<String>) intent.getSerializableExtra("urlArray");
        boolean start;
        synchronized (queue) {
            if (urls != null) queue.addAll(urls);
            mMax += urls == null ? 0 : urls.size();
            // Deciding and setting Downloading inside the lock means a start that races the
            // worker's final empty check either feeds the running worker or launches a new one, so
            // queued URLs are never left behind.
            start = mState == State.Stopped;
            if (start) setState(State.Downloading);
        }
        sendState(true);
        if (start) new Thread(this::downloadAll, "assets-download").start();
        return START_NOT_STICKY;
    }

    private void downloadAll() {
        while (true) {
            String url;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    setState(State.Stopped);
                    break;
                }
                url = queue.remove(0);
            }
            // The download runs outside the lock so new starts are not blocked. Failures are
            // logged inside download and still count toward PROGRESS.
            download(url);
            mProgress++;
            sendState(false);
        }
        // This last broadcast carries STATE_CHANGED true with state Stopped.
        sendState(true);
        stopSelf();
    }

    private void download(String url) {
        try {
            String path = IO.getPath(this) + "/cache/" + IO.getFileName(url);
            // A URL is skipped only when it already has an ImageByte record and its cache file
            // exists; if either is missing, it is downloaded again.
            if (RealmManager.getSingleObject("url", url, ImageByte.class) != null && IO.isFileExists(path)) return;
            DownloadImages.cache(getApplicationContext(), url);
        } catch (Exception e) {
            LLog.INSTANCE.e("assetsDownload", url + " " + e);
        }
    }

    private void sendState(boolean changed) {
        Intent intent = new Intent(stateAction());
        intent.putExtra("STATE_CHANGED", changed);
        intent.putExtra("STATE", mState);
        intent.putExtra("PROGRESS", mProgress);
        intent.putExtra("MAX", mMax);
        sendBroadcast(intent);
    }
}
