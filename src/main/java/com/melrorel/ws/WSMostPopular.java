/*
 * Requests the most popular dreams, either as a page chosen by offset and count or as a query
 * search, and returns the parsed list together with the offset. Sort or degrees strings are
 * appended to the parameter string exactly as given, so they must begin with "&". A missing
 * "dreams" array reaches the error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the most popular dreams (sort and degrees are extra parameters such as "&sort=order"), stored in Realm.
 */
public class WSMostPopular extends WSBaseNew {
    private final WSMostPopularRespones listener;
    /**
     * Sent back with each result so the caller can place the page; the query form always uses 0.
     */
    private final int offset;

    public interface WSMostPopularRespones {
        void responseWSMostPopular(ArrayList<DreamEntity> dreams, int offset);

        void responseWSMostPopularError();
    }

    public WSMostPopular(Context context, int offset, int count, WSMostPopularRespones listener, String sort) {
        super(context, "most_popular/" + offset + "/" + count, getCompainAndGroup() + (sort == null ? "" : sort));
        this.listener = listener;
        this.offset = offset;
    }

    public WSMostPopular(Context context, int offset, int count, WSMostPopularRespones listener, String sort, boolean forceUpdate) {
        // The same request as the constructor above, with forceUpdate handed to the base
        // constructor.
        super(context, "most_popular/" + offset + "/" + count, getCompainAndGroup() + (sort == null ? "" : sort), forceUpdate);
        this.listener = listener;
        this.offset = offset;
    }

    public WSMostPopular(Context context, String query, WSMostPopularRespones listener, String degrees) {
        // The query form puts no offset or count in the path; with query "pizza" and degrees null,
        // the parameters come from "q=pizza" alone.
        super(context, "most_popular", getCompainAndGroup("q=" + query) + (degrees == null ? "" : degrees));
        this.listener = listener;
        this.offset = 0;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "dreams");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<DreamEntity> dreams = WSBase.parseDreams(mContext, arr);
        if (listener != null) listener.responseWSMostPopular(dreams, offset);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSMostPopularError();
    }
}
