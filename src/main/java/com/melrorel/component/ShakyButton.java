/*
 * Stacks a centred text label and a hidden indeterminate spinner in one frame. toProgress swaps
 * the label for the spinner and disables the view, and fromProgress swaps them back and re-enables
 * it. The label text may come from android:text in layout XML.
 */
package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Button that can turn into a spinner while its action runs (toProgress) and back
 * (fromProgress), shaking on the way back when asked to (a failed action).
 */
public class ShakyButton extends FrameLayout {
    private final TypefacedTextView text;
    private final ProgressBar progress;

    public ShakyButton(Context context) {
        this(context, null);
    }

    public ShakyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TypefacedTextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (attrs != null) {
            // Reads only android:text, so the array has one entry, at index 0; it is recycled
            // right after.
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            text.setText(a.getText(0));
            a.recycle();
        }
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public CharSequence getText() {
        return text.getText();
    }

    public void toProgress() {
        // INVISIBLE rather than GONE keeps the label measured, so a wrap_content button keeps its
        // size while the spinner shows.
        text.setVisibility(INVISIBLE);
        progress.setVisibility(VISIBLE);
        setEnabled(false);
    }

    public void fromProgress(boolean shake) {
        progress.setVisibility(GONE);
        text.setVisibility(VISIBLE);
        setEnabled(true);
        // Moves 10dp (30 px at density 3) and back through three cycles in 400 ms. The end action
        // then resets translation to exactly zero.
        if (shake) animate().translationX(10 * getResources().getDisplayMetrics().density)
                .setInterpolator(new CycleInterpolator(3)).setDuration(400).withEndAction(() -> setTranslationX(0)).start();
    }
}
