package com.melrorel.entities;

/** A remote file and where the app keeps its download: folder/name, relative to the app's files. */
public class CachedResourceEntity {
    private final String url, folder;

    public CachedResourceEntity(String url, String folder) {
        this.url = url;
        this.folder = folder;
    }

    public String getUrl() { return url; }

    /** The file name: a hash of the URL with the URL's extension (".jpg" when it has none). */
    public String getFileName() {
        // Query and fragment are cut before looking for an extension, e.g. "…/a.png?w=2" → ".png".
        String path = url == null ? "" : url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        // An extension is taken only when the dot falls in the last path segment with at most 4
        // characters after it. "…/img.jpeg" → ".jpeg", while "…/v1.2/file" → ".jpg".
        String ext = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : ".jpg";
        // Hashes the full URL, query included, so two query strings give two files. A negative
        // hash prints as 8 hex digits (-1 → "ffffffff"), and a null URL gives "0.jpg". URLs with
        // equal hashCode share a file.
        return Integer.toHexString(url == null ? 0 : url.hashCode()) + ext;
    }

    public String getLocalPath() {
        // A null or empty folder gives the bare file name.
        return (folder != null && folder.length() > 0 ? folder + "/" : "") + getFileName();
    }
}
