/*
 * Rates and comments on a place (dream), either fresh with starting stars or as an edit of an
 * existing review whose stars and comment are prefilled from Realm. The ids and stars travel in
 * the arguments. onCreate loads the dream, createContentView builds the form, and the send button
 * posts the review through WSAddReview with the session id. The result comes back in
 * deleteReviewResponse, which on success re-reads the dream's details and leaves the page once the
 * dialog is confirmed.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAddReview;
import com.melrorel.ws.WSDreamDetails;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Writes (or, for the user's existing review, edits) the review of a place: stars and comment,
 * sent with the user's session; the page closes once the server took it.
 */
public class AddReviewFragment extends BaseFragment implements WSAddReview.WSDeleteReviewResponse {
    private int dreamId;
    private DreamEntity dream;
    private RatingBar rating;
    private EditText comment;

    public static AddReviewFragment newInstance(int dreamId, int rating) {
        Bundle args = new Bundle();
        args.putInt("dream_id", dreamId);
        args.putInt("rating", rating);
        AddReviewFragment f = new AddReviewFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * The edit flag decides the stored review id. With false, -1 is stored and nothing is
     * prefilled; with true and reviewId 42, 42 is stored and that review is loaded. Starting stars
     * are 0 in both cases.
     */
    public static AddReviewFragment newInstance(int reviewId, int dreamId, boolean edit) {
        AddReviewFragment f = newInstance(dreamId, 0);
        f.getArguments().putInt("review_id", edit ? reviewId : -1);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id is 0 and the dream may be null; later code copes by showing an
        // empty name and sending tbversion 0.
        dreamId = getArguments() != null ? getArguments().getInt("dream_id") : 0;
        dream = RealmManager.getSingleObject(dreamId, DreamEntity.class);
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_rate_it);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_form, container, false);
        ((TextView) v.findViewById(R.id.name)).setText(dream != null ? dream.getName() : "");
        rating = v.findViewById(R.id.rating_view);
        rating.setVisibility(View.VISIBLE);
        comment = v.findViewById(R.id.text);
        comment.setHint(R.string.screens_review_hint);
        int stars = getArguments() != null ? getArguments().getInt("rating") : 0;
        int reviewId = getArguments() != null ? getArguments().getInt("review_id", -1) : -1;
        // Only a positive id loads a review, and its stored stars replace the "rating" argument.
        // An id with no stored review keeps the argument's stars and an empty comment.
        if (reviewId > 0) {
            ActivitiesRealmModel review = RealmManager.getSingleObject(reviewId, ActivitiesRealmModel.class);
            if (review != null) {
                stars = review.getRating();
                comment.setText(review.getComment());
            }
        }
        rating.setRating(stars);
        TextView send = v.findViewById(R.id.button);
        send.setText(R.string.screens_send);
        send.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.button || getActivity() == null) return;
        // Less than one star blocks sending and shows a warning instead, so every sent review has
        // at least 1 star.
        if (rating.getRating() < 1) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.screens_rate_it)).show();
            return;
        }
        hideKeyboard();
        // The cast truncates the rating, so 4.5 stars is sent as 4, and the comment is trimmed of
        // surrounding whitespace. The progress indicator from FragmentHelper accompanies the call.
        new WSAddReview(getActivity(), dreamId, (int) rating.getRating(), comment.getText().toString().trim(),
                TBSession.getInstance(getActivity()).getSessionId(), this).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void deleteReviewResponse(boolean success, String message) {
        // The callback can arrive after the page has been detached; returning here avoids using a
        // null activity.
        if (getActivity() == null) return;
        // the place's page shows the new review (and the user's stars) once its details are read again
        if (success) new WSDreamDetails(getActivity(), dreamId, dream != null ? dream.getTbversion() : 0L, null, true).async();
        // The dialog is built on the UI thread because the callback may come from another thread.
        // The activity is checked again, since it may detach before the runnable runs.
        getActivity().runOnUiThread(() -> {
            if (getActivity() == null) return;
            new SweetAlertDialog(getActivity(), success ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(success ? R.string.screens_review_sent : R.string.screens_report_failed))
                    .setContentText(message != null ? message : "")
                    .setConfirmClickListener(d -> {
                        d.dismissWithAnimation();
                        // Only a success leaves the page. On failure, the dialog closes and the
                        // form keeps what the user typed, so they can send again.
                        if (success) goBack();
                    }).show();
        });
    }
}
