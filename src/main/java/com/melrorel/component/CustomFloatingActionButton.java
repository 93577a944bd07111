/*
 * Builds in code a horizontal row holding a text label and a round icon, aligned to the end so
 * that the icon sits at the right edge. The icon's background is an oval StateListDrawable with
 * pressed and normal colors. updateIcon rebuilds it on every size or color change and also sizes
 * the icon square. The label stays hidden until setTitle gets non-empty text.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Round icon button with an optional label on its left, used for the entries of the navbar's
 * expanding menu (NavbarButtons). The background calls color the label.
 */
public class CustomFloatingActionButton extends LinearLayout {
    private final TypefacedTextView label;
    private final ImageView icon;
    /**
     * Opaque greys, used until setColorNormal or setColorPressed is called.
     */
    private int colorNormal = 0xFF444444, colorPressed = 0xFF222222;
    /**
     * SIZE_MINI gives a 40 dp icon; any other value gives 56 dp.
     */
    private int size = FloatingActionButton.SIZE_NORMAL;

    public CustomFloatingActionButton(Context context) {
        this(context, null);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // A 6 dp base spacing: the label gets 12 dp padding at the sides and 6 dp at top and
        // bottom, a 6 dp gap before the icon, and the icon a 6 dp inset.
        int pad = dp(6);
        label = new TypefacedTextView(context);
        label.setTextColor(0xFFFFFFFF);
        label.setPadding(pad * 2, pad, pad * 2, pad);
        label.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, pad, 0);
        addView(label, lp);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setPadding(pad, pad, pad, pad);
        addView(icon);
        // Applies the default colors and size before the first layout.
        updateIcon();
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 6 dp at density 2.625 gives 15.75 + 0.5 = 16.25, which
        // becomes 16 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        label.setText(title);
        label.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }

    public String getTitle() {
        // After setTitle(null) this returns an empty string, because TextView keeps null text as
        // empty.
        return label.getText().toString();
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setSize(int size) {
        this.size = size;
        updateIcon();
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateIcon();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateIcon();
    }

    public void setColorNormalResId(int resId) {
        setColorNormal(ContextCompat.getColor(getContext(), resId));
    }

    public void setColorPressedResId(int resId) {
        setColorPressed(ContextCompat.getColor(getContext(), resId));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the label is colored, so it reads as a tag beside the round icon while the row
        // itself stays transparent.
        label.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resId) {
        label.setBackgroundResource(resId);
    }

    private void updateIcon() {
        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first state that matches, and the empty state set matches
        // everything, so the pressed state must be added before it.
        bg.addState(new int[]{android.R.attr.state_pressed}, oval(colorPressed));
        bg.addState(new int[]{}, oval(colorNormal));
        icon.setBackground(bg);
        int d = dp(size == FloatingActionButton.SIZE_MINI ? 40 : 56);
        LayoutParams lp = (LayoutParams) icon.getLayoutParams();
        // New params are made only if the icon has none; otherwise its existing params are kept
        // and only width and height change.
        if (lp == null) lp = new LayoutParams(d, d);
        lp.width = d;
        lp.height = d;
        icon.setLayoutParams(lp);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.OVAL);
        g.setColor(color);
        return g;
    }
}
