package com.melrorel.entities;

/** A drawn map as an entry of a map-group switcher: label, map id, group id and level. */
public class MapGroupE {
    /**
     * All fields are final and set once, and the label and name are stored separately as given.
     */
    private final String label, name;
    private final int mapId, groupId, mapLevel;

    public MapGroupE(String label, String name, int mapId, int groupId, int mapLevel) {
        this.label = label;
        this.name = name;
        this.mapId = mapId;
        this.groupId = groupId;
        this.mapLevel = mapLevel;
    }

    public String getLabel() { return label; }
    public String getName() { return name; }
    public int getMapId() { return mapId; }
    public int getGroupId() { return groupId; }
    public int getMapLevel() { return mapLevel; }
}
