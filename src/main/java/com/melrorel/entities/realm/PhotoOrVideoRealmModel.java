/*
 * Reads one gallery item, either a photo or a video, from JSON, or copies a plain PhotoRealmModel
 * into the same shape. When the type is missing it is inferred from whether any video field is
 * set. The feature url prefers the "image" field over "featureUrl", and the thumbnail falls back
 * to the feature url. Strings read from JSON are never null, because RealmJson.str returns "" for
 * absent or null keys.
 */
package com.melrorel.entities.realm;

import org.json.JSONObject;

import java.io.Serializable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A photo or a video of a dream; type is "photo" or "video". A video is played from videoUrl,
 * else video, else youtubeId. is360 marks panoramas.
 */
public class PhotoOrVideoRealmModel extends RealmObject implements Serializable {

    @PrimaryKey
    private int id;
    private String type;
    private String featureUrl;
    private String thumbUrl;
    private String video;
    private String videoUrl;
    private String youtubeId;
    private boolean is360;
    private String caption;
    private String author_name;
    private String source;

    public PhotoOrVideoRealmModel() {
    }

    public PhotoOrVideoRealmModel(JSONObject json) {
        id = json.optInt("id");
        video = RealmJson.str(json, "video");
        videoUrl = RealmJson.str(json, "videoUrl");
        youtubeId = RealmJson.str(json, "youtubeId");
        type = RealmJson.str(json, "type");
        // An empty type becomes "photo" only when video, videoUrl and youtubeId are all empty. For
        // example, {"youtubeId":"abc"} with no "type" gives "video". An explicit type is kept as
        // sent, even if it contradicts the video fields.
        if (type.isEmpty()) type = video.isEmpty() && videoUrl.isEmpty() && youtubeId.isEmpty() ? "photo" : "video";
        featureUrl = RealmJson.img(json, "image");
        if (featureUrl.isEmpty()) featureUrl = RealmJson.str(json, "featureUrl");
        // Takes the first non-empty thumbnail key of the image object (retinaThumbUrl, thumbUrl,
        // small), else the full image url. The next line fills thumbUrl from featureUrl, so it is
        // empty only when both are.
        thumbUrl = RealmJson.thumb(json, "image");
        if (thumbUrl.isEmpty()) thumbUrl = featureUrl;
        is360 = json.optBoolean("is360");
        caption = RealmJson.str(json, "caption");
        author_name = RealmJson.str(json, "author_name");
        source = RealmJson.str(json, "source");
    }

    /** A plain photo shown in the same gallery as videos. */
    public PhotoOrVideoRealmModel(PhotoRealmModel photo) {
        id = photo.getId();
        type = "photo";
        featureUrl = photo.getFeatureUrl();
        thumbUrl = photo.getThumbUrl();
        caption = photo.getCaption();
        author_name = photo.getAuthor_name();
        source = photo.getSource();
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getFeatureUrl() {
        return featureUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public boolean is360() {
        return is360;
    }

    public String getCaption() {
        return caption;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getSource() {
        return source;
    }
}
