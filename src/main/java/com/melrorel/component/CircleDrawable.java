/*
 * Fills its whole canvas with a translucent colour and then clears a circle out of it, giving a
 * dimmed layer with a round window. The circle has a 50dp radius and its bounding square starts at
 * the given x and y, so its centre sits at x+50dp, y+50dp.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;

public class CircleDrawable extends Drawable {
    private Paint backgroundPaint, transparentPaint;
    private float x, y;
    /**
     * Stays at 1.0 when the context's resources cannot be read, making one dp equal one pixel.
     */
    private float density=1.0f;

    public CircleDrawable(Context context, float x, float y) {
        this.x = x;
        this.y = y;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (NullPointerException e) {}
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(ContextCompat.getColor(context,R.color.friends_alpha));
        backgroundPaint.setStyle(Paint.Style.FILL);

        transparentPaint = new Paint();
        transparentPaint.setAntiAlias(true);
        transparentPaint.setColor(ContextCompat.getColor(context,android.R.color.transparent));
        // CLEAR mode erases the pixels it covers to transparent instead of painting a colour.
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        drawBG(canvas);
        // The hole must be cleared after the background is drawn, or the fill would cover it
        // again.
        clipMark(canvas);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Translucent because the result has a fully transparent hole inside a partly transparent
        // fill.
        return PixelFormat.TRANSLUCENT;
    }

    private void drawBG(Canvas canvas) {
        canvas.drawRect(0,0,canvas.getWidth(),canvas.getHeight(),backgroundPaint);
    }
    private void clipMark(Canvas canvas) {
        canvas.drawCircle(x+calculateDpToPx(50),y+calculateDpToPx(50),calculateDpToPx(50), transparentPaint);
    }
    private int calculateDpToPx(int dp){
        // Rounds to the nearest pixel: at density 2.75, 50dp is 137.5 + 0.5, truncated to 138px.
        return (int)((dp*density)+0.5f);
    }
}
