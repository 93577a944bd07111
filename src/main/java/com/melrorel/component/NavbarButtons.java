package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Navbar "+" button that expands a column of CustomFloatingActionButtons (added as children)
 * and collapses them again; a tap on an entry collapses the menu too.
 */
public class NavbarButtons extends LinearLayout {
    public static final int EXPAND_UP = 0, EXPAND_DOWN = 1;

    private final CustomFloatingActionButton addButton;
    private int plusColor = 0xFFFFFFFF;
    private int expandDirection = EXPAND_DOWN;
    private int labelsStyle;
    private boolean expanded;

    public NavbarButtons(Context context) {
        this(context, null);
    }

    public NavbarButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        addButton = new CustomFloatingActionButton(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setColor(plusColor);
                p.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
                View icon = getChildAt(getChildCount() - 1);
                float cx = icon.getLeft() + icon.getWidth() / 2f, cy = icon.getTop() + icon.getHeight() / 2f;
                float r = icon.getWidth() / 5f;
                canvas.save();
                canvas.rotate(expanded ? 45 : 0, cx, cy);
                canvas.drawLine(cx - r, cy, cx + r, cy, p);
                canvas.drawLine(cx, cy - r, cx, cy + r, p);
                canvas.restore();
            }
        };
        addButton.setOnClickListener(v -> toggle());
        super.addView(addButton, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CustomFloatingActionButton && child != addButton) {
            child.setVisibility(expanded ? VISIBLE : GONE);
            if (labelsStyle != 0 && ((ViewGroup) child).getChildAt(0) instanceof TypefacedTextView)
                ((TypefacedTextView) ((ViewGroup) child).getChildAt(0)).setTextAppearance(getContext(), labelsStyle);
        }
        if (expandDirection == EXPAND_UP && index < 0) index = 0;
        super.addView(child, index, params);
    }

    /** A tap on an entry still reaches the entry's own listener; the menu then collapses. */
    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        if (expanded && ev.getAction() == android.view.MotionEvent.ACTION_UP) {
            View hit = null;
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (c != addButton && ev.getX() >= c.getLeft() && ev.getX() < c.getRight()
                        && ev.getY() >= c.getTop() && ev.getY() < c.getBottom()) hit = c;
            }
            if (hit != null) post(this::collapse);
        }
        return false;
    }

    public void toggle() {
        if (expanded) collapse();
        else expand();
    }

    public void expand() {
        expanded = true;
        setEntriesVisibility(VISIBLE);
    }

    public void collapse() {
        expanded = false;
        setEntriesVisibility(GONE);
    }

    private void setEntriesVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != addButton) c.setVisibility(visibility);
        }
        addButton.invalidate();
    }

    /** Layout params for placing the menu at the navbar's end. */
    public FrameLayout.LayoutParams generateNavbarLayoutParams(ViewGroup.LayoutParams source) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(source.width, source.height);
        lp.gravity = Gravity.END | (expandDirection == EXPAND_UP ? Gravity.BOTTOM : Gravity.TOP);
        return lp;
    }

    public void setmAddButtonColorNormal(int color) {
        addButton.setColorNormal(color);
    }

    public void setmAddButtonColorPressed(int color) {
        addButton.setColorPressed(color);
    }

    public void setmAddButtonPlusColor(int color) {
        plusColor = color;
        addButton.invalidate();
    }

    public void setmAddButtonSize(int size) {
        addButton.setSize(size == FloatingActionButton.SIZE_MINI ? FloatingActionButton.SIZE_MINI : FloatingActionButton.SIZE_NORMAL);
    }

    public void setmAddButtonStrokeVisible(boolean visible) {
        addButton.setElevation(visible ? 4 * getResources().getDisplayMetrics().density : 0);
    }

    public void setmExpandDirection(int direction) {
        expandDirection = direction;
    }

    public void setmLabelsStyle(int style) {
        labelsStyle = style;
    }
}
