package com.melrorel.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.melrorel.config.Service;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A companion's home font, given by id: downloaded once from the content server into the app's
 * "fonts" folder and applied to text views from there.
 */
public class RemoteFontUtils {
    /**
     * Typefaces read from file, keyed by font id, so each file is parsed once per process.
     */
    private static final Map<Integer, Typeface> TYPEFACES = new HashMap<>();

    public interface RemoteFontDownloadListener {
        /** Called on the main thread; true when the font is available (or none is needed). */
        void onFinish(boolean success);
    }

    static File fontFile(Context context, int fontId) {
        return new File(IO.createDir(context, "fonts", null), "font_" + fontId + ".ttf");
    }

    public static void downloadFontIfNeeded(Context context, int fontId, RemoteFontDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // No font id, no context, or the file already present: nothing is downloaded.
        if (fontId <= 0 || context == null || fontFile(context, fontId).isFile()) {
            // False only for a positive id with no context. No font needed, or a file already
            // there, gives true.
            final boolean ok = fontId <= 0 || context != null;
            // Posted even here, so the listener always runs on the main thread and never inside
            // this call.
            main.post(() -> listener.onFinish(ok));
            return;
        }
        // The worker thread keeps the application context, not the caller's.
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            boolean ok = false;
            try {
                String url = Service.buildURL("fonts/" + fontId, null, "compapi", "1.0");
                // True only when IO.downloadFile and the rename to font_<id>.ttf both return true;
                // that is the name fontFile and the isFile check look for.
                ok = IO.downloadFile(app, url, "fonts", true)
                        && new File(IO.createDir(app, "fonts", null), IO.getFileName(url)).renameTo(fontFile(app, fontId));
            } catch (Exception e) {
                // Any exception reports false to the listener instead of escaping the thread.
                LLog.INSTANCE.e("RemoteFontUtils", e.toString());
            }
            final boolean result = ok;
            main.post(() -> listener.onFinish(result));
        }, "RemoteFont").start();
    }

    /** Sets the downloaded font on the view; leaves the view's font when it isn't there. */
    public static void setRemoteFont(TextView view, int fontId) {
        if (view == null || fontId <= 0) {
            return;
        }
        Typeface typeface = TYPEFACES.get(fontId);
        if (typeface == null) {
            File file = fontFile(view.getContext(), fontId);
            // No file yet: the view keeps its font and nothing is cached, so a later call can
            // still load the file.
            if (!file.isFile()) {
                return;
            }
            try {
                typeface = Typeface.createFromFile(file);
            } catch (RuntimeException e) {
                return;
            }
            TYPEFACES.put(fontId, typeface);
        }
        view.setTypeface(typeface);
    }
}
