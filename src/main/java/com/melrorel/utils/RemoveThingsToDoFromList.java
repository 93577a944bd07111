package com.melrorel.utils;

import com.melrorel.entities.ThingsToDo;

/** Asked to take a thing-to-do off the user's list; updateWS asks for a reload after a change. */
public interface RemoveThingsToDoFromList {
    void removeDreamFromList(ThingsToDo thingsToDo);

    void updateWS();
}
