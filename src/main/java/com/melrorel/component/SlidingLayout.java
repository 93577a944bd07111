/*
 * Keeps a menu under a page and slides the page sideways to reveal it. open and close animate the
 * page's translationX and tell the optional listener, and while alwaysClose is set, opening is
 * refused. The menu is hidden while closed and shown before each opening. While open, touches on
 * the page are taken over so that a tap closes the menu.
 */
package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side-menu container: the first child is the menu, the last child the page. Opening slides the
 * page to the side and reveals the menu; a tap on the page while open closes it.
 */
public class SlidingLayout extends FrameLayout {

    public interface OnPanelStateListener {
        void onOpen();

        void onClose();
    }

    private boolean open;
    private boolean alwaysClose;
    private OnPanelStateListener listener;

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View menu = menu();
        if (menu != null) menu.setVisibility(INVISIBLE);
    }

    private View menu() {
        // With a single child there is no menu: that child is the page, returned by content().
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int menuWidth() {
        View menu = menu();
        // Uses the menu's laid-out width, or 80% of this view before layout, capped at 85%. For a
        // 1000 px layout with a 900 px menu, the page slides 850 px.
        int w = menu != null && menu.getWidth() > 0 ? menu.getWidth() : (int) (getWidth() * 0.8f);
        return Math.min(w, (int) (getWidth() * 0.85f));
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (alwaysClose || open) return;
        open = true;
        View menu = menu();
        if (menu != null) menu.setVisibility(VISIBLE);
        View content = content();
        if (content != null) content.animate().translationX(menuWidth()).setDuration(250).start();
        if (listener != null) listener.onOpen();
    }

    public void close() {
        if (!open) return;
        open = false;
        View content = content();
        if (content != null) content.animate().translationX(0).setDuration(250).withEndAction(() -> {
            View menu = menu();
            // Checks open again because the menu may have been reopened before this 250 ms
            // animation ended, and hiding it then would blank a visible menu.
            if (menu != null && !open) menu.setVisibility(INVISIBLE);
        }).start();
        if (listener != null) listener.onClose();
    }

    /** While true the menu stays closed (opening does nothing). */
    public void shouldBeAlwaysClose(boolean close) {
        alwaysClose = close;
        if (close) close();
    }

    public void setOnPanelStateListener(OnPanelStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While open, only touches at or right of the page's left edge (its translation) are
        // intercepted, so the exposed menu still gets its own touches.
        return open && content != null && ev.getX() >= content.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (open) {
            if (event.getAction() == MotionEvent.ACTION_UP) close();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
