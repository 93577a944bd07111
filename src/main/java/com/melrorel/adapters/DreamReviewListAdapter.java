package com.melrorel.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.utils.TBSession;

/**
 * A place's reviews: author, stars, date and comment (in the chosen translation when there is one),
 * with "language" and "report" buttons, and "edit" / "delete" on the user's own reviews. Every
 * button is tagged with its review and reports to the page.
 */
public class DreamReviewListAdapter extends SimpleRecyclerAdapter<ActivitiesRealmModel> {
    private final Context context;

    public DreamReviewListAdapter(Context context, View.OnClickListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    protected int layout() {
        return R.layout.screens_review_row;
    }

    @Override
    protected String title(ActivitiesRealmModel a) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < a.getRating(); i++) stars.append('★');
        return (a.getAuthor() != null ? a.getAuthor() : "") + "  " + stars;
    }

    @Override
    protected String subtitle(ActivitiesRealmModel a) {
        return a.getTranslation() != null ? a.getTranslation() : a.getComment();
    }

    @Override
    protected String imageUrl(ActivitiesRealmModel a) {
        return a.getAuthor_photo() != null && a.getAuthor_photo().length() > 0 ? a.getAuthor_photo() : null;
    }

    @Override
    protected void bindExtra(View row, ActivitiesRealmModel a, int position) {
        ((TextView) row.findViewById(R.id.date)).setText(a.getData() > 0 ? DateUtils.getRelativeTimeSpanString(a.getData()) : "");
        TextView language = row.findViewById(R.id.language);
        language.setText(a.getSelectedLanguage().name());
        boolean mine = TBSession.getInstance(context).isLoggedIn() && a.getUser_id() == TBSession.getInstance(context).getUserId();
        for (int id : new int[]{R.id.language, R.id.report, R.id.edit, R.id.delete}) {
            View b = row.findViewById(id);
            b.setTag(a);
            b.setOnClickListener(clickListener);
            if (id == R.id.edit || id == R.id.delete) b.setVisibility(mine ? View.VISIBLE : View.GONE);
        }
        row.setOnClickListener(null);
    }
}
