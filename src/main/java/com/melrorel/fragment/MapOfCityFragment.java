/*
 * Shows a map of the city with pins for the places whose ids were passed in, loaded from Realm in
 * onCreate. The map fills a plain FrameLayout and shows the user's location. Once the map view
 * calls setMapSettings, those places are pinned; if there are none, the map centres on the
 * Companions area.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brews.sandiego.R;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

/** A map of the city with the given places (e.g. the beacons found nearby) as pins. */
public class MapOfCityFragment extends MapBaseFragment {
    private ArrayList<DreamEntity> dreams = new ArrayList<>();

    public static MapOfCityFragment newInstanceForNearbyPins(ArrayList<Integer> dreamIds) {
        Bundle args = new Bundle();
        // A null id list is stored as empty, so onCreate always finds a list.
        args.putIntegerArrayList("ids", dreamIds != null ? dreamIds : new ArrayList<>());
        MapOfCityFragment f = new MapOfCityFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the initial empty list stays, and setMapSettings then takes the
        // Companions branch.
        if (getArguments() != null) dreams = RealmManager.getDreamItems(getArguments().getIntegerArrayList("ids"));
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.menu_nearme);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout map = new FrameLayout(inflater.getContext());
        map.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupMap(map, inflater, container, savedInstanceState, true);
        return map;
    }

    @Override
    public void setMapSettings() {
        setZoomControlsEnabled(false);
        // The pins use auto navigation and clear any earlier pins; with no places and no
        // Companions companion, the map is not moved.
        if (!dreams.isEmpty()) {
            setPinForMap(dreams, null, true, true);
        } else if (Companions.getCompanion() != null) {
            setMapZoom(Companions.getLat(), Companions.getLon(), Companions.getZoomDistance());
        }
    }
}
