/*
 * Holds a dream or place being added to a trip, with the days chosen for it through TripDayChoice.
 * It also keeps a selected flag and lazily built hours per chosen day.
 */
package com.melrorel.entities;

import org.json.JSONArray;
import org.json.JSONObject;

/** A dream or place to add to a trip, with the days (and hours) chosen for it. */
public class TripDreamLocationEntity extends TripDayChoice {
    private final int dream_id, id;
    private final String name;
    private boolean selected;
    private TripHoursEntity hoursEntity;

    public TripDreamLocationEntity(int dream_id, String name, int id) {
        this.dream_id = dream_id;
        this.name = name;
        this.id = id;
    }

    public TripDreamLocationEntity(JSONObject o) {
        this(o.optInt("dream_id"), o.optString("name", ""), o.optInt("id"));
        JSONArray a = o.optJSONArray("days");
        // Going through addSelectedDay drops duplicates: days [2, 2, 5] become [2, 5].
        if (a != null) for (int i = 0; i < a.length(); i++) addSelectedDay(a.optInt(i));
    }

    public static TripDreamLocationEntity fromDream(DreamEntity dream) {
        // The dream's id fills both dream_id and id.
        return new TripDreamLocationEntity(dream.getId(), dream.getName(), dream.getId());
    }

    public int getDream_id() { return dream_id; }
    public int getId() { return id; }
    public String getName() { return name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public java.util.ArrayList<Integer> getSelectedDays() { return days; }

    /** Hours per chosen day; a chosen day starts with no time set. */
    public TripHoursEntity getHoursEntity() {
        if (hoursEntity == null) {
            hoursEntity = new TripHoursEntity(0, -2, 0);
            hoursEntity.remove(0);
            // Each day chosen at the first call gets -2, the no-time value TripActivityEntity also
            // uses. The entity is then kept, so days chosen later are not added here.
            for (Integer d : days) hoursEntity.addHour(d, -2L);
        }
        return hoursEntity;
    }
}
