package com.melrorel.entities;

import java.io.Serializable;

/** A beacon as a scavenger-hunt hint or the beacon service lists it: id, major, minor, companion. */
public class BeaconSmallEntity implements Serializable {
    /**
     * All fields are 0 or null until set. Default Java serialization writes them by name, so
     * renaming one changes the serialized form.
     */
    private int id, major, minor;
    private String companion;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getMajor() { return major; }
    public void setMajor(int major) { this.major = major; }
    public int getMinor() { return minor; }
    public void setMinor(int minor) { this.minor = minor; }
    public String getCompanion() { return companion; }
    public void setCompanion(String companion) { this.companion = companion; }
}
