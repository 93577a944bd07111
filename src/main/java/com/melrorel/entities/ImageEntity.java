/*
 * Builds an image record from a JSON object, picking up to three resource variants (thumbs,
 * feature and normal) plus a source string. The record is stored as a Realm object and can also be
 * passed as an Android Parcelable. The constructor resolves each variant by key precedence, and
 * keys checked later overwrite earlier ones. Reading from a Parcel restores only the three
 * resources, not the source.
 */
package com.melrorel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrorel.config.Config;
import com.melrorel.ws.WSBase;

import io.realm.RealmObject;

import org.json.JSONObject;


@SuppressWarnings("serial")
public class ImageEntity extends RealmObject implements Parcelable {

    private static final long serialVersionUID = -9212633666675881415L;

    private String source;
    private ResourceEntity thumbs;
    private ResourceEntity feature;
    private ResourceEntity normal;

    public ImageEntity() {
    }

    /**
     * If obj is null, every field stays null. Feature prefers retinaUrl over url, but a large key
     * is checked afterwards and overwrites either one. For example, an object with both url and
     * large ends with feature taken from large.
     */
    public ImageEntity(JSONObject obj) {
        if (obj != null) {
            if (obj.has("retinaUrl")) {
                setFeature(WSBase.getResource(obj, "retinaUrl"));
            } else if (obj.has("url")) {
                setFeature(WSBase.getResource(obj, "url"));
            }
            // The thumbnail choice depends on the global Config.retina flag. When it is set,
            // retinaThumbUrl wins over thumbUrl; otherwise only thumbUrl is read. A small key,
            // checked afterwards, overrides all of these.
            if (Config.retina) {
                if (obj.has("retinaThumbUrl")) {
                    setThumbs(WSBase.getResource(obj, "retinaThumbUrl"));
                } else if (obj.has("thumbUrl")) {
                    setThumbs(WSBase.getResource(obj, "thumbUrl"));
                }
            } else {
                if (obj.has("thumbUrl")) {
                    setThumbs(WSBase.getResource(obj, "thumbUrl"));
                }
            }
            if (obj.has("small")) {
                setThumbs(WSBase.getResource(obj, "small"));
            }
            if (obj.has("large")) {
                setFeature(WSBase.getResource(obj, "large"));
            }
            // Normal is set only from medium and stays null when that key is absent.
            if (obj.has("medium")) {
                setNormal(WSBase.getResource(obj, "medium"));
            }
            // optString returns the empty string when the source key is absent.
            setSource(obj.optString("source", ""));
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ResourceEntity getNormal() {
        return normal;
    }

    public void setNormal(ResourceEntity normal) {
        this.normal = normal;
    }

    public ResourceEntity getThumbs() {
        return thumbs;
    }

    public void setThumbs(ResourceEntity thumbs) {
        this.thumbs = thumbs;
    }

    public ResourceEntity getFeature() {
        return feature;
    }

    public void setFeature(ResourceEntity feature) {
        this.feature = feature;
    }

    @Override
    public String toString() {
        return "ImageEntity{" +
                "thumbs=" + thumbs +
                ", feature=" + feature +
                ", normal=" + normal +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads the three resources with readSerializable in the order thumbs, feature, normal, so
     * anything writing the parcel must produce them in that same order. Source is not read and
     * stays null.
     */
    protected ImageEntity(Parcel in) {
        this.thumbs = (ResourceEntity) in.readSerializable();
        this.feature = (ResourceEntity) in.readSerializable();
        this.normal = (ResourceEntity) in.readSerializable();
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances through the Parcel
     * constructor and creates typed arrays of the given size.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        public ImageEntity createFromParcel(Parcel source) {
            return new ImageEntity(source);
        }

        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
