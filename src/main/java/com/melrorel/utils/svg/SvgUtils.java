package com.melrorel.utils.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads menu icon files into image views, in the request-builder form the adapters use:
 * getRequestBuilder(view).load(file).into(imageView). No SVG renderer is bundled, so a file is
 * shown when Android can decode it (bitmap or drawable) and the view is cleared otherwise.
 */
public final class SvgUtils {

    private SvgUtils() {
    }

    /**
     * The owner's resources are used only when a file decodes as a bitmap.
     */
    public static RequestBuilder getRequestBuilder(View owner) {
        return new RequestBuilder(owner);
    }

    public static final class RequestBuilder {

        private final View owner;
        private File file;

        RequestBuilder(View owner) {
            this.owner = owner;
        }

        public RequestBuilder load(File file) {
            this.file = file;
            return this;
        }

        public void into(ImageView target) {
            if (target == null) return;
            Drawable drawable = null;
            // A null path, a missing file or a directory clears the view.
            if (file != null && file.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // BitmapFactory is tried first. Drawable.createFromPath is the fallback, and a
                // null from it also clears the view.
                drawable = bitmap != null
                        ? new android.graphics.drawable.BitmapDrawable(owner.getResources(), bitmap)
                        : Drawable.createFromPath(file.getAbsolutePath());
            }
            // The drawable is always set, even when null, so the view never keeps the icon it
            // showed before.
            target.setImageDrawable(drawable);
        }
    }
}
