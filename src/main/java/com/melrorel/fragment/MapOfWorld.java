/*
 * Shows a map with a collapsible list for drilling down from countries to regions and then to the
 * dreams placed there. A history stack of tapped regions drives loadData, which picks the web
 * request for the top entry, or fetches country counts when the stack is empty. Each response
 * callback swaps the list adapter on the UI thread and calls searchAndMap to redraw pins and move
 * the camera. Row taps, tagged views and marker info windows all go through objectClick, which
 * pushes a region or opens a dream page, while onBack pops the stack.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrorel.adapters.CountryListAdapter;
import com.melrorel.adapters.DreamAdapter;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.events.AnimationEvent;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.MapHelper;
import com.melrorel.utils.MapPinHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.maps.UniOnInfoWindowClickListener;
import com.melrorel.ws.WSDreamFromState;
import com.melrorel.ws.WSDreamsCountFromCountry;
import com.melrorel.ws.WSDreamsCountFromState;
import com.melrorel.ws.WSDreamsFromCountry;

import java.util.ArrayList;

public class MapOfWorld extends MapBaseFragment implements WSDreamsCountFromCountry.DreamCountFromCountry,
        WSDreamsFromCountry.DreamsFromCountry, WSDreamFromState.DreamCountFromState, WSDreamsCountFromState.DreamsFromState, MapHelper.MarkerClickListener, AdapterView.OnItemClickListener, UniOnInfoWindowClickListener {
    /**
     * list_content holds the list and both toggle buttons; only one of larger_map and smaller_map
     * is visible at a time.
     */
    private View larger_map, smaller_map, list_content, content;
    private EditText search;
    private ListView list;
    /**
     * True while the list is shown; searchAndMap expands the search field only while this is true.
     */
    private boolean list_visible = true;
    /**
     * Drill-down path: the last entry is the region currently shown, and an empty stack means the
     * top level of countries.
     */
    private ArrayList<WorldCountryEntity> history = new ArrayList<>();
    /**
     * Height of the list in pixels, half the screen height, also used as the slide distance when
     * the list is shown or hidden.
     */
    private int list_h;
    /**
     * Holds the latest country or region adapter; it is replaced on each region response and stays
     * set while dreams are listed, so search filtering and marker lookup keep using it.
     */
    private CountryListAdapter adapter;
    private DreamAdapter dreamAdapter;

    @Override
    public String getTitle(Resources resources) {
        // The title is the menu prefix plus the companion's map name, or the world string when no
        // map name is stored.
        CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        String mapName = companionDetailRealm != null && companionDetailRealm.getMap_name() != null? companionDetailRealm.getMap_name() : getString(
                R.string.world);
        return getString(R.string.menu_map_of) + " " +
                mapName;
    }

    @Override
    public boolean onBack() {
        // Clears the map before popping so the previous level is redrawn on a blank map. Example:
        // with [country, state] stacked, back removes the state and reloads the country; with an
        // empty stack it returns false and leaves back to the host.
        clear();
        if (history.size() > 0) {
            history.remove(history.size() - 1);
            loadData();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null after destroy, so the text watcher stops filtering.
        adapter = null;
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.map_of_world_frag, container, false);
        list_content = content.findViewById(R.id.list_content);
        smaller_map = list_content.findViewById(R.id.smaller_map);
        smaller_map.setOnClickListener(this);
        larger_map = list_content.findViewById(R.id.larger_map);
        larger_map.setOnClickListener(this);
        FragmentHelper.analytic(this, "map.screen");
        list = content.findViewById(R.id.list);
        search = content.findViewById(R.id.search);
        list.setOnItemClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters the country list as the user types; when there is no adapter the text is
                // ignored.
                if (adapter != null && adapter.getFilter() != null)
                    adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        FrameLayout mapFragment = content.findViewById(R.id.map_fragment);
        setupMap(mapFragment, inflater, container, savedInstanceState, 1, true, false);

        // Example: on a screen 1920 px tall the list gets 960 px.
        list_h = inflater.getContext().getResources().getDisplayMetrics().heightPixels / 2;
        list.getLayoutParams().height = list_h;
        // Starts with the list shown, so only the button that enlarges the map is visible.
        smaller_map.setVisibility(View.GONE);
        return content;
    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
        setZoomControlsEnabled(false);
        // Data is loaded from here, after the map settings are applied, because the responses
        // place markers and move the camera.
        loadData();
    }

    private void loadData() {
        if (history.size() > 0) {
            WorldCountryEntity entity = history.get(history.size() - 1);
            // An entity with id 209 goes to WSDreamFromState whatever its type; otherwise list and
            // country entities fetch that region's dreams and state entities use
            // WSDreamsCountFromState. An entity matching none of these starts no request.
            if (entity.getId() == 209) {
                new WSDreamFromState(getActivity(), Integer.toString(entity.getId()), MapOfWorld.this).async(FragmentHelper.getNewProgress(this));
            } else if (entity.getType().equals("list") || entity.getType().equals("country")) {
                new WSDreamsFromCountry(getActivity(), Integer.toString(entity.getId()), MapOfWorld.this).async(FragmentHelper.getNewProgress(this));
            } else if (entity.getType().equals("state")) {
                new WSDreamsCountFromState(getActivity(), Integer.toString(entity.getId()), this).async(FragmentHelper.getNewProgress(this));
            }
        } else {
            // At the top level country counts are requested and an empty country adapter is set at
            // once, so the list and search have an adapter before the response arrives.
            if (getActivity() != null) {
                new WSDreamsCountFromCountry(getActivity(), MapOfWorld.this).async(FragmentHelper.getNewProgress(this));
                list.setAdapter(adapter = new CountryListAdapter(getActivity().getLayoutInflater(), MapOfWorld.this));
                list.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void objectClick(Object object) {
        // A dream opens the limited-features page only when the dream is flagged and the companion
        // enables that feature; otherwise the full dream page opens.
        if (object != null && object instanceof DreamEntity) {
            DreamEntity dream = (DreamEntity) object;
            if (dream.isLimitedFeatures() && com.melrorel.config.Companions.getCompanion() != null && com.melrorel.config.Companions.getCompanion().isEnable_limited_feature())
                FragmentHelper.addPage(MapOfWorld.this, LimitedFeaturesDreamPageFragment.newInstance(dream.getId()));
            else
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dream.getId()));
        }
        // A region zooms to its own zoom when that is positive and to level 3 otherwise, then is
        // pushed onto the history and its contents loaded.
        if (object != null && object instanceof WorldCountryEntity) {
            WorldCountryEntity entity = (WorldCountryEntity) object;
            if (entity.getCustom_zoom() > 0) {
                setMapZoom(entity.getLat(), entity.getLon(), entity.getCustom_zoom());
            } else
                setMapZoom(entity.getLat(), entity.getLon(), 3);
            history.add(entity);
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // Views other than the two toggle buttons pass their tag to objectClick, so any view
        // tagged with a dream or region can navigate.
        switch (v.getId()) {
            case R.id.larger_map:
                hideList();
                break;
            case R.id.smaller_map:
                showList();
                break;
            default:
                this.objectClick(v.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.objectClick(view.getTag());
    }

    @Override
    public void dreamCountFromCountryResponse(ArrayList<WorldCountryEntity> list) {
        // Callbacks post to the UI thread and check the activity again there, since the fragment
        // may detach before the posted code runs; a null list leaves the current list and map as
        // they are.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                if (list == null || getActivity() == null) return;
                // A fresh adapter is built for each response, and passing the region list as the
                // last argument makes searchAndMap fit the camera to those regions.
                this.list.setAdapter(adapter = new CountryListAdapter(getActivity().getLayoutInflater(), MapOfWorld.this));
                adapter.refresh(list);
                searchAndMap(null, list.size(), adapter.getMarkerTab(), list);
            });
    }

    @Override
    public void dreamsFromCountryResponse(ArrayList<DreamEntity> list) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                if (list == null || getActivity() == null)
                    return;
                // Dream results get a DreamAdapter, and searchAndMap draws them as dream pins
                // instead of region markers.
                this.list.setAdapter(dreamAdapter = new DreamAdapter(getActivity().getLayoutInflater(), MapOfWorld.this, null));
                dreamAdapter.refresh(list);
                searchAndMap(list, list.size(), dreamAdapter.getMarkerTab());
            });
    }

    @Override
    public void dreamCountFromStateResponse(ArrayList<WorldCountryEntity> list) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                if (list == null || getActivity() == null) return;
                this.list.setAdapter(adapter = new CountryListAdapter(getActivity().getLayoutInflater(), MapOfWorld.this));
                adapter.refresh(list);
                searchAndMap(null, list.size(), adapter.getMarkerTab(), list);
            });
    }

    @Override
    public void dreamsFromStateResponse(ArrayList<DreamEntity> list) {

        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                if (list == null || getActivity() == null)
                    return;
                this.list.setAdapter(dreamAdapter = new DreamAdapter(getActivity().getLayoutInflater(), MapOfWorld.this, null));
                dreamAdapter.refresh(list);
                searchAndMap(list, list.size(), dreamAdapter.getMarkerTab());
            });
    }

    private void searchAndMap(ArrayList<DreamEntity> list, int size, ArrayList<PinRealmModel> markerTab) {
        searchAndMap(list, size, markerTab, null);
    }

    private void searchAndMap(ArrayList<DreamEntity> list, int size, ArrayList<PinRealmModel> markerTab,
                              ArrayList<WorldCountryEntity> listCountry) {
        // Under 20 entries the search field is hidden; from 20 up it is shown only if it is gone
        // and the list is visible. Example: 25 entries with the list shown and search gone expands
        // it, while 25 entries with the map enlarged leaves it hidden.
        if (size < 20)
            collapse(search);
        else if (search.getVisibility() == View.GONE && list_visible) {
            expand(search);
        }
        // Removes the previous level's markers before the new ones are drawn.
        clear();

        if (list != null)
            setPinForMap(list, null, com.melrorel.config.Companions.getCompanion().getMap_clustering().contains(1));
        else {
            // Regions get world markers whose info windows route back through onInfoWindowClick.
            MapPinHelper.addMarkerToMapWorld(getResources(), markerTab, this);
            setOnInfoWindowClickListener(this);

            if (listCountry != null)
                animateCamera(createBoundsFromWord(listCountry), 20);
            else
                moveMap(new UniLatLng(com.melrorel.config.Companions.getLat(), com.melrorel.config.Companions.getLon()));
        }
    }


    private UniLatLngBounds createBoundsFromWord(ArrayList<WorldCountryEntity> list) {
        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                WorldCountryEntity entity = list.get(i);
                // Entities whose latitude or longitude is exactly 0 are left out of the bounds.
                if (entity != null && entity.getLat() != 0 && entity.getLon() != 0) {
                    builder.include(new UniLatLng(entity.getLat(), entity.getLon()));
                }
            }
        }
        return builder.build();
    }


    private void expand(View v) {
        // Measured first to learn the full height, then set to height 0 and made visible so it
        // grows from nothing.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with time and switches to wrap content at the end, so
                // later content changes resize it. Example: a 120 px target at time 0.5 gives 60
                // px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(700);
        v.startAnimation(a);
    }

    private void collapse(View v) {
        // Starts from whatever height was last measured for the view.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height shrinks linearly and the view turns gone at the end, keeping the last
                // step's height; expand resets it to 0 before growing. Example: 120 px at time
                // 0.25 gives 90 px.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(700);
        v.startAnimation(a);
    }


    private void showList() {
        // Slides the list content up from list_h pixels below into place over 300 ms while the two
        // buttons cross-fade.
        TranslateAnimation animate = new TranslateAnimation(0, 0, list_h, 0);
        animate.setDuration(300);

        collapse(true);
        list_content.startAnimation(animate);
        list.setVisibility(View.VISIBLE);
        AlphaAnimation hide = new AlphaAnimation(1f, 0f);
        hide.setDuration(300);
        AlphaAnimation show = new AlphaAnimation(0f, 1f);
        show.setDuration(300);
        smaller_map.startAnimation(hide);
        smaller_map.setVisibility(View.GONE);
        larger_map.startAnimation(show);
        larger_map.setVisibility(View.VISIBLE);
        // The search field returns only for more than 20 entries, so with exactly 20 it stays as
        // it was.
        if (list.getAdapter().getCount() > 20)
            expand(search);
        list_visible = true;
    }

    private void hideList() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, list_h);
        animate.setDuration(300);

        // The list is set gone only when the slide ends, so it stays visible while moving down by
        // list_h.
        animate.setAnimationListener(new AnimationEvent() {
            public void onAnimationEnd(Animation animation) {
                list.setVisibility(View.GONE);
            }
        });

        list_content.startAnimation(animate);
        expand(true);

        AlphaAnimation hide = new AlphaAnimation(1f, 0f);
        hide.setDuration(300);
        AlphaAnimation show = new AlphaAnimation(0f, 1f);
        show.setDuration(300);
        smaller_map.startAnimation(show);
        smaller_map.setVisibility(View.VISIBLE);
        larger_map.startAnimation(hide);
        larger_map.setVisibility(View.GONE);
        // The search field is hidden along with the list while the map is enlarged.
        if (search.getVisibility() == View.VISIBLE)
            collapse(search);
        list_visible = false;
    }


    @Override
    public boolean onInfoWindowClick(UniMarkerEntity marker) {
        // Finds the entity at the marker's position and routes it the same way as a row tap.
        if (marker != null && marker.getPosition() != null)
            objectClick(findEntityById(marker.getPosition()));
        return true;
    }

    private Object findEntityById(UniLatLng position) {
        // Only the country adapter is searched; without one the result is null and objectClick
        // does nothing.
        if (position != null && adapter != null)
            return adapter.findItem(position);
        return null;
    }

    private LatLngBounds createBoundsFromDream(ArrayList<DreamEntity> list) {
        // Adds every extra coordinate of each dream to the bounds; the Google builder's build
        // throws when no point was included.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DreamEntity entity = list.get(i);
                if (entity != null && entity.getCoordinates_extra() != null &&
                        entity.getCoordinates_extra().size() > 0) {
                    for (int k = 0; k < entity.getCoordinates_extra().size(); k++) {
                        CoordinateExtraRealmModel coor = entity.getCoordinates_extra().get(k);
                        builder.include(new LatLng(coor.getLat(), coor.getLon()));
                    }
                }
            }
        }

        return builder.build();
    }

    private LatLngBounds createBoundsFromMarkers(ArrayList<PinRealmModel> list) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PinRealmModel entity = list.get(i);
                // Each pin's position is converted to a Google LatLng, and pins without a position
                // are skipped.
                if (entity != null && entity.getUniPosition() != null)
                    builder.include(entity.getUniPosition().toGoogle());
            }
        }
        return builder.build();
    }
}
