package com.melrorel.entities.realm_online;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A cached image, keyed by its url: either its bytes or the path of the downloaded file. */
public class ImageByte extends RealmObject {

    @PrimaryKey
    private String url;
    private String path;
    private byte[] aByte;

    public ImageByte() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public byte[] getaByte() {
        return aByte;
    }

    public void setaByte(byte[] aByte) {
        this.aByte = aByte;
    }
}
