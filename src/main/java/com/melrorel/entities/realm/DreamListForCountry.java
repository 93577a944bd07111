package com.melrorel.entities.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** The ids of the dreams of one country, in their display order. */
public class DreamListForCountry extends RealmObject {

    @PrimaryKey
    private int countryId;
    private RealmList<RealmIntObject> dreamsIdArr;

    public DreamListForCountry() {
    }

    public DreamListForCountry(int countryId, RealmList<RealmIntObject> dreamsIdArr) {
        this.countryId = countryId;
        // Keeps the given list itself, so its order is the display order.
        this.dreamsIdArr = dreamsIdArr;
    }

    public RealmList<RealmIntObject> getDreamsIdArr() {
        return dreamsIdArr;
    }
}
