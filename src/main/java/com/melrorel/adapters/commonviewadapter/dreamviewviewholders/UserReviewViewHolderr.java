/*
 * Draws the "rate it" section as five star texts in a horizontal row: filled up to the user's
 * rating and hollow after it. Every star uses its R.id as both id and tag, and reports taps to the
 * action listener.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;

/**
 * "Rate it": five stars (star1..star5, tagged with their ids) showing the user's rating; a tap
 * reports the star to the action listener, which opens the review.
 */
public class UserReviewViewHolderr extends SectionViewHolder {
    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
    private final View.OnClickListener actionClick;

    public UserReviewViewHolderr(@NonNull View itemView, View.OnClickListener actionClick, Context context) {
        super(itemView, R.layout.screens_section_list, R.id.see_all);
        this.actionClick = actionClick;
    }

    public void bind(DreamEntity dream) {
        header(R.string.screens_rate_it, 0, null);
        LinearLayout items = itemView.findViewById(R.id.items);
        items.removeAllViews();
        items.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < STARS.length; i++) {
            TextView star = new TextView(itemView.getContext());
            star.setId(STARS[i]);
            // Star i is filled when i < rating, so a rating of 3 fills star1 to star3, and a
            // rating of 0 leaves all five hollow.
            star.setText(i < dream.getUser_rating() ? "★" : "☆");
            star.setTextSize(28);
            // This padding is in raw pixels, unlike the density-scaled padding of addLink.
            star.setPadding(8, 8, 8, 8);
            star.setTag(STARS[i]);
            star.setOnClickListener(actionClick);
            items.addView(star);
        }
    }
}
