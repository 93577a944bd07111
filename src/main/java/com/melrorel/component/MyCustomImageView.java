package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Header logo image: keeps its width and takes the height of the picture's proportions. */
public class MyCustomImageView extends AppCompatImageView {

    public MyCustomImageView(Context context) {
        super(context);
    }

    public MyCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
