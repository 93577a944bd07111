package com.melrorel.config;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Builds web service addresses and holds the one HTTP client of the app. */
public class Service {
    private static OkHttpClient client;

    /** base/type/version/key, with params (a query string, leading "&" or "?" allowed) after "?". */
    public static String buildURL(String key, String params, String type, String version) {
        // With a null type and version, key "/parks" and params "?a=1" give
        // "<base>/compapi/1.0/parks?a=1".
        StringBuilder url = new StringBuilder(Config.getWsBase()).append('/')
                .append(type != null ? type : "compapi").append('/')
                .append(version != null ? version : "1.0").append('/');
        if (key != null) url.append(key.startsWith("/") ? key.substring(1) : key);
        if (params != null) {
            String p = params;
            while (p.startsWith("&") || p.startsWith("?")) p = p.substring(1);
            // If the key already has a query, params join with "&": key "list?x=1" with params
            // "&y=2" gives "list?x=1&y=2".
            if (p.length() > 0) url.append(url.indexOf("?") >= 0 ? '&' : '?').append(p);
        }
        return url.toString();
    }

    public static String buildURL(String key, String type, String version) {
        return buildURL(key, null, type, version);
    }

    /** The shared client (one connection pool for all requests). */
    public static synchronized OkHttpClient getOkHttpClinet(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
