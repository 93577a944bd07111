/*
 * Sets this layout's background from a drawable resource, multiplied by the main color from the
 * companion's branding as read from RealmManager. The constructors set no background, so it
 * appears only once init is called.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.utils.RealmManager;

/** Home background: a picture, tinted in the companion's main color when it has one. */
public class CustomConstraintLayout extends ConstraintLayout {

    public CustomConstraintLayout(Context context) {
        super(context);
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, int backgroundRes, String companionCode) {
        Drawable bg = backgroundRes != 0 ? ContextCompat.getDrawable(context, backgroundRes) : null;
        if (bg != null) {
            // Drawables loaded from the same resource share state, so mutate keeps the color
            // filter on this copy only.
            bg = bg.mutate();
            CompanionDetailRealm companion = companionCode == null ? null
                    : RealmManager.getSingleObject("code", companionCode, CompanionDetailRealm.class);
            String color = companion != null && companion.getBranding() != null ? companion.getBranding().getMain_color() : null;
            if (color != null && color.length() > 0) {
                try {
                    // The stored color lacks the '#', so "FF8800" becomes "#FF8800". A string that
                    // parseColor rejects throws IllegalArgumentException, and the picture then
                    // stays untinted.
                    bg.setColorFilter(Color.parseColor("#" + color), PorterDuff.Mode.MULTIPLY);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // With backgroundRes 0 or no drawable found, bg is null and the background is cleared.
        setBackground(bg);
    }
}
