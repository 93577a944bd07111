package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;

/** ImageView as high as it is wide (a ResourceImageView: the trail header is looked up as either). */
public class SquareAppCompatImageView extends ResourceImageView {

    public SquareAppCompatImageView(Context context) {
        super(context);
    }

    public SquareAppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the width is known. The height spec is then ignored and the height
        // set to that width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        setMeasuredDimension(w, w);
    }
}
