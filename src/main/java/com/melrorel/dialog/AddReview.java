/*
 * Builds a dialog with a five-star bar and a multi-line comment, optionally filled from an
 * existing review, for a dream or a thing to do. All public constructors funnel into the private
 * one, which resolves the listener and lays out the fields. send checks the input, closes the
 * dialog and posts the review with WSAddReview under the session id. While the request runs, a
 * progress indicator tied to the fragment or activity is shown. The reply is handled on the UI
 * thread: success updates the dream held in memory and informs the listener, and failure opens an
 * InfoDialog.
 */
package com.melrorel.dialog;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAddReview;

/**
 * Writes (or edits) the user's review of a dream or thing to do: stars and a comment, sent with
 * WSAddReview. When the server accepts it the dream is marked reviewed and the listener (given,
 * or the calling screen when it is one) is told; otherwise the error is shown.
 */
public class AddReview extends AppDialog {

    public interface addReviewInterface {
        void addReviewOk(DreamEntity dream);
    }

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final addReviewInterface listener;
    private final int id;
    private final DreamEntity dream;
    private final RatingBar rating;
    private final EditText comment;

    public AddReview(FragmentActivity activity, Fragment fragment, DreamEntity dream) {
        this(activity, fragment, dream, null);
    }

    public AddReview(FragmentActivity activity, Fragment fragment, DreamEntity dream, addReviewInterface listener) {
        // A new review starts at zero stars and an empty comment.
        this(activity, fragment, dream, dream.getId(), dream.getName(), listener, 0, null);
    }

    /** Edits a review: starts from its rating and comment. */
    public AddReview(FragmentActivity activity, Fragment fragment, DreamEntity dream, int rating, String comment) {
        this(activity, fragment, dream, dream.getId(), dream.getName(), null, rating, comment);
    }

    public AddReview(FragmentActivity activity, Fragment fragment, ThingsToDo thingsToDo) {
        this(activity, fragment, thingsToDo, null);
    }

    public AddReview(FragmentActivity activity, Fragment fragment, ThingsToDo thingsToDo, addReviewInterface listener) {
        // The dream is looked up in Realm by the thing's id and may be null; the review is still
        // sent, but nothing is marked and no listener is told.
        this(activity, fragment, RealmManager.getSingleObject(thingsToDo.getId(), DreamEntity.class), thingsToDo.getId(),
                thingsToDo.getName(), listener, 0, null);
    }

    private AddReview(FragmentActivity activity, Fragment fragment, DreamEntity dream, int id, String name,
                      addReviewInterface listener, int stars, String text) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.dream = dream;
        this.id = id;
        // An explicit listener wins; otherwise the fragment is used when it implements the
        // interface, else nobody hears of success.
        this.listener = listener != null ? listener : fragment instanceof addReviewInterface ? (addReviewInterface) fragment : null;
        title(activity.getString(R.string.dialog_review_title));
        message(name);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        rating = new RatingBar(activity);
        rating.setNumStars(5);
        rating.setStepSize(1f);
        rating.setRating(stars);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        box.addView(rating, lp);
        comment = new EditText(activity);
        comment.setHint(R.string.dialog_review_hint);
        comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        comment.setMinLines(3);
        if (text != null) comment.setText(text);
        box.addView(comment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content(box);
        negative(activity.getString(R.string.dialog_cancel), null);
        positive(activity.getString(R.string.dialog_send), null);
        // The positive button gets its own click handler in place of the one button() installed,
        // which would dismiss first; this way a rejected empty review leaves the dialog open.
        findViewById(R.id.app_dialog_positive).setOnClickListener(v -> send());
    }

    private void send() {
        // Step size 1 keeps the rating whole, so the cast loses nothing.
        int stars = (int) rating.getRating();
        String text = comment.getText().toString().trim();
        // Either part is enough: zero stars with a comment, or stars with no comment, are both
        // sent.
        if (stars == 0 && text.isEmpty()) {
            Toast.makeText(activity, R.string.dialog_review_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        new WSAddReview(activity, id, stars, text, TBSession.getInstance(activity).getSessionId(), (success, message) ->
                activity.runOnUiThread(() -> {
                    if (success) {
                        if (dream != null) dream.setReview(true);
                        // Every activity entry of the current user takes the new stars and
                        // comment, so the dream held in memory shows the edited review.
                        for (int i = 0; dream != null && dream.getActivities() != null && i < dream.getActivities().size(); i++) {
                            ActivitiesRealmModel review = dream.getActivities().get(i);
                            if (review.getUser_id() == TBSession.getInstance(activity).getUserId()) {
                                review.setRating(stars);
                                review.setComment(text);
                            }
                        }
                        if (listener != null && dream != null) listener.addReviewOk(dream);
                    } else if (!activity.isFinishing()) {
                        new InfoDialog(activity, message != null ? message : activity.getString(R.string.dialog_generic_error), false).show();
                    }
                })).async(fragment != null ? FragmentHelper.getNewProgress(fragment) : FragmentHelper.getNewProgress(activity));
    }
}
