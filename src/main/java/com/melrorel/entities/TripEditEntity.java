/*
 * Holds an editable copy of a trip, filled either field by field or from a JSON object whose
 * missing keys fall back to zero or empty strings. The JSON constructor hands the scalar fields to
 * the field constructor, then adds the cover photo id and one photo entry per object in the
 * "photos" array. Setters change the fields in place and the photo list is handed out directly, so
 * callers edit this one instance and then read it back.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A trip as its edit screens change it: name, overview, dates, privacy and cover photo. */
public class TripEditEntity implements Serializable {
    private int id, duration, privacySettings, defaultPhotoId;
    private String name, overview, destinationName, defaultPhotoUrl;
    private long startDate, endDate;
    /**
     * The reference is final but the contents are not: the JSON constructor fills the list and
     * getPhotos returns this same list, so additions made by callers show up here.
     */
    private final ArrayList<TripPhotoEntity> photos = new ArrayList<>();

    public TripEditEntity(int id, String name, String overview, String destinationName, long startDate, long endDate,
                          int duration, int privacySettings) {
        this.id = id;
        this.name = name;
        this.overview = overview;
        this.destinationName = destinationName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.duration = duration;
        this.privacySettings = privacySettings;
    }

    public TripEditEntity(JSONObject o) {
        this(o.optInt("id"), o.optString("name", ""), o.optString("overview", ""), o.optString("destinationName", ""),
                o.optLong("startDate"), o.optLong("endDate"), o.optInt("duration"), o.optInt("privacySettings"));
        defaultPhotoId = o.optInt("defaultPhotoId");
        // A missing "photos" key leaves the list empty, and array entries that are not objects are
        // skipped instead of failing.
        JSONArray a = o.optJSONArray("photos");
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) photos.add(new TripPhotoEntity(a.optJSONObject(i)));
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOverview() { return overview; }
    public void setOverview(String overview) { this.overview = overview; }
    public String getDestinationName() { return destinationName; }
    public long getStartDate() { return startDate; }
    public void setStartDate(long startDate) { this.startDate = startDate; }
    public long getEndDate() { return endDate; }
    public void setEndDate(long endDate) { this.endDate = endDate; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getPrivacySettings() { return privacySettings; }
    public void setPrivacySettings(int privacySettings) { this.privacySettings = privacySettings; }
    public ArrayList<TripPhotoEntity> getPhotos() { return photos; }
    public int getDefaultPhotoId() { return defaultPhotoId; }
    public void setDefaultPhotoId(int defaultPhotoId) { this.defaultPhotoId = defaultPhotoId; }
    public ImageEntity getDefaultPhoto() { return ResourceEntity.image(defaultPhotoUrl); }

    public void setDefaultPhoto(ImageEntity photo) {
        // Only the URL of the photo's feature image is kept; a null photo, or a photo without a
        // feature, sets the cover to null.
        defaultPhotoUrl = photo != null && photo.getFeature() != null ? photo.getFeature().getUrl() : null;
    }
}
