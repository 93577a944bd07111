/*
 * One class serves two requests, the category list and the pages of a category, and the
 * constructor that ran decides which. The first constructor sets only listener and asks for
 * "helpful_info_categories". The second sets only itemsListener and asks for "helpful_info".
 * deserializeResponse checks itemsListener first and takes the pages branch when it is set. A
 * failure in either mode ends with an empty list, not null.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.HelpFullInfoCategoryEntity;
import com.melrorel.entities.realm.FaqItemRealmModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpful-info categories of the companion.
 */
public class WSHelpfullInfoCategories extends WSBaseNew {
    /**
     * Null in pages mode, so the category branch delivers nothing there.
     */
    private final WSHelpInfoCatInterface listener;

    public interface WSHelpInfoCatInterface {
        void helpfullInfoResponse(ArrayList<HelpFullInfoCategoryEntity> categories);
    }

    public WSHelpfullInfoCategories(Context context, WSHelpInfoCatInterface listener) {
        super(context, "helpful_info_categories", getCompainAndGroup());
        this.listener = listener;
    }

    /** The helpful-info pages (title and text) of a category, or all of them for a category below 0. */
    public interface WSHelpInfoItemsInterface {
        void helpfullInfoItemsResponse(ArrayList<FaqItemRealmModel> items);
    }

    /**
     * Non-null only in pages mode; whether it is set is what selects the pages branch in
     * deserializeResponse.
     */
    private WSHelpInfoItemsInterface itemsListener;

    public WSHelpfullInfoCategories(Context context, int categoryId, WSHelpInfoItemsInterface listener) {
        // A category of 0 or more adds a filter: 5 sends "category=5", while -1 sends no filter
        // and gets every page.
        super(context, "helpful_info", categoryId >= 0 ? getCompainAndGroup("category=" + categoryId) : getCompainAndGroup());
        this.listener = null;
        this.itemsListener = listener;
    }

    @Override
    protected void deserializeResponse() {
        if (itemsListener != null) {
            JSONArray items = WSBase.items(jsonArrayResponse, jsonResponse, "items");
            ArrayList<FaqItemRealmModel> list = new ArrayList<>();
            // A missing "items" array is not treated as an error here: the loop is skipped and the
            // listener gets an empty list.
            for (int i = 0; items != null && i < items.length(); i++)
                if (items.optJSONObject(i) != null) list.add(new FaqItemRealmModel(items.optJSONObject(i)));
            itemsListener.helpfullInfoItemsResponse(list);
            return;
        }
        JSONArray arr = WSBase.items(jsonArrayResponse, jsonResponse, "categories");
        if (arr == null) {
            deserializeError();
            return;
        }
        ArrayList<HelpFullInfoCategoryEntity> categories = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) categories.add(new HelpFullInfoCategoryEntity(o));
        }
        if (listener != null) listener.helpfullInfoResponse(categories);
    }

    @Override
    protected void deserializeError() {
        // Only one of the two listeners is set in a given instance, so only one of these calls
        // fires.
        if (itemsListener != null) itemsListener.helpfullInfoItemsResponse(new ArrayList<>());
        if (listener != null) listener.helpfullInfoResponse(new ArrayList<>());
    }
}
