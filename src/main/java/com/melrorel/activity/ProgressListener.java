package com.melrorel.activity;

/** Receives the number of items a download task has finished so far (1..n). */
public interface ProgressListener {
    /**
     * Called once per finished item with the running total, for example 3 after the third.
     */
    void getProgress(int progress);
}
