/*
 * Recolours the image with the colour a ColorStateList gives for the view's current drawable
 * state, and reapplies it whenever that state changes.
 */
package com.melrorel.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView tinted by a color state list that follows the view's state (pressed, selected...). */
public class TintableImageView extends AppCompatImageView {
    private ColorStateList tint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        updateTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTint();
    }

    private void updateTint() {
        if (tint == null) return;
        // Calls the int overload of setColorFilter, not the ColorStateList one above. States with
        // no entry use the list's default colour.
        setColorFilter(tint.getColorForState(getDrawableState(), tint.getDefaultColor()));
    }
}
