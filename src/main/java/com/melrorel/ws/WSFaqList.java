/*
 * Fetches the questions of one FAQ category at faq/<categoryId> and turns each object of the
 * "items" array into a FaqItemRealmModel. The items are stored in Realm and then passed to the
 * listener. A failed request and a reply with no "items" array both call responseWSFaqListError.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.FaqItemRealmModel;
import com.melrorel.entities.realm.FaqRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Questions and answers of one FAQ category, stored in Realm.
 */
public class WSFaqList extends WSBaseNew {
    private final WSFaqListResponse listener;

    public interface WSFaqListResponse {
        void responseWSFaqList(ArrayList<FaqItemRealmModel> items);

        void responseWSFaqListError();
    }

    public WSFaqList(Context context, FaqRealmModel category, WSFaqListResponse listener) {
        // getId is called on the category, so the category must not be null. An id of 12 gives the
        // path faq/12.
        super(context, "faq/" + category.getId(), getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "items");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<FaqItemRealmModel> items = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) items.add(new FaqItemRealmModel(o));
        }
        // The items are inserted before the listener call, so the callback runs after Realm holds
        // them.
        RealmManager.insertRecordinRealm(items);
        if (listener != null) listener.responseWSFaqList(items);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSFaqListError();
    }
}
