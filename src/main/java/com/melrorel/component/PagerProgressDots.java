/*
 * Draws a centred row of page dots, one per page. The current page's dot is fully opaque and 1.3
 * times larger, while the others are faded. setPosAndCount sets the count, asks for a new measure
 * and then clamps the position. setPosition alone only clamps and redraws.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Row of dots for a pager: one per page, the current one full, the others faded. */
public class PagerProgressDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private int count;
    private int color = Color.WHITE;

    public PagerProgressDots(Context context) {
        super(context);
    }

    public PagerProgressDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosAndCount(int position, int count) {
        this.count = count;
        requestLayout();
        setPosition(position);
    }

    public void setPosition(int position) {
        // Clamps into 0..count-1, and with a count of 0 or less the position is 0. Example: count
        // 4 and position 7 give 3.
        this.position = count > 0 ? Math.max(0, Math.min(position, count - 1)) : 0;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setDotsColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Each dot takes a 12 dp cell, so 5 dots want 60 dp of width, and the height is one cell.
        int w = (int) (count * 12 * d);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize((int) (12 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn for zero or one page.
        if (count <= 1) return;
        float d = getResources().getDisplayMetrics().density;
        float step = 12 * d, r = 3 * d;
        // Centres the row: it adds half the spare width, then half a cell to reach the first dot's
        // centre. Example: width 100 px, density 1 and count 5 give (100 - 60) / 2 + 6 = 26.
        float start = (getWidth() - step * count) / 2f + step / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(color);
            paint.setAlpha(i == position ? 255 : 90);
            canvas.drawCircle(start + i * step, getHeight() / 2f, i == position ? r * 1.3f : r, paint);
        }
    }
}
