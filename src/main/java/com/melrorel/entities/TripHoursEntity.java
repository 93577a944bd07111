package com.melrorel.entities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The start time of one activity on each trip day it is on: day index (0 = first trip day) to a
 * time in ms (the picker stores (hour + 24) * 60 + minute minutes); a negative time means none set.
 */
public class TripHoursEntity implements Serializable {
    /**
     * The TreeMap keeps days in ascending order when getHours is iterated, and holds one time per
     * day; addHour on an existing day replaces it.
     */
    private final TreeMap<Integer, Long> hours = new TreeMap<>();
    private long startDate;

    public TripHoursEntity(int day, long time, long startDate) {
        this.startDate = startDate;
        addHour(day, time);
    }

    public void setStartDate(long startDate) { this.startDate = startDate; }
    public void addHour(int day, long time) { hours.put(day, time); }
    public void addHour(int day, int time) { addHour(day, (long) time); }
    public void remove(Integer day) { if (day != null) hours.remove(day); }
    public TreeMap<Integer, Long> getHours() { return hours; }

    /** The day's date, e.g. "Mon, Jun 3". */
    public String dayToString(Integer day) {
        // A null or negative day gives an empty string.
        if (day == null || day < 0) return "";
        // day * 86400000L is computed in long, so large day numbers do not overflow int. Each day
        // adds a fixed 24 hours to startDate.
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(new Date(startDate + day * 86400000L));
    }

    /** The day's time as "9:30 AM", or "Any time" when none is set. */
    public String hourToString(Integer day) {
        Long t = day == null ? null : hours.get(day);
        // A null day, a day with no entry, or a negative time such as -2 all read as unset.
        if (t == null || t < 0) return "Any time";
        // Wraps to one day, so a time a day ahead still shows its clock time: 120600000 ms is 2010
        // minutes, and 2010 % 1440 = 570, which is 9:30 AM.
        long minutes = (t / 60000L) % (24 * 60);
        int h = (int) (minutes / 60), m = (int) (minutes % 60);
        // Hours 0 and 12 both show as 12. Locale.US keeps the digits and the AM/PM text fixed.
        return String.format(Locale.US, "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, m, h < 12 ? "AM" : "PM");
    }
}
