package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;

/** Compass arrow pointing towards the parked car; setDegree turns it (0 = up). */
public class FindMyCarArrow extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private float degree;

    public FindMyCarArrow(Context context) {
        this(context, null);
    }

    public FindMyCarArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.first_color));
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        arrow.reset();
        arrow.moveTo(cx, cy - r);
        arrow.lineTo(cx + r * 0.5f, cy + r * 0.8f);
        arrow.lineTo(cx, cy + r * 0.45f);
        arrow.lineTo(cx - r * 0.5f, cy + r * 0.8f);
        arrow.close();
        canvas.save();
        canvas.rotate(degree, cx, cy);
        canvas.drawPath(arrow, paint);
        canvas.restore();
    }
}
