// Stand-in for Google Play services Maps (BitmapDescriptor): an image for a marker or overlay; written for this project.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The image this descriptor stands for (used by the map stand-in to draw and hit-test). */
    public Bitmap toBitmap(Context context) {
        // The library's BitmapDescriptor is opaque and has no toBitmap; here the resource is
        // decoded on the first call and cached, with a drawn pin when no image results.
        if (bitmap == null && resourceId != 0 && context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        if (bitmap == null) {
            bitmap = defaultPin(context, hue);
        }
        return bitmap;
    }

    private static Bitmap defaultPin(Context context, float hue) {
        float d = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        int w = Math.max(1, Math.round(22 * d)), h = Math.max(1, Math.round(36 * d));
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.HSVToColor(new float[]{hue, 0.85f, 0.95f}));
        Path pin = new Path();
        pin.addCircle(w / 2f, w / 2f, w / 2f, Path.Direction.CW);
        pin.moveTo(w * 0.15f, w * 0.75f);
        pin.lineTo(w / 2f, h);
        pin.lineTo(w * 0.85f, w * 0.75f);
        pin.close();
        c.drawPath(pin, p);
        p.setColor(Color.WHITE);
        c.drawCircle(w / 2f, w / 2f, w / 6f, p);
        return b;
    }
}
