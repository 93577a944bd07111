/*
 * Parses a trip and its itinerary from server JSON for display. toEditEntity hands the editable
 * fields to a TripEditEntity. Only the itinerary can be replaced after construction.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A trip with its itinerary, as the trip details screen shows it. Dates are in milliseconds. */
public class TripDetailsEntity implements Serializable {
    private final int id, duration, privacySettings;
    private final String name, overview, destinationName, defaultPhotoUrl;
    private final long startDate, endDate;
    private final double destinationLat, destinationLon;
    private final boolean userIsTripOwner;
    private ArrayList<TripItineraryItemEntity> tripItinerary = new ArrayList<>();

    public TripDetailsEntity(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name", "");
        overview = o.optString("overview", "");
        destinationName = o.optString("destinationName", "");
        defaultPhotoUrl = o.optString("defaultPhoto", null);
        startDate = o.optLong("startDate");
        endDate = o.optLong("endDate");
        // Without "duration" the number of days is worked out from the dates, counting both ends.
        // Start 0 and end 172800000 give 2 + 1 = 3. A 36-hour span truncates to 1 + 1 = 2, and two
        // missing dates give 1.
        duration = o.optInt("duration", (int) ((endDate - startDate) / 86400000L) + 1);
        privacySettings = o.optInt("privacySettings");
        destinationLat = o.optDouble("destinationLat", 0);
        destinationLon = o.optDouble("destinationLon", 0);
        userIsTripOwner = o.optBoolean("userIsTripOwner");
        JSONArray a = o.optJSONArray("tripItinerary");
        if (a != null) for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null) tripItinerary.add(new TripItineraryItemEntity(a.optJSONObject(i)));
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public long getStartDate() { return startDate; }
    public long getEndDate() { return endDate; }
    public int getDuration() { return duration; }
    public double getDestinationLat() { return destinationLat; }
    public double getDestinationLon() { return destinationLon; }
    public boolean isUserIsTripOwner() { return userIsTripOwner; }
    public ImageEntity getDefaultPhoto() { return ResourceEntity.image(defaultPhotoUrl); }
    public ArrayList<TripItineraryItemEntity> getTripItinerary() { return tripItinerary; }
    public void setTripItinerary(ArrayList<TripItineraryItemEntity> tripItinerary) { this.tripItinerary = tripItinerary; }

    /** The editable part of this trip. */
    public TripEditEntity toEditEntity() {
        // Both the given duration and the derived one pass on unchanged, along with
        // privacySettings, which has no getter here.
        return new TripEditEntity(id, name, overview, destinationName, startDate, endDate, duration, privacySettings);
    }
}
