// Stand-in for Google VR (VrPanoramaView): no VR renderer here, the panorama image is shown flat; written for this project.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputType = TYPE_MONO;
    }

    private final ImageView image;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the image; a stereo (over-under) image shows its top half. */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        if (bitmap != null && options != null && options.inputType == Options.TYPE_STEREO_OVER_UNDER) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Math.max(1, bitmap.getHeight() / 2));
        }
        image.setImageBitmap(bitmap);
    }
}
