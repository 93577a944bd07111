/*
 * Shows the locations stored on one dream as a list above a map. newInstance identifies the dream
 * by id, and onCreate reloads it from local storage along with its location list;
 * createContentView then builds the map and hands that list to the row adapter. The map view
 * exists only after createContentView, and each lifecycle override forwards its event to it once
 * it does. When the map asks for its settings, it is cleared with the current location passed in,
 * given pins from the location list and zoomed onto the first entry. Tapping a row opens a
 * LocationFragment for the location in that row's tag.
 */
package com.melrorel.fragment.dream;

import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.melrorel.adapters.DreamLocListAdapter;
import com.melrorel.component.TBMapView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LocationFragment;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

/**
 * Show dream locations
 */
public class DreamLocationsList extends BaseFragment implements AdapterView.OnItemClickListener, TBMapView.TBMapViewListener {

    /**
     * Locations of the dream, or null when no dream matched the id; both the list adapter and the
     * map pins read this same list.
     */
    private ArrayList<LocationRealmModel> arrayList;
    private ListView list;
    private AlphaInAnimationAdapter mAnimAdapter;
    /**
     * Null until createContentView runs, which is why every lifecycle forwarder and setMapSettings
     * check it first.
     */
    private TBMapView map;
    private DreamEntity mDream;

    public static DreamLocationsList newInstance(DreamEntity dream) {
        Bundle args = new Bundle();
        // Only the id travels in the arguments; onCreate reads it back under the same key and
        // reloads the dream from it.
        args.putInt("dream_id", dream.getId());
        DreamLocationsList fragment = new DreamLocationsList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDream = RealmManager.getSingleObject(getArguments().getInt("dream_id"), DreamEntity.class);
            if (mDream != null) {
                this.arrayList = mDream.getLocations();
            }
        }
    }

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getResources().getString(R.string.location);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the map view, which needs each lifecycle event passed on to it;
        // the pause, stop, start, state-saving and low-memory overrides below follow the same
        // pattern.
        if(map != null) {
            map.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(map != null) {
            map.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(map != null) {
            map.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(map != null) {
            map.onStart();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(map != null) {
            map.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(map != null) {
            map.onLowMemory();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dream_loc_list,null);
        FragmentHelper.analytic(this, "dream.locations.screen");
        ColorGraphicHelper.setMainColorAsBgInView(view.findViewById(R.id.header));
        map = view.findViewById(R.id.map_view);
        map.setTbMapViewListener(this);
        map.setupMap(null,inflater,savedInstanceState,false,true);
        list = view.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        // The row adapter gets the dream's locations and this fragment; the wrapper makes rows
        // fade in, and setAbsListView gives it the list it animates before it is attached.
        mAnimAdapter = new AlphaInAnimationAdapter(new DreamLocListAdapter(inflater,this,arrayList));
        mAnimAdapter.setAbsListView(list);
        list.setAdapter(mAnimAdapter);
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The location comes from the row's tag rather than from the position, so rows tagged with
        // anything else do nothing.
        if(view.getTag() != null && view.getTag() instanceof LocationRealmModel) {
            FragmentHelper.addPage(this, new LocationFragment().newInstance((LocationRealmModel) view.getTag()));
        }
    }

    @Override
    public Location requestLocation() {
        // Answers the map's request for a position with this fragment's getLocation result.
        return getLocation();
    }

    @Override
    public void setMapSettings() {
        // Runs as a map listener callback, so it can arrive before the map field is set; in that
        // case it does nothing.
        if(map == null) return;
        map.clear(getLocation());
        // With no locations, or no list at all, there is nothing to pin or centre on.
        if(arrayList == null || arrayList.isEmpty()) return;
        map.setPinForLocationList(arrayList,mDream,this,false);
        // The map centres on the first location at zoom 10, whatever the other pins are; for
        // example, a first entry at 32.72, -117.16 puts the view there.
        double lat = arrayList.get(0).getLat();
        double lng = arrayList.get(0).getLon();
        map.setMapZoom(lat,lng,10);
    }

    @Override
    public void onClick(View v) {
        // Views tagged with a String open that text in the internet dialog; other clicks are
        // ignored.
        if(v.getTag() != null && v.getTag() instanceof String){
            FragmentHelper.showInternetDialog(getActivity(), (String) v.getTag());
        }
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public void startStreetViewActivity(Intent intent) {

    }
}
