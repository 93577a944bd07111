package com.melrorel.ws;

import android.os.AsyncTask;

/**
 * Background runner of WSBase.update(): values published as (kind, count), kind TOTAL for a
 * counted total and ITEMS for items fetched and stored.
 */
public abstract class WSAsync extends AsyncTask<Void, Integer, Void> {
    /**
     * The kind is the first published value and the count is the second.
     */
    static final int TOTAL = 0, ITEMS = 1;

    void onItemsLoaded(int count) {
        publishProgress(ITEMS, count);
    }
}
