/*
 * Loads the dreams of a category, either one page at a time or filtered by region or query text,
 * and parses each array element into a DreamEntity. It saves the dreams together with the
 * coordinate, location and pin records that their parsing collects. The constructors differ only
 * in path, query and which of two listener types they keep. deserializeResponse calls whichever
 * listener is set, preferring the plain one, and passes back the offset given at construction so
 * the caller can place the page.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class WSCategoryDreams extends WSBaseNew {

    private WSCategoryDreamsRespones listener = null;
    private WSCategoryDreamsResponesForHome listenerCat = null;
    private int categoryId, appRegion;
    int offset = 0, count = 0, i = 0;
    private ArrayList<DreamEntity> res;
    private ArrayList<CoordinateExtraRealmModel> corArr;
    private ArrayList<LocationRealmModel> locArr;
    private ArrayList<PinRealmModel> pinArr;

    public interface WSCategoryDreamsRespones {
        void responseWSCategoryDreams(ArrayList<DreamEntity> res, int offset, boolean justUpdate);
        void responseWSCategoryDreamsError();
    }

    public interface WSCategoryDreamsResponesForHome {
        void responseWSCategoryDreams(ArrayList<DreamEntity> res, int offset, boolean justUpdate,int cat);
        void responseWSCategoryDreamsError();
    }

    /**
     * Paged form: categoryId 5, offset 20 and count 10 request the path category_dreams/5/20/10,
     * with text added to the query.
     */
    public WSCategoryDreams(Context context, int categoryId, int offset, int count, String text, WSCategoryDreamsRespones listener) {

        super(context, "category_dreams/" + categoryId+"/"+offset+"/"+count, getCompainAndGroup(text));
        this.listener = listener;
        this.categoryId = categoryId;
        this.offset = offset;
        this.count = count;
        isResponseArray = true;
    }

    /**
     * Home-screen form: categoryId only shapes the path and is then replaced by cat, so the value
     * handed back to the home listener is cat.
     */
    public WSCategoryDreams(Context context, int categoryId, int offset, int count, String text, WSCategoryDreamsResponesForHome listener, int cat) {

        super(context, "category_dreams/" + categoryId+"/"+offset+"/"+count, getCompainAndGroup(text));
        this.listenerCat = listener;
        this.categoryId = categoryId;
        this.offset = offset;
        this.categoryId = cat;
        this.count = count;
        isResponseArray = true;
    }

    /**
     * Region form: there is no paging in the path and app_region is appended to the query, so
     * offset and count stay 0.
     */
    public WSCategoryDreams(Context context, int categoryId, int appRegion, WSCategoryDreamsRespones listener) {

        super(context, "category_dreams/" + categoryId, getCompainAndGroup() + "&app_region=" + appRegion);
        this.listener = listener;
        this.categoryId = categoryId;
        this.appRegion = appRegion;
        isResponseArray = true;
    }

    public WSCategoryDreams(Context context, int categoryId, String text, WSCategoryDreamsRespones listener) {

        super(context, "category_dreams/" + categoryId, getCompainAndGroup(text));
        this.listener = listener;
        isResponseArray = true;
    }

    /**
     * Here text becomes the last path segment rather than a query, and the query is fixed to
     * hide_on_main_maps=0.
     */
    public WSCategoryDreams(Context context, String text, WSCategoryDreamsRespones listener) {

        super(context, "category_dreams/" + text, getCompainAndGroup("hide_on_main_maps=0"));
        this.listener = listener;
        isResponseArray = true;
    }


    @Override
    protected void deserializeResponse() {
        LLog.INSTANCE.e("jsonize", jsonArrayResponse.length()+" a");
        res = new ArrayList<>();
        corArr = new ArrayList<>();
        locArr = new ArrayList<>();
        pinArr = new ArrayList<>();
        LLog.INSTANCE.e("time", System.currentTimeMillis()+"");
        // Each DreamEntity constructor adds its related coordinate, location and pin records to
        // the three lists. An element that throws is logged and left out, while the rest still
        // load.
        for (int i = 0; i < jsonArrayResponse.length(); i++) {
            try {
                res.add(new DreamEntity(jsonArrayResponse.getJSONObject(i), mContext, corArr, locArr, pinArr));
            } catch (Exception e) {
                e.printStackTrace();
                LLog.INSTANCE.e("categoryDreams", e.toString());
            }
        }

        // The four lists are saved by separate calls, once the whole array has been parsed.
        RealmManager.insertRecordinRealm(res);
        RealmManager.insertRecordinRealm(corArr);
        RealmManager.insertRecordinRealm(locArr);
        RealmManager.insertRecordinRealm(pinArr);


        LLog.INSTANCE.e("time", System.currentTimeMillis()+"");
        LLog.INSTANCE.e("arraysize", res.size()+" b");
        LLog.INSTANCE.e("sizelocArr", corArr.size() + " "+locArr.size());
        // justUpdate is always false on this path; when both listeners are null the result is
        // dropped.
        if (listener != null) listener.responseWSCategoryDreams(res, offset,false);
        else if (listenerCat != null) listenerCat.responseWSCategoryDreams(res, offset,false,categoryId);
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSCategoryDreamsError();
        else if (listenerCat != null) listenerCat.responseWSCategoryDreamsError();
    }
}
