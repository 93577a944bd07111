package com.melrorel.utils;

import android.content.Context;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.TransitionSet;

/** Shared-element transition: the element moves and resizes into its place on the next page. */
public class DetailsTransition extends TransitionSet {
    public DetailsTransition(Context context) {
        // All three run at once, so the bounds, transform and image scaling stay in step for the
        // whole move.
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
    }
}
