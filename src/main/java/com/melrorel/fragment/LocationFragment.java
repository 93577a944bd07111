/*
 * Shows one location's details from the local Realm store, keyed by an id passed in the fragment
 * arguments. onCreate reads that id, and createContentView loads the record. It fills in the name,
 * address, web link, phone, HTML description and image, and tints the collapsing toolbar and the
 * "get there" button with the companion's main color or a fallback resource color. A header title
 * fades in as the app bar collapses. Every click reads the record again by the same id and sends
 * phone, map and web actions through FragmentHelper.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.melrorel.component.SquareAppCompatImageView;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.utils.RealmManager;

public class LocationFragment extends BaseFragment {

    private int locationId;
    private AppBarLayout toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatTextView nameHeader;

    /**
     * Only the model's id is stored, under "loc_id". The new fragment queries Realm for the record
     * itself rather than keeping the model passed in.
     */
    public LocationFragment newInstance(LocationRealmModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("loc_id", model.getId());

        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, locationId keeps its default of 0, and every lookup below uses that
        // value.
        if (getArguments() != null) {
            locationId = getArguments().getInt("loc_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.location_fragment, null);

        FragmentHelper.analytic(this, "location.screen");

        LocationRealmModel location = RealmManager.getSingleObject(locationId, LocationRealmModel.class);
        // A missing record sends the user back, but the view is still built and returned further
        // down. The click listeners are attached either way, and onClick's own null check then
        // ignores any clicks.
        if (location == null) {
            FragmentHelper.goBack(this);
        } else {
            nameHeader = rootView.findViewById(R.id.name_header);
            toolbar = rootView.findViewById(R.id.app_bar);
            collapsingToolbarLayout = rootView.findViewById(R.id.resizing);
            // The companion is found by its "code" field matching Config.wsCompanion. The "get
            // there" tint below instead looks up a BrandingCompanion by its "companion" field.
            CompanionDetailRealm companion = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);


            // The stored color has no leading "#", so it is added before parsing. A non-empty
            // value that is not valid hex makes Color.parseColor throw.
            if(companion != null && companion.getBranding() != null && companion.getBranding().getMain_color() != null
                    && companion.getBranding().getMain_color().length() > 0) {
                // Background and content scrim get the same color, so the toolbar looks the same
                // expanded and collapsed.
                collapsingToolbarLayout.setBackgroundColor(Color.parseColor("#" + companion.getBranding().getMain_color()));
                collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#" + companion.getBranding().getMain_color()));
            } else {
                collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.first_color));
                collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.first_color));
            }

            toolbar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // show name header on top (toolbar)
                    if (verticalOffset == 0) {
                        // Expanded
                        nameHeader.setAlpha(0.0f);
                    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        // Collapsed
                        nameHeader.setAlpha(1.0f);
                    } else {
                        // Partial fading starts only in the last 20% of the scroll range, and
                        // alpha is |offset|/1000 whatever the range. For example, with a range of
                        // 500, an offset of -450 gives alpha 0.45 and -350 gives 0. Reaching -500
                        // jumps to 1.0 through the branch above.
                        if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() * 0.8) {
                            // other values
                            nameHeader.setAlpha(Math.abs(verticalOffset) / 1000.0f);
                        } else {
                            nameHeader.setAlpha(0.0f);
                        }
                    }
                }
            });

            // The collapsed header shows the same name as the body. With no name, both keep their
            // layout text.
            if (location.getName() != null) {
                ((TextView) rootView.findViewById(R.id.name)).setText(location.getName());
                nameHeader.setText(location.getName());
            }
            // Address, web link and phone are hidden when absent. The name and description views
            // stay visible with their layout defaults.
            if (location.getAddress() != null) {
                ((TextView) rootView.findViewById(R.id.address)).setText(location.getAddress());
            } else {
                ((TextView) rootView.findViewById(R.id.address)).setVisibility(View.GONE);
            }
            if (location.getWeb_url() != null) {
                ((TextView) rootView.findViewById(R.id.url_address)).setText(location.getWeb_url());
            } else {
                ((TextView) rootView.findViewById(R.id.url_address)).setVisibility(View.GONE);
            }
            if (location.getPhone() != null) {
                ((TextView) rootView.findViewById(R.id.phone)).setText(location.getPhone());
            } else {
                ((TextView) rootView.findViewById(R.id.phone)).setVisibility(View.GONE);
            }
            // The description is parsed as HTML, so markup in the stored text is rendered rather
            // than shown literally.
            if (location.getDescription() != null) {
                ((TextView) rootView.findViewById(R.id.desc)).setText(Html.fromHtml(location.getDescription()));
            }

            SquareAppCompatImageView img = (SquareAppCompatImageView) rootView.findViewById(R.id.image);

            // With an empty or null URL the image view keeps its layout drawable. Otherwise
            // no_photo is shown while Picasso loads.
            if (location.getImageUrl() != null && location.getImageUrl().length() > 0) {
                Picasso.get().load(location.getImageUrl()).placeholder(R.drawable.no_photo).into(img);
            }
        }

        rootView.findViewById(R.id.phone).setOnClickListener(this);
        View getThere = rootView.findViewById(R.id.get_there);
        if (getThere != null) {
            Drawable background = getThere.getBackground();
            if (background != null) {
                BrandingCompanion branding = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
                if (branding != null && branding.getMain_color() != null && branding.getMain_color().length() > 0) {
                    // SRC_ATOP keeps the drawable's own shape and transparency and replaces only
                    // its color.
                    background.setColorFilter(Color.parseColor("#" + branding.getMain_color()), PorterDuff.Mode.SRC_ATOP);
                }else{
                    background.setColorFilter(ContextCompat.getColor(getActivity(),R.color.first_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
            getThere.setOnClickListener(this);
        }

        rootView.findViewById(R.id.url_address).setOnClickListener(this);
        return rootView;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public String getTitle(Resources resources) {
        // The title is left empty, and the location name is shown in the collapsing header.
        return "";
    }

    @Override
    public void onClick(View view) {
        // The record is read again on each click, so actions use the current stored values. If it
        // has since disappeared, the click does nothing.
        final LocationRealmModel location = RealmManager.getSingleObject(locationId, LocationRealmModel.class);
        if (location == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.phone:
                FragmentHelper.showPhone(getActivity(), location.getPhone());
                break;
            case R.id.get_there:
                // The stored latitude and longitude are passed as they are to the map screen.
                FragmentHelper.startLocationMap(this, location.getLat(), location.getLon());
                break;
            case R.id.url_address:
                FragmentHelper.showInternetDialog(getActivity(), location.getWeb_url(), null);
                break;
        }
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }
}
