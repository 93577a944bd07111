package com.melrorel.helpers;

import com.melrorel.entities.DeeplinkEntity;

/** Told when a side-menu item is tapped; opens the page its deep link names. */
public interface OnMenuItemClickListener {

    /** Returns 1 when there was no link to follow, 0 otherwise. */
    int menuClick(DeeplinkEntity deeplink);
}
