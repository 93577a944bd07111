/*
 * Models a dream category built from JSON in two shapes: online replies with nested subcategory
 * objects, and offline packages that carry only the ids of regions, subcategories and countries.
 * Both paths run through the companion constructor, which fixes the companion, builds the
 * comma-wrapped idMultiCompanion and recursively builds nested children with their parent set.
 * getSubcategories reads the nested list first and otherwise resolves the stored ids through
 * RealmManager. The isCheck flag is shared by setIsCheck and the FilterOption methods.
 */
package com.melrorel.entities.realm;

import com.melrorel.config.Config;
import com.melrorel.dialog.filter_option.FilterOption;
import com.melrorel.utils.RealmManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A dream category. Top-level categories of a companion are found by idMultiCompanion (the
 * companions it belongs to, comma separated), subcategories by parent; both sort by order.
 */
public class CategoryRealmModel extends RealmObject implements FilterOption {

    @PrimaryKey
    private int id;
    private String name;
    private String imageUrl;
    private int order;
    private int parent;
    private String companion;
    private String idMultiCompanion;
    private int dreams_count;
    private int dreams_checkoff_count;
    private int dreams_on_list_count;
    /**
     * Holds the nested children from an online reply. Offline categories leave it empty and use
     * subcategoriesIds instead.
     */
    private RealmList<CategoryRealmModel> subcategories = new RealmList<>();
    private RealmList<RealmIntObject> subcategoriesIds = new RealmList<>();
    private RealmList<RealmIntObject> countries = new RealmList<>();
    private RealmList<AppRegionRealmModel> appRegions = new RealmList<>();
    private boolean isCheck;

    public CategoryRealmModel() {
    }

    CategoryRealmModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public CategoryRealmModel(JSONObject json) {
        this(json, false);
    }

    /** A category as the category lists send it, with its subcategories nested as objects. */
    public CategoryRealmModel(JSONObject json, boolean isCheck) {
        // A null companion makes the category take its companion from the JSON "companion" or else
        // from Config.wsCompanion.
        this(json, (String) null);
        this.isCheck = isCheck;
    }

    public CategoryRealmModel(JSONObject json, String companion) {
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        imageUrl = RealmJson.img(json, "image");
        // Falls back to a plain "imageUrl" key when "image" gives an empty string.
        if (imageUrl.isEmpty()) imageUrl = RealmJson.str(json, "imageUrl");
        order = json.optInt("order");
        parent = json.optInt("parent");
        dreams_count = json.optInt("dreams_count");
        dreams_checkoff_count = json.optInt("dreams_checkoff_count");
        dreams_on_list_count = json.optInt("dreams_on_list_count");
        // without a companion of its own, a category belongs to the companion being shown
        this.companion = companion != null ? companion : json.optString("companion", Config.wsCompanion);
        JSONArray companions = json.optJSONArray("companions");
        // Every entry is wrapped in commas, so companion "a" with companions ["b","c"] gives
        // ",a,b,c,", and a search for ",b," matches whole entries only. Duplicates are kept as
        // sent.
        StringBuilder all = new StringBuilder(",").append(this.companion).append(',');
        for (int i = 0; companions != null && i < companions.length(); i++) {
            all.append(companions.optString(i)).append(',');
        }
        idMultiCompanion = all.toString();
        JSONArray subs = json.optJSONArray("subcategories");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject sub = subs.optJSONObject(i);
            if (sub != null) {
                CategoryRealmModel child = new CategoryRealmModel(sub, this.companion);
                // The parent is forced to this category's id, overriding any "parent" in the
                // child's JSON. The child inherits this category's companion, and its own nested
                // subcategories recurse the same way.
                child.parent = id;
                subcategories.add(child);
            }
        }
    }

    /** An offline category: properties plus the ids of its regions, subcategories and countries. */
    public CategoryRealmModel(JSONObject properties, JSONArray regions, JSONArray categories, JSONArray countries,
                              int parent, boolean isCheck, String companion) {
        this(properties, companion);
        // Set after the delegated constructor so that the caller's parent wins over the JSON
        // "parent".
        this.parent = parent;
        this.isCheck = isCheck;
        for (int i = 0; regions != null && i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            // Regions may arrive as objects or as bare ids. A bare id gets an empty name and its
            // array index as its order, so [5, 8] gives region 5 with order 0 and region 8 with
            // order 1.
            appRegions.add(region != null ? new AppRegionRealmModel(region) : new AppRegionRealmModel(regions.optInt(i), "", i));
        }
        // These replace the empty lists from the field initializers. Any nested subcategories read
        // from properties stay in subcategories.
        subcategoriesIds = RealmJson.ints(categories);
        this.countries = RealmJson.ints(countries);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getOrder() {
        return order;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getDreams_count() {
        return dreams_count;
    }

    public int getDreams_checkoff_count() {
        return dreams_checkoff_count;
    }

    public int getDreams_on_list_count() {
        return dreams_on_list_count;
    }

    /** The nested subcategories, or, for offline categories that only hold ids, the stored ones. */
    public ArrayList<CategoryRealmModel> getSubcategories() {
        // The stored ids are used only when the nested list is empty; when both are empty, an
        // empty list is returned.
        if ((subcategories == null || subcategories.isEmpty()) && subcategoriesIds != null && !subcategoriesIds.isEmpty()) {
            return new ArrayList<>(RealmManager.getRealmListObject(CategoryRealmModel.class, subcategoriesIds));
        }
        // A new ArrayList is returned each time, so adding to or removing from it leaves the
        // stored list unchanged.
        return subcategories == null ? new ArrayList<>() : new ArrayList<>(subcategories);
    }

    /** Keeps the regions and saves the category with them. */
    public void setAppRegions(ArrayList<AppRegionRealmModel> appRegions) {
        // A fresh list replaces the old one rather than clearing it, and the object is then handed
        // to RealmManager.insertRecordinRealm.
        this.appRegions = new RealmList<>();
        this.appRegions.addAll(appRegions);
        RealmManager.insertRecordinRealm(this);
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public String displayName() {
        return name;
    }

    @Override
    public String itemId() {
        return String.valueOf(id);
    }

    @Override
    public boolean isChecked() {
        return isCheck;
    }

    @Override
    public void setChecked(boolean checked) {
        isCheck = checked;
    }
}
