/*
 * Fetches the latest articles and turns each object in the "articles" array into an
 * ArticleRealmModel. It then writes the list through RealmManager and records its order before
 * notifying the listener. Because both writes happen before the callback, a listener that reads
 * Realm sees the new articles. A missing array skips both writes and reaches the error callback.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.ArticleRealmModel;
import com.melrorel.entities.realm.ItemsOrderRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Latest articles, stored in Realm with their order.
 */
public class WSLatestArticle extends WSBaseNew {
    private final WSLatestArticleResponse listener;

    public interface WSLatestArticleResponse {
        void responseWSLatestArticle(ArrayList<ArticleRealmModel> articles, boolean forceCachedData);

        void responseWSLatestArticleError();
    }

    public WSLatestArticle(Context context, WSLatestArticleResponse listener) {
        super(context, "latest_articles", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "articles");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<ArticleRealmModel> articles = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) articles.add(new ArticleRealmModel(o));
        }
        RealmManager.insertRecordinRealm(articles);
        ItemsOrderRealmModel.getInstance().setArticleList(articles);
        // This class always passes forceCachedData as false.
        if (listener != null) listener.responseWSLatestArticle(articles, false);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSLatestArticleError();
    }
}
