/*
 * Runs a two-pass sync of WSBase services on an AsyncTask. The first pass appends "/0/0" to each
 * service's key for a moment and sets a TotalCountListener, so update() only adds the reply's item
 * count to a running total. The key and listener are restored in finally, even when a call throws.
 * After the total is published, the second pass runs each service's update with this task, whose
 * onItemsLoaded publishes the items stored. onProgressUpdate routes the two kinds to the listener
 * on the main thread.
 */
package com.melrorel.ws;

import com.melrorel.utils.LLog;

/**
 * Counts the items of the given offline services (key + "/0/0"), reports the total, then runs
 * each one and reports the items stored, on the main thread.
 */
public class WSAsyncItemCount extends WSAsync {

    public interface WsAsyncItemCountListener {
        void onServiceStarted();

        void onTotalCountCalculated(int totalCount);

        void onProgressChanged(int count);

        void onServiceFinished();
    }

    private final WsAsyncItemCountListener listener;
    private final WSBase[] services;

    public WSAsyncItemCount(WsAsyncItemCountListener listener, WSBase... services) {
        this.listener = listener;
        this.services = services;
    }

    @Override
    protected void onPreExecute() {
        listener.onServiceStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A one-element array, because a lambda cannot assign to a plain local int.
        final int[] total = {0};
        for (WSBase service : services) {
            String key = service.mKey;
            try {
                service.mKey = key + "/0/0";
                // With the count listener set, update returns after counting without calling
                // deserializeResponse, so nothing is stored in this pass.
                service.setTotalCountListener(count -> total[0] += count).update(null);
            } catch (Exception e) {
                LLog.INSTANCE.e("WSAsyncItemCount", e.toString());
            } finally {
                service.mKey = key;
                service.setTotalCountListener(null);
            }
        }
        // A service whose count failed adds nothing, so this total can be lower than the items
        // reported later.
        publishProgress(TOTAL, total[0]);
        for (WSBase service : services) {
            try {
                // A failure in one service is logged, and the remaining services still run.
                service.update(this);
            } catch (Exception e) {
                LLog.INSTANCE.e("WSAsyncItemCount", e.toString());
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the kind and values[1] the count, as published by WSAsync.
        if (values[0] == TOTAL) listener.onTotalCountCalculated(values[1]);
        else listener.onProgressChanged(values[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onServiceFinished();
    }
}
