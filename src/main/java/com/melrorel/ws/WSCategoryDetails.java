/*
 * Fetches the regions of one category from the category_details endpoint and turns each entry of
 * the reply's app_regions array into an AppRegionRealmModel. The list goes to the listener and is
 * also attached to the stored category on the main thread. A failed request reaches the listener
 * as null.
 */
package com.melrorel.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrorel.entities.realm.AppRegionRealmModel;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WSCategoryDetails extends WSBaseNew {

    private CategoryRealmModel category;
    private int categoryId;

    private WSCategoryDetailsResp listener;
    public interface WSCategoryDetailsResp {
        void responseWSCategoryDetails(ArrayList<AppRegionRealmModel> regions);
    }

    public WSCategoryDetails(Context context, int categoryId, WSCategoryDetailsResp listener) {
        super(context, "category_details/" + categoryId, getCompainAndGroup());

        this.listener = listener;
        this.categoryId = categoryId;
        // Read once, on the thread that builds the request. It is null when no category with this
        // id is stored, and then the regions only go to the listener.
        category = RealmManager.getSingleObject(this.categoryId, CategoryRealmModel.class);
    }

    @Override
    protected void deserializeResponse() {
        final ArrayList<AppRegionRealmModel> res = new ArrayList<>();
        try {

            // A reply without app_regions throws here; the error is logged and the listener is not
            // called. A single element that fails to parse is skipped instead.
            JSONArray arrRegions = jsonResponse.getJSONArray("app_regions");
            for (int i = 0; i < arrRegions.length(); i++) {
                try {
                    res.add(new AppRegionRealmModel(arrRegions.getJSONObject(i)));
                } catch (JSONException e) {

                }
            }

            final Handler mainLooper = new Handler(Looper.getMainLooper());
            // setAppRegions runs later on the main thread, so the listener below gets the list
            // before the category holds it.
            mainLooper.post(new Runnable() {
                @Override
                public void run() {
                    if (category != null) {
                        category.setAppRegions(res);
                    }
                }
            });

            if (listener != null) listener.responseWSCategoryDetails(res);

        } catch (Exception e) {
            LLog.INSTANCE.e("catDetail", e.toString());
        }

    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSCategoryDetails(null);
    }

}
