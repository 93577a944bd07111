package com.melrorel.utils;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/** Shared-element transition: the element moves and resizes into its place on the next page. */
public class DetailsTransition extends TransitionSet {
    public DetailsTransition(Context context) {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
    }
}
