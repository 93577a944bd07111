/*
 * Builds a round white image button in code: a 44dp minimum square with the trail icon centred
 * inside, elevation for a shadow, and the given click listener. A TrailChangeListener can be
 * stored through setTrailChange.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.brews.sandiego.R;

import java.util.ArrayList;

/** Round map button that opens the trail filter; the listener hears the trails chosen. */
public class TrailFilterView extends AppCompatImageView {

    public interface TrailChangeListener {
        void onTrailChange(ArrayList<Integer> trailIds);
    }

    private TrailChangeListener trailChange;

    public TrailFilterView(OnClickListener onClick, Context context) {
        super(context);
        // Sizes scale with density: at density 2, size is 88 px and the padding is 88 / 5 = 17 px
        // after integer division.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        int pad = size / 5;
        setPadding(pad, pad, pad, pad);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.trail_human);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xFFFFFFFF);
        setBackground(bg);
        setElevation(4 * getResources().getDisplayMetrics().density);
        setOnClickListener(onClick);
    }

    public void setTrailChange(TrailChangeListener listener) {
        trailChange = listener;
    }

}
