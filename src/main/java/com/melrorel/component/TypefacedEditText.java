/*
 * Creates an edit text through the platform editTextStyle, then replaces its typeface with the
 * app's regular or bold font, chosen by whether the styled face is bold.
 */
package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** EditText in the app's font. */
public class TypefacedEditText extends AppCompatEditText {

    public TypefacedEditText(Context context) {
        this(context, null);
    }

    public TypefacedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TypefacedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) setTypeface(TypefaceHelper.forStyle(context, getTypeface()));
    }
}
