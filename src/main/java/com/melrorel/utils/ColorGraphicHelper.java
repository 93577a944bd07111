/*
 * Finds one brand colour and applies it either as a flat background or as a tint over an existing
 * background drawable. getMainColor reads the branding record for the active companion on every
 * call; the white variant goes through the same tint path.
 */
package com.melrorel.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;

/** Paints views in the current companion's brand colour. */
public class ColorGraphicHelper {

    /** The branding main colour of the current companion, or the app's first colour. */
    public static int getMainColor(Context context) {
        BrandingCompanion branding = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if (branding != null && branding.getMain_color() != null && branding.getMain_color().length() > 0) {
            try {
                // The stored colour has no leading '#', so "1A2B3C" becomes "#1A2B3C"; a value
                // parseColor rejects falls through to the resource colour.
                return Color.parseColor("#" + branding.getMain_color());
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ContextCompat.getColor(context, R.color.first_color);
    }

    public static void tintViewBgInMainColor(View view) {
        if (view != null) {
            tint(view, getMainColor(view.getContext()));
        }
    }

    public static void setMainColorAsBgInView(View view) {
        if (view != null) {
            view.setBackgroundColor(getMainColor(view.getContext()));
        }
    }

    /** The New Zealand look: a white background. */
    public static void tintViewBgInNZWhite(View view) {
        if (view != null) {
            tint(view, Color.WHITE);
        }
    }

    private static void tint(View view, int color) {
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate() gives this view its own drawable state so other views sharing it keep their
            // colour; SRC_ATOP paints only where the drawable is opaque, keeping shapes such as
            // rounded corners.
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            // With no background there is nothing to tint, so a plain colour is set.
            view.setBackgroundColor(color);
        }
    }
}
