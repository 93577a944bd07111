/*
 * Shows four fixed sort orders as a single-choice list with selected preselected, and reports the
 * tapped index: 0 recommended, 1 name, 2 distance, 3 newest.
 */
package com.melrorel.dialog;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;

import java.util.Arrays;

/** The sort orders of a result list; the chosen one's index goes to the listener. */
public class SortDialog extends AppDialog {

    public interface SortDialogListener {
        void onSortDialogsDismiss(int selectedItem);
    }

    public SortDialog(FragmentActivity activity, int selected, SortDialogListener listener) {
        super(activity);
        title(activity.getString(R.string.dialog_sort_title));
        items(Arrays.asList(activity.getString(R.string.dialog_sort_recommended), activity.getString(R.string.dialog_sort_name),
                activity.getString(R.string.dialog_sort_distance), activity.getString(R.string.dialog_sort_newest)),
                selected, position -> {
                    // Runs on a tap and passes the tapped position.
                    if (listener != null) listener.onSortDialogsDismiss(position);
                });
        negative(activity.getString(R.string.dialog_cancel), null);
    }
}
