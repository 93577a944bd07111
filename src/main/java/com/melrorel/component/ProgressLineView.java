/*
 * Draws a bar filled to level times the width, with level moved linearly by one ValueAnimator per
 * run. Starting a run cancels the previous one first, and a cancelled run never calls its end
 * action. A run that finishes sets elapsed to the total, reports zero remaining and then calls the
 * end action. Each frame updates level and elapsed, tells the listener and redraws.
 */
package com.melrorel.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;

/**
 * Timer bar: increasing(s) fills it over s seconds, decreasing(s) empties it over s seconds; each
 * calls its end action when done. The listener hears the remaining and total time as it runs;
 * getTime() is the seconds elapsed in the current run.
 */
public class ProgressLineView extends View {

    public interface ProgressLineListener {
        void onProgress(long remainingMillisec, long totalMillisec);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private ProgressLineListener listener;
    private float level;
    private long total;
    private long elapsed;

    public ProgressLineView(Context context) {
        this(context, null);
    }

    public ProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.first_color));
    }

    public void setProgressLineListener(ProgressLineListener listener) {
        this.listener = listener;
    }

    public void increasing(int seconds, Runnable onEnd) {
        run(0f, 1f, seconds, onEnd);
    }

    public void decreasing(int seconds, Runnable onEnd) {
        run(1f, 0f, seconds, onEnd);
    }

    private void run(float from, float to, int seconds, Runnable onEnd) {
        stop();
        // Negative seconds count as 0, giving a zero-length run that ends at once and still calls
        // onEnd.
        total = Math.max(0, seconds) * 1000L;
        elapsed = 0;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(total);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            level = (float) a.getAnimatedValue();
            elapsed = a.getCurrentPlayTime();
            // Remaining time is clamped at 0; for a total of 5000 and elapsed of 1200 it reports
            // 3800.
            if (listener != null) listener.onProgress(Math.max(0, total - elapsed), total);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an animator still calls onAnimationEnd after onAnimationCancel, so this
            // flag keeps stop() from triggering the end action.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                elapsed = total;
                if (listener != null) listener.onProgress(0, total);
                if (onEnd != null) onEnd.run();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    /** Seconds elapsed in the current (or last) run. */
    public int getTime() {
        // Whole seconds, rounded down: 2500 ms gives 2.
        return (int) (elapsed / 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * level, getHeight(), paint);
    }
}
