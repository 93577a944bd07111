/*
 * Keeps the item count seen at the last load and a loading flag: after onLoadMore fires, no
 * further call happens until the count grows past the stored total, and a shrinking count resets
 * the page counter.
 */
package com.melrorel.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore(page, totalItemsCount) when the list is scrolled to within a few rows of its end
 * and has grown since the last call (page counts from 1 for the first extra page).
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager == null) {
            return;
        }
        int total = manager.getItemCount();
        int lastVisible = lastVisible(manager);
        // A smaller count, as after the adapter is cleared, restarts from page 0; an empty list
        // also stays loading, so nothing fires until items arrive.
        if (total < previousTotal) {
            currentPage = 0;
            previousTotal = total;
            loading = total == 0;
        }
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // With 25 items and position 20 the last one visible, 20 + 5 >= 25, so page 1 is asked for
        // with total 25.
        if (!loading && lastVisible + VISIBLE_THRESHOLD >= total) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, total);
        }
    }

    private static int lastVisible(RecyclerView.LayoutManager manager) {
        if (manager instanceof StaggeredGridLayoutManager) {
            int max = 0;
            // Staggered grids report one last position per span; the largest is used.
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                max = Math.max(max, p);
            }
            return max;
        }
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        // Other managers fall back to the adapter position of the last attached child.
        return manager.getChildCount() > 0 ? manager.getPosition(manager.getChildAt(manager.getChildCount() - 1)) : 0;
    }
}
