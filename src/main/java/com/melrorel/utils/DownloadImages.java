package com.melrorel.utils;

import android.content.Context;

import com.melrorel.activity.ProgressListener;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.realm_online.ImageByte;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a companion's branding and menu images into the image cache (recording each as an
 * ImageByte so image views find them offline) on a background thread. After every URL, done or
 * failed, the listener gets the running count, so a count equal to the list size means finished.
 */
public class DownloadImages {
    private final Context context;
    private final ProgressListener listener;

    public DownloadImages(Context context, ProgressListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void execute(ArrayList<String> urls) {
        // Copied so the caller may change its list while the worker runs; null counts as an empty
        // list.
        final ArrayList<String> list = urls != null ? new ArrayList<>(urls) : new ArrayList<>();
        Thread worker = new Thread(() -> {
            int done = 0;
            for (String url : list) {
                try {
                    cache(context, url);
                } catch (Exception e) {
                    LLog.INSTANCE.e("DownloadImages", url + " " + e);
                }
                done++;
                if (listener != null) {
                    listener.getProgress(done);
                }
            }
            // With nothing to fetch the listener still hears once, with 0, which equals the list
            // size and so means finished.
            if (list.isEmpty() && listener != null) {
                listener.getProgress(0);
            }
        }, "DownloadImages");
        worker.setDaemon(true);
        worker.start();
    }

    /** Downloads one image into the cache folder and records it (blocking; off the main thread). */
    public static boolean cache(Context context, String url) {
        // Nothing is recorded for an empty URL or a failed download. A file already in the cache
        // counts as success and is recorded again.
        if (url == null || url.length() == 0 || !IO.downloadFile(context, url, "cache", false)) {
            return false;
        }
        ImageByte imageByte = new ImageByte();
        imageByte.setUrl(url);
        // Must be the same path IO.getBitmapFromPath builds for this URL, or image views will not
        // find the file.
        imageByte.setPath(IO.getPath(context) + "/cache/" + IO.getFileName(url));
        RealmManager.insertRecordinRealm(imageByte);
        return true;
    }

    /** The pictures of drawn maps, cached before their pages read them. */
    public static void cacheDrawings(Context context, List<MapDrawingsEntity> drawings) {
        for (int i = 0; drawings != null && i < drawings.size(); i++) {
            cache(context, drawings.get(i).getImage());
        }
    }
}
