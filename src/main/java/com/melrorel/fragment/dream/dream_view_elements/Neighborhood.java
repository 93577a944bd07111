/*
 * Shows a dream entity's neighborhood text in a text view found inside the given view, making it
 * visible and sizing it to half the screen width.
 */
package com.melrorel.fragment.dream.dream_view_elements;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brews.sandiego.R;
import com.melrorel.activity.BaseActivity;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.DreamEntity;

public class Neighborhood {
    private boolean showLeft;
    public Neighborhood(View view, DreamEntity entity, boolean showLeft) {
        TypefacedTextView neighborhood = (TypefacedTextView)view.findViewById(R.id.neighborhood);
        // A 1080-pixel screen gives a 540-pixel width; height wraps the text.
        neighborhood.setLayoutParams(new LinearLayout.LayoutParams((int)(BaseActivity.screen_width*0.5), ViewGroup.LayoutParams.WRAP_CONTENT));
        neighborhood.setVisibility(View.VISIBLE);
        neighborhood.setText(entity.getDetailed_fields().getNeighborhood());
        this.showLeft=true;

    }

    public boolean ShowLeftSite() {
        return showLeft;
    }
}
