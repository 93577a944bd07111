package com.melrorel.dialog.filter_option;

/** Something a list can be filtered by (a category, a facility type...), shown with a check box. */
public interface FilterOption {
    String itemId();

    String displayName();

    boolean isChecked();

    /**
     * In this package it is set only on OK or Save, for every option.
     */
    void setChecked(boolean checked);
}
