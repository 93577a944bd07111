package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.brews.sandiego.R;

/** Wheel of trip lengths "1 day" ... "60 days"; the selection index is days - 1. */
public class DurationPicker extends NumberPicker {
    public static final int MAX_DAYS = 60;

    public DurationPicker(Context context) {
        this(context, null);
    }

    public DurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] labels = new String[MAX_DAYS];
        for (int i = 0; i < MAX_DAYS; i++)
            labels[i] = (i + 1) + context.getString(i == 0 ? R.string.day_word : R.string.days_word);
        setMinValue(0);
        setMaxValue(MAX_DAYS - 1);
        setDisplayedValues(labels);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** The chosen number of days. */
    public int getSelectedDuration() {
        return getValue() + 1;
    }

    /** Selects the row at index (days - 1). */
    public void setSelectedDuration(int index) {
        setValue(Math.max(0, Math.min(index, MAX_DAYS - 1)));
    }
}
