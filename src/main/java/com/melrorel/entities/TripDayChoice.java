/*
 * Subclasses fill days from their own data. selectedStatus is a separate per-day flag array, and
 * toggling a flag does not change days.
 */
package com.melrorel.entities;

import java.io.Serializable;
import java.util.ArrayList;

/** The trip days picked for something: the day list plus one on/off flag per trip day. */
public abstract class TripDayChoice implements Serializable {
    protected ArrayList<Integer> days = new ArrayList<>();
    private boolean[] selectedStatus = new boolean[0];

    public boolean[] getSelectedStatus() { return selectedStatus; }
    /**
     * A null argument becomes an empty array, so toggleStatus never meets null.
     */
    public void setSelectedStatus(boolean[] status) { selectedStatus = status != null ? status : new boolean[0]; }

    public void toggleStatus(int day) {
        // The array grows to fit: length 3, toggleStatus(5) gives length 6 with the first 3 flags
        // copied and index 5 flipped to true. A negative day throws.
        if (day >= selectedStatus.length) {
            boolean[] grown = new boolean[day + 1];
            System.arraycopy(selectedStatus, 0, grown, 0, selectedStatus.length);
            selectedStatus = grown;
        }
        selectedStatus[day] = !selectedStatus[day];
    }

    public void addSelectedDay(int day) {
        if (!days.contains(day)) days.add(day);
    }

    public void removeSelectedDay(int day) {
        // Boxed so that the value is removed, not the element at that index.
        days.remove(Integer.valueOf(day));
    }
}
