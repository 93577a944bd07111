package com.melrorel.adapters;

import com.melrorel.entities.realm.PinRealmModel;

import java.util.ArrayList;

/** A list adapter whose rows can also be shown as map pins. */
public interface MapPointInterface {
    /**
     * The pins to place on the map for this adapter's rows.
     */
    ArrayList<PinRealmModel> getMarkerTab();
}
