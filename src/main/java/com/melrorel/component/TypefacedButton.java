/*
 * Creates a button through the platform buttonStyle, then swaps its typeface for the app's font,
 * keeping bold text bold.
 */
package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** Button in the app's font. */
public class TypefacedButton extends AppCompatButton {

    public TypefacedButton(Context context) {
        this(context, null);
    }

    public TypefacedButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TypefacedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Left out in edit mode, so layout previews keep the default font.
        if (!isInEditMode()) setTypeface(TypefaceHelper.forStyle(context, getTypeface()));
    }
}
