/*
 * Turns a label in an inflated dream view into a link. The link shows how many locations the dream
 * has and, when tapped, pushes a DreamLocationsList page for that dream through the host fragment.
 */
package com.melrorel.fragment.dream.dream_view_elements;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.activity.BaseActivity;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.dream.DreamLocationsList;

public class AdditionalLocation {

    public AdditionalLocation(Context context, View view, final DreamEntity entity, final Fragment fr) {

        TypefacedTextView tvLocation;
        tvLocation = view.findViewById(R.id.locations);

        // The width is half of BaseActivity.screen_width, e.g. 1080 px gives 540 px; the height
        // wraps the text.
        tvLocation.setLayoutParams(new LinearLayout.LayoutParams((int) (0.5 * BaseActivity.screen_width), LinearLayout.LayoutParams.WRAP_CONTENT));

        tvLocation.setVisibility(View.VISIBLE);
        // With three locations the text is "3 ", then the location string, then " >>>".
        tvLocation.setText(entity.getLocations().size() + " " + context.getString(R.string.location) + " >>>");

        tvLocation.setOnClickListener(v -> {

            Fragment nextFragment = DreamLocationsList.newInstance(entity);
            FragmentHelper.addPage(fr, nextFragment);

        });
    }

}
