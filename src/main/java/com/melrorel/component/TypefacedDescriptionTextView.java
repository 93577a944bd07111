/*
 * Text view in the app's font whose links respond to taps through LinkMovementMethod, with line
 * height raised to 1.15 times normal.
 */
package com.melrorel.component;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

/** TypefacedTextView for long descriptions (often HTML): its links can be tapped. */
public class TypefacedDescriptionTextView extends TypefacedTextView {

    public TypefacedDescriptionTextView(Context context) {
        this(context, null);
    }

    public TypefacedDescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setLineSpacing(0, 1.15f);
    }
}
