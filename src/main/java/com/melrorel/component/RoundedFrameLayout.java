/*
 * Clips everything this layout draws, background and children alike, to a rounded rectangle the
 * size of the view. setCornerRadius sets the radius and forces a redraw, and a radius of zero or
 * less draws with no clipping.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout whose background and children are clipped to a rounded rectangle. */
public class RoundedFrameLayout extends FrameLayout {
    /**
     * Reused on every draw and reset before each use, so a new Path is not built per frame.
     */
    private final Path path = new Path();
    private float cornerRadius;

    public RoundedFrameLayout(Context context) {
        super(context);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            path.reset();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            // The save and restore pair keeps the clip limited to this view's own drawing.
            canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
