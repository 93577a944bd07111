/*
 * Blurs a bitmap by shrinking it to 40% of each side and box-blurring the small copy, first along
 * rows into a scratch array and then along columns back into the first array. The result keeps the
 * reduced size, so a 1000x600 image comes back as 400x240.
 */
package com.melrorel.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs bitmaps in plain Java (a two-pass box blur on a scaled-down copy). */
public class BlurBuilder {
    private static final float SCALE = 0.4f;
    private static final int RADIUS = 8;

    public static Bitmap blur(Context context, Bitmap image) {
        // Math.max keeps each side at least 1 pixel: a 1-pixel side gives round(0.4) = 0, which
        // createScaledBitmap rejects.
        int width = Math.max(1, Math.round(image.getWidth() * SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        return boxBlur(small, RADIUS);
    }

    /** A new bitmap: each pixel the mean of the (2r+1)^2 square around it, edges clamped. */
    static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] in = new int[w * h];
        int[] tmp = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        // The row pass reads in and writes tmp; the column pass reads tmp and overwrites in, whose
        // first contents are no longer needed.
        pass(in, tmp, w, h, radius, true);
        pass(tmp, in, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(in, 0, w, 0, 0, w, h);
        return out;
    }

    private static void pass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends and n counts only the pixels taken, so
                // with r = 8 the first pixel averages 9 values and a middle one 17; n is never 0
                // because k = i is always inside.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    // >>> keeps alpha unsigned; each channel is averaged on its own, not weighted
                    // by alpha.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
