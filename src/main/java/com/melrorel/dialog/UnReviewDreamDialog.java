/*
 * Lists unreviewed dreams by name; tapping one opens an AddReview dialog for that dream.
 */
package com.melrorel.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;
import java.util.List;

/** Checked-off places not reviewed yet; a tap on one opens its review dialog. */
public class UnReviewDreamDialog extends AppDialog {

    /**
     * context hosts this dialog, while activity is what AddReview receives; a null list shows an
     * empty list.
     */
    public UnReviewDreamDialog(Context context, FragmentActivity activity, ArrayList<DreamEntity> dreams) {
        super(context);
        title(context.getString(R.string.dialog_unreviewed_title));
        message(context.getString(R.string.dialog_unreviewed_message));
        List<String> names = new ArrayList<>();
        final ArrayList<DreamEntity> list = dreams != null ? dreams : new ArrayList<>();
        for (DreamEntity d : list) names.add(d.getName());
        // Positions index list directly because names is built from it in the same order.
        items(names, -1, position -> new AddReview(activity, null, list.get(position)).show());
        negative(context.getString(R.string.dialog_close), null);
    }
}
