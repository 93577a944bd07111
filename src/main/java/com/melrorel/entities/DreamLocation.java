/*
 * Holds one dream the user is adding as an immutable Parcelable value that can travel between
 * Android components. The public constructor and the Parcel constructor fill the same final
 * fields. writeToParcel writes those fields in the order the Parcel constructor reads them back,
 * and CREATOR is how the platform reaches that constructor. prepareAddress builds the one-line
 * address, which toString also uses.
 */
package com.melrorel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/** A dream the user is adding: name, description, place, address parts and uploaded photo ids. */
public class DreamLocation implements Parcelable {
    private final String name, desc, street, city, state, zip, country;
    private final double lat, lon;
    private final ArrayList<Integer> photosIDs;

    public DreamLocation(String name, String desc, double lat, double lon, String street, String city, String state,
                         String zip, String country, ArrayList<Integer> photosIDs) {
        this.name = name;
        this.desc = desc;
        this.lat = lat;
        this.lon = lon;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.country = country;
        // A null photo list becomes an empty list, so writeToParcel can call size() and iterate
        // over it without a null check.
        this.photosIDs = photosIDs != null ? photosIDs : new ArrayList<>();
    }

    public String getName() { return name; }
    public String getDesc() { return desc; }
    public LatLng getLatLng() { return new LatLng(lat, lon); }
    public ArrayList<Integer> getPhotosIDs() { return photosIDs; }

    /** The address in one line: the non-empty parts joined by ", ". */
    public String prepareAddress() {
        StringBuilder sb = new StringBuilder();
        // Null or blank parts are skipped, and the separator goes in only after the first kept
        // part; e.g. street " Main St ", city null and country "US" give "Main St, US".
        for (String s : new String[]{street, city, state, zip, country})
            if (s != null && s.trim().length() > 0) sb.append(sb.length() > 0 ? ", " : "").append(s.trim());
        return sb.toString();
    }

    @Override
    public String toString() {
        return name + " (" + lat + "," + lon + ") " + prepareAddress();
    }

    /**
     * Reads in exactly the order writeToParcel writes: seven strings, lat, lon, then the photo
     * count followed by that many ints. Any mismatch shifts every later value.
     */
    protected DreamLocation(Parcel in) {
        name = in.readString();
        desc = in.readString();
        street = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        country = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        photosIDs = new ArrayList<>();
        int n = in.readInt();
        for (int i = 0; i < n; i++) photosIDs.add(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String s : new String[]{name, desc, street, city, state, zip, country}) dest.writeString(s);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(photosIDs.size());
        for (Integer i : photosIDs) dest.writeInt(i);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<DreamLocation> CREATOR = new Creator<DreamLocation>() {
        @Override
        public DreamLocation createFromParcel(Parcel in) { return new DreamLocation(in); }

        @Override
        public DreamLocation[] newArray(int size) { return new DreamLocation[size]; }
    };
}
