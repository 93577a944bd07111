/*
 * Hosts a VrPanoramaView with a centred spinner above it and fills the panorama from a url.
 * loadPanoramaFromUrl starts a Picasso download into loadTarget. Its callbacks show the spinner
 * when loading begins, hand the bitmap to the panorama view on success, and hide the spinner on
 * success or failure.
 */
package com.melrorel.fragment.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.melrorel.activity.BaseActivity;
import com.melrorel.utils.LLog;

/**
 * Represents the panorama viewer widget.
 */
public class PanoramaView extends FrameLayout {
    private VrPanoramaView panoramaView;
    private Rect trashHit;
    private ProgressBar progress;
    /**
     * Held in a final field because Picasso keeps only a weak reference to a Target.
     */
    final Target loadTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            LLog.INSTANCE.e("Picasso", "onBitmapLoaded");
            try {
                // If loading the bitmap throws, the exception is logged and the spinner stays
                // visible.
                panoramaView.loadImageFromBitmap(bitmap, null);
                progress.setVisibility(View.GONE);
            } catch (Exception e) {
                LLog.INSTANCE.e("onBitmapLoaded", e.toString());
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            LLog.INSTANCE.e("Picasso", "onBitmapFailed");
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            LLog.INSTANCE.e("Picasso", "onPrepareLoad");
            progress.setVisibility(View.VISIBLE);
        }
    };

    public PanoramaView(Context context) {
        super(context);
        init();
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PanoramaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    void init() {
        panoramaView = new VrPanoramaView(getContext());
        // The width matches the parent, and the height is BaseActivity.screen_width treated as dp
        // and converted to pixels.
        addView(panoramaView, ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(BaseActivity.screen_width));
        progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
        progress.setIndeterminate(true);
        // The spinner starts hidden, and onPrepareLoad shows it.
        progress.setVisibility(View.GONE);
        addView(progress, new FrameLayout.LayoutParams(dpToPx(80), dpToPx(80), Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int mode = MeasureSpec.getMode(heightMeasureSpec);

            // The measured size is replaced only when the parent does not fix the height exactly;
            // the new height is the width spec plus 20dp in pixels.
            if (mode != MeasureSpec.EXACTLY) {
                heightMeasureSpec = widthMeasureSpec + convertDpToPx(20);
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel, and density falls back to 1 without display metrics. For
     * example, 80dp at density 2.0 gives 160.5, which is truncated to 160.
     */
    private int convertDpToPx(float dp) {
        float density = 1f;
        if (getResources() != null && getResources().getDisplayMetrics() != null) {
            density = getResources().getDisplayMetrics().density;
        }
        return (int) ((dp * density) + 0.5f);
    }


    public void onPause() {
    }

    public void onResume() {
    }

    public void loadPanoramaFromUrl(String url) {
        // Null or empty urls are ignored, which leaves the spinner and the current image
        // unchanged.
        if (url != null && url.length() > 0) {
            LLog.INSTANCE.e("URL", url);
            Picasso.get().load(url).into(loadTarget);
        }
    }

    /**
     * Uses the same rounding as convertDpToPx but is visible to subclasses.
     */
    protected int dpToPx(float dp) {
        float density = 1f;
        if (getResources() != null && getResources().getDisplayMetrics() != null) {
            density = getResources().getDisplayMetrics().density;
        }
        return (int) ((dp * density) + 0.5f);
    }
}
