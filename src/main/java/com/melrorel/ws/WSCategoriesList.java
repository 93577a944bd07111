/*
 * Fetches category lists and hands them to a WSCategoriesFull.WSCategoriesListRespones listener,
 * either from a web request or from categories stored in Realm. The constructors choose the
 * endpoint: the top-level list, the top-level list with home_parent_category=1, the full list
 * under one main category id, or a key the caller supplies. Each appends the companion and
 * compgroup query from WSBaseNew.getCompainAndGroup and expects a JSON array. loadFromRealm
 * answers from local data, and deserializeResponse parses a fetched array into CategoryRealmModel
 * objects.
 */
package com.melrorel.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.ItemsOrderRealmModel;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONException;

/*
 * Main categories list, results will be CategoryRealmModel(s)
 */
public class WSCategoriesList extends WSBase {

    /** Listener of fetched data */
    WSCategoriesFull.WSCategoriesListRespones listener = null;
    /**
     * Zero means the top-level list; only the mainCatId constructor sets it. loadFromRealm uses it
     * as the parent id for the Realm lookup, and deserializeResponse uses it to decide whether to
     * store the main-category order.
     */
    private int categoryID = 0;
    /** True when a custom URL was given instead of the main categories list */
    private boolean customUrl = false;


    public WSCategoriesList(Context context, WSCategoriesFull.WSCategoriesListRespones listener) {
        super(context, "categories_list", WSBaseNew.getCompainAndGroup());
        this.listener = listener;
        isResponseArray = true;
    }

    public WSCategoriesList(Context context, boolean getHomeParent, WSCategoriesFull.WSCategoriesListRespones listener) {
        // With no companion or group configured, getCompainAndGroup returns an empty string, so
        // the parameters become "&home_parent_category=1".
        super(context, "categories_list", WSBaseNew.getCompainAndGroup() + "&home_parent_category=1");
        this.listener = listener;
        isResponseArray = true;
    }


    public WSCategoriesList(Context context, WSCategoriesFull.WSCategoriesListRespones listener, int mainCatId) {
        super(context, "categories_list_full/" + mainCatId, WSBaseNew.getCompainAndGroup());
        this.listener = listener;
        categoryID = mainCatId;
        isResponseArray = true;
    }

    public WSCategoriesList(Context context, String custom_url, WSCategoriesFull.WSCategoriesListRespones listener) {
        // The custom string is passed as the service key in place of a fixed endpoint name.
        super(context, custom_url, WSBaseNew.getCompainAndGroup());
        this.listener = listener;
        customUrl = true;
        isResponseArray = true;
    }


    @Override
    protected boolean loadFromRealm() {
        // When offline, categories are read by parent id and the listener is called on the main
        // thread. The method returns true even when Realm holds no rows, and in that case the
        // listener is not called at all.
        if (OfflineUtils.isOffline(mContext)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<CategoryRealmModel> categories = RealmManager.getCategoriesFromRealmByParent(categoryID);
                    if (categories != null && categories.size() > 0) {
                        if (listener != null) {
                            listener.responseWSCategoriesList(categories);
                        }
                    }
                }
            });
            return true;

        } else if(categoryID == 0) {
            // When online and asking for the top-level list, the saved main-category order is used
            // only if it is non-empty. When online with a non-zero categoryID, the method falls
            // through and returns false.
            if(ItemsOrderRealmModel.getInstance().getMainCategories() != null &&
                ItemsOrderRealmModel.getInstance().getMainCategories().size() != 0) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The saved list is resolved to CategoryRealmModel objects through
                        // RealmManager and copied into the ArrayList type that the listener takes.
                        ArrayList<CategoryRealmModel> categories = new ArrayList<>(RealmManager.getRealmListObject(CategoryRealmModel.class, ItemsOrderRealmModel.getInstance().getMainCategories()));
                        if (categories.size() > 0) {
                            if (listener != null) {
                                listener.responseWSCategoriesList(categories);
                            }
                        }
                    }
                });
                // The enclosing check already requires a non-empty list, so this yields true
                // unless the list changed after that check.
                return ItemsOrderRealmModel.getInstance().getMainCategories().size() > 0;
            }
        }
        return false;
    }

    /**
     * Deserialize the response to categories list and get it to interesting
     * components Calls responseWSCategoriesList(ArrayList<CategoryRealmModel> categories)
     * if listener is not null
     */
    @Override
    protected void deserializeResponse() {

        ArrayList<CategoryRealmModel> categories = new ArrayList<>();
        // An element that is not a JSON object, or whose model constructor throws JSONException,
        // is dropped. As a result, three array entries with one bad entry give a list of two.
        for (int i = 0; i < jsonArrayResponse.length(); i++) {
            try {
                CategoryRealmModel entity = new CategoryRealmModel(jsonArrayResponse.getJSONObject(i));
                categories.add(entity);
            } catch (JSONException ex) {
                continue;
            }
        }

        // Records the order only for top-level lists, not for subcategory or custom URLs.
        // Unlike WSCategoriesFull, the models are not written to Realm here.
        if (categoryID == 0 && !customUrl)
            ItemsOrderRealmModel.getInstance().setMainCategories(categories);

        // The listener is called even when parsing produced an empty list.
        if (listener != null)
            listener.responseWSCategoriesList(categories);
    }

    /**
     * Response back an error
     */
    @Override
    protected void deserializeError() {
        if (listener != null)
            listener.responseWSCategoriesListError();
    }

}
