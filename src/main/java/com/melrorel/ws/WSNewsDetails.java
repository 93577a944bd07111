/*
 * Loads one news item by id, builds a NewsRealmModel from the reply, saves it through RealmManager
 * and then gives it to the listener. If there is no JSON object, or the status is 400 or more,
 * nothing is saved and the error callback runs.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.utils.RealmManager;

/**
 * One news item, stored in Realm.
 */
public class WSNewsDetails extends WSBaseNew {
    private final WSNewsDetailsResponse listener;

    public interface WSNewsDetailsResponse {
        void responseWSNewsDetails(NewsRealmModel news);

        void responseWSNewsDetailsError();
    }

    public WSNewsDetails(Context context, WSNewsDetailsResponse listener, int newsId) {
        // For news 12 the path is "news_details/12".
        super(context, "news_details/" + newsId, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        if (jsonResponse == null || responseCode >= 400) {
            deserializeError();
            return;
        }
        NewsRealmModel news = new NewsRealmModel(jsonResponse, mContext, true);
        RealmManager.insertRecordinRealm(news);
        if (listener != null) listener.responseWSNewsDetails(news);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSNewsDetailsError();
    }
}
