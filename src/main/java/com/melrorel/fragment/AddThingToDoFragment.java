package com.melrorel.fragment;

import android.content.res.Resources;

import com.brews.sandiego.R;
import com.melrorel.fragment.adddream.AddDreamBasicInfoFragment;

/**
 * "Add it as a thing to do" after a search found nothing: the add-a-place form with the searched
 * text as the name.
 */
public class AddThingToDoFragment extends AddDreamBasicInfoFragment {
    /**
     * Only the title differs from the parent form. The searched text travels in the "name"
     * argument.
     */
    public static AddThingToDoFragment newInstance(String name) {
        AddThingToDoFragment f = new AddThingToDoFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("name", name);
        f.setArguments(args);
        return f;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_add_thing_to_do);
    }
}
