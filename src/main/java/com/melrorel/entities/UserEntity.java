/*
 * Reads the user profile from JSON and carries it between Android components as a Parcelable. The
 * Parcel constructor must read the fields back in exactly the order that writeToParcel writes
 * them.
 */
package com.melrorel.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** The signed-in user's profile. */
public class UserEntity implements Parcelable {
    private final long id;
    private final String firstName, lastName, email, aboutme, avatarUrl;

    public UserEntity(JSONObject o, Context context) {
        // Accepts both a response that wraps the profile in a "user" object and the bare profile
        // itself.
        JSONObject u = o.optJSONObject("user") != null ? o.optJSONObject("user") : o;
        id = u.optLong("id");
        firstName = u.optString("firstName", "");
        lastName = u.optString("lastName", "");
        email = u.optString("email", "");
        aboutme = u.optString("aboutme", "");
        String avatar = u.optString("avatar", "");
        // An empty or missing avatar is stored as null, so getAvatar returns null rather than a
        // resource with an empty URL.
        avatarUrl = avatar.length() > 0 ? avatar : null;
    }

    public long getId() { return id; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getEmail() { return email; }
    public String getAboutme() { return aboutme; }
    public ResourceEntity getAvatar() { return avatarUrl != null ? new ResourceEntity(avatarUrl) : null; }

    /**
     * Called through CREATOR. Reading in any order other than the one writeToParcel uses would
     * swap values between fields.
     */
    protected UserEntity(Parcel in) {
        id = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        aboutme = in.readString();
        avatarUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, first name, last name, email, about-me, avatar URL; change it only
        // together with the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(aboutme);
        dest.writeString(avatarUrl);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) { return new UserEntity(in); }

        @Override
        public UserEntity[] newArray(int size) { return new UserEntity[size]; }
    };
}
