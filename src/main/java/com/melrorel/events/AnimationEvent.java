package com.melrorel.events;

import android.view.animation.Animation;

/** An AnimationListener that does nothing, so users override only the callbacks they need. */
public class AnimationEvent implements Animation.AnimationListener {

    /**
     * Subclasses need not call super, since these bodies do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
