/*
 * Base for list fragments whose map view slides in and out with a globe button in the navbar. A
 * subclass calls setupFragment with its map container before the globe button or onBack can toggle
 * it. setPins and setEventPins reset the stored markers and the running index, while addPins and
 * addEventPins append to them and draw the new markers through a MapPinHelper method chosen by the
 * subclass type. When the slide-in animation ends, the map is zoomed to explicit coordinates if
 * all three were set, and otherwise fitted to the stored markers. While offline, the globe button
 * opens an OfflineMapFragment page instead.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.brews.sandiego.R;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.UniDreamInfoWindowAdapter;
import com.melrorel.config.Companions;
import com.melrorel.config.Target;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.MapHelper;
import com.melrorel.utils.MapPinHelper;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.maps.UniInfoWindowAdapter;

import java.util.ArrayList;

/**
 * Base for fragments whose map view is shown and hidden with the globe navbar button.
 */
public abstract class FragmentWithGlobeIcon extends MapBaseFragment {
    /**
     * lon, lat and zoom start at 0, and a 0 in any of them makes the map fit the markers instead
     * of using these values.
     */
    private double lon;

    private double lat;

    private double zoom;

    /**
     * Call this to manually assign Coordinates for centerMap
     *
     * @param lat
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Call this to manually assign Coordinates for centerMap
     *
     * @param lon
     */
    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Call this to manually assign Coordinates for centerMap
     *
     * @param zoom
     */
    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * Shared with the info-window adapter and the click listener built in addPins; it stays null
     * until pins are first added and is cleared in onDestroy.
     */
    private ArrayList<PinRealmModel> markers = null;
    /**
     * Null until setupFragment runs and again after onDestroy; onBack and the globe toggle check
     * for null.
     */
    private View map = null;
    private Animation toMap;
    private Animation fromMap;
    /**
     * Played on the globe icon on each show or hide of the map.
     */
    private Animation slideIn;

    @Override
    public int[] getExtraImgButtonIds() {
        // The globe icon is the only extra navbar button, and its clicks reach onClick below.
        return new int[]{R.id.globe_icon};
    }


    @Override
    public String getTitle(Resources res) {
        // Empty by default; subclasses such as FoodAndDrinksFragment supply a real title.
        return "";
    }



