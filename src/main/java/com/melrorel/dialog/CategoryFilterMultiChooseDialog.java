/*
 * Generic counterpart for FilterOption items: labels and starting checks come from each option.
 * Save first copies every check state back onto the options, then passes on only the checked ones.
 */
package com.melrorel.dialog;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.dialog.filter_option.FilterOption;

import java.util.ArrayList;
import java.util.List;

/** Pick any of the given categories; "Save" marks them and hands the chosen ones to the caller. */
public class CategoryFilterMultiChooseDialog<T extends FilterOption> extends AppDialog {

    public interface OnChosen<T> {
        void onChosen(ArrayList<T> chosen);
    }

    public CategoryFilterMultiChooseDialog(FragmentActivity activity, LayoutInflater inflater, ArrayList<T> items,
                                           OnChosen<T> listener, String title) {
        super(activity);
        title(title);
        // A null items list yields an empty dialog and an empty result.
        final List<T> list = items != null ? items : new ArrayList<>();
        List<String> names = new ArrayList<>();
        final boolean[] checked = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).displayName());
            checked[i] = list.get(i).isChecked();
        }
        multiItems(names, checked);
        negative(activity.getString(R.string.dialog_cancel), null);
        positive(activity.getString(R.string.dialog_save), () -> {
            ArrayList<T> chosen = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                // Unchecked options are set to false here too, so after Save the options match the
                // dialog exactly instead of only gaining new checks.
                list.get(i).setChecked(checked[i]);
                if (checked[i]) chosen.add(list.get(i));
            }
            if (listener != null) listener.onChosen(chosen);
        });
    }
}
