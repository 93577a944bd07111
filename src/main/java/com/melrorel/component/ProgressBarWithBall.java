/*
 * Draws a faint baseline along the bottom edge and a ball that travels between its ends while
 * hopping, driven by one repeating animator whose 0-to-1 value is kept in fraction. The animator
 * runs only while the view is attached: attaching starts it and detaching cancels it.
 */
package com.melrorel.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Loading indicator: a ball bouncing along a thin line, drawn in the companion's color. */
public class ProgressBarWithBall extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public ProgressBarWithBall(Context context) {
        super(context);
        init(Color.WHITE);
    }

    public ProgressBarWithBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(Color.WHITE);
    }

    /** Sets the color (-1 is white) and restarts the animation. */
    public void init(int color) {
        paint.setColor(color);
        // Created once; later calls only change the color.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(900);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> {
                fraction = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        // When not yet attached, starting is left to onAttachedToWindow.
        if (isAttachedToWindow() && getVisibility() == VISIBLE && !animator.isStarted()) animator.start();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isStarted()) animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 3f;
        float y = getHeight() - 2;
        // These fixed alphas replace the alpha of the color set in init.
        paint.setAlpha(100);
        paint.setStrokeWidth(2);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setAlpha(255);
        // The ball's center moves from r to width minus r, so it never leaves the view; the
        // reversing animator sends it back.
        float x = r + (getWidth() - 2 * r) * fraction;
        // Three hops per pass. For a height of 30: r is 10, the line is at 28, and the center goes
        // from 18 at rest to 10 at a peak, where the ball's top touches 0.
        float bounce = (float) Math.abs(Math.sin(fraction * Math.PI * 3));
        canvas.drawCircle(x, y - r - bounce * (getHeight() - 2 * r - 2), r, paint);
    }
}