    @Override
    public boolean onBack() {
        // Returns false when there is no map or it is already hidden, so the back press is handled
        // elsewhere; otherwise the map is hidden, the globe is deselected and the press is
        // consumed.
        if (map == null || map.getVisibility() == View.GONE) return false;
        if (map != null) {
            if (findExtraNavbarButton(R.id.globe_icon) != null) {
                View cb = findExtraNavbarButton(R.id.globe_icon);
                cb.setSelected(false);
                cb.startAnimation(slideIn);
            }

            map.startAnimation(fromMap);
            map.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void setupFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View map) {

        // The animations are loaded here, so onBack and the globe toggle depend on this call
        // having run.
        toMap = AnimationUtils.loadAnimation(getActivity(), R.anim.map_in);
        fromMap = AnimationUtils.loadAnimation(getActivity(), R.anim.map_out);
        slideIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);

        toMap.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For example, lat 10, lon 20 and zoom 0 fall back to fitting the markers, and so
                // does a real point on the equator or the prime meridian. With no markers, the map
                // is left as it is.
                if (lat == 0 || lon == 0 || zoom == 0 ) {
                    if (markers != null && markers.size() > 0) {
                        MapHelper.centerMap(markers, FragmentWithGlobeIcon.this);
                    }
                } else {
                    setMapZoom(lat, lon, (float) zoom);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        this.map = map;
        // The map is set up inside the FrameLayout passed in, so the caller must supply a
        // FrameLayout.
        setupMap((FrameLayout) this.map, inflater, container, savedInstanceState,true);
    }

    public void setPins(ArrayList<DreamEntity> dreams) {
        clear();
        markers = new ArrayList<>();
        // Resets the running index, so the first entity gets marker index 0 (iterator - 1).
        iterator = 1;
        addPins(dreams);
    }
    /**
     * Counts every entity passed to addPins or addEventPins, with or without coordinates, so
     * marker indexes follow list positions across calls. A second page of 25 after a first page of
     * 25 gets indexes 25 to 49.
     */
    private int iterator = 1;

    public void addPins(ArrayList<DreamEntity> dreams) {
        if (markers == null) {
            markers = new ArrayList<>();
        }

        // When detached, markers is still created but nothing is added or drawn.
        if (getActivity() == null) return;
        if (dreams != null) {
            for (DreamEntity item : dreams) {
                if (item.getCoordinates_extra() != null) {
                    // The pin title is the brew name or the company name, as Target.showBrewName
                    // decides.
                    ArrayList<PinRealmModel> markersAdd = MapHelper.getMarkerFromCoords(iterator - 1, item.getCoordinates_extra(), Target.showBrewName() ? item.getBrewName() : item.getCompanyName(), item);
                    markers.addAll(markersAdd);
                    addPins(getResources(),markersAdd);
                }
                iterator++;
            }

            // The click listener and info-window adapter are rebuilt on each call over the full
            // accumulated markers list.
            setOnInfoWindowClickListener(MapHelper.getUniOnInfoWindowClickListener(this, markers, notClickableObject));
            setInfoWindowAdapter(new UniDreamInfoWindowAdapter(getActivity().getLayoutInflater(), markers));
        }
    }

    private EventRealmModel event = null;

    public void setEventPins(ArrayList<EventRealmModel> dreams) {
        clear();
        markers = new ArrayList<>();
        iterator = 1;
        addEventPins(dreams);
    }

    /**
     * Wraps a single event in a list and keeps it in the event field before drawing it like a
     * list.
     */
    public void setEventPins(EventRealmModel dream) {
        clear();
        markers = new ArrayList<>();
        iterator = 1;
        ArrayList<EventRealmModel> dreams = new ArrayList<>();
        event = dream;
        dreams.add(dream);
        addEventPins(dreams);
    }

    public void addEventPins(ArrayList<EventRealmModel> dreams) {
        if (markers == null) {
            markers = new ArrayList<>();
        }

        if (getActivity() == null) return;
        for (EventRealmModel item : dreams) {
            if (item.getCoordinates_extra() != null) {
                ArrayList<PinRealmModel> markersAdd = MapHelper.getMarkerFromCoords(iterator - 1, item.getCoordinates_extra(), item.getName(), item);
                markers.addAll(markersAdd);
                addPins(getResources(),markersAdd);
            }
            iterator++;
        }

        setOnInfoWindowClickListener(MapHelper.getUniOnInfoWindowClickListener(this, markers, notClickableObject));
        // Event pins use getCloudAdapter, which builds the same adapter type as addPins but
        // returns null when markers is null.
        setInfoWindowAdapter(getCloudAdapter());

    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.globe_icon:
                if(OfflineUtils.isOffline(getContext())){
                    // When offline, the offline map opens for one object when objectIdForMap is
                    // nonzero, and otherwise for the id list from getObjectIdsForMap. The activity
                    // is cast to MainActivity.
                    if(objectIdForMap != 0){
                        ((MainActivity)getActivity()).addPage(OfflineMapFragment.newInstance(objectIdForMap, openMapFromView));
                    }else{
                        ((MainActivity)getActivity()).addPage(OfflineMapFragment.newInstance(openMapFromView, getObjectIdsForMap()));
                    }
                }else{
                    // The globe's selected state follows the map's visibility: selected while
                    // shown, deselected when hidden.
                    if ((map != null) && map.getVisibility() == View.GONE) {
                        v.setSelected(true);
                        v.startAnimation(slideIn);
                        map.setVisibility(View.VISIBLE);
                        map.startAnimation(toMap);
                        FragmentHelper.analytic(this, "detailed.map.screen");
                        // When this Target flag is on, the map jumps to the companion's stored
                        // position; the toMap end listener still runs afterwards and can move the
                        // camera again.
                        if (Target.changeMapPositionFragmentWithGlobeIcon(getContext())) {
                            CompanionDetailRealm site = Companions.getCompanion();
                            setMapZoom(Companions.getLat(), Companions.getLon(), (float) Companions.getZoomDistance());

                            LLog.INSTANCE.e("rr",site.getLat() + " " + site.getLon() + " " + site.getZoom_distance()+ " a");
                        }
                    } else if (map != null) {
                        v.setSelected(false);
                        v.startAnimation(slideIn);
                        map.startAnimation(fromMap);
                        map.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }



    public void addPins(Resources mResources, ArrayList<PinRealmModel> mMarkers) {
        // Drawing is chosen by the runtime subclass. A subclass outside this list still stores its
        // markers but has none drawn.
        if (this instanceof UpcomingEventsFragment) {
            MapPinHelper.addMarkersToUpcomingEventsMap(mResources, mMarkers, this);
        } else if (this instanceof OnMyListFragment) {
            MapPinHelper.addMarkersToOnMyListMap(mResources, mMarkers, this);
        } else if (this instanceof MostPopularFragment || this instanceof NewestDreamFragment) {
            MapPinHelper.addMarkersToPopularBreweriesMap(mResources, mMarkers, this);
        } else if (this instanceof CategoryDreamsFragment) {
            MapPinHelper.addMarkersToFindByCategoryMap(mResources, mMarkers, this);
        } else if (this instanceof RecommendedLodging) {
            MapPinHelper.addMarkersToLodgingMap(mResources, mMarkers, this);
        }else if (this instanceof FoodAndDrinksFragment) {
            MapPinHelper.addMarkersToFoodAndDrinks(mResources, mMarkers, this);
        }
    }

    /**
     * Passed to the info-window click listener built in addPins and addEventPins.
     */
    private Object notClickableObject = null;

    public void setNotClickableObject(Object notClickableObject) {
        this.notClickableObject = notClickableObject;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the map's child views when the view is destroyed; the map reference itself is
        // kept until onDestroy.
        if (map != null) ((FrameLayout) map).removeAllViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view, marker and animation references so nothing is held past the fragment's
        // life.
        map = null;
        markers = null;
        toMap = null;
        fromMap = null;
        slideIn = null;
        notClickableObject = null;
    }

    /**
     * Builds a new adapter over the current markers on each call.
     */
    public UniInfoWindowAdapter getCloudAdapter() {
        if(markers != null){
            return new UniDreamInfoWindowAdapter(getActivity().getLayoutInflater(), markers);
        }
        LLog.INSTANCE.e("getCloudAdapter", "null");
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }
}
