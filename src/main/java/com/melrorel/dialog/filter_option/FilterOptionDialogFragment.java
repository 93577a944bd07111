/*
 * Builds a check-box AppDialog from FilterOption items inside a DialogFragment. newInstance stores
 * the options, listener and title directly in fields. onCreateDialog reads each option's name and
 * check state. OK writes the dialog's checks back onto every option before handing the checked
 * ones to the listener, while Cancel only calls onCancelClick.
 */
package com.melrorel.dialog.filter_option;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brews.sandiego.R;
import com.melrorel.dialog.AppDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Check boxes for the filter options; "OK" marks the options and hands the checked ones to the
 * listener, "Cancel" tells it nothing changed.
 */
public class FilterOptionDialogFragment extends DialogFragment {
    /**
     * Starts empty so a null list given to newInstance still yields a valid empty dialog; these
     * fields are filled only by newInstance.
     */
    private ArrayList<FilterOption> options = new ArrayList<>();
    private FilterOptionClickListener listener;
    private String title;

    public static FilterOptionDialogFragment newInstance(ArrayList<FilterOption> options, FilterOptionClickListener listener) {
        // Without a title, the dialog falls back to the default filter title string.
        return newInstance(options, listener, null);
    }

    public static FilterOptionDialogFragment newInstance(ArrayList<FilterOption> options, FilterOptionClickListener listener, String title) {
        FilterOptionDialogFragment f = new FilterOptionDialogFragment();
        if (options != null) f.options = options;
        f.listener = listener;
        f.title = title;
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> names = new ArrayList<>();
        final boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < options.size(); i++) {
            names.add(options.get(i).displayName());
            checked[i] = options.get(i).isChecked();
        }
        return new AppDialog(requireContext()).title(title != null ? title : getString(R.string.dialog_filter_title))
                .multiItems(names, checked)
                .negative(getString(R.string.dialog_cancel), () -> {
                    // The default onCancelClick does nothing, so listeners need not implement it.
                    if (listener != null) listener.onCancelClick();
                })
                .positive(getString(R.string.dialog_ok), () -> {
                    ArrayList<FilterOption> selected = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        // Every option is updated, unchecked ones included, so after OK the
                        // options mirror the dialog exactly.
                        options.get(i).setChecked(checked[i]);
                        if (checked[i]) selected.add(options.get(i));
                    }
                    if (listener != null) listener.onFilterClick(selected);
                });
    }
}
