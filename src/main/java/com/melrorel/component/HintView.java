package com.melrorel.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;

/**
 * Overlay that darkens the screen and shows one hint message in a box at a given place. Each hint
 * has an id; once shown it is remembered, so isShowed(id) tells a screen not to show it again.
 * A tap anywhere closes it.
 */
public class HintView extends View {
    private static final String PREFS = "hint_view";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String id, message;
    private int x, y, boxWidth, boxHeight;
    private int color;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        reinit();
    }

    /** Re-reads the colors (after a companion change). */
    public void reinit() {
        color = ContextCompat.getColor(getContext(), R.color.first_color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTypeface(TypefaceHelper.getTypeface(getContext(), TypefaceHelper.TypefaceName.tf_regular));
        invalidate();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isShowed(String id) {
        return prefs().getBoolean(id, false);
    }

    public void setEntry(String id, int x, int y, String message, int width, int height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.message = message;
        this.boxWidth = Math.max(width, 1);
        this.boxHeight = height;
    }

    public void cleanEntry() {
        id = null;
        message = null;
        hideHint();
    }

    public void showHint() {
        if (message == null) return;
        if (id != null) prefs().edit().putBoolean(id, true).apply();
        setVisibility(VISIBLE);
        bringToFront();
        invalidate();
    }

    /** Closes the hint; true when one was showing. */
    public boolean hideHint() {
        if (getVisibility() != VISIBLE) return false;
        setVisibility(GONE);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) hideHint();
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x99000000);
        if (message == null) return;
        float d = getResources().getDisplayMetrics().density;
        StaticLayout layout = new StaticLayout(message, textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        float h = Math.max(boxHeight, layout.getHeight() + 20 * d);
        RectF box = new RectF(x - 10 * d, y, x + boxWidth + 10 * d, y + h);
        paint.setColor(color);
        canvas.drawRoundRect(box, 8 * d, 8 * d, paint);
        canvas.save();
        canvas.translate(x, y + (h - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
