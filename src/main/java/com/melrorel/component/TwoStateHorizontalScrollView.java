/*
 * Horizontal scroller with two resting points: scroll 0 (closed) and the child's overflow width
 * (open). After each drag it snaps to whichever is nearer. Scrolling can be turned off, which also
 * snaps it closed at once.
 */
package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Row that the user swipes sideways to reveal its action buttons: on release it settles either
 * closed (start) or open (end), whichever is nearer.
 */
public class TwoStateHorizontalScrollView extends HorizontalScrollView {
    private boolean scrollEnabled = true;

    public TwoStateHorizontalScrollView(Context context) {
        super(context);
    }

    public TwoStateHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void enableScroll(boolean enable) {
        scrollEnabled = enable;
        if (!enable) close(false);
    }

    private int maxScroll() {
        // The child's width beyond the view's own: a 1200 px row in a 1000 px view gives 200. No
        // child, or a narrower one, gives 0.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    public boolean isOpen() {
        // Needs some scroll, so a row with nothing to reveal (max 0) never counts as open.
        return getScrollX() > 0 && getScrollX() >= maxScroll() / 2;
    }

    public void open(boolean animate) {
        if (animate) smoothScrollTo(maxScroll(), 0);
        else scrollTo(maxScroll(), 0);
    }

    public void close(boolean animate) {
        if (animate) smoothScrollTo(0, 0);
        else scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) return false;
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Snaps after the base class handles the release, at the half-way mark: with max 200,
            // a scroll of 100 opens and 99 closes.
            if (getScrollX() >= maxScroll() / 2) open(true);
            else close(true);
        }
        return handled;
    }
}
