package com.melrorel.fragment;

import android.content.res.Resources;

/** What MainActivity asks of every page it hosts. */
public interface FragmentInterface {
    /**
     * The title is read from the given resources, so it comes out in the app's language.
     */
    String getTitle(Resources resources);

    boolean onBack();

    boolean setExtraSpace();

    boolean showMenuButton();

    void refresh();
}
