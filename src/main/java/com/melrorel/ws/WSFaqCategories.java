/*
 * Fetches the FAQ categories from faq_categories and turns each object of the "categories" array
 * into a FaqRealmModel. The list is stored in Realm and then handed to the listener. A failed
 * request and a reply without the array both end in responseWSFaqCategoriesError.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.FaqRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FAQ categories, stored in Realm.
 */
public class WSFaqCategories extends WSBaseNew {
    private final WSFaqCategoriesResponse listener;

    public interface WSFaqCategoriesResponse {
        void responseWSFaqCategories(ArrayList<FaqRealmModel> categories);

        void responseWSFaqCategoriesError();
    }

    public WSFaqCategories(Context context, WSFaqCategoriesResponse listener) {
        super(context, "faq_categories", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "categories");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<FaqRealmModel> categories = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the reply
            // array.
            if (o != null) categories.add(new FaqRealmModel(o));
        }
        // These models later serve as the input of WSFaqList, which builds its path from their
        // getId.
        RealmManager.insertRecordinRealm(categories);
        if (listener != null) listener.responseWSFaqCategories(categories);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSFaqCategoriesError();
    }
}
