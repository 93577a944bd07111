/*
 * Draws one rounded square per slot, coloured by that slot's type. setCount resizes the slots and
 * setType sets one of them. Each change calls invalidate so onDraw runs again.
 */
package com.melrorel.fragment.games;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of treasure boxes, one per stop, coloured by the stop's result type: 0 not played, 1
 * waiting for verification, 2 correct, 3 wrong.
 */
public class ScavengerHuntChestView extends View {
    /**
     * The colour array is indexed by type, so its length bounds the valid types.
     */
    private static final int[] COLORS = {Color.LTGRAY, Color.rgb(255, 193, 7), Color.rgb(76, 175, 80), Color.rgb(244, 67, 54)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] types = new int[0];

    public ScavengerHuntChestView(Context context) {
        super(context);
    }

    public ScavengerHuntChestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        // A negative count becomes 0. Types already set are kept up to the new length, and new
        // slots start at 0.
        int[] t = new int[Math.max(count, 0)];
        System.arraycopy(types, 0, t, 0, Math.min(types.length, t.length));
        types = t;
        invalidate();
    }

    public void setType(int index, int type) {
        if (index < 0 || index >= types.length) return;
        // Types outside the colour range fall back to 0, so onDraw never indexes outside COLORS.
        types[index] = type < 0 || type >= COLORS.length ? 0 : type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (types.length == 0) return;
        // This is a 4dp gap converted to pixels. It serves as the outer margin, the spacing
        // between boxes and the corner radius.
        float gap = getResources().getDisplayMetrics().density * 4;
        // The width left after count+1 gaps is split evenly. For example, 300px wide, 4 boxes and
        // an 8px gap give (300 - 40) / 4 = 65.
        float w = (getWidth() - gap * (types.length + 1)) / types.length;
        // Boxes stay square, so a short view limits them by its height minus the top and bottom
        // gap.
        float size = Math.min(w, getHeight() - 2 * gap);
        for (int i = 0; i < types.length; i++) {
            paint.setColor(COLORS[types[i]]);
            float left = gap + i * (w + gap);
            canvas.drawRoundRect(left, gap, left + size, gap + size, gap, gap, paint);
        }
    }
}
