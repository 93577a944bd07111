/*
 * Runs one timed HTTP download on an AsyncTask worker and turns the byte count and elapsed time
 * into a kbps string for SetBandwidthInterface on the main thread.
 */
package com.melrorel.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Measures download bandwidth: execute(url, tempFilePath) fetches url into the temp file, times
 * it and reports "<n> kbps" to the listener (nothing when the test fails). The file is deleted.
 */
public class SpeedTestAsync extends AsyncTask<String, Void, String> {
    private final SetBandwidthInterface listener;

    public SpeedTestAsync(SetBandwidthInterface listener, Context context) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... args) {
        // Both the URL and the temp file path are needed; with fewer arguments the task reports
        // nothing.
        if (args == null || args.length < 2) {
            return null;
        }
        File file = new File(args[1]);
        HttpURLConnection connection = null;
        try {
            // Timing starts before the connection opens, so setup and first-byte delay count
            // against the speed.
            long start = System.nanoTime();
            connection = (HttpURLConnection) new URL(args[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            long bytes = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    bytes += n;
                }
            }
            // Clamped to 1 ms to avoid dividing by zero; 500,000 bytes in 2 s give 4,000,000 bits,
            // or 4,000 kilobits, so the result is 2000 kbps.
            double seconds = Math.max(1e-3, (System.nanoTime() - start) / 1e9);
            return String.format(Locale.US, "%.0f kbps", bytes * 8 / 1000.0 / seconds);
        } catch (Exception e) {
            LLog.INSTANCE.e("SpeedTest", e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // The temp file is removed whether the test succeeded or failed.
            file.delete();
        }
    }

    @Override
    protected void onPostExecute(String bandwidth) {
        // A null result marks a failed test, and the listener is then not called.
        if (bandwidth != null && listener != null) {
            listener.setBandwidth(bandwidth);
        }
    }
}
