/*
 * Supplies Google Maps with info-window views, built from one layout that is inflated in the
 * constructor and reused for every marker. Both callbacks switch on the marker tag. A
 * PinsForDrawMap gets a density-scaled bitmap from BitmapForMapFromPinsDraw, and a PinRealmModel
 * gets its icon from an ordered chain of sources. Any other tag returns the shared view unchanged.
 * getInfoWindow also toggles the arrow, and for world pins it renders the pin number onto
 * pin_medium with writeTextOnDrawable.
 */
package com.melrorel.utils.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.melrorel.activity.MyApplication;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.IO;
import com.melrorel.utils.MapPinHelper;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Inflated once with no parent and returned from every callback. Each call rewrites the name,
     * pin image and, in getInfoWindow, the arrow, so values set for one marker stay until a later
     * call overwrites them.
     */
    private View view;
    private Context mContext;

    public CustomInfoWindowAdapter(Context mContext) {
        this.view = LayoutInflater.from(mContext).inflate(R.layout.pin_info, null);
        this.mContext = mContext;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (marker.getTag() instanceof PinsForDrawMap) {
            PinsForDrawMap pinsForDrawMap = (PinsForDrawMap) marker.getTag();
            TextView textButton = (TextView) view.findViewById(R.id.name);
            textButton.setText(marker.getTitle());
            ResourceImageView imageView = (ResourceImageView) view.findViewById(R.id.pin);

            DisplayMetrics dm = MyApplication.getAppContext().getResources().getDisplayMetrics();
            // Converts 26x36 dp to pixels by the densityDpi / 160 factor. For example, densityDpi
            // 480 gives a factor of 3, so the pin is 78x108 pixels.
            float pinWidth = 26.f * ((float) dm.densityDpi / 160);
            float pinHeight = 36.f * ((float) dm.densityDpi / 160);
            // CENTER_INSIDE fits the generated pin bitmap inside the view without cropping it.
            imageView.setScaleType(RESOURCE_RESIZE.CENTER_INSIDE);
            imageView.setImageBitmap(BitmapForMapFromPinsDraw.getBitmap(pinsForDrawMap, pinWidth, pinHeight));

            return view;
        } else if (marker.getTag() instanceof PinRealmModel) {
            PinRealmModel marker_location = (PinRealmModel) marker.getTag();
            TextView textButton = (TextView) view.findViewById(R.id.name);
            textButton.setText(marker.getTitle());
            ImageView imageView = (ImageView) view.findViewById(R.id.pin);

            ImageByte ib = new ImageByte();
            Drawable image_drawable_place_holder = ContextCompat.getDrawable(mContext, com.melrorel.nationalparks.R.drawable.tbpinblue);

            // The arrow shows when the pin links to any one of the five related entities and is
            // hidden otherwise. Both states are set because the view is shared between markers.
            if (marker_location.getDreamEntity() != null ||
                    marker_location.getEventRealmModel() != null ||
                    marker_location.getFacilityRealmModel() != null ||
                    marker_location.getVuforiaTargetsRealmModel() != null ||
                    marker_location.getLocationRealmModel() != null) {
                view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.arrow).setVisibility(View.GONE);
            }

            // Icon sources are tried in this order: a cached ImageByte file for the icon URL, then
            // a downloaded icon read through IO and scaled to tbpinblue size, then the dream
            // entity's drawable chosen by status and type, then a numbered pin_medium for world
            // pins, and finally tbpinblue.
            if (marker_location != null) {
                if (marker_location.getIconUrl() != null && marker_location.getIconUrl().length() > 0) {
                    ib = RealmManager.getSingleObject("url", marker_location.getIconUrl(), ImageByte.class);
                }
                if (ib != null && ib.getPath() != null && ib.getPath().length() > 0) {
                    // The cached file is decoded at its own size, unlike the downloaded icon
                    // below, which is scaled to the placeholder size.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(ib.getPath()));
                } else {
                    if (marker_location.isDownloaded()) {
                        Bitmap bmp = IO.getBitmapFromPath(mContext, marker_location.getIcon());
                        if (bmp != null && image_drawable_place_holder != null) {
                            imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, image_drawable_place_holder.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), false));
                        }
                    } else if (marker_location.getDreamEntity() != null) {
                        // Sets the arrow visible again, matching the earlier check, since having a
                        // dream entity already made it visible.
                        view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, MapPinHelper.getPinDrawable(marker_location.getDreamEntity().getStatus(), marker_location.getDreamEntity().getDream_type())));
                    } else {
                        if (marker_location.isWorld()) {
                            // The pin number is drawn as text on the pin_medium bitmap; for
                            // example, number 7 draws "7".
                            imageView.setImageBitmap(writeTextOnDrawable(mContext.getResources(), com.melrorel.nationalparks.R.drawable.pin_medium, Integer.toString(marker_location.getNumber())));
                        } else {
                            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, com.melrorel.nationalparks.R.drawable.tbpinblue));
                        }
                    }
                }
            } else {
                if (marker_location.isWorld()) {
                    imageView.setImageBitmap(writeTextOnDrawable(mContext.getResources(), com.melrorel.nationalparks.R.drawable.pin_medium, Integer.toString(marker_location.getNumber())));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mContext, com.melrorel.nationalparks.R.drawable.tbpinblue));
                }
            }

            return view;
        }
        return view;
    }

    /**
     * Returns a mutable copy of the given drawable resource with text drawn in black, centered
     * horizontally, at size t8, or at t6 when the text is too wide.
     */
    private static Bitmap writeTextOnDrawable(Resources resources, int drawableId, String text) {

        // The copy is needed because Canvas requires a mutable bitmap, and a bitmap from
        // decodeResource may be immutable.
        Bitmap bm = BitmapFactory.decodeResource(resources, drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is first measured at t8 size; the bounds from getTextBounds decide whether to
        // fall back to t6.
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.t8));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        // For example, on a 40 pixel wide bitmap, text measuring 36 pixels or more switches the
        // size to t6.
        Canvas canvas = new Canvas(bm);

        //If the text is bigger than the canvas , reduce the font size
        if(textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
            paint.setTextSize(resources.getDimensionPixelSize(R.dimen.t6));

        //Calculate the positions
        int xPos = (canvas.getWidth() / 2);

        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
        int yPos = (int) ((canvas.getWidth() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

        // With Align.CENTER, xPos is the text's center. For the baseline, a 40 pixel wide bitmap
        // with ascent -12 and descent 4 gives 20 - (-8 / 2) = 24.
        canvas.drawText(text, xPos, yPos, paint);

        return  bm;
    }

    /**
     * Same tag dispatch as getInfoWindow. It does not touch the arrow, and it has no world-pin or
     * default fallback when the cached, downloaded and dream sources all miss; the title is set
     * after the image.
     */
    @Override
    public View getInfoContents(Marker marker) {
        if (marker.getTag() instanceof PinsForDrawMap) {
            PinsForDrawMap pinsForDrawMap = (PinsForDrawMap) marker.getTag();
            TextView textButton = (TextView) view.findViewById(R.id.name);
            textButton.setText(marker.getTitle());

            ResourceImageView imageView = (ResourceImageView) view.findViewById(R.id.pin);
            DisplayMetrics dm = MyApplication.getAppContext().getResources().getDisplayMetrics();
            float pinWidth = 26.f * ((float) dm.densityDpi / 160);
            float pinHeight = 36.f * ((float) dm.densityDpi / 160);
            imageView.setScaleType(RESOURCE_RESIZE.CENTER_INSIDE);
            imageView.setImageBitmap(BitmapForMapFromPinsDraw.getBitmap(pinsForDrawMap, pinWidth, pinHeight));

            return view;
        } else if (marker.getTag() instanceof PinRealmModel) {
            PinRealmModel marker_location = (PinRealmModel) marker.getTag();
            TextView textButton = (TextView)view.findViewById(R.id.name);
            ImageView imageView = (ImageView) view.findViewById(R.id.pin);

            ImageByte ib = new ImageByte();
            Drawable image_drawable_place_holder = ContextCompat.getDrawable(mContext, com.melrorel.nationalparks.R.drawable.tbpinblue);

            if (marker_location != null) {
                if (marker_location.getIconUrl() != null && marker_location.getIconUrl().length() > 0) {
                    ib = RealmManager.getSingleObject("url", marker_location.getIconUrl(), ImageByte.class);
                }
                if (ib != null && ib.getPath() != null && ib.getPath().length() > 0) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(ib.getPath()));
                } else {
                    if (marker_location.isDownloaded()) {
                        Bitmap bmp = IO.getBitmapFromPath(mContext, marker_location.getIcon());
                        if (bmp != null && image_drawable_place_holder != null) {
                            imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, image_drawable_place_holder.getIntrinsicWidth(), image_drawable_place_holder.getIntrinsicHeight(), false));
                        }
                    } else if (marker_location.getDreamEntity() != null) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, MapPinHelper.getPinDrawable(marker_location.getDreamEntity().getStatus(), marker_location.getDreamEntity().getDream_type())));
                    }
                }
            } else {
                // Only this outer branch uses the default tbpinblue drawable in this callback.
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, com.melrorel.nationalparks.R.drawable.tbpinblue));
            }
            textButton.setText(marker.getTitle());

            return view;
        }
        return view;
    }
}
