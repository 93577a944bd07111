/*
 * Keeps one child view per adapter row. fill rebuilds the rows whenever the adapter is set or
 * reports a change through the registered DataSetObserver. fill offers each existing child to
 * getView for reuse, puts any different returned view in its place at the same index, then removes
 * surplus children, so after fill the child count equals getCount.
 */
package com.melrorel.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Non-scrolling list (for use inside a scroll view): lays out every row of its adapter one below
 * the other, lets the adapter size each row to the list's width, and reports row taps.
 */
public class CustomListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClicked(View view);
    }

    public static abstract class ListBaseAdapter extends BaseAdapter {
        /** Sizes the row at position for a list of the given width. */
        public abstract void resizeItem(View view, int position, int width);
    }

    private ListBaseAdapter adapter;
    private OnItemClickListener listener;
    /**
     * Changes and invalidations are handled alike: both rebuild the rows.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListBaseAdapter adapter) {
        // Unregistering stops the old adapter's changes from refilling this list.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    public ListBaseAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = adapter.getView(i, old, this);
            // A reused row stays where it is; only a different view is swapped in at index i.
            if (row != old) {
                if (old != null) removeViewAt(i);
                ViewGroup parent = (ViewGroup) row.getParent();
                // addView fails on a view that still has a parent, so the row is first detached
                // from wherever it was.
                if (parent != null) parent.removeView(row);
                addView(row, i);
            }
            // Before the first layout the width is 0, so the screen width is used instead.
            adapter.resizeItem(row, i, getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
            // Set again on every fill. The listener is read at tap time, so a listener set after
            // fill still gets the taps.
            row.setOnClickListener(v -> {
                if (listener != null) listener.onItemClicked(v);
            });
        }
        while (getChildCount() > count) removeViewAt(getChildCount() - 1);
    }
}
