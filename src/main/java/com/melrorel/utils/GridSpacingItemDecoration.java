/*
 * Gives a fixed gap between grid cells so every cell loses the same width and the outer edges stay
 * flush.
 */
package com.melrorel.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps of the given size (px) between the cells of a grid, none at the outer edges. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        if (position < 0) {
            return;
        }
        // Each column takes its share of the gap from both sides; with spacing 12 and 3 columns,
        // columns 0, 1, 2 get left 0, 4, 8 and right 8, 4, 0, so each cell loses 8 px and every
        // inner gap is 12.
        int column = position % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
