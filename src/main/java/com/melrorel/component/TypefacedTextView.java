/*
 * Text view that, once built, replaces its styled typeface with the app's own font, choosing bold
 * or regular from the styled face. setTypefaceName changes the face later by name.
 */
package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView in the app's font (bold text in the bold face). */
public class TypefacedTextView extends AppCompatTextView {

    public TypefacedTextView(Context context) {
        this(context, null);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) setTypeface(TypefaceHelper.forStyle(context, getTypeface()));
    }

    public void setTypefaceName(String name) {
        setTypeface(TypefaceHelper.getTypeface(getContext(), name));
    }
}
