// Stand-in for Google Play services tasks (Task): a result that comes later; listeners run on the main looper; written for this project.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // A failure is wrapped in a plain RuntimeException here, while Play services throws
        // RuntimeExecutionException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    /** An activity's listener is dropped once the activity is finishing. */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        whenDone(activity, () -> {
            if (exception == null) listener.onSuccess(result);
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        whenDone(activity, () -> {
            if (exception != null) listener.onFailure(exception);
        });
        return this;
    }

    private synchronized void whenDone(Activity activity, Runnable r) {
        Runnable call = () -> {
            // A call is skipped only if the activity is finishing when it runs. Play services
            // instead removes such listeners when the activity stops.
            if (activity == null || !activity.isFinishing()) r.run();
        };
        if (complete) main.post(call); else waiting.add(call);
    }

    synchronized boolean finish(TResult result, Exception exception) {
        if (complete) return false;
        complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable r : waiting) main.post(r);
        waiting.clear();
        return true;
    }
}
