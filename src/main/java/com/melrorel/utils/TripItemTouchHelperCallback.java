/*
 * Sits between an ItemTouchHelper and the trip adapter: each step of a drag goes to the adapter's
 * onItemMove, and when the row settles, clearView reports the final position through onItemDropped
 * only if the row ended somewhere new. The dragFrom field lives for one drag: it is set on the
 * first move and reset in clearView.
 */
package com.melrorel.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorel.adapters.TripActivityAdapter;

/**
 * Drag-to-reorder for the trip itinerary: rows move up and down while dragged (the adapter moves
 * its data) and the adapter hears the drop. Drags start from a row's handle, not a long press.
 */
public class TripItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final TripActivityAdapter adapter;
    /**
     * Position the current drag began at; NO_POSITION between drags.
     */
    private int dragFrom = RecyclerView.NO_POSITION;

    public TripItemTouchHelperCallback(TripActivityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        if (dragFrom == RecyclerView.NO_POSITION) {
            dragFrom = from.getAdapterPosition();
        }
        // The adapter's answer tells ItemTouchHelper whether the rows were swapped.
        return adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int to = viewHolder.getAdapterPosition();
        // Example: a row lifted at 2 and dragged back to 2 gives no drop call.
        if (dragFrom != RecyclerView.NO_POSITION && to != RecyclerView.NO_POSITION && dragFrom != to) {
            adapter.onItemDropped(to);
        }
        // Reset here so the next drag records its own start.
        dragFrom = RecyclerView.NO_POSITION;
    }
}
