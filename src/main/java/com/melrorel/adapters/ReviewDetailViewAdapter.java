/*
 * Reuses DreamReviewListAdapter to show a single review: the constructor hands the parent a
 * one-element list, or null when there is no review. bindExtra lets the parent fill the row, then
 * hides the report, edit and delete controls and wires the language control to a
 * ChangeLanguageDialog. Picking a language either redraws at once, when a translation is already
 * held, or asks WSTranslate for one and stores it before redrawing.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.os.Parcel;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.dialog.ChangeLanguageDialog;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;
import com.melrorel.ws.WSTranslate;

import java.util.ArrayList;
import java.util.Collections;

/** One review in full (author, stars, date, comment); the page's floating menu acts on it. */
public class ReviewDetailViewAdapter extends DreamReviewListAdapter {
    private final FragmentActivity activity;

    public ReviewDetailViewAdapter(ActivitiesRealmModel review, Context context, View.OnClickListener listener, FragmentActivity activity,
                                   View.OnClickListener singleItemClick, View.OnClickListener seeAllClick) {
        super(context, listener);
        this.activity = activity;
        // A null review is passed on as null rather than as a list holding null.
        refresh(review != null ? new ArrayList<>(Collections.singletonList(review)) : null);
    }

    @Override
    protected void bindExtra(View row, ActivitiesRealmModel a, int position) {
        // The parent binds first, so the hiding below overrides whatever visibility it gave those
        // controls.
        super.bindExtra(row, a, position);
        for (int id : new int[]{R.id.report, R.id.edit, R.id.delete}) row.findViewById(id).setVisibility(View.GONE);
        row.findViewById(R.id.language).setOnClickListener(v -> chooseLanguage(a));
    }

    /** The language row: the comment in the chosen language, translated by the server when not yet. */
    private void chooseLanguage(ActivitiesRealmModel review) {
        ChangeLanguageDialog.newInstance(new ChangeLanguageDialog.OnButtonClickListener() {
            @Override
            public void OnTranslateClick(LANGUAGE_TO_TRANSLATE language) {
                // The choice is stored first, so it is kept even when no translation arrives.
                review.setSelectedLanguage(language);
                // A translation already held skips the request and only redraws.
                if (review.getTranslation() != null) {
                    notifyDataSetChanged();
                    return;
                }
                new WSTranslate(activity, language, new WSTranslate.TranslateResponse() {
                    @Override
                    public void responseTranslate(String translated) {
                        // The result is applied on the UI thread, since the adapter's redraw must
                        // run there.
                        activity.runOnUiThread(() -> {
                            // A null result leaves the review's translation unchanged but still
                            // triggers a redraw.
                            if (translated != null) {
                                review.addTranslations(translated);
                                review.setTranslated(true);
                            }
                            notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void responseError() {
                    }
                }, review.getComment()).async();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        }).show(activity.getSupportFragmentManager(), "Language_Dialog");
    }
}
