package com.melrorel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Picasso transformation that shows an image blurred (e.g. a hunt stop not found yet). */
public class BlurTransformation implements Transformation {
    private final Context context;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = BlurBuilder.blur(context, source);
        // Picasso expects the source to be recycled when a different bitmap is returned. The same
        // bitmap must not be recycled.
        if (blurred != source) {
            source.recycle();
        }
        return blurred;
    }

    @Override
    public String key() {
        // The key is constant because the blur has no settings, so all blurred loads share one
        // cache key.
        return "blur";
    }
}
