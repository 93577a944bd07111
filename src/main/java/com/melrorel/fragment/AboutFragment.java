/*
 * Shows the current companion's name and its about text, rendered as HTML with tappable links, in
 * the shared detail layout. With no companion, the inflated layout is returned unfilled.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;

/** The menu's "About" page: the companion's name and its about text. */
public class AboutFragment extends BaseFragment {

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_about);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_detail, container, false);
        CompanionDetailRealm companion = Companions.getCompanion();
        if (companion != null) {
            ((TextView) v.findViewById(R.id.name)).setText(companion.getName());
            TextView about = v.findViewById(R.id.description);
            if (companion.getAbout() != null) about.setText(convertToHTML(companion.getAbout()));
            // LinkMovementMethod makes the links in the converted HTML respond to taps. It is set
            // even when the about text is null, which leaves the view empty but harmless.
            about.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return v;
    }
}
