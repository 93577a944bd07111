package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.TextViewCompat;

/** TypefacedTextView whose text size shrinks so the text fits its box. */
public class TypefacedAutofitTextView extends TypefacedTextView {

    public TypefacedAutofitTextView(Context context) {
        this(context, null);
    }

    public TypefacedAutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uniform auto-size with the library's default minimum, maximum and step.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
