package com.melrorel.utils;

/** Told the new top position (px) of a draggable list sheet over the map. */
public interface ChangeHeightPositionInterface {
    /**
     * dy is the position itself, not a change from the last value.
     */
    void changeHeightPosition(int dy);
}
