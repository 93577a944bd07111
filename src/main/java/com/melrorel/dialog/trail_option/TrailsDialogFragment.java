/*
 * Builds a multi-choice dialog that lists the trails of one stored dream, with the passed-in trail
 * ids pre-checked, and reports the ids still checked to a listener when OK is pressed. newInstance
 * puts the dream id and a copy of the shown ids into the fragment arguments. onCreateDialog reads
 * them back, loads the dream through RealmManager and pairs each trail with one slot of a boolean
 * array. The same array goes to AppDialog.multiItems and is read again in the OK callback, so the
 * callback sees the array's state at the moment OK is pressed.
 */
package com.melrorel.dialog.trail_option;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brews.sandiego.R;
import com.melrorel.dialog.AppDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;
import java.util.List;

/** Check boxes for the trails through a dream (the shown ones checked); "OK" hands back the checked ids. */
public class TrailsDialogFragment extends DialogFragment {
    private static final String DREAM_ID = "dream_id", SHOWN = "shown";
    /**
     * Held only in this field, not in the arguments, so an instance rebuilt from its arguments
     * alone has a null listener and its OK callback reports nothing.
     */
    private TrailChosenInterface listener;

    public static TrailsDialogFragment newInstance(int dreamId, ArrayList<Integer> shownTrailIds, TrailChosenInterface listener) {
        TrailsDialogFragment f = new TrailsDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DREAM_ID, dreamId);
        // A null list is stored as an empty one, so every trail starts unchecked; otherwise a new
        // ArrayList is built from the given ids.
        args.putIntegerArrayList(SHOWN, shownTrailIds != null ? new ArrayList<>(shownTrailIds) : new ArrayList<>());
        f.setArguments(args);
        f.listener = listener;
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ArrayList<Integer> shown = args.getIntegerArrayList(SHOWN);
        DreamEntity dream = RealmManager.getSingleObject(args.getInt(DREAM_ID), DreamEntity.class);
        // A missing dream or a null trail list gives an empty list, so the dialog shows no items
        // and OK reports an empty id list.
        final List<NewTrailRealmModel> trails = dream != null && dream.getTrails() != null ? dream.getTrails() : new ArrayList<>();
        List<String> names = new ArrayList<>();
        final boolean[] checked = new boolean[trails.size()];
        for (int i = 0; i < trails.size(); i++) {
            names.add(trails.get(i).getName());
            // With shown ids [3, 7] and trails whose ids are 7 and 9, checked becomes {true,
            // false}.
            checked[i] = shown != null && shown.contains(trails.get(i).getId());
        }
        return new AppDialog(requireContext()).title(getString(R.string.dialog_trails_title))
                .multiItems(names, checked)
                .negative(getString(R.string.dialog_cancel), null)
                .positive(getString(R.string.dialog_ok), () -> {
                    ArrayList<Integer> ids = new ArrayList<>();
                    // Index i of checked matches trails.get(i) because both were filled by the
                    // same loop over trails.
                    for (int i = 0; i < checked.length; i++) if (checked[i]) ids.add(trails.get(i).getId());
                    if (listener != null) listener.chosenTrailArray(ids);
                });
    }
}
