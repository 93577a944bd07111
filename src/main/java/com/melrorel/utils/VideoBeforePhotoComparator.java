package com.melrorel.utils;

import com.melrorel.entities.realm.PhotoOrVideoRealmModel;

import java.util.Comparator;

/** Orders a gallery so videos come first; the order within each kind is kept (stable sort). */
public class VideoBeforePhotoComparator implements Comparator<PhotoOrVideoRealmModel> {
    @Override
    public int compare(PhotoOrVideoRealmModel a, PhotoOrVideoRealmModel b) {
        return Integer.compare(rank(a), rank(b));
    }

    private static int rank(PhotoOrVideoRealmModel item) {
        // The type is compared ignoring case; null items and every other type rank as photos.
        return item != null && "video".equalsIgnoreCase(item.getType()) ? 0 : 1;
    }
}
