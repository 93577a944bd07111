/*
 * Shows an augmented-reality intro page with a title, an HTML description and an image. These come
 * from the ArRealmObject passed in the arguments. When none is passed, they come from the stored
 * home record whose code is Config.wsCompanion. The start button shows only when
 * ARActivity.canStartAR allows it, and it opens the AR map page.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.activity.ARActivity;
import com.melrorel.config.Config;
import com.melrorel.entities.HomeEntity;
import com.melrorel.entities.realm.ArRealmObject;
import com.melrorel.fragment.armap.MapOfArFragment;
import com.melrorel.utils.RealmManager;
import com.squareup.picasso.Picasso;

/**
 * The augmented-reality intro (of a place, or the companion's from its home data): title, picture
 * and description, and a button to the AR/VR map when the device has a camera.
 */
public class ArFragment extends BaseFragment {
    private ArRealmObject ar;

    /**
     * The object travels in the arguments as a Serializable under "ar", which ArRealmObject
     * supports by implementing Serializable.
     */
    public static ArFragment newInstance(ArRealmObject ar) {
        ArFragment f = new ArFragment();
        Bundle args = new Bundle();
        args.putSerializable("ar", ar);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) ar = (ArRealmObject) getArguments().getSerializable("ar");
        // This fallback runs when no argument was given or it held null; ar can still stay null
        // when no home record is stored.
        if (ar == null) {
            HomeEntity home = RealmManager.getSingleObject("code", Config.wsCompanion, HomeEntity.class);
            if (home != null) ar = home.getArgumentedRealityInfoDetails();
        }
    }

    @Override
    public String getTitle(Resources resources) {
        // Falls back to the screens_ar string when there is no object or the object has no title.
        return ar != null && ar.getTitle() != null ? ar.getTitle() : resources.getString(R.string.screens_ar);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_detail, container, false);
        // With ar null, the page keeps the layout's defaults and only the button is set up.
        if (ar != null) {
            ((TextView) v.findViewById(R.id.name)).setText(ar.getTitle());
            if (ar.getDescription() != null) ((TextView) v.findViewById(R.id.description)).setText(convertToHTML(ar.getDescription()));
            // The image view is made visible only for a non-empty url; otherwise it keeps the
            // layout's visibility.
            if (ar.getImageUrl() != null && ar.getImageUrl().length() > 0) {
                ImageView image = v.findViewById(R.id.image);
                image.setVisibility(View.VISIBLE);
                Picasso.get().load(ar.getImageUrl()).into(image);
            }
        }
        Button start = v.findViewById(R.id.button);
        start.setVisibility(ARActivity.canStartAR(getActivity()) ? View.VISIBLE : View.GONE);
        start.setText(R.string.screens_ar_start);
        // addPage pushes the AR map page onto this page's navigation.
        start.setOnClickListener(c -> addPage(MapOfArFragment.newInstance()));
        return v;
    }
}
