/*
 * Abstract base for the AR map screens, plus a factory that picks which screen to show. A subclass
 * supplies its view through getContent. createContentView wraps that view and logs an
 * "ar.map.screen" analytics event each time the view is built. Map settings keep the base defaults
 * but turn zoom controls off.
 */
package com.melrorel.fragment.armap;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brews.sandiego.R;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.DrawingMapListFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.nearMe.NearbyBeaconsBuildingMapFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSMapOfAr;

import java.util.ArrayList;
import java.util.List;

public abstract class MapOfArFragment extends MapBaseFragment implements WSMapOfAr.WSMapOfArResponse, ChangeDreamStatusInterface {

    @Override
    public String getTitle(Resources resources) {
        // Reads the menu_vr_map string through the activity, so it needs the fragment to be
        // attached.
        return getActivity().getResources().getString(R.string.menu_vr_map);
    }

    /**
     * Chooses a screen by how many drawings are in the list. More than one opens a
     * DrawingMapListFragment for choosing among them, and exactly one opens
     * NearbyBeaconsBuildingMapFragment for that drawing. None falls back to a
     * MapOfArGeoMapFragment.
     */
    public static BaseFragment newInstance(){
        List<MapDrawingsEntity> mapDrawingsEntities = new ArrayList<>();
        // The companion may be null, in which case the realm lookup is skipped.
        CompanionDetailRealm companion=Companions.getCompanion();
        if(companion!=null){
            DreamEntity entity= RealmManager.getSingleObject(companion.getMain_dream_object(),DreamEntity.class);
        }
        if(mapDrawingsEntities.size()>1){
            return DrawingMapListFragment.newInstanceForARMap(mapDrawingsEntities);
        } else if (mapDrawingsEntities.size()>0) {
            return NearbyBeaconsBuildingMapFragment.newInstance(mapDrawingsEntities.get(0));
        } else {
            return new MapOfArGeoMapFragment();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass builds the view first; the analytics call follows, so it runs once per view
        // creation.
        View v =getContent(inflater,container,savedInstanceState);
        FragmentHelper.analytic(this,"ar.map.screen");
        return v;
    }

    @Override
    public void setMapSettings() {
        // The base settings are applied first so that disabling zoom controls is not overridden by
        // them.
        super.setMapSettings();
        setZoomControlsEnabled(false);
    }



    /**
     * Subclasses return the root view for their map; createContentView returns it unchanged.
     */
    protected abstract View getContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public boolean setExtraSpace() {
        return false;
    }
}
