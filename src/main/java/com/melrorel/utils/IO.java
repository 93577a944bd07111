package com.melrorel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.melrorel.entities.CachedResourceEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Files of the app: the app's storage folder, the image cache ("cache" under it), downloads into
 * it and bitmaps read back from it. Download listeners are called on the main thread.
 */
public class IO {
    /**
     * At most two downloads run at once; further ones wait in the queue.
     */
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2);
    /**
     * Posts listener calls back onto the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ImageDownloadedListener {
        void onStartDownloading();

        void onImageDownloaded();
    }

    public interface ImageDownloadedToGalleryListener {
        void onStartDownloading();

        /** The saved file, or null when the download failed. */
        void onImageDownloaded(File file);
    }

    /** Root folder of the app's own files. */
    public static String getPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** File name for a URL or path: its last segment without query, made safe for the file system. */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        // Example: ".../a b.jpg?w=1" gives "a_b.jpg". Two URLs with the same last segment map to
        // the same file. A URL ending in "/" gets the hex hash of the whole URL.
        return name.isEmpty() ? Integer.toHexString(url.hashCode()) : name;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** The folder name under parent (default: the app's folder), created if missing. */
    public static File createDir(Context context, String name, File parent) {
        File dir = new File(parent != null ? parent : new File(getPath(context)), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A file given by an absolute path or by a path relative to the app's folder. */
    public static File getFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isAbsolute() ? file : new File(getPath(context), path);
    }

    /**
     * A bitmap from a local file, or from the cached download of a URL; null when neither is
     * there.
     */
    public static Bitmap getBitmapFromPath(Context context, String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        String file = null;
        // Anything containing "://" is taken as a URL and looked up only in the cache folder.
        if (!path.contains("://") && isFileExists(path)) {
            file = path;
        } else if (context != null) {
            String cached = getPath(context) + "/cache/" + getFileName(path);
            if (isFileExists(cached)) {
                file = cached;
            }
        }
        return file != null ? BitmapFactory.decodeFile(file) : null;
    }

    /**
     * Downloads url into the folder dirName of the app's folder (blocking; call off the main
     * thread). An existing file is kept unless overwrite. True when the file is there afterwards.
     */
    public static boolean downloadFile(Context context, String url, String dirName, boolean overwrite) {
        File target = new File(createDir(context, dirName, null), getFileName(url));
        // An existing file counts as success without touching the network.
        if (target.isFile() && !overwrite) {
            return true;
        }
        return download(url, target);
    }

    /** Downloads the resource's URL to its local path, then tells the listener. */
    public static void downloadImage(Activity activity, CachedResourceEntity resource, ImageDownloadedListener listener) {
        final Context context = activity.getApplicationContext();
        listener.onStartDownloading();
        DOWNLOADS.execute(() -> {
            File target = getFile(context, resource.getLocalPath());
            // The download is skipped when the file exists. The listener is told in every case,
            // whether or not the download succeeded.
            if (!target.isFile()) {
                download(resource.getUrl(), target);
            }
            MAIN.post(listener::onImageDownloaded);
        });
    }

    /** Saves the image at url in the Pictures folder; the listener gets the file or null. */
    public static void downloadImageToGallery(Activity activity, String url, ImageDownloadedToGalleryListener listener) {
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to the app's own folder when external storage is unavailable.
        final File dir = pictures != null ? pictures : createDir(activity, "pictures", null);
        listener.onStartDownloading();
        DOWNLOADS.execute(() -> {
            // The time prefix keeps repeated saves of the same URL from overwriting each other.
            File target = new File(dir, System.currentTimeMillis() + "_" + getFileName(url));
            boolean ok = download(url, target);
            MAIN.post(() -> listener.onImageDownloaded(ok ? target : null));
        });
    }

    private static boolean download(String url, File target) {
        if (url == null || url.length() == 0) {
            return false;
        }
        HttpURLConnection connection = null;
        // Written under ".part" and renamed only when complete, so a cut-off download never sits
        // under the real name, where an isFile check would take it as done.
        File partial = new File(target.getPath() + ".part");
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect, and 30 s of silence while reading, before the attempt fails.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any non-2xx status returns false; the connection is still closed in finally.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return partial.renameTo(target);
        } catch (Exception e) {
            LLog.INSTANCE.e("IO.download", url + " " + e);
            partial.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
