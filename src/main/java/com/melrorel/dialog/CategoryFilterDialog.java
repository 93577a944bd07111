/*
 * Builds a multi-choice list from a mixed list of places and returns the chosen objects themselves
 * on Save. Each item's label and starting check come from its type. The checked array is shared
 * between the list and the Save handler, and the items' own selected flags are never written back.
 */
package com.melrorel.dialog;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.entities.realm.ContinentRealmModel;
import com.melrorel.entities.realm.CountryRealmModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick any of a list of places (continents, countries or states) to filter by; "Save" hands the
 * chosen objects to the caller.
 */
public class CategoryFilterDialog extends AppDialog {

    /**
     * Receives the chosen items in their original order, as the same objects that were passed in;
     * the list is empty when nothing is checked.
     */
    public interface SavedResult {
        void onSave(ArrayList<Object> list);
    }

    public CategoryFilterDialog(Fragment fragment, ArrayList<?> items, SavedResult result, String title) {
        super(fragment.requireContext());
        title(title);
        // A null list gives an empty dialog, so both the loop and the Save handler see zero items.
        final List<?> list = items != null ? items : new ArrayList<>();
        List<String> names = new ArrayList<>();
        final boolean[] checked = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof ContinentRealmModel) {
                names.add(((ContinentRealmModel) o).getName());
                checked[i] = ((ContinentRealmModel) o).isSelected();
            } else if (o instanceof CountryRealmModel) {
                names.add(((CountryRealmModel) o).getName());
                checked[i] = ((CountryRealmModel) o).isSelected();
            } else if (o instanceof WorldCountryEntity) {
                names.add(((WorldCountryEntity) o).getName());
            } else {
                names.add(String.valueOf(o));
            }
        }
        multiItems(names, checked);
        negative(fragment.getString(R.string.dialog_cancel), null);
        positive(fragment.getString(R.string.dialog_save), () -> {
            ArrayList<Object> chosen = new ArrayList<>();
            // Reads the same checked array handed to multiItems, so the result follows whatever
            // that array holds when Save is pressed; index i of checked always matches index i of
            // list.
            for (int i = 0; i < checked.length; i++) if (checked[i]) chosen.add(list.get(i));
            if (result != null) result.onSave(chosen);
        });
    }
}
