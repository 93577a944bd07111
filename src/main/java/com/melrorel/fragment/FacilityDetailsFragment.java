/*
 * Shows one facility's details. It loads the facility record from Realm by the "facility_id"
 * argument, fills a collapsing header with the feature image, the name and a brand colour, and
 * hands the record to FacilityDetailsAdapter for the list below. When the arguments or the record
 * are missing, it calls FragmentHelper.goBack before filling any view. onClick either opens the
 * location in Google Maps or pushes a FacilityMapFragment for the drawing or geographic map.
 * TouchableWrapper and setListener share mListener, so touches on a wrapper call back into the
 * listener that createContentView installs for the scroll view.
 */
package com.melrorel.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.melrorel.adapters.facilities.FacilityDetailsAdapter;
import com.melrorel.component.SquareAppCompatImageView;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FacilityDetailsFragment extends MapBaseFragment implements View.OnClickListener {
    private AppCompatTextView nameHeader;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout toolbar;

    private NestedScrollView scrollView;

    public FacilityDetailsFragment() {
    }


    /**
     * Loaded in createContentView and read later by onClick. A null value means the fragment has
     * already called goBack.
     */
    private FacilityRealmModelNew entity;
    /**
     * Stays -1 unless the arguments hold both "facility_id" and "facility_type".
     */
    private int faciType = -1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.facility_details_layout, container, false);
        scrollView = mainView.findViewById(R.id.scroll);
        // Each ACTION_DOWN and ACTION_UP that reaches a TouchableWrapper runs this. It calls
        // requestDisallowInterceptTouchEvent(true) on the scroll view, so the scroll view's
        // parents stop intercepting that gesture.
        setListener(() -> scrollView.requestDisallowInterceptTouchEvent(true));
        // Cleared each time the view is built, so a failed lookup leaves null rather than a record
        // from an earlier view.
        entity = null;
        if (getArguments() != null) {
            if (getArguments().containsKey("facility_id")) {
                entity = RealmManager.getSingleObject(getArguments().getInt("facility_id"), FacilityRealmModelNew.class);
                if (entity != null) {
                    LLog.INSTANCE.e("facility_id", entity.getId() + "");
                }
                if(getArguments().containsKey("facility_type")){
                    faciType = getArguments().getInt("facility_type");
                }
            }
        }
        // With no record there is nothing to show, so the fragment calls goBack and returns the
        // inflated but unfilled layout.
        if (entity == null) {
            FragmentHelper.goBack(this);
            return mainView;
        }
        RecyclerView list = mainView.findViewById(R.id.facility_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        FacilityDetailsAdapter adapter = new FacilityDetailsAdapter(this, getActivity());
        list.setAdapter(adapter);
        if (entity != null) {
            SquareAppCompatImageView image = mainView.findViewById(R.id.image);
            // Without a feature image, both the image and its overlay are hidden, and the name is
            // kept fully visible further down.
            if (entity.getFeatureUrl() != null && entity.getFeatureUrl().length() > 0) {
                Picasso.get().load(entity.getFeatureUrl()).into(image);
            } else {
                image.setVisibility(View.GONE);
                mainView.findViewById(R.id.image_alpha).setVisibility(View.GONE);
            }
            toolbar = mainView.findViewById(R.id.app_bar);
            nameHeader = mainView.findViewById(R.id.name);
            nameHeader.setText((entity.getName() != null ? entity.getName() : ""));
            collapsingToolbarLayout = mainView.findViewById(R.id.resizing);
            // The brand colour comes from the companion record keyed by Config.wsCompanion. Its
            // main_color is stored without '#', so "1A2B3C" becomes "#1A2B3C". A missing link
            // anywhere in that chain falls back to R.color.first_color.
            CompanionDetailRealm cdr = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
            if (cdr != null && cdr.getBranding() != null && cdr.getBranding().getMain_color() != null && cdr.getBranding().getMain_color().length() > 0) {
                collapsingToolbarLayout.setBackgroundColor(Color.parseColor("#" + cdr.getBranding().getMain_color()));
                collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#" + cdr.getBranding().getMain_color()));
            } else {
                collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.first_color));
                collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.first_color));
            }
            if (entity.getFeatureUrl() != null && entity.getFeatureUrl().length() > 0) {
                // With an image, the name fades in as the header collapses. It is hidden at offset
                // 0 and fully shown at the total scroll range. From 80% of the range upward, alpha
                // is |offset|/1000. With a range of 500, offset -450 passes 450 >= 400 and gives
                // 0.45, while offset -300 gives 0.
                toolbar.addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> {
                    if (verticalOffset == 0) {
                        nameHeader.setAlpha(0.0f);
                    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        nameHeader.setAlpha(1.0f);
                    } else {
                        if (Math.abs(verticalOffset) >= (appBarLayout.getTotalScrollRange() * 0.8)) {
                            nameHeader.setAlpha(Math.abs(verticalOffset) / 1000f);
                        } else {
                            nameHeader.setAlpha(0.0f);
                        }
                    }
                });
            } else {
                nameHeader.setAlpha(1.0f);
            }
            // The list is filled only after the header is set up, using the same record.
            adapter.refresh(entity);
        }

        return mainView;
    }

    @Override
    public void onClick(View view) {
        // Only these three ids act; a click on any other view does nothing.
        switch (view.getId()) {
            case R.id.map_btn:
                try {
                    final String laddr = entity.getLat(); // latitude
                    final String lngaddr = entity.getLon(); // longitude
                    final String laddrp = entity.getLat(); // latitude
                    final String lngaddrp = entity.getLon(); // longitude

                    String label = entity.getName();
                    // Builds geo:lat,lon?q=lat,lon(name) from the stored string coordinates, so
                    // the map centres on the facility and shows a labelled pin.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("geo:" + laddr + "," + lngaddr
                                    + "?q=" + laddrp + "," + lngaddrp
                                    + "(" + label + ")"));
                    // Targets the Google Maps activity directly. If it cannot start, for example
                    // with ActivityNotFoundException when the app is not installed, the catch
                    // below only prints the trace.
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.facility_drawing_btn:
                // Both buttons push a FacilityMapFragment built from the same record. Only the
                // factory differs, and with it the geo_map_type flag.
                FragmentHelper.addPage(this, FacilityMapFragment.newInstanceDrawingMap(this.entity));
                break;
            case R.id.facility_map_btn:
                FragmentHelper.addPage(this, FacilityMapFragment.newInstanceGeoMap(this.entity));
                break;
        }
    }

    /**
     * Reverse-geocodes loc to at most one address and joins its first two lines with ", ". An
     * IOException or an empty result returns "". A missing line is left out but the separator
     * stays, so "1 Main St" with no second line gives "1 Main St, ".
     */
    private String getAddress(LatLng loc) {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;
        String address = "";
        try {
            addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
        } catch (IOException e) {
            return address;
        }

        if (addresses != null && addresses.size() != 0) {

            String addressLineOne = addresses.get(0).getAddressLine(0);
            String addressLineTwo = addresses.get(0).getAddressLine(1);

            if (addressLineOne != null) {
                address = addressLineOne;
            }
            address += ", ";
            if (addressLineTwo != null) {
                address += addressLineTwo;
            }
        }
        return address;
    }


    @Override
    public String getTitle(Resources res) {
        return "";
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    /**
     * A FrameLayout that notifies mListener on each down and up event before normal dispatch.
     * setListener must run first, because the call here has no null check.
     */
    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }


            // Returning the super result means the wrapper only observes events and never consumes
            // them itself.
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Shared between setListener and every TouchableWrapper of this fragment.
     */
    private OnTouchListener mListener;

    public void setListener(OnTouchListener listener)  {
        mListener = listener;
    }

    public interface OnTouchListener{
       public void onTouch();
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }
}
