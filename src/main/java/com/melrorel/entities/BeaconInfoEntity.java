/*
 * Holds one beacon record read from JSON and can be passed between Android components as a
 * Parcelable. The JSON constructor fills every field with opt defaults and makes sure the dream
 * list is not empty when a single dream id is given. equals and hashCode depend only on major and
 * minor, so a record can be matched against a Beacon detected by the Estimote SDK as well as
 * against another record. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.melrorel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.coresdk.recognition.packets.Beacon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What the beacon service says about one beacon: the dream(s) it announces, or else the package,
 * store app (package name) or web page it points to, its companion, whether it is active and how
 * often it may notify (frequency 1 once, 2 once a day, else always).
 */
public class BeaconInfoEntity implements Parcelable {
    private int major, minor, dream_id, frequency;
    private boolean active_beacon;
    private int package_id;
    private String name, companion, store_package, url;
    private ArrayList<Integer> dreams_list = new ArrayList<>();

    public BeaconInfoEntity(JSONObject o) {
        major = o.optInt("major");
        minor = o.optInt("minor");
        dream_id = o.optInt("dream_id");
        frequency = o.optInt("frequency");
        // A missing "active_beacon" counts as active; the other missing numbers become 0 and
        // missing strings become null.
        active_beacon = o.optBoolean("active_beacon", true);
        package_id = o.optInt("package_id");
        name = o.optString("name", null);
        companion = o.optString("companion", null);
        store_package = o.optString("store_package", null);
        url = o.optString("url", null);
        JSONArray a = o.optJSONArray("dreams_list");
        if (a != null) for (int i = 0; i < a.length(); i++) dreams_list.add(a.optInt(i));
        // Lets beacons that announce a single dream still yield a list: with no "dreams_list" and
        // a dream_id of 42, the list becomes [42]; a dream_id of 0 leaves it empty.
        if (dreams_list.isEmpty() && dream_id > 0) dreams_list.add(dream_id);
    }

    public int getMajor() { return major; }
    public int getMinor() { return minor; }
    public int getDream_id() { return dream_id; }
    public int getFrequency() { return frequency; }
    public boolean isActive_beacon() { return active_beacon; }
    public ArrayList<Integer> getDreams_list() { return dreams_list; }
    public int getPackage_id() { return package_id; }
    public String getName() { return name; }
    public String getCompanion() { return companion; }
    public String getStore_package() { return store_package; }
    public String getUrl() { return url; }

    /** Equal to another entity or to a detected Beacon with the same major and minor. */
    @Override
    public boolean equals(Object o) {
        // Fields other than major and minor, such as dream_id or url, play no part, so two records
        // with the same pair are equal.
        if (o instanceof BeaconInfoEntity) return ((BeaconInfoEntity) o).major == major && ((BeaconInfoEntity) o).minor == minor;
        if (o instanceof Beacon) return ((Beacon) o).getMajor() == major && ((Beacon) o).getMinor() == minor;
        return false;
    }

    @Override
    public int hashCode() {
        // For major 2 and minor 5 this gives 2 * 65536 + 5 = 131077; objects that are equal share
        // major and minor and therefore share this hash.
        return major * 65536 + minor;
    }

    /**
     * Reads back in the order writeToParcel writes: four ints, the flag byte, the list size and
     * its elements, package_id, then the four strings.
     */
    protected BeaconInfoEntity(Parcel in) {
        major = in.readInt();
        minor = in.readInt();
        dream_id = in.readInt();
        frequency = in.readInt();
        active_beacon = in.readByte() != 0;
        // The element count written just before the elements tells how many ints belong to
        // dreams_list.
        int n = in.readInt();
        for (int i = 0; i < n; i++) dreams_list.add(in.readInt());
        package_id = in.readInt();
        name = in.readString();
        companion = in.readString();
        store_package = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(dream_id);
        dest.writeInt(frequency);
        // The boolean goes out as one byte, 1 or 0, and is read back with readByte() != 0.
        dest.writeByte((byte) (active_beacon ? 1 : 0));
        // Writing the size first lets the reader know how many ints to take before package_id
        // follows.
        dest.writeInt(dreams_list.size());
        for (Integer i : dreams_list) dest.writeInt(i);
        dest.writeInt(package_id);
        dest.writeString(name);
        dest.writeString(companion);
        dest.writeString(store_package);
        dest.writeString(url);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android finds this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<BeaconInfoEntity> CREATOR = new Creator<BeaconInfoEntity>() {
        @Override
        public BeaconInfoEntity createFromParcel(Parcel in) { return new BeaconInfoEntity(in); }

        @Override
        public BeaconInfoEntity[] newArray(int size) { return new BeaconInfoEntity[size]; }
    };
}
