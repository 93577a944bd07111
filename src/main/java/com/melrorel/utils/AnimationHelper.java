/*
 * Both helpers animate a single view. One resizes the view's layout height frame by frame with a
 * value animator; the other returns an unstarted keyframe animator on translationX.
 */
package com.melrorel.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Small view animations. */
public class AnimationHelper {
    private static final long DURATION = 300;

    /**
     * Collapses the view down to targetHeight px (0 hides it when done), or expands it from
     * targetHeight back to its natural height.
     */
    public static void animateCollapsing(boolean collapse, final View view, final int targetHeight) {
        if (view == null) {
            return;
        }
        // Collapsing a view that is already hidden does nothing, while expanding a GONE view goes
        // ahead and makes it visible.
        if (collapse && view.getVisibility() == View.GONE) {
            return;
        }
        // Measures with the parent's width as an upper bound and no height limit to get the
        // natural content height. Without a parent the width bound is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()) != null ? ((View) view.getParent()).getWidth() : 0, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Taking the larger of the laid-out and the measured height covers a view not yet laid out
        // (height 0) as well as one whose measure comes out shorter.
        final int full = Math.max(view.getHeight(), view.getMeasuredHeight());
        int from = collapse ? full : targetHeight;
        int to = collapse ? targetHeight : full;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        // Each frame writes the animated value into the layout height. For example, collapsing a
        // 240 px view to 0 runs from 240 to 0 over 300 ms and then hides the view.
        animator.addUpdateListener(a -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = (int) a.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (collapse) {
                    if (targetHeight == 0) {
                        view.setVisibility(View.GONE);
                    }
                } else if (params != null) {
                    // Restoring WRAP_CONTENT after an expand lets the view follow later content
                    // changes. A collapse to a nonzero height keeps that fixed height.
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(params);
                }
            }
        });
        animator.start();
    }

    /** A side-to-side shake of the given amplitude (px); the caller starts it. */
    public static Animator shakeAnimation(View view, int amplitude) {
        // With amplitude 10 the keyframes are 0, 10, -10, 10, -10, 5, -5, 0, so the view ends back
        // at its resting position after 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                0, amplitude, -amplitude, amplitude, -amplitude, amplitude / 2f, -amplitude / 2f, 0);
        animator.setDuration(500);
        return animator;
    }
}
