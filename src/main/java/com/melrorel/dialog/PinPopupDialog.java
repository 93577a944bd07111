/*
 * Lists overlapping pins by name and, on a tap, opens the matching detail page from the map's
 * fragment. The fragment arrives as a WeakReference and is resolved only at tap time. open then
 * picks the page by which linked model the pin carries.
 */
package com.melrorel.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.fragment.EventDetailFragment;
import com.melrorel.fragment.FacilityDetailsFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LocationFragment;
import com.melrorel.fragment.dream.NewDreamFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pins lying on top of each other on the map: the list of their names; the chosen one's page
 * (dream, location, facility or event) opens from the map's screen while it is still there.
 */
public class PinPopupDialog extends AppDialog {

    public PinPopupDialog(Context context, List<PinRealmModel> pins, WeakReference<Fragment> fragment) {
        super(context);
        title(context.getString(R.string.dialog_pins_title));
        final List<PinRealmModel> list = pins != null ? pins : new ArrayList<>();
        List<String> names = new ArrayList<>();
        // A null name becomes an empty label, so names keeps one entry per pin and a tapped
        // position still indexes list.
        for (PinRealmModel p : list) names.add(p.getName() != null ? p.getName() : "");
        items(names, -1, position -> open(list.get(position), fragment != null ? fragment.get() : null));
        negative(context.getString(R.string.dialog_close), null);
    }

    /**
     * Checks the links in a fixed order: dream, location, facility, event. A pin carrying several
     * links opens the first one found. A pin with none but a positive id opens as a dream with
     * that id, and anything else is ignored.
     */
    private static void open(PinRealmModel pin, Fragment from) {
        // Does nothing when the weak reference has been cleared or the fragment has no activity,
        // so a tap after leaving the map opens nothing.
        if (from == null || from.getActivity() == null) return;
        if (pin.getDreamEntity() != null) {
            FragmentHelper.addPage(from, NewDreamFragment.newInstance(pin.getDreamEntity().getId()));
        } else if (pin.getLocationRealmModel() != null) {
            FragmentHelper.addPage(from, new LocationFragment().newInstance(pin.getLocationRealmModel()));
        } else if (pin.getFacilityRealmModel() != null) {
            // The facility page gets only the facility's id, under "facility_id", in its
            // arguments.
            Bundle args = new Bundle();
            args.putInt("facility_id", pin.getFacilityRealmModel().getId());
            FacilityDetailsFragment f = new FacilityDetailsFragment();
            f.setArguments(args);
            FragmentHelper.addPage(from, f);
        } else if (pin.getEventRealmModel() != null) {
            FragmentHelper.addPage(from, EventDetailFragment.newInstance(pin.getEventRealmModel(), from));
        } else if (pin.getId() > 0) {
            FragmentHelper.addPage(from, NewDreamFragment.newInstance(pin.getId()));
        }
    }
}
