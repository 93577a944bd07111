/*
 * Builds a full-width, centred row with a 25 dp icon followed by a 15 sp label. Both are coloured
 * with the companion's branding main colour when a BrandingCompanion record exists, and with app
 * colour resources otherwise. The branding record is read from RealmManager once per construction.
 */
package com.melrorel.fragment.dream.dream_view_elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.utils.RealmManager;

public class ButtonWithArrow extends LinearLayout {

    public ButtonWithArrow(Context context, String text, int resIcon) {
        super(context);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);
        TextView tv = new TextView(context);

        BrandingCompanion mBrandingCompanion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);


        if(mBrandingCompanion != null) {
            // main_color is stored without the leading '#', e.g. "1A2B3C" becomes "#1A2B3C";
            // Color.parseColor throws IllegalArgumentException on a malformed value.
            tv.setTextColor(Color.parseColor("#"+mBrandingCompanion.getMain_color()));
        }else {
            tv.setTextColor(context.getResources().getColor(R.color.dream_text_color));
        }

        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setText(text);

        ImageView icon_arrow = new ImageView(context);
        icon_arrow.setImageDrawable(context.getResources().getDrawable(resIcon));
        icon_arrow.setLayoutParams(new LayoutParams(dpToPX(25), dpToPX(25)));
        tv.setPadding(dpToPX(10), 0, 0, 0);

        // Adding the icon before the text puts it first in the row, because a LinearLayout is
        // horizontal by default.
        this.addView(icon_arrow);
        if(mBrandingCompanion != null) {
            // SRC_ATOP tints the icon's opaque pixels with one colour and keeps its transparency.
            // The fallback uses first_color, not the text's colour resource.
            icon_arrow.setColorFilter(Color.parseColor("#"+mBrandingCompanion.getMain_color()), PorterDuff.Mode.SRC_ATOP);
        }else {
            icon_arrow.setColorFilter(context.getResources().getColor(R.color.first_color), PorterDuff.Mode.SRC_ATOP);
        }
        this.addView(tv);


    }

    private int dpToPX(int dp) {
        // Converts dp to pixels with the display density and truncates, e.g. 25 dp at density
        // 2.625 gives 65.625, cast to 65.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
