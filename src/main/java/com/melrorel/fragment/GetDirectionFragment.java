/*
 * Shows the companion's directions text and destination, with a button that hands the destination
 * to a map app through a geo: intent. createContentView stores the destination that onClick later
 * reads. The button is shown and wired only when a destination exists.
 */
package com.melrorel.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.realm.LocationRealmModel;

import java.util.Locale;

/**
 * "Get directions": the companion's directions text and its destination, with a button that hands
 * the destination to a navigation app.
 */
public class GetDirectionFragment extends BaseFragment {
    private LocationRealmModel destination;

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_get_directions);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_detail, container, false);
        CompanionDetailRealm companion = Companions.getCompanion();
        if (companion == null) return v;
        destination = companion.getDirections_location();
        TextView text = v.findViewById(R.id.description);
        if (companion.getGet_directions() != null) text.setText(convertToHTML(companion.getGet_directions()));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        if (destination != null) {
            ((TextView) v.findViewById(R.id.name)).setText(destination.getName());
            ((TextView) v.findViewById(R.id.date)).setText(destination.getAddress());
            Button go = v.findViewById(R.id.button);
            go.setVisibility(View.VISIBLE);
            go.setText(R.string.screens_get_directions);
            go.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.button || destination == null || getActivity() == null) return;
        // Locale.US keeps a period as the decimal mark, so the coordinates parse in every locale.
        // For lat 32.7157, lon -117.1611 and name "Old Town", the uri is
        // geo:0,0?q=32.715700,-117.161100(Old%20Town).
        Uri uri = Uri.parse(String.format(Locale.US, "geo:0,0?q=%f,%f(%s)", destination.getLat(), destination.getLon(),
                Uri.encode(destination.getName() != null ? destination.getName() : "")));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is started only when some app can handle it; otherwise the tap does nothing
        // instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) startActivity(intent);
    }
}
