package com.melrorel.utils;

import com.melrorel.entities.DreamEntity;

/**
 * Asked to take a dream off the user's list (the screen sends the request and updates its rows);
 * updateWS asks the screen to reload its data from the web service after a change.
 */
public interface RemoveDreamFromList {
    void removeDreamFromList(DreamEntity dream);

    void updateWS();
}
