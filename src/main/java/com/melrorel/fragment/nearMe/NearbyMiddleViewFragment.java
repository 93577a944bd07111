/*
 * Shows a branding image above a short list of nearby-mode choices. The list is filled only after
 * a map-drawings web request returns. "Nearby (outdoors)" is always offered, and "Nearby
 * (Interior)" is offered only when the server returns at least one drawing. This fragment is the
 * adapter's click listener, and onClick picks the page to open by comparing the clicked view's tag
 * with those same label strings, so the two sets of strings must stay identical.
 */
package com.melrorel.fragment.nearMe;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;
import com.melrorel.activity.BaseActivity;
import com.melrorel.adapters.NearbyMiddleViewAdapter;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSMapDrawings;

import java.util.ArrayList;

public class NearbyMiddleViewFragment extends BaseFragment implements WSMapDrawings.WSMapDrawingsForNearbyInterface, View.OnClickListener {

    /**
     * Built in createContentView and filled later from wsMapDrawings on the UI thread.
     */
    private NearbyMiddleViewAdapter adapter;

    public static NearbyMiddleViewFragment newInstance() {
        NearbyMiddleViewFragment fragment = new NearbyMiddleViewFragment();
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View row = inflater.inflate(R.layout.nearby_middle_view, container, false);
        adapter = new NearbyMiddleViewAdapter(getLayoutInflater(), this, getFirstColor());

        CompanionDetailRealm companion = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);

        BrandingCompanion companion_branding = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        AppCompatImageView image = (AppCompatImageView) row.findViewById(R.id.image);
        // The image is loaded only when branding exists and its home image URL is non-empty.
        // Otherwise the view keeps whatever the layout gives it.
        if (companion_branding != null && companion_branding.getTb_home_image() != null && companion_branding.getTb_home_image().length() > 0) {
            Picasso.get()
                    .load(companion_branding.getTb_home_image())
                    .into(image);
        }
        RecyclerView list = row.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The request is sent each time the view is created, with a progress indicator. Its result
        // arrives in wsMapDrawings.
        WSMapDrawings wsMapDrawings = new WSMapDrawings(getActivity(), this);
        wsMapDrawings.async(FragmentHelper.getNewProgress(this));
        return row;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public String getTitle(Resources res) {
        return "";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each clicked view must carry a non-null String tag, or this throws. Matching ignores
        // case, and tags that match neither label do nothing.
        String tag = (String) v.getTag();
        if (tag.equalsIgnoreCase("Nearby (outdoors)")) {
            // Outdoor mode opens the map-with-list page for the app_whats_nearby id.
            addPage(MapWithListFragment.newInstance(R.id.app_whats_nearby));
        } else if (tag.equalsIgnoreCase("Nearby (Interior)")) {
            // Interior mode opens the building beacon map, created with true.
            addPage(NearbyBeaconsBuildingMapFragment.newInstance(true));
        }
    }

    @Override
    public void wsMapDrawings(final ArrayList<MapDrawingsEntity> data, ArrayList<PinsForDrawMap> mapPins, ArrayList<MapGroup> mapGroups) {
        // A response that arrives after the fragment is detached is dropped. Only the drawings
        // list is used; pins and groups are ignored.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> names = new ArrayList<>();
                // For example, 3 drawings give ["Nearby (outdoors)", "Nearby (Interior)"], while a
                // null or empty list gives ["Nearby (outdoors)"] alone.
                if (data != null && data.size() > 0) {
                    names.add("Nearby (outdoors)");
                    names.add("Nearby (Interior)");
                    adapter.refreshData(names);
                } else {
                    names.add("Nearby (outdoors)");
                    adapter.refreshData(names);
                }
            }
        });
    }
}
