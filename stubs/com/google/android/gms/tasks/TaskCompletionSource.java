// Stand-in for Google Play services tasks (TaskCompletionSource): the producer's end of a Task; written for this project.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.finish(result, null)) throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception e) {
        if (!task.finish(null, e)) throw new IllegalStateException("Task is already complete");
    }
}
