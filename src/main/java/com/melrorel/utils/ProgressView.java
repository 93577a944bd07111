/*
 * Draws a spinning arc with the companion's logo in its middle and keeps it visible while a
 * counter of pending show() calls is above zero.
 */
package com.melrorel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;

/**
 * The app's busy indicator: a spinning arc in the brand colour around the companion's logo. Every
 * show() needs a hide(); it stays visible while any caller is still busy. Safe to call from any
 * thread (web-service callbacks hide it from background threads).
 */
public class ProgressView extends View {
    /**
     * Every change to busy and to visibility is posted here, so the counter is only touched on the
     * main thread whichever thread calls show or hide.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private Bitmap logo;
    private int busy;
    private float angle;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.first_color));
        setVisibility(GONE);
    }

    public void show() {
        main.post(() -> {
            busy++;
            setVisibility(VISIBLE);
            invalidate();
        });
    }

    public void hide() {
        main.post(() -> {
            // Clamped at zero so an extra hide cannot leave the counter negative; the sequence
            // show, show, hide keeps the view up, and the next hide takes it down.
            busy = Math.max(0, busy - 1);
            if (busy == 0) {
                setVisibility(GONE);
            }
        });
    }

    public void changeColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    /** Loads the current companion's icon (from the image cache) to draw in the middle. */
    public void changeLogo() {
        CompanionDetailRealm companion = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        // Null when there is no companion record or its icon is empty, which clears any earlier
        // logo.
        logo = companion != null && companion.getIcon() != null && companion.getIcon().length() > 0
                ? IO.getBitmapFromPath(getContext(), companion.getIcon()) : null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 64 dp square; resolveSize lets an exact or smaller size from the parent win.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The diameter is the smaller side less two stroke widths, so the round-capped arc stays
        // inside the view.
        float size = Math.min(getWidth(), getHeight()) - arcPaint.getStrokeWidth() * 2;
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        arc.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(arc, angle, 270, false, arcPaint);
        if (logo != null) {
            // The logo fills a centred square two thirds of the diameter wide.
            float half = size / 3;
            canvas.drawBitmap(logo, null, new RectF(cx - half, cy - half, cx + half, cy + half), null);
        }
        // While visible the arc advances 8 degrees per frame, a full turn every 45 frames; once
        // the view is gone, the redraw loop stops.
        if (getVisibility() == VISIBLE) {
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
