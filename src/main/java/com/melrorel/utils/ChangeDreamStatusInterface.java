package com.melrorel.utils;

import com.melrorel.entities.DreamEntity;

/** Told when a dream's list/check-off status changed on another screen, so lists can update it. */
public interface ChangeDreamStatusInterface {
    void onDreamChange(DreamEntity dream);
}
