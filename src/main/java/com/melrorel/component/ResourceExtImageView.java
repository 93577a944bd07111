package com.melrorel.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.melrorel.utils.RESOURCE_RESIZE;

/**
 * ResourceImageView that applies its resize mode once the image has arrived: GALLERY and VERTICAL
 * set the view's height from the image's proportions, the others set the scale type.
 */
public class ResourceExtImageView extends ResourceImageView {
    private RESOURCE_RESIZE afterLoading;

    public ResourceExtImageView(Context context) {
        super(context);
    }

    public ResourceExtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Placeholder while loading and image shown when the load fails (0 for none). */
    public ResourceImageView setDefaultImage(int loadingRes, int errorRes) {
        defaultImage = loadingRes;
        errorImage = errorRes;
        return this;
    }

    public void resizeAfterLoading(RESOURCE_RESIZE resize) {
        afterLoading = resize;
    }

    @Override
    protected void onImageLoaded() {
        // With no mode set, the scale type is left as it is.
        if (afterLoading == null) return;
        Drawable d = getDrawable();
        if ((afterLoading == RESOURCE_RESIZE.GALLERY || afterLoading == RESOURCE_RESIZE.VERTICAL)
                && d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                // Integer math, multiply first. A view 1080 wide with an 800x600 image gets height
                // 810.
                lp.height = getWidth() * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                setLayoutParams(lp);
            }
            setScaleType(ScaleType.FIT_XY);
        } else {
            setScaleType(afterLoading);
        }
    }
}
