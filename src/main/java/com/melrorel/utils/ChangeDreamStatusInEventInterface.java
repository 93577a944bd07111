package com.melrorel.utils;

import com.melrorel.entities.realm.EventRealmModel;

/** Told when the list/check-off status of an event's dream changed on the event page. */
public interface ChangeDreamStatusInEventInterface {
    void changeStatus(EventRealmModel event);
}
