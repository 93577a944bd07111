/*
 * Binds reviews into RecyclerView rows in two steps. ReviewHolder.bind fills the author, stars,
 * comment, picture, relative date and language label. bindExtra then wires the four buttons.
 * Ownership is checked against TBSession at each bind, so a login change shows on rows bound after
 * it.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.utils.TBSession;

import java.util.ArrayList;

/**
 * A place's reviews: author, stars, date and comment (in the chosen translation when there is one),
 * with "language" and "report" buttons, and "edit" / "delete" on the user's own reviews. Every
 * button is tagged with its review and reports to the page.
 */
public class DreamReviewListAdapter extends RecyclerView.Adapter<DreamReviewListAdapter.ReviewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private ArrayList<ActivitiesRealmModel> reviews = new ArrayList<>();

    public DreamReviewListAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    /** Shows the caller's list itself, so that its changes show on notifyDataSetChanged. */
    public void refresh(ArrayList<ActivitiesRealmModel> reviews) {
        // The list is kept as given, not copied; null becomes an empty list.
        this.reviews = reviews != null ? reviews : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @NonNull
    @Override
    public ReviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_review_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewHolder holder, int position) {
        ActivitiesRealmModel review = reviews.get(position);
        holder.bind(review);
        bindExtra(holder.itemView, review, position);
    }

    /** The row's buttons, each tagged with the review; edit and delete only on the user's own. */
    protected void bindExtra(View row, ActivitiesRealmModel a, int position) {
        // The row counts as the user's own only when someone is logged in and the review's user_id
        // equals the session's user id. A logged-out user never sees edit or delete.
        boolean mine = TBSession.getInstance(context).isLoggedIn() && a.getUser_id() == TBSession.getInstance(context).getUserId();
        // Every button gets the same listener and the review as its tag, so the view's id tells
        // the action and its tag tells the review.
        for (int id : new int[]{R.id.language, R.id.report, R.id.edit, R.id.delete}) {
            View b = row.findViewById(id);
            b.setTag(a);
            b.setOnClickListener(clickListener);
            if (id == R.id.edit || id == R.id.delete) {
                // Visibility is set both ways because holders are recycled: a row reused from the
                // user's own review must hide these buttons again.
                b.setVisibility(mine ? View.VISIBLE : View.GONE);
            }
        }
    }

    static class ReviewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView date;
        private TextView description;
        private TextView language;
        private ImageView image;

        ReviewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            date = v.findViewById(R.id.date);
            description = v.findViewById(R.id.description);
            language = v.findViewById(R.id.language);
            image = v.findViewById(R.id.image);
        }

        void bind(ActivitiesRealmModel a) {
            StringBuilder stars = new StringBuilder();
            // Appends one star per rating point: a rating of 3 gives "★★★", and 0 or less gives
            // none.
            for (int i = 0; i < a.getRating(); i++) {
                stars.append('★');
            }
            // The author and stars are separated by two spaces; author text "A" with rating 2
            // shows "A  ★★", and a null author shows only the stars.
            name.setText((a.getAuthor() != null ? a.getAuthor() : "") + "  " + stars);
            String comment = a.getTranslation() != null ? a.getTranslation() : a.getComment();
            // The translation is preferred over the original comment. Its HTML is reduced to plain
            // text and trimmed.
            description.setText(comment != null ? Html.fromHtml(comment).toString().trim() : "");
            description.setVisibility(comment != null && comment.length() > 0 ? View.VISIBLE : View.GONE);
            String url = a.getAuthor_photo() != null && a.getAuthor_photo().length() > 0 ? a.getAuthor_photo() : null;
            image.setVisibility(url != null ? View.VISIBLE : View.GONE);
            if (url != null) {
                ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
            }
            itemView.setTag(a);
            // A positive value shows as a relative span such as "3 days ago"; 0 or less leaves the
            // date blank.
            date.setText(a.getData() > 0 ? DateUtils.getRelativeTimeSpanString(a.getData()) : "");
            // The label is the name of the selected language's enum constant.
            language.setText(a.getSelectedLanguage().name());
        }
    }
}
