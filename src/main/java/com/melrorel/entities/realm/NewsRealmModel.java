package com.melrorel.entities.realm;

import android.content.Context;

import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.RealmManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A news item of a companion; the date is in milliseconds. */
public class NewsRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private int order;
    private String name;
    private String description;
    private long date;
    private String photoUrl;
    private String external_url;
    /**
     * Set only by parseOfflineNews, so it is null for online items.
     */
    private String companion;
    private int category_id;
    private String category_name;
    private RealmList<DreamEntity> dreams = new RealmList<>();
    private RealmList<RealmIntObject> dreamsIds = new RealmList<>();

    public NewsRealmModel() {
    }

    /**
     * withDreams reads the related dreams sent with the item (as objects or ids); news nested in a
     * dream is read without them.
     */
    public NewsRealmModel(JSONObject json, Context context, boolean withDreams) {
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        date = RealmJson.time(json, "date");
        photoUrl = RealmJson.img(json, "image");
        if (photoUrl.isEmpty()) photoUrl = RealmJson.str(json, "photoUrl");
        external_url = RealmJson.str(json, "external_url");
        JSONObject category = json.optJSONObject("category");
        // The category comes either as an object {id, name} or as a flat "category" id with
        // "category_name" beside it.
        category_id = category != null ? category.optInt("id") : json.optInt("category");
        category_name = category != null ? RealmJson.str(category, "name") : RealmJson.str(json, "category_name");
        if (withDreams) readDreams(json.optJSONArray("dreams"));
    }

    /** A news item of the offline package, with the ids (or objects) of its dreams and its category id. */
    public static NewsRealmModel parseOfflineNews(int order, JSONObject properties, JSONArray dreams, int category, String companion) {
        // Dreams are not read from the properties here, because the offline package sends them in
        // a separate array.
        NewsRealmModel news = new NewsRealmModel(properties, null, false);
        news.order = order;
        news.companion = companion;
        // 0 means the package gave no category, so the one in the properties is kept.
        if (category != 0) news.category_id = category;
        news.readDreams(dreams);
        return news;
    }

    private void readDreams(JSONArray array) {
        // Arrays may mix dream objects and ids. Entries that are neither an object nor a non-zero
        // number are skipped, since optInt gives 0 for them.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject dream = array.optJSONObject(i);
            if (dream != null) {
                dreams.add(new DreamEntity(dream));
            } else if (array.optInt(i) != 0) {
                dreamsIds.add(new RealmIntObject(array.optInt(i)));
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getDate() {
        return date;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getExternal_url() {
        return external_url;
    }

    public String getCompanion() {
        return companion;
    }

    public String getCategory_name() {
        return category_name;
    }

    /** The stored category, or one holding just the id and name this item names. */
    public CategoryRealmModel getCategory() {
        CategoryRealmModel category = RealmManager.getSingleObject(category_id, CategoryRealmModel.class);
        // The fallback is not stored and carries only the id and name.
        return category != null ? category : new CategoryRealmModel(category_id, category_name);
    }

    /** The dreams sent with the item, else the stored dreams of its dream ids. */
    public List<DreamEntity> getDreams() {
        // Full dream objects take precedence, and ids are resolved only when no objects were sent.
        // The object list is returned as a copy.
        if (dreams.isEmpty() && !dreamsIds.isEmpty()) return RealmManager.getDreamItems(dreamsIds);
        return new ArrayList<>(dreams);
    }
}
