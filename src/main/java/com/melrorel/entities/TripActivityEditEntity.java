package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** An activity of a trip being edited: its dream and the trip days it is on. */
public class TripActivityEditEntity extends TripDayChoice {
    private final int id, dreamId, tripId;
    private final String name;

    public TripActivityEditEntity(JSONObject o) {
        id = o.optInt("id");
        dreamId = o.optInt("dreamId");
        tripId = o.optInt("tripId");
        name = o.optString("name", "");
        JSONArray a = o.optJSONArray("days");
        // Days are appended without addSelectedDay's duplicate check, so repeats in the JSON stay,
        // and non-numeric entries become 0.
        if (a != null) for (int i = 0; i < a.length(); i++) days.add(a.optInt(i));
    }

    public int getId() { return id; }
    public int getDreamId() { return dreamId; }
    public String getName() { return name; }
    /**
     * Returns the live list from TripDayChoice, so changes through it change this entity.
     */
    public ArrayList<Integer> getDays() { return days; }
}
