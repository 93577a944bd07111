package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.ItemsOrderRealmModel;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONException;

/*
 * [General] Main categories list, results will be CategoryRealmModel(s)
 * [Requires] Web request
 */
public class WSCategoriesFull extends WSBaseNew {

    /** Listener of fetched data */
    WSCategoriesListRespones listener = null;

    /**
     * Web service for main categories list.
     * 
     * @param context
     *            Caller {@link Context}
     * @param listener
     *            Listener {@link WSCategoriesListRespones} for response
     * */
    public WSCategoriesFull(Context context, WSCategoriesListRespones listener) {
        // The constructor with no type uses the compapi endpoint at version 1.0.
        super(context, "categories_list_full", WSBaseNew.getCompainAndGroup());
        this.listener = listener;
        // Forces array parsing; deserializeResponse assumes jsonArrayResponse is non-null.
        isResponseArray = true;
    }

    /** Categories list listener */
    public interface WSCategoriesListRespones {
        /**
         * Response back the categories list
         * 
         * @param categories
         *            list
         * */
        public void responseWSCategoriesList(
                ArrayList<CategoryRealmModel> categories);

        /** Response error back */
        public void responseWSCategoriesListError();
    }

    /**
     * Deserialize the response to categories list, store it in Realm and get it to interesting
     * components Calls responseWSCategoriesList(ArrayList<CategoryRealmModel> categories)
     * if listener is not null
     * */
    @Override
    protected void deserializeResponse() {

        // If the device went offline while the request was in flight, the response is dropped
        // without any callback.
        if(!OfflineUtils.isOffline(mContext)) {

            ArrayList<CategoryRealmModel> categories = new ArrayList<>();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                try {
                    // Elements that fail to parse are skipped, so the list can be shorter than the
                    // response.
                    CategoryRealmModel entity = new CategoryRealmModel(jsonArrayResponse.getJSONObject(i), false);
                    categories.add(entity);
                } catch (JSONException ex) {
                    continue;
                }
            }

            // The categories are stored before the main-category order is recorded and before the
            // listener is called, so listeners can read them back from Realm.
            RealmManager.insertRecordinRealm(categories);

            ItemsOrderRealmModel.getInstance().setMainCategories(categories);

            if (listener != null)
                listener.responseWSCategoriesList(categories);
        }
    }

    /** Response back an error */
    @Override
    protected void deserializeError() {
        if (listener != null)
            listener.responseWSCategoriesListError();
    }

}
