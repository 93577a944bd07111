// Stand-in for Firebase Performance (FirebasePerfOkHttpClient): no tracing here, the call goes straight to OkHttp; written for this project.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
