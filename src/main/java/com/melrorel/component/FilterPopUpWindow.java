package com.melrorel.component;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/** Popup holding the navbar's filter buttons; a tap outside closes it. */
public class FilterPopUpWindow extends PopupWindow {

    public FilterPopUpWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
