package com.melrorel.dialog.filter_option;

import java.util.ArrayList;

/** Told which filter options the user kept, or that the filter was cancelled. */
public interface FilterOptionClickListener {
    void onFilterClick(ArrayList<FilterOption> selected);

    /**
     * Empty by default, so implementers need only onFilterClick.
     */
    default void onCancelClick() {
    }
}
