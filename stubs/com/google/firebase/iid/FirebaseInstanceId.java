// Stand-in for Firebase Instance ID (FirebaseInstanceId): Google's servers are missing, so the token request fails and no token is had; written for this project.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        source.setException(new IOException("SERVICE_NOT_AVAILABLE"));
        return source.getTask();
    }
}
