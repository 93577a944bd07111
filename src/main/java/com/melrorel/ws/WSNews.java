/*
 * Loads a page of news from "news/offset/count", or a search by q, and reads the "news" array of
 * the JSON object into NewsRealmModel objects stored through RealmManager. When a positive viewID
 * is given, the ids of the news on this page are also recorded in a NewsListIDSEntity keyed by
 * that viewID. That entity is created and stored first if it is missing. The listener then
 * receives the parsed list.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.OfflineSettingsFile.NewsListIDSEntity;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WSNews extends WSBaseNew {
    private WSNewsRespones listener = null;
    private ArrayList<NewsRealmModel> res;
    private int count;
    private int offset;
    /**
     * Stays 0 unless the viewID constructor is used; only values above 0 turn on the id list.
     */
    private int viewID;


    private NewsListIDSEntity newsListIDSEntity;


    public WSNews(Context context, int count, int offset, WSNewsRespones listener) {
        super(context, "news/" + offset + "/" + count, getCompainAndGroup());
        this.listener = listener;
        this.count = count;
        this.offset = offset;
    }

    public WSNews(Context context, int count, int offset, WSNewsRespones listener, int viewID) {
        super(context, "news/" + offset + "/" + count, getCompainAndGroup());
        this.listener = listener;
        this.count = count;
        this.offset = offset;
        this.viewID = viewID;
    }

    public WSNews(Context context, String q, WSNewsRespones listener) {
        super(context, "news", "q=" + q + getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        res = new ArrayList<NewsRealmModel>();
        //seting id list for page
        if (viewID > 0) {
            // If no entity exists, one is created, stored and read back, so the code below works
            // on the object RealmManager returns for that id.
            newsListIDSEntity = (NewsListIDSEntity) RealmManager.getSingleObject(viewID, NewsListIDSEntity.class);
            if (newsListIDSEntity == null) {
                newsListIDSEntity = new NewsListIDSEntity();

                newsListIDSEntity.setId(viewID);
                RealmManager.insertRecordinRealm(newsListIDSEntity);
                newsListIDSEntity = (NewsListIDSEntity) RealmManager.getSingleObject(viewID, NewsListIDSEntity.class);
            }
        }


        // Without a "news" array nothing is stored, but the listener below is still called with an
        // empty list.
        if (jsonResponse.optJSONArray("news") != null) {
            JSONArray arr = jsonResponse.optJSONArray("news");

            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    if (arr.optJSONObject(i) != null) {
                        res.add(new NewsRealmModel(arr.optJSONObject(i), mContext, true));
                        // The id is taken from the model just added; non-object elements are
                        // skipped.
                        if (newsListIDSEntity != null)
                            newsListIDSEntity.addObjectID(res.get(res.size() - 1).getId());
                    }
                }
            }
            // The news models are stored before the id list that refers to them.
            RealmManager.insertRecordinRealm(res);
            RealmManager.insertRecordinRealm(newsListIDSEntity);
        }
        if (listener != null) {
            // forceCachedData is passed as false for a response that came from the server.
            listener.responseWSNews(res, false);
        }
    }

    /**
     * No action on error; responseWSNewsError is not called from here.
     */
    @Override
    protected void deserializeError() {
    }

    public interface WSNewsRespones {
        void responseWSNews(List<NewsRealmModel> mListEntity, boolean forceCachedData);

        void responseWSNewsError();
    }

}
