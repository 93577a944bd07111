package com.melrorel.utils.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brews.sandiego.R;
import com.melrorel.activity.MyApplication;
import com.melrorel.entities.PinsForDrawMap;

/** The icon of a drawn-map pin: its dream's or location's cached icon, else the blue pin. */
public class BitmapForMapFromPinsDraw {

    private BitmapForMapFromPinsDraw() {
    }

    /** A square icon is scaled to width x width, any other to width x height. */
    public static Bitmap getBitmap(PinsForDrawMap pin, float width, float height) {
        String path = null;
        // A dream's icon wins over a location's. In each, the digi icon path is preferred to the
        // plain one.
        if (pin != null && pin.getDreamObject() != null) {
            path = pin.getDreamObject().getDigiIconPath() != null ? pin.getDreamObject().getDigiIconPath() : pin.getDreamObject().getIconPath();
        } else if (pin != null && pin.getLocationObject() != null) {
            path = pin.getLocationObject().getDigiIconPath() != null ? pin.getLocationObject().getDigiIconPath() : pin.getLocationObject().getIconPath();
        }
        Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
        // A missing path or a file that will not decode falls back to the blue pin, returned
        // unscaled.
        if (bitmap == null) {
            return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.tbpinblue);
        }
        // (int) 0.6f is 0, which createScaledBitmap rejects, so each side is kept at 1 or more.
        int w = Math.max(1, (int) width);
        int h = bitmap.getWidth() == bitmap.getHeight() ? w : Math.max(1, (int) height);
        return Bitmap.createScaledBitmap(bitmap, w, h, false);
    }
}
