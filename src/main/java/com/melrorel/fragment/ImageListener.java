package com.melrorel.fragment;

import android.net.Uri;

/** Receives the photo a page's picker or camera returned. */
public interface ImageListener {
    /**
     * The Uri of the photo the picker returned.
     */
    void onPhotoPicked(Uri uri);

    void onPhotoTaken();
}
