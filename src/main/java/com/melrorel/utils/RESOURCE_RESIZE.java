package com.melrorel.utils;

/** How an image is fitted into its view (ResourceImageView.setScaleType). */
public enum RESOURCE_RESIZE {
    CENTER_CROP, CENTER_FIT, CENTER_INSIDE, FIT_XY, GALLERY, VERTICAL
}
