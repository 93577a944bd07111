/*
 * Requests "categories_by_<level>/<ids>", where the public constructor uses "continent" and
 * subclasses pass their own level through the protected one. The reply may be an array or an
 * object holding "categories". Each object becomes a CategoryRealmModel, and the list is written
 * to Realm before it is passed to the listener.
 */
package com.melrorel.ws;

import android.content.Context;
import android.text.TextUtils;

import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Categories that have content in the given continents (ids joined by commas), stored in Realm;
 * WSCategoriesByCountry and WSCategoriesByState ask the same of countries and states.
 */
public class WSCategoriesByContinent extends WSBaseNew {
    private final WSCategoriesFull.WSCategoriesListRespones listener;

    public WSCategoriesByContinent(Context context, ArrayList<Integer> ids, WSCategoriesFull.WSCategoriesListRespones listener) {
        this(context, "continent", ids, listener);
    }

    protected WSCategoriesByContinent(Context context, String level, ArrayList<Integer> ids, WSCategoriesFull.WSCategoriesListRespones listener) {
        // The ids are joined with commas into the path, so [2, 5] at level "continent" gives
        // "categories_by_continent/2,5"; an empty list leaves the path ending in a slash.
        super(context, "categories_by_" + level + "/" + TextUtils.join(",", ids), getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "categories");
        // Neither an array body nor a "categories" array is treated as an error.
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<CategoryRealmModel> categories = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Non-object entries are skipped.
            if (o != null) categories.add(new CategoryRealmModel(o, false));
        }
        RealmManager.insertRecordinRealm(categories);
        if (listener != null) listener.responseWSCategoriesList(categories);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSCategoriesListError();
    }
}
