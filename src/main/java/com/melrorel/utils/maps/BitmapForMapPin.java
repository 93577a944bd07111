/*
 * Builds the Bitmap used as a map marker icon. Both overloads look up an ImageByte record by icon
 * URL through RealmManager, decode the file at its stored path, and scale it to the intrinsic size
 * of the tbpinblue drawable. If any step misses or throws, they fall back to decoding tbpinblue
 * itself. The PinRealmModel overload also has a start/end variant, which draws a themed vector
 * badge from the image's horizontal midpoint onto a wider canvas and paints the image over it.
 * When no cached file exists, it hands the URL to Picasso, whose callback writes the static bmp
 * field that the following branch reads.
 */
package com.melrorel.utils.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.nationalparks.R;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

public class BitmapForMapPin {
    /**
     * Shared by every call of the PinRealmModel overload. It is reset to null at the start of each
     * call, then filled either from the decoded cache file or by the Picasso callback, and read by
     * the scaling code.
     */
    private static Bitmap bmp;
    /**
     * Returns the cached image for url scaled to the placeholder pin size. It returns the decoded
     * tbpinblue resource instead when url is null or empty, no record or path exists, decoding
     * gives null, or anything in the try block throws.
     */
    public static Bitmap getBitmapForPin(String url, Context context) {
        // The placeholder drawable is used only for its intrinsic width and height, which become
        // the target size of the pin bitmap.
        Drawable image_drawable_place_holder = ContextCompat.getDrawable(context, R.drawable.tbpinblue);
        try {
            if (url != null && url.length() > 0) {
                ImageByte ib = RealmManager.getSingleObject( "url", url, ImageByte.class);
                if (ib != null && ib.getPath() != null && ib.getPath().length() > 0) {
                    Bitmap bitmap = BitmapFactory.decodeFile(ib.getPath());
                    if (bitmap != null && image_drawable_place_holder != null) {
                        // The filter argument false scales by nearest pixel without smoothing, and
                        // the aspect ratio is not kept. For example, a 200x200 file becomes
                        // exactly 40x54 for a 40x54 placeholder.
                        return Bitmap.createScaledBitmap(bitmap, image_drawable_place_holder.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), false);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and control falls through to the default pin, so the caller
            // gets a bitmap rather than the exception.
            LLog.INSTANCE.e("ignored", e.toString());
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.tbpinblue);
    }
    /**
     * Returns null only when context is null. A null pinRealModel throws inside the try block,
     * which leads to the default tbpinblue bitmap; other misses and exceptions also end there.
     */
    public static Bitmap getBitmapForPin(PinRealmModel pinRealModel, Context context) {
        // Cleared so that a bitmap left by an earlier call is not reused for this pin.
        bmp = null;
        if (context == null) {
            return null;
        }
        Drawable image_drawable_place_holder = context.getResources().getDrawable(R.drawable.tbpinblue);
        try {
            if (pinRealModel.getIconUrl() != null && pinRealModel.getIconUrl().length() > 0) {
                ImageByte ib = RealmManager.getSingleObject( "url", pinRealModel.getIconUrl(), ImageByte.class);
                if (ib != null && ib.getPath() != null && ib.getPath().length() > 0) {
                    bmp = BitmapFactory.decodeFile(ib.getPath());
                    if (bmp != null && image_drawable_place_holder != null) {
                        // Start/end pins get a composite of the scaled image plus a badge, while
                        // other pins take the plain scaled image below.
                        if (pinRealModel.isStartPointEnd()) {

                            // Pin status 2 selects GreenStartPin and status 0 selects
                            // BlueStartPin; any other value keeps StartPinDefault. The chosen
                            // theme is what the ic_pintextbg vector resolves its attributes
                            // against.
                            ContextThemeWrapper contextTheme =  new ContextThemeWrapper(context, com.brews.sandiego.R.style.StartPinDefault);
                            if (pinRealModel.getPinStatus() == 2) {
                                contextTheme = new ContextThemeWrapper(context, com.brews.sandiego.R.style.GreenStartPin);
                            } else if (pinRealModel.getPinStatus() == 0) {
                                contextTheme = new ContextThemeWrapper(context, com.brews.sandiego.R.style.BlueStartPin);
                            }
                            VectorDrawableCompat icon = VectorDrawableCompat.create(context.getResources(), com.brews.sandiego.R.drawable.ic_pintextbg, contextTheme.getTheme());
                            Bitmap bmScaled = Bitmap.createScaledBitmap(bmp, image_drawable_place_holder.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), false);
                            // The height is cast to float first, so the ratio keeps its fraction.
                            // For example, 54 / 24 gives 2.25.
                            float scaleRatio = (float) bmScaled.getHeight()/icon.getIntrinsicHeight();

                            // Worked example with a 40x54 placeholder and a 24x24 icon: the ratio
                            // is 2.25, so the badge spans left 20, top 0, right 20 + 54 = 74 and
                            // bottom 54. That is the icon stretched to full pin height, starting
                            // at the image's midpoint.
                            icon.setBounds(bmScaled.getWidth()/2,
                                    0,
                                    (int)(bmScaled.getWidth()/2 + icon.getIntrinsicWidth() * scaleRatio),// keep the image ratio
                                    image_drawable_place_holder.getIntrinsicHeight());

                            // The canvas is half the scaled width plus the icon's intrinsic width,
                            // for example 20 + 24 = 44 pixels, and the pin height tall. ARGB_8888
                            // starts fully transparent, so only drawn parts show.
                            Bitmap combinedBit = Bitmap.createBitmap(bmScaled.getWidth()/2 + icon.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(combinedBit);
                            // The badge is drawn first and the image second at 0,0, so the image
                            // covers the left part of the badge.
                            icon.draw(canvas);

                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            canvas.drawBitmap(bmScaled, 0, 0, paint);
                            return combinedBit;
                        }
                        // Pins that are not start/end just get the cached image scaled to the
                        // placeholder size.
                        return Bitmap.createScaledBitmap(bmp, image_drawable_place_holder.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), false);
                    }
                } else {
                    // Reached when the URL has no usable cached record. On success the callback
                    // stores Picasso's bitmap in bmp; the failure and prepare callbacks do
                    // nothing.
                    Picasso.get().load(pinRealModel.getIconUrl()).into(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            bmp = bitmap;
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {}
                    });
                    // From here the steps mirror the cached-file branch, using whatever bitmap bmp
                    // holds at this point.
                    if (bmp != null && image_drawable_place_holder != null) {
                        if (pinRealModel.isStartPointEnd()) {

                            ContextThemeWrapper contextTheme =  new ContextThemeWrapper(context, com.brews.sandiego.R.style.StartPinDefault);
                            if (pinRealModel.getPinStatus() == 2) {
                                contextTheme = new ContextThemeWrapper(context, com.brews.sandiego.R.style.GreenStartPin);
                            } else if (pinRealModel.getPinStatus() == 0) {
                                contextTheme = new ContextThemeWrapper(context, com.brews.sandiego.R.style.BlueStartPin);
                            }
                            VectorDrawableCompat icon = VectorDrawableCompat.create(context.getResources(), com.brews.sandiego.R.drawable.ic_pintextbg, contextTheme.getTheme());
                            Bitmap bmScaled = Bitmap.createScaledBitmap(bmp, image_drawable_place_holder.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), false);
                            float scaleRatio = (float) bmScaled.getHeight()/icon.getIntrinsicHeight();

                            icon.setBounds(bmScaled.getWidth()/2,
                                    0,
                                    (int)(bmScaled.getWidth()/2 + icon.getIntrinsicWidth() * scaleRatio),// keep the image ratio
                                    image_drawable_place_holder.getIntrinsicHeight());

                            Bitmap combinedBit = Bitmap.createBitmap(bmScaled.getWidth()/2 + icon.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(combinedBit);
                            icon.draw(canvas);

                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            canvas.drawBitmap(bmScaled, 0, 0, paint);
                            return combinedBit;
                        }
                        return Bitmap.createScaledBitmap(bmp, image_drawable_place_holder.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), false);
                    }
                }
            }
        } catch (Exception e) {
            LLog.INSTANCE.e("ignored", e.toString());
        }
        // Reached when no branch returned a bitmap: a missing URL, a missing cached record or
        // file, a null bmp, or a caught exception.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.tbpinblue);
    }
}
