package com.melrorel.dialog.trail_option;

import java.util.ArrayList;

/** Receives the ids of the trails the user wants on the map. */
public interface TrailChosenInterface {
    /**
     * Called on OK with the checked ids in the trails' own order; the list is empty when nothing
     * is checked.
     */
    void chosenTrailArray(ArrayList<Integer> trailIds);
}
