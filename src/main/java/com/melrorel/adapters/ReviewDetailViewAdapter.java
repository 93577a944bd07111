package com.melrorel.adapters;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ActivitiesRealmModel;

import java.util.ArrayList;
import java.util.Collections;

/** One review in full (author, stars, date, comment); the page's floating menu acts on it. */
public class ReviewDetailViewAdapter extends DreamReviewListAdapter {
    public ReviewDetailViewAdapter(ActivitiesRealmModel review, Context context, View.OnClickListener listener, FragmentActivity activity,
                                   View.OnClickListener singleItemClick, View.OnClickListener seeAllClick) {
        super(context, listener);
        refresh(review != null ? new ArrayList<>(Collections.singletonList(review)) : null);
    }

    @Override
    protected void bindExtra(View row, ActivitiesRealmModel a, int position) {
        super.bindExtra(row, a, position);
        for (int id : new int[]{R.id.report, R.id.edit, R.id.delete}) row.findViewById(id).setVisibility(View.GONE);
    }
}
