/*
 * Prefills the name passed in and shows the current coordinates or a no-location text. On the
 * button it requires a name and a description, then opens the privacy step with a DreamLocation
 * built from the seven form fields and the position. The position is read again at submit time, so
 * the coordinates sent are the ones current at the tap, not the ones shown when the form opened.
 */
package com.melrorel.fragment.adddream;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamLocation;
import com.melrorel.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adding a place, step 1: its name (from the search), description and address; the place is put at
 * the user's current position. "Next" goes on to the privacy step, which sends it.
 */
public class AddDreamBasicInfoFragment extends BaseFragment {
    /**
     * The order matters, because onClick passes FIELDS[0] to FIELDS[6] to DreamLocation in this
     * order: name, description, street, city, state, zip, country.
     */
    private static final int[] FIELDS = {R.id.add_name, R.id.add_desc, R.id.add_street, R.id.add_city, R.id.add_state, R.id.add_zip, R.id.add_country};
    private View form;

    public static AddDreamBasicInfoFragment newInstance(String name) {
        AddDreamBasicInfoFragment f = new AddDreamBasicInfoFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        f.setArguments(args);
        return f;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_add_place);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        form = inflater.inflate(R.layout.screens_add_dream_form, container, false);
        if (getArguments() != null) ((EditText) form.findViewById(R.id.add_name)).setText(getArguments().getString("name"));
        Location here = getLocation();
        ((TextView) form.findViewById(R.id.location)).setText(here != null
                ? String.format(Locale.US, "%.5f, %.5f", here.getLatitude(), here.getLongitude()) : getString(R.string.screens_no_location));
        form.findViewById(R.id.button).setOnClickListener(this);
        return form;
    }

    private String field(int id) {
        // Values are trimmed, so a field holding only spaces counts as empty.
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.button) return;
        // Only name and description are required. The first empty one gets the error mark and
        // stops the submit.
        for (int id : new int[]{R.id.add_name, R.id.add_desc})
            if (field(id).length() == 0) {
                ((EditText) form.findViewById(id)).setError(getString(R.string.all_fields));
                return;
            }
        Location here = getLocation();
        hideKeyboard();
        addPage(AddDreamPrivacyPolicyFragment.newInstance(new DreamLocation(field(FIELDS[0]), field(FIELDS[1]),
                here != null ? here.getLatitude() : 0, here != null ? here.getLongitude() : 0,
                field(FIELDS[2]), field(FIELDS[3]), field(FIELDS[4]), field(FIELDS[5]), field(FIELDS[6]), new ArrayList<>())));
    }
}
