/*
 * Lists a dream's locations and, on a tap, hands a maps URL to whatever app handles ACTION_VIEW.
 * The URL carries the location's coordinates and a travel-mode flag. A location without a usable
 * name is shown by its address.
 */
package com.melrorel.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.LocationRealmModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The locations of a dream; the chosen one opens in a maps app with directions to it
 * (travelMode: 0 driving, 1 walking, 2 transit).
 */
public class DreamDirectionsDialog extends AppDialog {

    public DreamDirectionsDialog(FragmentActivity activity, Fragment fragment, LayoutInflater inflater,
                                 List<LocationRealmModel> locations, int travelMode) {
        super(activity);
        title(activity.getString(R.string.dialog_directions_title));
        final List<LocationRealmModel> list = locations != null ? locations : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (LocationRealmModel l : list)
            names.add(l.getName() != null && l.getName().length() > 0 ? l.getName() : l.getAddress());
        items(names, -1, position -> {
            LocationRealmModel l = list.get(position);
            // 1 gives "w", 2 gives "r", and any other value, 0 or out of range alike, falls back
            // to "d".
            String flag = travelMode == 1 ? "w" : travelMode == 2 ? "r" : "d";
            // For example, lat 32.7, lon -117.1 and travelMode 1 produce
            // daddr=32.7,-117.1&dirflg=w.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr="
                    + l.getLat() + "," + l.getLon() + "&dirflg=" + flag));
            // Any failure to start the viewer, such as no app for the URL, is swallowed, so the
            // tap then does nothing visible.
            try {
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        });
        negative(activity.getString(R.string.dialog_cancel), null);
    }
}
