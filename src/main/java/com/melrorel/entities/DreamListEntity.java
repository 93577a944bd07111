package com.melrorel.entities;

import java.io.Serializable;
import java.util.ArrayList;

/** A list of dreams passed between screens (e.g. a search result). */
public class DreamListEntity implements Serializable {
    private final ArrayList<DreamEntity> dreams;

    public DreamListEntity(ArrayList<DreamEntity> dreams) {
        // A null list becomes an empty one, so getDreams never returns null.
        this.dreams = dreams != null ? dreams : new ArrayList<>();
    }

    public ArrayList<DreamEntity> getDreams() { return dreams; }
}
