// Stand-in for the Estimote SDK (BeaconRegion): which beacons to range for; a null part matches any; written for this project.
package com.estimote.coresdk.observation.region.beacon;

import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.UUID;

public class BeaconRegion {
    private final String identifier;
    private final UUID proximityUUID;
    private final Integer major;
    private final Integer minor;

    public BeaconRegion(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public boolean matches(Beacon b) {
        return (proximityUUID == null || proximityUUID.equals(b.getProximityUUID()))
                && (major == null || major == b.getMajor()) && (minor == null || minor == b.getMinor());
    }

    @Override
    public String toString() {
        return "BeaconRegion{identifier=" + identifier + ", proximityUUID=" + proximityUUID + ", major=" + major + ", minor=" + minor + "}";
    }
}
