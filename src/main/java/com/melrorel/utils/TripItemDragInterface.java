package com.melrorel.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.melrorel.entities.TripItineraryItemEntity;

/** Drag of a trip itinerary row: start (hand the holder to the touch helper) and drop. */
public interface TripItemDragInterface {
    /**
     * Called from a row's handle, because long-press dragging is off.
     */
    void onStartDrag(RecyclerView.ViewHolder holder);

    void onStopDrag(TripItineraryItemEntity item);
}
