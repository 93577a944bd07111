package com.melrorel.entities.realm_online;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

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

    /** The stored bytes, or those of the downloaded file when only its path is stored. */
    public byte[] getaByte() {
        // Stored bytes take precedence. The file is read only when no bytes are stored and the
        // path names an existing regular file.
        if (aByte == null && path != null && new File(path).isFile()) {
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                // The file is read whole on every call. The result is not kept in aByte.
                byte[] bytes = new byte[(int) file.length()];
                file.readFully(bytes);
                return bytes;
            } catch (IOException e) {
                // A failed read returns null, the same as having no image at all.
                return null;
            }
        }
        return aByte;
    }

    public void setaByte(byte[] aByte) {
        this.aByte = aByte;
    }
}
