package com.melrorel.entities.realm;

import android.content.Context;

import com.melrorel.utils.RealmManager;

import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A video of the companion's video list; android_video is the url the player streams. */
public class VideoRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String photoUrl;
    private String android_video;

    public VideoRealmModel() {
    }

    /**
     * Constructing a video also writes it to Realm, so use this constructor only where that side
     * effect is wanted.
     */
    public VideoRealmModel(JSONObject json, Context context) {
        id = json.optInt("id");
        name = RealmJson.str(json, "name");
        description = RealmJson.str(json, "description");
        // "image" may be a url string or an image object. RealmJson.img picks the url.
        photoUrl = RealmJson.img(json, "image");
        android_video = RealmJson.str(json, "android_video");
        // android_video is preferred. "video" is used only when android_video is missing, null or
        // empty, and both may still leave "".
        if (android_video.isEmpty()) android_video = RealmJson.str(json, "video");
        // stored at once, so the player can load it by id
        RealmManager.insertRecordinRealm(this);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAndroid_video() {
        return android_video;
    }
}
