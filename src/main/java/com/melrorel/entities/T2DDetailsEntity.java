/*
 * Holds the details of one item parsed from a JSON object: counts, names, an image, a main
 * coordinate, extra coordinates and tips. The constructor reads each field in turn. It turns
 * coordinate arrays into CoordinateExtraRealmModel objects and tip objects into TipRealmModel
 * objects. Scalar keys that are missing take the org.json defaults of 0, false or an empty string.
 * The class is Serializable, with a fixed serialVersionUID.
 */
package com.melrorel.entities;

import com.melrorel.entities.realm.TipRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class T2DDetailsEntity implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -670941523536872869L;

    private int businesses_num;
    /**
     * Null unless at least one extra coordinate parsed.
     */
    private ArrayList<CoordinateExtraRealmModel> coordinates_extra;
    private CoordinateExtraRealmModel coordinates;
    private String location_name;
    private String name;
    private boolean is_checked_off;
    private ImageEntity image;
    private int photos_num;
    private int status_updates_num;
    private int dream_id;
    private int articles_num;
    private ArrayList<TipRealmModel> tips;
    private String external_url;
    private int location_id;
    private int id;
    private String description;


    public T2DDetailsEntity(JSONObject json) {
        setBusinesses_num(json.optInt("businesses_num"));


        if(json.has("coordinates_extra")) {
            JSONArray jsonArray = json.optJSONArray("coordinates_extra");
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Each element is itself a JSON array handed to CoordinateExtraRealmModel.
                        // An element that is not an array throws in getJSONArray and is dropped
                        // silently, so the list can be shorter than the input.
                        addCoordinates_extra(new CoordinateExtraRealmModel(jsonArray.getJSONArray(i)));
                    } catch (Exception e) {
                    }
                }
            }
        }



        setLocation_name(json.optString("location_name"));
        setName(json.optString("name"));
        setIs_checked_off(json.optBoolean("is_checked_off"));

        setImage(new ImageEntity(json.optJSONObject("image")));

        if (json.has("coordinates")) {
            JSONArray jsonArray = json.optJSONArray("coordinates");
            if (jsonArray != null) {
                // coordinates stays null when the key is missing or its value is not an array.
                setCoordinates(new CoordinateExtraRealmModel(jsonArray));
            }
        }


        setPhotos_num(json.optInt("photos_num"));
        setStatus_updates_num(json.optInt("status_updates_num"));
        setDream_id(json.optInt("dream_id"));
        setArticles_num(json.optInt("articles_num"));

        // The isNull check skips an explicit JSON null. optJSONArray then returns null for any
        // other non-array value, so tips can stay null either way.
        if (json.has("tips") && !json.isNull("tips")) {
            JSONArray jsonArray = json.optJSONArray("tips");
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Tips that fail to parse are dropped without a trace; the rest keep their
                        // JSON order.
                        addTips(new TipRealmModel(jsonArray.getJSONObject(i)));
                    } catch (Exception e) {
                    }
                }
            }
        }

        setExternal_url(json.optString("external_url"));
        setLocation_id(json.optInt("location_id"));
        setId(json.optInt("id"));
        setDescription(json.optString("description"));

    }

    public int getBusinesses_num() {
        return businesses_num;
    }

    public void setBusinesses_num(int businesses_num) {
        this.businesses_num = businesses_num;
    }

    public ArrayList<CoordinateExtraRealmModel> getCoordinates_extra() {
        return coordinates_extra;
    }

    public void setCoordinates_extra(ArrayList<CoordinateExtraRealmModel> coordinates_extra) {
        this.coordinates_extra = coordinates_extra;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_checked_off() {
        return is_checked_off;
    }

    public void setIs_checked_off(boolean is_checked_off) {
        this.is_checked_off = is_checked_off;
    }

    public CoordinateExtraRealmModel getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(CoordinateExtraRealmModel coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Creates the list on first use, so getCoordinates_extra returns null until an entry is added.
     */
    public void addCoordinates_extra(CoordinateExtraRealmModel coordinates_extra){
        if(this.coordinates_extra == null){
            this.coordinates_extra = new ArrayList<>();
        }
        this.coordinates_extra.add(coordinates_extra);
    }

    public int getPhotos_num() {
        return photos_num;
    }

    public void setPhotos_num(int photos_num) {
        this.photos_num = photos_num;
    }

    public int getStatus_updates_num() {
        return status_updates_num;
    }

    public void setStatus_updates_num(int status_updates_num) {
        this.status_updates_num = status_updates_num;
    }

    public int getDream_id() {
        return dream_id;
    }

    public void setDream_id(int dream_id) {
        this.dream_id = dream_id;
    }

    public int getArticles_num() {
        return articles_num;
    }

    public void setArticles_num(int articles_num) {
        this.articles_num = articles_num;
    }

    public ArrayList<TipRealmModel> getTips() {
        return tips;
    }

    public void setTips(ArrayList<TipRealmModel> tips) {
        this.tips = tips;
    }

    /**
     * Same lazy creation as the extra coordinates: getTips returns null until the first tip is
     * added.
     */
    public void addTips(TipRealmModel tips){
        if(this.tips == null){
            this.tips = new ArrayList<>();
        }
        this.tips.add(tips);
    }

    public String getExternal_url() {
        return external_url;
    }

    public void setExternal_url(String external_url) {
        this.external_url = external_url;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ImageEntity getImage() {
        return image;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }
}
