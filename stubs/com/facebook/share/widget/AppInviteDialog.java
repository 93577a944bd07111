// Stand-in for the Facebook SDK (AppInviteDialog): Facebook ended app invites, so showing one reports an error to the registered callback; written for this project.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    /**
     * This stub ignores the callback manager and calls the kept callback itself from show, whereas
     * the SDK dialog registers its callback through the manager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null && !activity.isFinishing()) {
                callback.onError(new FacebookException("App invites are no longer available"));
            }
        });
    }
}
