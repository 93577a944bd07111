// Stand-in for the Facebook SDK (LoginManager): there is no Facebook app or server here, so a login is cancelled unless a test's own call set its outcome; the outcome reaches the activity's onActivityResult as the real login's does; written for this project.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.lang.reflect.Method;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private LoginResult nextResult;
    private FacebookException nextError;
    private LoginResult pendingResult;
    private FacebookException pendingError;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets how the next login ends: with this result (a test's own call); otherwise it is cancelled. */
    public synchronized void setNextLoginResult(LoginResult result) {
        nextResult = result;
        nextError = null;
    }

    /** Sets the next login to fail with this error (a test's own call). */
    public synchronized void setNextLoginError(FacebookException error) {
        nextError = error;
        nextResult = null;
    }

    public void logOut() {
        // This stub clears only the current token; the SDK's logOut also clears the current
        // Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts a login; its result comes to activity.onActivityResult with the login request code. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored in this stub; the SDK asks the user to grant them.
        final int resultCode;
        synchronized (this) {
            pendingResult = nextResult;
            pendingError = nextError;
            nextResult = null;
            nextError = null;
            resultCode = pendingResult != null || pendingError != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), resultCode, new Intent());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> {
                    LoginResult result;
                    FacebookException error;
                    synchronized (this) {
                        result = pendingResult;
                        error = pendingError;
                        pendingResult = null;
                        pendingError = null;
                    }
                    if (resultCode != Activity.RESULT_OK || (result == null && error == null)) {
                        callback.onCancel();
                    } else if (error != null) {
                        callback.onError(error);
                    } else {
                        AccessToken.setCurrentAccessToken(result.getAccessToken());
                        callback.onSuccess(result);
                    }
                    return true;
                });
    }
}
