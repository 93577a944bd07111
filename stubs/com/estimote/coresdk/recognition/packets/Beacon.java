// Stand-in for the Estimote SDK (Beacon): one beacon heard over Bluetooth; written for this project.
package com.estimote.coresdk.recognition.packets;

import java.util.Objects;
import java.util.UUID;

public class Beacon {
    private final UUID proximityUUID;
    private final int major;
    private final int minor;
    private final int rssi;

    public Beacon(UUID proximityUUID, int major, int minor, int rssi) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Beacon)) return false;
        Beacon b = (Beacon) o;
        return major == b.major && minor == b.minor && Objects.equals(proximityUUID, b.proximityUUID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(proximityUUID, major, minor);
    }

    @Override
    public String toString() {
        return "Beacon{proximityUUID=" + proximityUUID + ", major=" + major + ", minor=" + minor + ", rssi=" + rssi + "}";
    }
}
