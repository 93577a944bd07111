/*
 * Keeps the circle's center in cx and cy, with -1 meaning no circle has been placed yet. Every
 * check change calls moveCircle, whether it comes through the listener set in the constructor or
 * through the wrapper installed by setOnCheckedChangeListener. moveCircle places the circle at
 * once the first time and afterwards animates it from its current point to the checked button.
 * onDraw paints it on the group's own layer, which the buttons are drawn over.
 */
package com.melrorel.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;

/** RadioGroup with a colored circle behind the checked button that bounces over to each new choice. */
public class RadioGroupWithBouncingCircle extends RadioGroup {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cx = -1, cy = -1;
    private ValueAnimator animator;

    public RadioGroupWithBouncingCircle(Context context) {
        this(context, null);
    }

    public RadioGroupWithBouncingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; this lets the circle be painted.
        setWillNotDraw(false);
        paint.setColor(ContextCompat.getColor(context, R.color.first_color));
        super.setOnCheckedChangeListener((group, id) -> moveCircle());
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Replaces the constructor's listener, so moveCircle still runs, and runs before the
        // caller's listener.
        super.setOnCheckedChangeListener((group, id) -> {
            moveCircle();
            if (listener != null) listener.onCheckedChanged(group, id);
        });
    }

    /** Moves the circle to the checked button (animated once it has a place). */
    public void moveCircle() {
        View checked = findViewById(getCheckedRadioButtonId());
        if (checked == null) return;
        if (checked.getWidth() == 0) {
            // not laid out yet: try again after layout, unless hidden (a gone group is never laid out)
            if (getVisibility() == VISIBLE && checked.getVisibility() == VISIBLE) postDelayed(this::moveCircle, 50);
            return;
        }
        float tx = checked.getLeft() + checked.getWidth() / 2f, ty = checked.getTop() + checked.getHeight() / 2f;
        // A move in progress is cancelled, and the new one starts from wherever the circle
        // stopped.
        if (animator != null) animator.cancel();
        if (cx < 0) {
            cx = tx;
            cy = ty;
            invalidate();
            return;
        }
        float sx = cx, sy = cy;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(350);
        // Overshoot carries the circle slightly past the target and back, which gives the bounce.
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            cx = sx + (tx - sx) * f;
            cy = sy + (ty - sy) * f;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is the group's smaller side divided by 2.5: a 100 by 40 group gives 16.
        if (cx >= 0) canvas.drawCircle(cx, cy, Math.min(getHeight(), getWidth()) / 2.5f, paint);
    }
}
