/*
 * Shows a map with two linked lists of places, deals, news, facilities or countries, and the
 * "dataType" resource id picked by a factory method decides what is fetched, which adapters are
 * used and how the screen first looks. createContentView reads the arguments into fields and
 * builds the recyclers, adapters, search box and panel listener; onViewCreated then calls
 * getData(0), which asks the data manager (or Realm, for some types) for one page. Results come
 * back through dataForList, dataForListTwoARg or the web-service callbacks, are moved to the UI
 * thread, and refill both adapters and the map pins. onClick routes list taps, filter chips and
 * navbar buttons, which change shared state such as sortMetod, myListType or selectedFilterOption
 * and call getData(0) again. The data manager exists only between onResume and onPause, and the
 * inner loader counts parallel requests before it builds one combined list.
 */
package com.melrorel.fragment.newview;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.FilterListAdapter;
import com.melrorel.adapters.mapwithlistpackages.NewListRecyclerViewAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.DreamMapRecycler;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.component.SlidingLayout;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.config.Target;
import com.melrorel.dialog.AddReview;
import com.melrorel.dialog.filter_option.FilterOption;
import com.melrorel.dialog.filter_option.FilterOptionClickListener;
import com.melrorel.dialog.filter_option.FilterOptionDialogFragment;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.FilterOptionEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.PromoContentEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniMarkerEntity;
import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.fragment.FacilityDetailsFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LimitedFeaturesDreamPageFragment;
import com.melrorel.fragment.LocationFragment;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.PackageFragment;
import com.melrorel.fragment.T2Ddetaildream;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.ChangeHeightPositionInterface;
import com.melrorel.utils.EndlessRecyclerViewScrollListener;
import com.melrorel.utils.LLog;
import com.melrorel.utils.MapPinHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.utils.RemoveThingsToDoFromList;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.datamanager.DataManagerForMapInterface;
import com.melrorel.utils.datamanager.DataManagerForMapWithList;
import com.melrorel.utils.maps.UniOnInfoWindowClickListener;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSBaseNew;
import com.melrorel.ws.WSCategoriesFull;
import com.melrorel.ws.WSCategoryDreams;
import com.melrorel.ws.WSFacilities;
import com.melrorel.ws.WSFacilitiesCategory;
import com.melrorel.ws.WSMapDrawings;
import com.melrorel.ws.WSMapOfCity;
import com.melrorel.ws.WSRemoveFromList;
import com.melrorel.ws.WSSearch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapWithListFragment extends MapBaseFragment implements DreamCoolView.DreamCoolViewListener, RemoveDreamFromList, WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse, AddReview.addReviewInterface, OnClickDreamList.DeleteReviewListener, WSSearch.WSSearchRespones, FilterOptionClickListener, DataManagerForMapInterface, WSMapDrawings.WSMapDrawingsForNearbyInterface, ChangeHeightPositionInterface, UniOnInfoWindowClickListener {

    /**
     * Holds the resource ids of the filter chips for the current type. Only manageFilter sets it,
     * and only for most-popular, deals, my-list and tag lists. For every other type it stays null,
     * so no chip row is built and onViewCreated does not wire the filter icon.
     */
    private TypedArray filterListElement;
    private RecyclerView filterRecyclerView;
    private FilterListAdapter filterListAdapter;
    /**
     * One FilterOptionEntity for each entry of filterListElement, in the same order, given to the
     * chip adapter.
     */
    private ArrayList<FilterOptionEntity> filterOptionEntitiesArray;
    /**
     * Every getData path except news, promo and facilities-and-categories calls into this manager,
     * so it must be non-null when they run. It is built in createContentView for the first load,
     * rebuilt in onResume and set to null in onPause.
     */
    private DataManagerForMapWithList dataManager;
    /**
     * guideline sets the top edge of the list area; changeHeightPosition moves it while the list
     * panel is dragged, and hideMap, startWithMap and the map switch reset it to the list top.
     * guidelineRight marks the edge the full-width list slides back to when the map returns.
     */
    private Guideline guideline,guidelineRight;
    /**
     * The screen type as a resource id, read from the "dataType" argument. getData does nothing
     * when it is -1.
     */
    private int dataType;
    /**
     * The first and second entries of the "filter" string array. filterMain goes with category
     * paging and Load all, and filterSearch goes with category search. Both stay null when the
     * array is missing or too short.
     */
    private String filterMain=null,filterSearch=null;
    /**
     * The full-width list that covers the map once the map switch is selected. It receives the
     * same rows as the compact list.
     */
    RecyclerView bigCellRecycler;
    private NewListRecyclerViewAdapter adapterSmallCell;
    private NewListRecyclerViewAdapter adapterBigCell;
    /**
     * Handles the side buttons on a row. For things-to-do it is built with the callbacks that take
     * ThingsToDo, and for every other type with this fragment.
     */
    private OnClickDreamList mOnClick;
    private DreamMapRecycler smallCellRecycler;
    private View mainView;
    /**
     * Stops the panel's close listener from opening a second distance dialog while one is showing.
     * It is set true when the dialog opens and false when its confirm button is tapped.
     */
    private boolean mDialogIsShow = false;
    /**
     * mapDisplay comes from the map entity for the facilities-and-categories type: 1 hides both
     * lists and the map switch, 2 and 3 open on the map, and 3 also scrolls the list to the top
     * once the loader finishes. The ids are the targets of the category, map group and facility
     * arguments.
     */
    private int mapDisplay, categoryId, mapGroupId,facilityId;
    private boolean displayAllFacilities;
    private List<Integer> facilities;
    private boolean displayAllCategories;
    private List<Integer> categories;
    /**
     * Building-overlay data: maps, pins and groups. They are filled from each facility's nested
     * arrays or replaced whole by wsMapDrawings, and addBLDGtoMap draws them only when both pins
     * and maps are non-null.
     */
    private ArrayList<MapDrawingsEntity> mMapArray;
    private ArrayList<PinsForDrawMap> mPinsArray;
    private ArrayList<MapGroup> groupsArray;
    /**
     * The page index passed to every adapter refresh. The endless-scroll listener sets it to the
     * page it loads, Load all adds one, and search, filters and some chips put it back to 0.
     */
    private int mCurrentPage = 0;
    private Button loadAllBtn;
    /**
     * The sort part of a query, given to the most-popular and tag requests. Popular values start
     * with "&" and tag chips set values without it. For deals, any value that contains
     * "short_name" sorts the rows by name on the device instead.
     */
    private String sortMetod = "&sort=order";
    private int tagID;
    private int myListType;
    /**
     * Shown after the map is moved on the nearby screen; tapping it reloads the nearby results and
     * hides it again.
     */
    private CardView redoButton;
    private SearchView search;
    /**
     * The chip that is highlighted now. While it is null, a chip tap deselects the chip at adapter
     * position 0, which is treated as the default selection.
     */
    private View lastSelectedFilterView;
    /**
     * allFilterOptions feeds the filter dialog. selectedFilterOption holds what the user picked
     * and drives the title, the category and facility request parameters, and the loader's
     * category filter.
     */
    private ArrayList<FilterOption> allFilterOptions = new ArrayList<>();
    private ArrayList<FilterOption> selectedFilterOption = new ArrayList<>();
    private boolean showAllDeals = false;
    /**
     * Passed to the deals request. The nearby chip sets it true and the all chip sets it false,
     * and it also picks the empty-state wording for deals.
     */
    private boolean showNearbyDeals=true;
    private ImageView nearbyIcon;
    private int dreamId;
    private int dreamT2dId = 0;
    /**
     * The endless-scroll listener asks for more rows only after a first response has set this, so
     * paging cannot start before page 0 has arrived.
     */
    private boolean dataAlreadyLoaded = false;
    /**
     * Toggled by the nearby icon on My List and passed to the my-list request. On the nearby
     * screen, the map is cleared before new pins are added only while it is false.
     */
    private boolean isNearbyActive=false;
    /**
     * While true, each nearby reload applies the "isopenstatus" filter to both adapters again, so
     * the open-now choice survives a reload.
     */
    private boolean filterByIsOpen=false;
    /**
     * Set as a side effect of getTitle for the nearby type. It lets afterMapMoved show the redo
     * button and lets the redo tap reload.
     */
    private boolean isNearbyScreen = false;
    /**
     * Rows per request; item offsets are page × 20, so page 2 starts at item 40.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Set once Load all has asked for everything. The endless listener then stops and
     * showHideLoadAll hides the button.
     */
    private boolean allDataLoaded = false;
    private int newsId;
    /**
     * The last device position stored by setLocations. refresh_manual treats a latitude of 0 as
     * having no position.
     */
    private double lat, lon;
    private View noContentConteiner;
    private AppCompatTextView noContentSecondLine;
    /**
     * Error codes for handleErrorMessage and getErrorMessage; the ErrorMessageType annotation
     * limits their int parameters to these four values.
     */
    private static final int NOT_ERROR = 0;
    private static final int LOCATION_SERVICE_DISABLED_ERROR = 1;
    private static final int TOO_FAR_AWAY_FROM_COMPANION_ERROR = 2;
    private static final int DREAMS_ENTITIES_NOT_FOUND_ERROR = 3;
    /**
     * Set when the nearby reload goes through unfiltered.
     */
    private boolean nearbyResponesNoFilter;
    /**
     * Created by the first getData call for the facilities-and-categories type, which starts all
     * requests. Later getData calls only filter its cached results again with no query.
     */
    private FacilityCategoriesLoader mFacilityCategoriesLoader;

    /**
     * Cached country and state rows for the map of the world, so onBack can rebuild an earlier
     * level without another request.
     */
    private ArrayList<ListConteinerEntity> worldCountryEntityArrayList,stateCountryEntityArrayList;
    private PromoContentEntity promoContentEntity;
    private SlidingLayout.OnPanelStateListener listener;
    /**
     * Map-of-world back level: 1 means back shows the cached states, 0 means back shows the cached
     * countries, and -1 means nothing is left, so back goes to the base class.
     */
    private int mapOfWorldBackTo = 0;

    /**
     * Only the type is stored; createContentView reads it, and other fields keep their defaults.
     */
    public static MapWithListFragment newInstance(int type) {
        MapWithListFragment fragment = new MapWithListFragment();
        Bundle args = new Bundle();
        args.putInt("dataType",type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the things-to-do parent id that getData and search send with each things-to-do
     * request.
     */
    public static MapWithListFragment newInstance(int type, int dreamT2DId,int dreamCount) {
        MapWithListFragment fragment = new MapWithListFragment();
        Bundle args = new Bundle();
        args.putInt("dataType",type);
        args.putInt("dreamT2dId",dreamT2DId);
        args.putInt("dreamCount",dreamCount);
        fragment.setArguments(args);
        return fragment;
    }

    public static MapWithListFragment newInstance(int type, int category) {
        MapWithListFragment fragment = new MapWithListFragment();
        Bundle args = new Bundle();
        args.putInt("dataType",type);
        args.putInt("categoryId",category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The name becomes the screen title through "viewName", which getTitle checks before anything
     * else.
     */
    public static MapWithListFragment newInstance(int type, int category,String name) {
        MapWithListFragment fragment = new MapWithListFragment();
        Bundle args = new Bundle();
        args.putInt("dataType",type);
        args.putInt("categoryId",category);
        args.putString("viewName", name);
        fragment.setArguments(args);
        return fragment;
    }

    public static MapWithListFragment newInstanceFacilities(int type, int facilityId) {
        MapWithListFragment fragment = new MapWithListFragment();
        Bundle args = new Bundle();
        args.putInt("dataType",type);
        args.putInt("facilityId",facilityId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The string array is split in createContentView: the first entry is used for category paging
     * and the second for category search.
     */
    public static MapWithListFragment newInstance(int type, int category, String name,String[] filter) {
        MapWithListFragment fragment = new MapWithListFragment();
        Bundle args = new Bundle();
        args.putInt("dataType",type);
        args.putInt("categoryId",category);
        args.putString("viewName", name);
        args.putStringArray("filter",filter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always the facilities-and-categories type. The id lists are copied into ArrayLists because
     * Bundle stores only ArrayList<Integer>. The map group id is stored only when asked for and
     * non-zero, so getData fetches drawings only in that case. A null title leaves getTitle to use
     * its fallbacks.
     */
    public static MapWithListFragment newInstance(MapEntity mapEntity, String title, boolean needMapGroupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType",R.id.map_with_list_facilities_and_categories);
        bundle.putBoolean("displayAllFacilities", mapEntity.isDisplayAllFacilities());
        if(mapEntity.getFacilities() != null) {
            bundle.putIntegerArrayList("facilities", new ArrayList<>(mapEntity.getFacilities()));
        }
        bundle.putBoolean("displayAllCategories", mapEntity.isDisplayAllCategories());
        if(mapEntity.getCategories() != null) {
            bundle.putIntegerArrayList("categories", new ArrayList<>(mapEntity.getCategories()));
        }
        if(needMapGroupId && mapEntity.getMapGroupId() != 0) {
            bundle.putInt("mapGroupId",mapEntity.getMapGroupId());
        }
        if(title != null) {
            bundle.putString("viewName", title);
        }
        LLog.INSTANCE.e("usemap",needMapGroupId);
        bundle.putInt("mapDisplay", mapEntity.getMapDisplay());
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * mapDisplay is set to 1, so both lists and the map switch are hidden and the screen shows
     * only the map.
     */
    public static MapWithListFragment newInstance(boolean displayAllCategories, boolean displayAllFacilities,String viewName) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType",R.id.map_with_list_facilities_and_categories);
        bundle.putBoolean("displayAllFacilities", displayAllFacilities);
        bundle.putBoolean("displayAllCategories", displayAllCategories);
        bundle.putInt("mapDisplay",1);
        if(viewName != null) {
            bundle.putString("viewName", viewName);
        }
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The my-list type value becomes myListType, which the chip adapter marks and the my-list
     * request uses.
     */
    public static MapWithListFragment newInstanceOnMyList(int myListType) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType",R.id.app_on_my_list);
        bundle.putInt("myList", myListType);
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The dream id is used twice: to ask for its locations and to read the dream from Realm for
     * the location pins.
     */
    public static MapWithListFragment newInstanceDreamsLocation(int dreamId) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType",R.id.dreams_location_list);
        bundle.putInt("dreamId", dreamId);
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The news id is read from Realm in getData; the related dreams are built on the device
     * without a request.
     */
    public static MapWithListFragment newInstanceForNews(int newsId) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType",R.id.news_details_related_dreams);
        bundle.putInt("newsId", newsId);
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The tag id goes to the tag request together with sortMetod.
     */
    public static MapWithListFragment newInstanceForTag(int tagID, String viewName) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType",R.id.dream_tag_list);
        bundle.putInt("tagID", tagID);
        bundle.putString("viewName", viewName);
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static MapWithListFragment newInstanceMapOnlyForDream(int dreamId) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType",R.id.dream_map_only_for_dream);
        bundle.putInt("dreamId", dreamId);
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MapWithListFragment newInstanceMapOfWorld() {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType",R.id.app_map_of_world);
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets both the promo code and the promo type. createContentView looks up the cached
     * PromoContentEntity by that code.
     */
    public static MapWithListFragment newInstanceForPromo(String promoCode) {
        Bundle bundle = new Bundle();
        bundle.putString("promoCode", promoCode);
        bundle.putInt("dataType",R.id.promo_type);
        MapWithListFragment fragment = new MapWithListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onInfoWindowClick(UniMarkerEntity entity) {
        if (entity != null && entity.getPosition() != null){
            LLog.INSTANCE.e("MARKER", entity.getPosition());
        }

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt here because onPause drops it. The panel listener is registered again only if
        // createContentView has already made it.
        dataManager=new DataManagerForMapWithList(getContext(),getActivity(),this, this);
        if (listener != null) {
            registerPageListener(listener);
        }
    }

    @Override
    public void onPause() {
        // The listener is unregistered here, and onResume registers it again.
        if (listener != null){
            LLog.INSTANCE.e("WhatsNearMeFragment", "onPause: ");
            unregisterPageListener();
        }

        // Dropped so no request is started while the screen is paused; onResume makes a new one.
        dataManager=null;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int[] getExtraTextButtonIds() {
        // Only the nearby screen has text buttons: filter, globe/map switch and open now. Every
        // other type gets an empty array.
        if (getArguments() != null && getArguments().containsKey("dataType") && getArguments().getInt("dataType") == R.id.app_whats_nearby) {
            return new int[]{R.id.filter_icon, R.id.map_switch, R.id.new_open_button};
        }
        return new int[0];
    }

    @Override
    public int[] getExtraTextButtonText() {
        // Matched by index with the ids from getExtraTextButtonIds: filter, globe, then open now.
        return new int[]{R.string.filter, R.string.globe_icon, R.string.open_now};
    }

    @Override
    public int[] getExtraImgButtonIds() {
        // The image buttons for each type. Nearby gets none because it uses text buttons, and any
        // type not listed gets only the map switch.
        if (getArguments() != null && getArguments().containsKey("dataType")) {
            switch (getArguments().getInt("dataType")) {
                case R.id.app_whats_nearby: {
                    return new int[0];
                }
                case R.id.app_popular_dream:
                case R.id.app_tour_packages: {
                    return new int[]{R.id.map_switch, R.id.filter_icon};
                }
                case R.id.app_on_my_list: {
                    return new int[]{R.id.nearby_icon, R.id.map_switch};
                }
                case R.id.dream_tag_list:
                case R.id.app_find_facilities: {
                    return new int[]{R.id.filter_icon, R.id.map_switch};
                }
                case R.id.map_with_list_facilities_and_categories: {
                    return new int[]{R.id.map_switch, R.id.filter_icon};
                }
            }
        }
        return new int[]{R.id.map_switch};
    }

    @Override
    public String getTitle(Resources mResources) {
        // Title order: the explicit viewName, then the category's Realm name, then the name of a
        // single chosen filter option, then a type label; cat_header is the last fallback.
        if (getArguments() != null && getArguments().containsKey("viewName")) {
            return getArguments().getString("viewName");
        }
        if (getArguments() != null && getArguments().containsKey("categoryId")) {
            // If the category is missing from Realm or has no name, the generic category header is
            // used.
            CategoryRealmModel model = RealmManager.getSingleObject(getArguments().getInt("categoryId"), CategoryRealmModel.class);
            if (model != null && model.getName() != null) {
                return model.getName();
            }
            return getActivity().getString(R.string.cat_header);
        }
        // With exactly one filter option chosen, for example one facility picked in the dialog,
        // the title becomes that option's display name.
        if (selectedFilterOption != null  && selectedFilterOption.size() == 1 && selectedFilterOption.get(0) != null && selectedFilterOption.get(0).displayName() != null) {
            return selectedFilterOption.get(0).displayName();
        }
        // With several options chosen, only the nearby and facilities types have a label here; any
        // other type drops to the cat_header line at the end.
        if (selectedFilterOption != null && selectedFilterOption.size() > 1) {
            if (getArguments() != null && getArguments().containsKey("dataType")) {
                int atint =  getArguments().getInt("dataType");
                if (atint == R.id.app_whats_nearby) {
                    // getTitle also switches the nearby flag on, and that flag controls the redo
                    // button.
                    isNearbyScreen = true;
                    return getString(R.string.menu_nearme);
                }
                if (atint == R.id.app_find_facilities) {
                    return getString(R.string.menu_facilities);
                }
            }

        } else {
            if (getArguments() != null && getArguments().containsKey("dataType")) {
                switch (getArguments().getInt("dataType")) {
                    case R.id.app_category: {
                        return getActivity().getString(R.string.cat_header);
                    }
                    case R.id.app_food_and_drinks: {
                        return getActivity().getString(R.string.menu_fad);
                    }
                    case R.id.app_lodging: {
                        return getString(R.string.lodging);
                    }
                    case R.id.app_newest_dream:
                    {
                        String name = getString(R.string.menu_newest);
                        // For example, menu_newest plus the companion's dream name gives "Newest"
                        // followed by that name.
                        name += " " + Companions.getDreamName();
                        return name;
                    }
                    case R.id.app_popular_dream: {
                        return getString(R.string.most_popular);
                    }
                    case R.id.app_latest_news: {
                        return getString(R.string.menu_latest_name);
                    }
                    case R.id.app_trails: {
                        // Uses the companion's own name for trails when it is set and not empty,
                        // otherwise the default string.
                        if (Companions.getCompanion() != null && Companions.getCompanion().getTrails_tours_name() != null && Companions.getCompanion().getTrails_tours_name().length() > 0) {
                            return Companions.getCompanion().getTrails_tours_name();
                        } else {
                            return getString(R.string.tours_and_trails);
                        }
                    }
                    case R.id.app_whats_nearby: {
                        isNearbyScreen = true;
                        return getString(R.string.menu_nearme);
                    }
                    case R.id.app_map_of_world: {
                        // The map name comes from the companion detail stored under the code
                        // Config.wsCompanion, or from the world string when it has none. The
                        // leading space joins it to menu_map_of.
                        CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
                        String str = " ";
                        if (companionDetailRealm != null && companionDetailRealm.getMap_name() != null){
                            str += companionDetailRealm.getMap_name();
                        }else{
                            str += getString(R.string.world);
                        }
                        return getString(R.string.menu_map_of)+str;
                    }
                    case R.id.app_map_of_tb: {
                        String str = " ";
                        // Uses the companion's map name when it is not empty, otherwise the places
                        // string, again after a space.
                        if (Companions.getMapName() != null && Companions.getMapName().length() > 0) {
                            str += Companions.getMapName();
                        } else {
                            str += getString(R.string.places);
                        }
                        return getString(R.string.menu_map_of)+str;
                    }
                    case R.id.news_details_related_dreams:{
                        return getString(R.string.related_dreams);
                    }
                    case R.id.dreams_location_list:{
                        return getString(R.string.location);
                    }
                    case R.id.app_on_my_list: {

                        return getString(R.string.on_my_list);
                    }
                    case R.id.dream_tag_list: {
                        return getString(R.string.tag);
                    }
                    case R.id.things_to_do: {
                        return getActivity().getResources().getString(R.string.t_things_to_do);
                    }
                    case R.id.app_tour_packages: {
                        return getString(R.string.menu_deals);
                    }
                    case R.id.app_find_facilities: {
                        return getString(R.string.menu_facilities);
                    }

                }
            }
        }
        return getActivity().getString(R.string.cat_header);
    }

    @Override
    public boolean onBack() {
        // Back on the map of the world climbs one level at a time: from a state's dreams to the
        // state list, and from the states to the country list. Any other state, or any other type,
        // goes to the base class.
        if (dataType == R.id.app_map_of_world) {
            if (stateCountryEntityArrayList != null && stateCountryEntityArrayList.size() > 0 && mapOfWorldBackTo == 1) {
                // New country-list adapters are set because drilling into a state had replaced
                // them with dream-row adapters.
                adapterSmallCell = new NewListRecyclerViewAdapter(getContext(), this,this, R.id.country_list);
                adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this,this, R.id.country_list);
                smallCellRecycler.setAdapter(adapterSmallCell);
                bigCellRecycler.setAdapter(adapterBigCell);
                mapOfWorldBackTo = 0;
                ArrayList<PinRealmModel> pins = new ArrayList<>();
                for (int i = 0; i < stateCountryEntityArrayList.size(); i++) {
                    WorldCountryEntity entity = (WorldCountryEntity) stateCountryEntityArrayList.get(i).getObject();
                    // Entries with a latitude or longitude of zero get a row but no pin. Pin ids
                    // start at 1 (index + 1).
                    if (entity.getLat() != 0 && entity.getLon() != 0) {
                        pins.add(new PinRealmModel(i+1, new UniLatLng(entity.getLat(), entity.getLon()), entity.getName(), entity.getName(), entity));
                    }
                }
                adapterSmallCell.refresh(stateCountryEntityArrayList);
                adapterBigCell.refresh(stateCountryEntityArrayList);
                smallCellRecycler.scrollToFirstPosition();
                MapPinHelper.addMarkerToMapWorld(getResources(), pins, this);
                return true;
            } else if (worldCountryEntityArrayList != null && worldCountryEntityArrayList.size() > 0 && mapOfWorldBackTo == 0) {
                // Going back to the country level sets -1, so the next back leaves the screen.
                mapOfWorldBackTo = -1;
                adapterSmallCell = new NewListRecyclerViewAdapter(getContext(), this,this, R.id.country_list);
                adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this,this, R.id.country_list);
                smallCellRecycler.setAdapter(adapterSmallCell);
                bigCellRecycler.setAdapter(adapterBigCell);
                // The state rows are dropped so that a later drill-down starts clean and onBack
                // cannot return to states that no longer apply.
                if (stateCountryEntityArrayList != null) {
                    stateCountryEntityArrayList = null;
                }
                ArrayList<PinRealmModel> pins = new ArrayList<>();
                for (int i = 0; i <worldCountryEntityArrayList.size(); i++) {
                    WorldCountryEntity entity = (WorldCountryEntity) worldCountryEntityArrayList.get(i).getObject();
                    if (entity.getLat() != 0 && entity.getLon() != 0) {
                        pins.add(new PinRealmModel(i+1, new UniLatLng(entity.getLat(), entity.getLon()), entity.getName(), entity.getName(), entity));
                    }
                }
                adapterSmallCell.refresh(worldCountryEntityArrayList);
                adapterBigCell.refresh(worldCountryEntityArrayList);
                smallCellRecycler.scrollToFirstPosition();
                MapPinHelper.addMarkerToMapWorld(getResources(), pins, this);
                return true;
            } else {
                return super.onBack();
            }
        }
        return super.onBack();
    }

    /**
     * Reads every argument into fields, then sets up the map, both recyclers with their adapters,
     * paging, the paired scroll sync, search and the panel listener. It returns the root view.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.list_with_map_fragment, container, false);
        String packageName = inflater.getContext().getPackageName();

        noContentConteiner = mainView.findViewById(R.id.no_content);
        noContentSecondLine = (AppCompatTextView) mainView.findViewById(R.id.second_line_no_content);
        if(getArguments() != null){

            // The promo lookup runs first. The dataType read next gives the same promo type,
            // because that factory stored it as well.
            if (getArguments().containsKey("promoCode")){
                String promoCode = getArguments().getString("promoCode");
                dataType = R.id.promo_type;
                promoContentEntity = RealmManager.getSingleObject("code", promoCode, PromoContentEntity.class);
            }

            if(getArguments().containsKey("dataType")){
                dataType = getArguments().getInt("dataType",-1);
            }

            if(getArguments().containsKey("categoryId")){
                categoryId = getArguments().getInt("categoryId",-1);
            }

            // A facility id passed in becomes a chosen filter option at once, if Realm has that
            // facility, so the first request and the title already use it.
            if(getArguments().containsKey("facilityId")){
                facilityId = getArguments().getInt("facilityId");

                FilterOption option = RealmManager.getSingleObject(facilityId, FacilityRealmModelNew.class);
                if (option != null) {
                    selectedFilterOption.add(option);
                }
            }

            // For example, {"a","b"} sets filterMain "a" and filterSearch "b", and a one-element
            // array leaves filterSearch null.
            if(getArguments().containsKey("filter")){
                String []fil = getArguments().getStringArray("filter");
                filterMain = (fil != null && fil.length>0)?fil[0]:null;
                filterSearch = (fil != null && fil.length>1)?fil[1]:null;
            }

            if(getArguments().containsKey("dreamT2dId")){
                dreamT2dId = getArguments().getInt("dreamT2dId");

            }

            if (getArguments().containsKey("categories")) {
                categories = getArguments().getIntegerArrayList("categories");
            }
            if (getArguments().containsKey("facilities")) {
                facilities = getArguments().getIntegerArrayList("facilities");
            }
            if (getArguments().containsKey("displayAllFacilities")) {
                displayAllFacilities = getArguments().getBoolean("displayAllFacilities");
            }
            if (getArguments().containsKey("displayAllCategories")) {
                displayAllCategories = getArguments().getBoolean("displayAllCategories");
            }
            if (getArguments().containsKey("mapGroupId")) {
                mapGroupId = getArguments().getInt("mapGroupId");
            }
            if (getArguments().containsKey("mapDisplay")) {
                mapDisplay = getArguments().getInt("mapDisplay");
            }
            if (getArguments().containsKey("myList")) {
                myListType = getArguments().getInt("myList");
            }
            if (getArguments().containsKey("dreamId")) {
                dreamId = getArguments().getInt("dreamId");
            }
            if (getArguments().containsKey("newsId")) {
                newsId = getArguments().getInt("newsId");
            }
            if (getArguments().containsKey("tagID")) {
                tagID = getArguments().getInt("tagID");
            }
        }
        // Created here so that the getData(0) in onViewCreated, which runs before onResume, has a
        // manager.
        dataManager=new DataManagerForMapWithList(getContext(),getActivity(),this,this);

        FrameLayout mapView = mainView.findViewById(R.id.map_fragment);
        // The map goes into the map_fragment frame, and the base class handles the map's setup and
        // callbacks.
        setupMap(mapView, inflater, container, true, savedInstanceState,true);

        // The search bar uses the navbar background drawable when there is one, otherwise the
        // theme's first color.
        if (getNavbarBeam() != null) {
            mainView.findViewById(R.id.search_card_view).setBackground(getNavbarBeam());
        }else{
            mainView.findViewById(R.id.search_card_view).setBackgroundColor(getFirstColor());
        }

        redoButton = (CardView) mainView.findViewById(R.id.redo_bt);
        redoButton.setOnClickListener(v -> onBackClicked());

        smallCellRecycler = (DreamMapRecycler) mainView.findViewById(R.id.home_scroll_view);
        bigCellRecycler = (RecyclerView) mainView.findViewById(R.id.recycler_big_cell);
        filterRecyclerView = mainView.findViewById(R.id.filterList);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        manageFilter();
        guideline = (Guideline) mainView.findViewById(R.id.guideline_top);
        guidelineRight = (Guideline) mainView.findViewById(R.id.guideline_right);
        loadAllBtn = mainView.findViewById(R.id.load_all_btn);
        loadAllBtn.setOnClickListener(v -> loadAll());

        // Adapter modes by type: the compact list uses 0 unless it is the map of the world, and
        // the full list uses 4 for deals, 5 for dream locations, the country-list id for the
        // world, and 3 otherwise.
        adapterSmallCell = new NewListRecyclerViewAdapter(getContext(), this, this,0);
        if (dataType == R.id.app_tour_packages) {
            adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this,this, 4);

        } else if (dataType == R.id.news_details_related_dreams) {
            adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this, this,3);
        } else if (dataType == R.id.dreams_location_list){
            adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this, this,5);
        } else if (dataType == R.id.things_to_do) {
            adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this,this, 3);

        } else if (dataType == R.id.app_map_of_world){
            adapterSmallCell = new NewListRecyclerViewAdapter(getContext(), this, this,R.id.country_list);
            adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this,this,R.id.country_list);
        } else if (dataType == R.id.map_with_list_facilities_and_categories) {
            adapterSmallCell = new NewListRecyclerViewAdapter(getContext(), this, this,0);
            adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this,this, 3);
        } else {
            adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this,this, 3);
        }
        smallCellRecycler.setLayoutManager(new DreamMapRecycler.SnappingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        smallCellRecycler.setHandleView(getLayoutInflater().inflate(R.layout.list_with_map_handle, smallCellRecycler, false));
        smallCellRecycler.setAdapter(adapterSmallCell);
        smallCellRecycler.setChangeHeightPositionInterface(this);
        // Facilities have no paging, because their request takes no offset.
        if (dataType != R.id.app_find_facilities) {
            smallCellRecycler.addOnScrollListener(new EndlessRecyclerViewScrollListener() {
                @Override
                public void onLoadMore( int page, int totalItemsCount) {
                    LLog.INSTANCE.e("onLoadMore",totalItemsCount + " " + page + " " + PAGE_SIZE);
                    if (allDataLoaded){
                        return;
                    }
                    int offset;
                    // The item count needed before loading: page 1 needs 20, page 2 needs 20, page
                    // 3 needs 40. The request itself then starts at page × 20; for example, page 2
                    // with 25 rows loaded asks for offset 40.
                    if (page == 1) {
                        offset = page * PAGE_SIZE;
                    } else if(page > 1) {
                        offset = (page - 1) * PAGE_SIZE;
                    } else {
                        offset = 0;
                    }
                    // No request is made until the first response has set dataAlreadyLoaded, or
                    // when fewer rows are loaded than the threshold.
                    if (dataAlreadyLoaded && totalItemsCount >= offset) {
                        mCurrentPage = page;
                        int val = page*PAGE_SIZE;
                        LLog.INSTANCE.e("onLoad", "more" + val);
                        getData(page * PAGE_SIZE);
                    }
                }
            });
        }
        bigCellRecycler.setLayoutManager(new DreamMapRecycler.SnappingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        bigCellRecycler.setAdapter(adapterBigCell);

        // Keeps the two lists lined up after a scroll stops: the full list goes to the compact
        // list's first row minus 3, and the compact list goes to the full list's first row plus 3.
        // For example, 10 becomes 7 and 7 becomes 10.
        smallCellRecycler.addOnScrollListener(new BoundedOnScrollListener(bigCellRecycler, 3));
        bigCellRecycler.addOnScrollListener(new BoundedOnScrollListener(smallCellRecycler, -3));

        search = mainView.findViewById(R.id.search);
        // Things-to-do rows take the ThingsToDo callbacks for add, check-off, remove and review
        // delete; other types use this fragment's dream callbacks.
        if (dataType == R.id.things_to_do) {
            mOnClick= new OnClickDreamList(getActivity(),this,autoAddToListForT2d, wsAutoCheckOffResponseForT2d, removeThingsToDoFromList,MapWithListFragment.this, deleteReviewT2dListener);
        } else {
            mOnClick= new OnClickDreamList(getActivity(),this,this,this,this,this, this);
        }
        // A tap anywhere on the collapsed search view opens it for typing.
        search.setOnClickListener(v -> search.setIconified(false));

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                FragmentHelper.hideKeyBoard(MapWithListFragment.this);
                if (search.getQuery().length() > 0) {
                    // The nearby screen filters the rows it already has on the device; every other
                    // type sends the query to the server through getSearchData.
                    if (dataType == R.id.app_whats_nearby) {
                        adapterBigCell.getFilter().filter(search.getQuery());
                        adapterSmallCell.getFilter().filter(search.getQuery());
                    } else {
                        getSearchData(search.getQuery().toString());
                    }
                } else {
                    // Submitting an empty query reloads the first page.
                    getData(0);
                    refresh();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text reloads page 0. On nearby, each change also filters the
                // current rows live; other types wait for submit.
                if (TextUtils.isEmpty(newText)) {
                    getData(0);
                    refresh();
                } else {
                    if (dataType == R.id.app_whats_nearby) {
                        adapterBigCell.getFilter().filter(search.getQuery());
                        adapterSmallCell.getFilter().filter(search.getQuery());
                    }
                }
                return false;
            }
        });
        // Closing the search view reloads page 0. Returning false lets the view collapse as usual.
        search.setOnCloseListener(() -> {
            getData(0);
            return false;
        });

        // The panel listener is created once. onPause unregisters it, and onResume registers it
        // again.
        if (listener == null) {
            listener = new SlidingLayout.OnPanelStateListener() {
                @Override
                public void onOpen() {
                    // Opening the panel dismisses the base class's bubble popup if it is showing.
                    if (bubble != null && bubble.isShowing()) {
                        bubble.dismiss();
                    }
                }

                @Override
                public void onClose() {
                    // Closing the panel on the nearby screen while too far from the companion area
                    // opens the distance dialog, but never a second one.
                    if (!checkDistanceCondition()) {
                        if (!mDialogIsShow) {
                            if (dataType == R.id.app_whats_nearby) {
                                showDialogDistance();
                            }
                        }
                    }
                }
            };
            registerPageListener(listener);
        }
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts before the layout branches below; they only decide which buttons
        // are wired and whether the list or the map shows first.
        getData(0);
        // The filter icon is wired only when a chip row exists; otherwise a tap on it reaches no
        // listener.
        if (filterListElement != null && filterOptionEntitiesArray!= null && filterOptionEntitiesArray.size()>0) {
            if (findExtraNavbarButton(R.id.filter_icon)!=null)
                findExtraNavbarButton(R.id.filter_icon).setOnClickListener(this);
        }
        // The world map calls hideMap and then startWithMap. Both post their layout to the
        // guideline, so startWithMap's layout runs last and the map stays visible.
        if (dataType == R.id.app_map_of_world) {
            hideMap();
            startWithMap();
        } else if (dataType == R.id.app_find_facilities) {
            // Facilities load their filter options separately and open on the map.
            getFilterData();
            startWithMap();
        } else if (dataType == R.id.app_whats_nearby){
            if (findExtraNavbarButton(R.id.new_open_button) != null) {
                findExtraNavbarButton(R.id.new_open_button).setOnClickListener(this);
            }
        } else if (dataType == R.id.app_on_my_list) {
            if (findExtraNavbarButton(R.id.nearby_icon) != null) {
                // nearbyIcon is set only here; changeNearbyIcon uses it later.
                nearbyIcon = (ImageView)findExtraNavbarButton(R.id.nearby_icon);
                if (!isNearbyActive) {
                    nearbyIcon.setImageResource(FragmentHelper.getExtraButtonImg(R.id.nearby_off));
                } else {
                    nearbyIcon.setImageResource(FragmentHelper.getExtraButtonImg(R.id.nearby_icon));
                }
            }
        }
        if (dataType == R.id.app_category) {
            hideMap();
            findExtraNavbarButton(R.id.map_switch).setSelected(true);
        }
        if (dataType == R.id.map_with_list_facilities_and_categories) {
            // For this type, mode 1 hides the map switch and both lists, modes 2 and 3 open on the
            // map, and mode 0 keeps the default layout.
            switch (mapDisplay) {
                case 0: {
                    switch (dataType) {
                        case R.id.app_category:
                        case R.id.app_food_and_drinks:
                        case R.id.app_lodging:
                        case R.id.app_map_of_tb:
                        case R.id.app_newest_dream:
                        case R.id.app_on_my_list:
                        case R.id.news_details_related_dreams:
                        case R.id.app_popular_dream:
                        case R.id.promo_type:
                            hideMap();
                            break;
                    }
                    break;
                }
                case 1: {
                    view.findViewById(R.id.map_switch).setVisibility(View.GONE);
                    bigCellRecycler.setVisibility(View.GONE);
                    smallCellRecycler.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    startWithMap();
                    break;
                }
                case 3: {
                    startWithMap();
                    break;
                }
            }

        } else {
            // These types open with the full list covering the map.
            switch (dataType) {
                case R.id.app_category:
                case R.id.app_food_and_drinks:
                case R.id.app_lodging:
                case R.id.app_map_of_tb:
                case R.id.app_newest_dream:
                case R.id.app_on_my_list:
                case R.id.news_details_related_dreams:
                case R.id.app_popular_dream:
                case R.id.promo_type:
                    hideMap();
                    break;
            }
        }
    }

    @Override
    public void setMapSettings() {
        super.setMapSettings();
        if (Companions.getCompanion() != null) {
            // The map starts centred on the companion's coordinates at its zoom distance, when
            // there is a companion.
            setMapPosition(Companions.getCompanion().getLat(), Companions.getCompanion().getLon(), Companions.getCompanion().getZoom_distance());
        }
    }

    /**
     * Empties both lists and builds "No <items> currently available" for the current type. A type
     * with no case keeps the word "items". The empty-state view is then shown.
     */
    private void nothingToShow() {
        // Both adapters are cleared before the message is shown, so rows from an earlier page do
        // not stay under the empty-state view.
        if (adapterSmallCell != null) {
            adapterSmallCell.clear();
        }
        if (adapterBigCell != null) {
            adapterBigCell.clear();
        }
        if (noContentSecondLine != null) {
            String text = "items";
            // Reads the type from the arguments rather than dataType; both come from the same
            // "dataType" value.
            switch (getArguments().getInt("dataType")) {
                case R.id.app_category: {
                    text = getActivity().getString(R.string.cat_header);
                    break;
                }
                case R.id.app_food_and_drinks: {
                    text = getActivity().getString(R.string.menu_fad);
                    break;
                }
                case R.id.app_lodging: {
                    text = getString(R.string.lodging);
                    break;
                }
                case R.id.app_newest_dream:
                case R.id.app_popular_dream: {
                    // Dream lists use the companion's dream name, or "dreams" when it is empty;
                    // for example, "No dreams currently available".
                    text = (Companions.getDreamName() != null && Companions.getDreamName().length() > 0) ? Companions.getDreamName() : "dreams";
                    break;
                }
                case R.id.app_latest_news: {
                    text = getString(R.string.menu_latest_name);
                    break;
                }
                case R.id.app_on_my_list: {
                    text = getString(R.string.on_my_list);
                    break;
                }
                case R.id.app_trails: {
                    if (Companions.getCompanion() != null && Companions.getCompanion().getTrails_tours_name() != null && Companions.getCompanion().getTrails_tours_name().length() > 0) {
                        text = Companions.getCompanion().getTrails_tours_name();
                        // The second assignment replaces the first, so trails use the dream name
                        // or "dreams" in both branches.
                        text = (Companions.getDreamName() != null && Companions.getDreamName().length() > 0) ? Companions.getDreamName() : "dreams";
                    } else {
                        text = getString(R.string.tours_and_trails);
                        text = (Companions.getDreamName() != null && Companions.getDreamName().length() > 0) ? Companions.getDreamName() : "dreams";
                    }
                    break;
                }
                case R.id.app_whats_nearby: {
                    text ="dreams near you";
                    break;
                }
                case R.id.dreams_location_list: {
                    text = getString(R.string.location);
                    break;
                }
                case R.id.things_to_do: {
                    text = getString(R.string.t_things_to_do);
                    break;
                }
                case R.id.news_details_related_dreams: {
                    text = getString(R.string.related_dreams);
                    break;
                }
                case R.id.dream_tag_list: {
                    text = getString(R.string.tag);
                    break;
                }
                case R.id.app_find_facilities: {
                    text = getString(R.string.menu_facilities);
                    break;
                }
                case R.id.app_tour_packages: {
                    // While nearby deals are shown, " near you" is added to the deals label.
                    text = (showNearbyDeals) ? getString(R.string.menu_deals) + " near you": getString(R.string.menu_deals);;
                    break;
                }
            }
            noContentSecondLine.setText("No "+text+" currently available");

        }
        noContentConteiner.setVisibility(View.VISIBLE);
    }

    private void hideMap() {
        // The map switch's selection is flipped to match the list covering the map.
        if (findExtraNavbarButton(R.id.map_switch) != null ) {
            findExtraNavbarButton(R.id.map_switch).setSelected(!findExtraNavbarButton(R.id.map_switch).isSelected());
        }
        // The guideline goes to the list top first, so the full list's starting frame lines up
        // with the compact area.
        guideline.setGuidelineBegin(smallCellRecycler.getListTop());
        guideline.requestLayout();
        guideline.post(() -> {
            bigCellRecycler.setVisibility(View.VISIBLE);
            ConstraintSet set = new ConstraintSet();
            // The first constraint set is applied without a transition and puts the full list in
            // the compact area as its starting frame.
            set.clone((ConstraintLayout) mainView);
            set.connect(R.id.recycler_big_cell, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(R.id.recycler_big_cell, ConstraintSet.TOP, R.id.guideline_top, ConstraintSet.BOTTOM);
            set.connect(R.id.recycler_big_cell, ConstraintSet.START, R.id.guideline_right, ConstraintSet.START);
            set.applyTo((ConstraintLayout) mainView);

            // The second set is animated over 300 ms and stretches the full list from under the
            // search bar to every parent edge, which covers the map.
            ConstraintSet set1 = new ConstraintSet();
            set1.clone((ConstraintLayout) mainView);
            Transition changeBounds = new ChangeBounds();
            changeBounds.setDuration(300);
            changeBounds.setInterpolator(new FastOutSlowInInterpolator());
            set1.connect(R.id.recycler_big_cell, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set1.connect(R.id.recycler_big_cell, ConstraintSet.TOP, R.id.search_card_view, ConstraintSet.BOTTOM);
            set1.connect(R.id.recycler_big_cell, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set1.connect(R.id.recycler_big_cell, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            TransitionManager.beginDelayedTransition((ConstraintLayout) mainView, changeBounds);
            set1.applyTo((ConstraintLayout) mainView);
            bigCellRecycler.setBackgroundColor(getResources().getColor(R.color.white));
        });
        try {
            // The compact list is scrolled to the top after layout; any exception from posting is
            // ignored.
            smallCellRecycler.post(() -> smallCellRecycler.scrollToFirstPosition());
        } catch (Exception e){}
    }

    private void startWithMap() {
        // The reverse of hideMap: the full list animates back into the column left of
        // guidelineRight, below the guideline.
        guideline.setGuidelineBegin(smallCellRecycler.getListTop());
        guideline.requestLayout();
        guideline.post(() -> {
            Transition changeBounds = new ChangeBounds();
            changeBounds.setDuration(300);
            changeBounds.setInterpolator(new FastOutSlowInInterpolator());
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) mainView);
            set.connect(R.id.recycler_big_cell, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(R.id.recycler_big_cell, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(R.id.recycler_big_cell, ConstraintSet.END, R.id.guideline_right, ConstraintSet.START);
            set.connect(R.id.recycler_big_cell, ConstraintSet.TOP, R.id.guideline_top, ConstraintSet.BOTTOM);
            TransitionManager.beginDelayedTransition((ConstraintLayout) mainView, changeBounds);
            set.applyTo((ConstraintLayout) mainView);
            // The 350 ms delay waits for the 300 ms animation to finish before the full list is
            // hidden, so the shrink stays visible.
            new Handler().postDelayed(() -> {
                try {
                    bigCellRecycler.setVisibility(View.GONE);
                    smallCellRecycler.post(() -> smallCellRecycler.scrollToFirstPosition());
                } catch (Exception e){}
            }, 350);
        });
    }

    private void manageFilter() {
        // Only these four types have a chip row; any other type leaves filterListElement null and
        // skips the block below.
        switch (dataType) {
            case R.id.app_popular_dream: {
                filterListElement = getResources().obtainTypedArray(R.array.most_popular_filter);
                break;
            }
            case R.id.app_tour_packages: {
                filterListElement = getResources().obtainTypedArray(R.array.deals_filter);
                break;
            }
            case R.id.app_on_my_list: {
                filterListElement = getResources().obtainTypedArray(R.array.on_my_list_filter);
                break;
            }
            case R.id.dream_tag_list: {
                filterListElement = getResources().obtainTypedArray(R.array.tag_filter);
                break;
            }
        }

        if (filterListElement != null) {
            filterRecyclerView.setAdapter(filterListAdapter = new FilterListAdapter(getContext(), this));
            filterOptionEntitiesArray = new ArrayList<>();

            // One entity is made for each array entry from its resource id; an entry that is not a
            // resource gives 0.
            for (int i = 0; i < filterListElement.length(); i++) {
                FilterOptionEntity entity = new FilterOptionEntity(filterListElement.getResourceId(i, 0));
                filterOptionEntitiesArray.add(entity);
            }
            filterRecyclerView.setAdapter(filterListAdapter);
            // My List also passes its current type so the adapter can mark the matching chip.
            if (dataType == R.id.app_on_my_list ) {
                filterListAdapter.refresh(filterOptionEntitiesArray, myListType);
            } else {
                filterListAdapter.refresh(filterOptionEntitiesArray);
            }
        }
    }

    private void changeNearbyIcon() {
        // The icon is set from the new state, then the list reloads from offset 0 with that state.
        if (!isNearbyActive) {
            nearbyIcon.setImageResource(FragmentHelper.getExtraButtonImg(R.id.nearby_off));
        } else {
            nearbyIcon.setImageResource(FragmentHelper.getExtraButtonImg(R.id.nearby_icon));
        }
        getData(0);
    }

    @Override
    public void dataForList(ArrayList<ListConteinerEntity> list, ArrayList<Object> listUnsorted) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The empty state appears only when the compact list is already empty and the
                // response is empty too. An empty later page keeps the rows already shown.
                if ((adapterSmallCell.getItemCount() == 0) && (list == null || list.size() == 0)) {
                    nothingToShow();
                } else {

                    if (noContentConteiner != null) {
                        noContentConteiner.setVisibility(View.GONE);
                    }
                    // For dream-list types this gets the count that refresh returns;
                    // showHideLoadAll uses it.
                    int offset = 0;
                    switch (dataType) {

                        case R.id.things_to_do: {
                            // Pins are drawn only when the first raw object is a ThingsToDo. The
                            // clustering flag is true when the companion's clustering list
                            // contains 3.
                            if (listUnsorted != null && listUnsorted.size() > 0 && listUnsorted.get(0) instanceof ThingsToDo) {
                                ArrayList<ThingsToDo> dreams = new ArrayList<>();
                                for (ThingsToDo entity : (ArrayList<ThingsToDo>) (ArrayList) listUnsorted) {
                                    dreams.add(entity);
                                }
                                setPinForMapFromT2d(dreams,null, Companions.getCompanion().getMap_clustering().contains(3),true);
                                adapterSmallCell.refresh(mCurrentPage, list);
                                adapterBigCell.refresh(mCurrentPage, list);
                            }
                            break;
                        }
                        case R.id.app_find_facilities: {
                            // Each facilities response rebuilds the map: it clears it, resets the
                            // page and draws the facility pins. The clustering flag comes from
                            // isMapClusteringForId(5).
                            dataAlreadyLoaded = true;
                            clear();
                            mCurrentPage = 0;
                            if (mPinsArray == null) {
                                mPinsArray = new ArrayList<>();
                            }
                            if (mMapArray == null) {
                                mMapArray = new ArrayList<>();
                            }
                            if (groupsArray == null) {
                                groupsArray = new ArrayList<>();
                            }

                            if (listUnsorted!=null && listUnsorted.size()>0 && listUnsorted.get(0) instanceof FacilityRealmModelNew) {
                                ArrayList<FacilityRealmModelNew> dreams = new ArrayList<>();
                                for (FacilityRealmModelNew entity : (ArrayList<FacilityRealmModelNew>) (ArrayList) listUnsorted) {
                                    dreams.add(entity);
                                }
                                setFacilitiesForList(dreams, Companions.getCompanion().isMapClusteringForId(5), true,true);
                                // Each facility's nested maps, groups and pins are added to the
                                // overlay arrays, which are created on first use, and then drawn
                                // as building overlays.
                                for (FacilityRealmModelNew realmModelNew: dreams) {

                                    if (realmModelNew.getMapsArray() != null && realmModelNew.getMapsArray().size() > 0){
                                        mMapArray.addAll(realmModelNew.getMapsArray());
                                    }
                                    if (realmModelNew.getGroupsArray() != null && realmModelNew.getGroupsArray().size() > 0){
                                        groupsArray.addAll(realmModelNew.getGroupsArray());
                                    }
                                    if (realmModelNew.getPinsArray() != null && realmModelNew.getPinsArray().size() > 0){
                                        mPinsArray.addAll(realmModelNew.getPinsArray());
                                    }
                                }
                                addBLDGtoMap();
                            }
                            adapterSmallCell.refresh(mCurrentPage, list);
                            adapterBigCell.refresh(mCurrentPage, list);
                            break;
                        }
                        case R.id.app_latest_news: {
                            dataAlreadyLoaded = true;
                            // News replaces its rows instead of adding a page.
                            adapterSmallCell.clear();
                            adapterBigCell.clear();
                            adapterSmallCell.refresh(mCurrentPage, list);
                            adapterBigCell.refresh(mCurrentPage, list);
                            break;
                        }
                        case R.id.app_newest_dream:
                        case R.id.app_popular_dream:
                        case R.id.app_food_and_drinks:
                        case R.id.app_map_of_tb:
                        case R.id.app_lodging:
                        case R.id.app_on_my_list:
                        case R.id.news_details_related_dreams:
                        case R.id.app_category: {
                            dataAlreadyLoaded = true;
                            // Pins are drawn only when the first raw object is a DreamEntity, so
                            // an empty or other-typed page leaves the pins as they were.
                            if (listUnsorted != null && listUnsorted.size() > 0 && listUnsorted.get(0) instanceof DreamEntity) {
                                ArrayList<DreamEntity> dreams = new ArrayList<>();
                                for (DreamEntity entity : (ArrayList<DreamEntity>) (ArrayList) listUnsorted) {
                                    dreams.add(entity);
                                }
                                setPinForMap(dreams,null, Companions.getCompanion().getMap_clustering().contains(3),true);
                            }
                            // The count returned by the compact adapter decides whether Load all
                            // is shown.
                            offset = adapterSmallCell.refresh(mCurrentPage, list);
                            adapterBigCell.refresh(mCurrentPage, list);
                            showHideLoadAll(mCurrentPage,offset);

                            break;
                        }
                        case R.id.app_tour_packages: {
                            dataAlreadyLoaded = true;
                            // Deals show the empty state for any empty response, even when earlier
                            // rows are present.
                            if (list == null || list.size() == 0) {
                                nothingToShow();
                            } else {
                                // The name sorts order the deals as the other lists' requests do.
                                if (sortMetod.contains("short_name")) {
                                    // Any "desc" in the sort value reverses the order. For
                                    // example, "sort=short_name&desc" gives order -1, so names run
                                    // Z to A. A null name is compared as "null" through
                                    // String.valueOf.
                                    int order = sortMetod.contains("desc") ? -1 : 1;
                                    list.sort((a, b) -> order * String.valueOf(((DreamPackageRealmModel) a.getObject()).getName())
                                            .compareToIgnoreCase(String.valueOf(((DreamPackageRealmModel) b.getObject()).getName())));
                                }
                                adapterSmallCell.refresh(mCurrentPage, list);
                                adapterBigCell.refresh(mCurrentPage, list);
                            }
                            break;
                        }
                        case R.id.app_map_of_world: {
                            // A list of countries or states replaces both adapters with
                            // country-list adapters; the first row's type, "state" or not, decides
                            // which cache is filled.
                            if (list != null && list.size() > 0 && list.get(0).getObject() instanceof WorldCountryEntity) {
                                adapterSmallCell = new NewListRecyclerViewAdapter(getContext(), this, this,R.id.country_list);
                                adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this, this,R.id.country_list);
                                smallCellRecycler.setAdapter(adapterSmallCell);
                                bigCellRecycler.setAdapter(adapterBigCell);
                                if (((WorldCountryEntity) list.get(0).getObject()).getType().equalsIgnoreCase("state")) {
                                    if (stateCountryEntityArrayList == null) {
                                        stateCountryEntityArrayList = new ArrayList<>();
                                    }
                                    stateCountryEntityArrayList.clear();
                                    stateCountryEntityArrayList.addAll(list);
                                } else {
                                    if (worldCountryEntityArrayList == null) {
                                        worldCountryEntityArrayList = new ArrayList<>();
                                    }
                                    worldCountryEntityArrayList.clear();
                                    worldCountryEntityArrayList.addAll(list);
                                    // A fresh country list is the top level, so the next back
                                    // leaves the screen.
                                    mapOfWorldBackTo = -1;
                                }
                                ArrayList<PinRealmModel> pins = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    WorldCountryEntity entity = (WorldCountryEntity) list.get(i).getObject();
                                    if (entity.getLat() != 0 && entity.getLon() != 0) {
                                        pins.add(new PinRealmModel(i+1, new UniLatLng(entity.getLat(), entity.getLon()), entity.getName(), entity.getName(), entity));
                                    }
                                }
                                adapterSmallCell.refresh(list);
                                adapterBigCell.refresh(list);
                                smallCellRecycler.scrollToFirstPosition();
                                // Pins skip zero coordinates and are numbered from 1, the same as
                                // in onBack.
                                addMarkerToMapWorld(getContext(), pins);
                            } else if (listUnsorted != null && listUnsorted.size() > 0 && listUnsorted.get(0) instanceof DreamEntity) {
                                // dreams of a selected state or country
                                adapterBigCell = new NewListRecyclerViewAdapter(getContext(), this, this,3);
                                // Going from countries or states to dream rows needs the dream
                                // adapter modes 3 and 0 again.
                                adapterSmallCell = new NewListRecyclerViewAdapter(getContext(), this, this,0);
                                smallCellRecycler.setAdapter(adapterSmallCell);
                                bigCellRecycler.setAdapter(adapterBigCell);
                                ArrayList<DreamEntity> dreams = new ArrayList<>();
                                for (DreamEntity entity : (ArrayList<DreamEntity>) (ArrayList) listUnsorted) {
                                    dreams.add(entity);
                                }
                                setPinForMap(dreams,null, Companions.getCompanion().getMap_clustering().contains(3),true);
                                adapterSmallCell.refresh(mCurrentPage, list);
                                adapterBigCell.refresh(mCurrentPage, list);
                                smallCellRecycler.scrollToFirstPosition();
                            }
                            break;
                        }
                        case R.id.dream_tag_list: {
                            // Tag results are used only when the first raw object is a
                            // DreamEntity; otherwise the rows and pins stay as they were.
                            if (listUnsorted != null && listUnsorted.size() > 0 && listUnsorted.get(0) instanceof DreamEntity) {
                                dataAlreadyLoaded = true;
                                ArrayList<DreamEntity> dreams = new ArrayList<>();
                                for (DreamEntity entity : (ArrayList<DreamEntity>) (ArrayList) listUnsorted) {
                                    dreams.add(entity);
                                }
                                setPinForMap(dreams,null, Companions.getCompanion().getMap_clustering().contains(3),true);
                                adapterSmallCell.refresh(mCurrentPage, list);
                                adapterBigCell.refresh(mCurrentPage, list);
                            }
                            break;
                        }
                        case R.id.dreams_location_list: {
                            // Dream locations just add the page; their pins were drawn by getData
                            // from the Realm dream.
                            adapterSmallCell.refresh(mCurrentPage, list);
                            adapterBigCell.refresh(mCurrentPage, list);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Only category lists show Load all. It shows while paging has not finished and page × 20 is
     * at most the item count. For example, page 1 with 20 rows shows it, page 1 with 15 rows hides
     * it, and page 0 always shows it.
     */
    void showHideLoadAll(int page, int itemCount) {
        if (dataType == R.id.app_category) {
            loadAllBtn.setVisibility(!allDataLoaded && page * PAGE_SIZE <= itemCount ? View.VISIBLE : View.GONE);
        } else {
            loadAllBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Moves to the next page and asks for everything from there, with a limit of 100000. For
     * example, page 1 becomes 2 and the request starts at 40. allDataLoaded then stops paging and
     * hides the button.
     */
    void loadAll() {
        if (dataType == R.id.app_category) {
            mCurrentPage++;
            dataManager.getDataForCategory(categoryId, mCurrentPage * PAGE_SIZE, 100000, filterMain);
            allDataLoaded = true;
        }
    }

    @Override
    public void dataForListTwoARg(ArrayList<ListConteinerEntity> list, ArrayList<Object> listUnsorted, ArrayList<Object> dataUnsorted ) {
        if (dataType == R.id.app_whats_nearby) {
            dataAlreadyLoaded = true;
            // When the nearby toggle is active the old pins are kept and the new ones added;
            // otherwise the map is cleared first.
            if(!isNearbyActive)
            clear();
            if (listUnsorted != null && listUnsorted.size() > 0 && listUnsorted.get(0) instanceof DreamEntity) {
                ArrayList<DreamEntity> dreams = new ArrayList<>();
                for (DreamEntity entity : (ArrayList<DreamEntity>)(ArrayList<?>) listUnsorted) {
                    dreams.add(entity);
                }
                setPinForMap(dreams, null, Companions.getCompanion().getMap_clustering().contains(3), true);
            }
            if (allFilterOptions == null) {
                allFilterOptions = new ArrayList<>();
            }
            if (dataUnsorted != null && dataUnsorted.size() > 0 && dataUnsorted.get(0) instanceof CategoryRealmModel) {
                ArrayList<CategoryRealmModel> filterOptions = new ArrayList<>();
                for (CategoryRealmModel entity : (ArrayList<CategoryRealmModel>)(ArrayList<?>) dataUnsorted) {
                    // An option counts as known when any existing option has the same itemId. The
                    // loop checks every option without stopping early.
                    boolean known = false;
                    for (FilterOption option : allFilterOptions) {
                        known |= option.itemId().equals(entity.itemId());
                    }
                    if (!known) {
                        filterOptions.add(entity);
                    }
                }
                // Categories new to the filter are appended; reloads (a filter, this area) list each once.
                allFilterOptions.addAll(filterOptions);
            }
            // The compact list is replaced as a whole, while the full list is refreshed with the
            // current page.
            adapterSmallCell.refresh(list);
            adapterBigCell.refresh(mCurrentPage,list);
            if (filterByIsOpen) {
                adapterBigCell.getFilter().filter("isopenstatus");
                adapterSmallCell.getFilter().filter("isopenstatus");
            }
        }
    }

    private void getData(int offset) {

        // With no valid type nothing is requested and the screen stays empty.
        if (dataType == -1){
            return;
        }

        switch (dataType) {
            case R.id.app_popular_dream:{
                // Most-popular sends its sort value with every page, so a chip's sort survives
                // paging.
                dataManager.getDataForMostPopular(offset, PAGE_SIZE, sortMetod);
                break;
            }
            case R.id.app_food_and_drinks:{
                dataManager.getDataForFoodAndDrinks(offset, PAGE_SIZE);
                break;
            }
            case R.id.app_lodging:{
                dataManager.getDataForLodging(offset, PAGE_SIZE);
                break;
            }
            case R.id.app_newest_dream:{
                dataManager.getDataForNewestDream();
                break;
            }
            case R.id.app_tour_packages:{
                try {
                    // Deals and news hide the map switch; the exception is ignored when the button
                    // does not exist.
                    findExtraNavbarButton(R.id.map_switch).setVisibility(View.GONE);
                } catch (Exception e){}
                
                // The device location from the activity is passed as it is, even when it is null;
                // showNearbyDeals picks nearby or all deals.
                dataManager.getDataForTourPackages(showNearbyDeals,((MainActivity)getActivity()).getlocation(), offset, PAGE_SIZE);
                break;
            }
            case R.id.app_latest_news:{
                try {
                    findExtraNavbarButton(R.id.map_switch).setVisibility(View.GONE);
                } catch (Exception e) {}
                dataManager.getDataForNews(offset, PAGE_SIZE);
                break;
            }
            case R.id.app_category:{
                dataManager.getDataForCategory(categoryId,offset,PAGE_SIZE,filterMain);
                break;
            }
            case R.id.app_map_of_tb:{
                dataManager.getDataForMapOfTB();
                break;
            }
            case R.id.app_map_of_world: {
                // With a main country set, the screen starts on its states, and level 0 makes back
                // show countries. Otherwise it starts on the countries.
                if (Companions.getCompanion().getMap_main_country() > 0) {
                    dataManager.getDataForStatListOnMapWorld(Companions.getCompanion().getMap_main_country());
                    mapOfWorldBackTo = 0;
                }
                else {
                    dataManager.getDataForCountrListOnMapWorld();
                }
                break;
            }
            case R.id.app_whats_nearby: {
                // Nearby needs GPS on and a known location. Otherwise it shows the
                // location-service error, and hides the spinner when GPS is on but no location is
                // known yet.
                if(((MainActivity) getActivity()).checkgps()){
                    Location location = ((MainActivity) getActivity()).getlocation();
                    if (location != null) {
                        setLocations(offset, location);
                    } else {
                        FragmentHelper.getProgress(this).setVisibility(View.GONE);
                        handleErrorMessage(LOCATION_SERVICE_DISABLED_ERROR);
                    }
                }else{
                    handleErrorMessage(LOCATION_SERVICE_DISABLED_ERROR);
                }
                break;
            }
            case R.id.app_find_facilities: {
                // Facilities send the attributes filter, or null when nothing is chosen, and
                // always load all at once.
                String filterAtt = prepareFilterParamsForFacilitites();
                dataManager.getDataForFacilities(filterAtt);
                break;
            }
            case R.id.app_on_my_list: {
                dataManager.getDataForOnMyList(myListType, isNearbyActive);
                break;
            }
            case R.id.map_with_list_facilities_and_categories: {
                // This type loads everything at once, so paging calls with an offset do nothing.
                if (offset > 0) {
                    break;
                }
                if (mFacilityCategoriesLoader == null) {
                    mFacilityCategoriesLoader = new FacilityCategoriesLoader(getActivity());
                    mFacilityCategoriesLoader.load();
                } else {
                    // On later calls, such as a redo or a cleared search, the cached results are
                    // shown again with no query instead of being fetched again.
                    mFacilityCategoriesLoader.filterList(null);
                }
                // Building drawings are fetched only when a map group id above 0 was stored.
                if (mapGroupId > 0) {
                    new WSMapDrawings(getContext(), mapGroupId, this).async(FragmentHelper.getNewProgress(this));
                }
                break;
            }
            case R.id.news_details_related_dreams: {
                // Related dreams come from the news item in Realm and are shaped into type-1 rows
                // on the device. The model must exist in Realm.
                NewsRealmModel model = RealmManager.getSingleObject(newsId, NewsRealmModel.class);
                ArrayList<ListConteinerEntity> list = new ArrayList<>();
                for (DreamEntity entity1 : model.getDreams()) {
                    ListConteinerEntity entity = new ListConteinerEntity();
                    entity.setHeader(false);
                    entity.setType(1);
                    entity.setObject(entity1);
                    entity.setShowDesc(true);
                    list.add(entity);
                }
                dataForList(list, new ArrayList<>(model.getDreams()));
                break;
            }
            case R.id.dream_tag_list: {
                // A distance sort is used only when the sort value is empty. Otherwise the current
                // value, including the initial "&sort=order", is sent.
                if (sortMetod == null || sortMetod.length() == 0) {
                    sortMetod = "?sort=distance";
                }
                dataManager.getDataForTagDream(tagID, sortMetod);
                break;
            }
            case R.id.dreams_location_list: {
                // The server list fills the rows while the pins come from the dream in Realm; the
                // map zooms to its first location at level 10, so the dream needs at least one
                // location.
                dataManager.getDataForDreamsLocationList(dreamId);
                DreamEntity entity = RealmManager.getSingleObject(dreamId, DreamEntity.class);
                setPinForLocationList(entity.getLocations(),entity,this,false);
                setMapZoom(entity.getLocations().get(0).getLat(), entity.getLocations().get(0).getLon(), 10);
                break;
            }
            case R.id.promo_type: {
                // Promo rows come from the cached promo entity with no request; the offset
                // variable is reused to hold the returned item count.
                dataAlreadyLoaded = true;
                if (promoContentEntity != null && promoContentEntity.getFeatured_dreams() != null && promoContentEntity.getFeatured_dreams().size() > 0) {
                    setPinForMap(new ArrayList<DreamEntity>(promoContentEntity.getFeatured_dreams()), null, Companions.getCompanion().getMap_clustering().contains(3), true);
                }
                ArrayList<ListConteinerEntity> datalist = new ArrayList<>();
                if (promoContentEntity != null && promoContentEntity.getFeatured_dreams() != null) {
                    for (DreamEntity entity1 : promoContentEntity.getFeatured_dreams()) {
                        ListConteinerEntity listConteinerEntity = new ListConteinerEntity();
                        listConteinerEntity.setHeader(false);
                        listConteinerEntity.setType(1);
                        listConteinerEntity.setObject(entity1);
                        listConteinerEntity.setShowDesc(true);
                        datalist.add(listConteinerEntity);
                    }
                }
                offset = adapterSmallCell.refresh(mCurrentPage, datalist);
                adapterBigCell.refresh(mCurrentPage, datalist);
                showHideLoadAll(mCurrentPage, offset);
                break;
            }
            case R.id.things_to_do: {
                dataManager.getDataForThingsToDo(offset, PAGE_SIZE, dreamT2dId);
                break;
            }
        }
    }

    private void getFilterData() {
        if (dataType == R.id.app_find_facilities) {
            // The facility list becomes the filter options; the response arrives in
            // wsFacilitiesCategoryResponse.
            new WSFacilitiesCategory(getActivity(), wsFacilitiesCategoryResponse).async();
        }
    }

    private WSFacilitiesCategory.WSFacilitiesCategoryResponse wsFacilitiesCategoryResponse = new WSFacilitiesCategory.WSFacilitiesCategoryResponse() {
        @Override
        public void responseWSFacilitiesCategory(ArrayList<FacilityRealmModelNew> facilityRealmModels) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    dataAlreadyLoaded = true;
                    if (allFilterOptions == null) {
                        allFilterOptions = new ArrayList<>();
                    }
                    allFilterOptions.addAll(facilityRealmModels);
                    selectedFilterOption.clear();
                    // 0, the default when no facility id was passed, also enters this loop.
                    if ( facilityId >= 0) {
                        for (int i = 0; i < allFilterOptions.size(); i ++) {
                            FilterOption option = allFilterOptions.get(i);
                            if (String.valueOf(facilityId).equals(option.itemId())) {
                                option.setChecked(true);
                                selectedFilterOption.add(option);
                                facilityId = -1;
                                break;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void responseWSFacilitiesCategoryError() {

        }
    };

    private void getSearchData(String qwery) {
        // Each server search first resets the page to 0 and empties both adapters through refresh
        // with null, so the results replace the old rows.
        switch (dataType){
            case R.id.app_latest_news:{
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
                dataManager.getDataForQueryNews(qwery);
                break;
            }
            case R.id.app_lodging:{
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
                dataManager.getDataForQueryLodging(qwery);
                break;
            }
            case R.id.app_food_and_drinks:{
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
                dataManager.getDataForQueryFoodAndDrinks(qwery);
                break;
            }
            case R.id.app_category:{
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
                // Category search sends filterSearch, the second entry of the "filter" argument.
                dataManager.getDataForQueryCategory(qwery,categoryId,filterSearch);
                break;
            }
            case R.id.app_newest_dream:{
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
                dataManager.getDataForQueryNewestDream(qwery);
                break;
            }
            case R.id.app_popular_dream:
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
                dataManager.getDataForQueryMostPopular(qwery, sortMetod);
                break;
            case R.id.app_tour_packages:
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
                dataManager.getDataForQueryTourPackages(qwery);
                break;
            case R.id.map_with_list_facilities_and_categories: {
                // This type searches only the loader's cached rows, by name; it does nothing
                // before the loader exists.
                if (mFacilityCategoriesLoader != null) {
                    mFacilityCategoriesLoader.filterList(qwery);
                }
                break;
            }
            case R.id.things_to_do: {
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
                dataManager.getDataForQueryThingsToDo(qwery, dreamT2dId);
                break;
            }

        }
    }

    private String preperFilterParamsForCategories() {
        // Joins the ids of the chosen category options with commas; for example, 4 and 9 give
        // "4,9". When there are any, it also resets the page and empties both adapters. It returns
        // null when none is chosen.
        String categoriesFilterForAtt = null;
        if (selectedFilterOption != null && selectedFilterOption.size() != 0) {
            ArrayList<Integer> selectedCatIds = new ArrayList<>();
            for (FilterOption option : selectedFilterOption) {
                if (option instanceof CategoryRealmModel) {
                    selectedCatIds.add(((CategoryRealmModel)option).getId());
                }
            }
            if (selectedCatIds.size() > 0) {
                categoriesFilterForAtt = TextUtils.join(",", selectedCatIds);
                mCurrentPage = 0;
                adapterSmallCell.refresh(mCurrentPage, null);
                adapterBigCell.refresh(mCurrentPage, null);
            }
        }
        return categoriesFilterForAtt;
    }

    private ArrayList<Integer> preperFilterIdsForCategories() {
        // Returns the same category ids as a list, or null when no category is chosen.
        ArrayList<Integer> selectedCatIds = null;
        if (selectedFilterOption != null && selectedFilterOption.size() != 0) {
            selectedCatIds = new ArrayList<>();
            for (FilterOption option : selectedFilterOption) {
                if (option instanceof CategoryRealmModel) {
                    selectedCatIds.add(((CategoryRealmModel)option).getId());
                }
            }
            if (selectedCatIds.size() > 0) {
                return selectedCatIds;
            }
        }
        return null;
    }

    private String prepareFilterParamsForFacilitites() {
        // Nothing chosen and a facilityId of 0 means no filter. After preselection facilityId is
        // -1, which passes this test, but then adds no id below.
        if ((selectedFilterOption == null || selectedFilterOption.size() == 0) && facilityId == 0) {
            return null;
        }
        ArrayList<Integer> factilityIds = new ArrayList<>();
        if (selectedFilterOption != null && selectedFilterOption.size() > 0) {
            for (FilterOption option : selectedFilterOption) {
                if (option instanceof FacilityRealmModelNew) {
                    factilityIds.add(((FacilityRealmModelNew)option).getId());
                }
            }
        } else if (facilityId > 0) {
            // The passed facility id is used only when no option is chosen; for example, 12 gives
            // "attributes=12".
            factilityIds.add(facilityId );
        }


        if (factilityIds.size() > 0) {
            // For example, chosen facilities 12 and 15 give "attributes=12,15".
            return "attributes=" + TextUtils.join(",", factilityIds);
        }
        return null;
    }

    private void setLocations(int offset, Location location) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        // The default zoom is 30. When the companion's nearby zoom distance is positive, its zoom
        // distance is used instead.
        double zoom = 30;

        if ( Companions.getCompanion() != null && Companions.getCompanion().getNearby_zoom_distance() > 0) {
            zoom = Companions.getCompanion().getZoom_distance();
        }
        setMapPosition(lat, lon, zoom);
        refresh_manual(offset);
    }

    private void refresh_manual(int offset) {

        // The user must be inside the companion area before any request is made; otherwise the
        // too-far dialog opens.
        if (checkDistanceCondition()) {
            String filterString = preperFilterParamsForCategories();
            // A latitude of 0 counts as no position: the nothing-found message is built but not
            // shown, and the spinner is hidden.
            if (lat != 0) {
                if (filterString != null && filterString.length() > 0) {
                    mCurrentPage = 0;
                    // With category filters, the request gets both the joined id string and the id
                    // list, and the page goes back to 0.
                    dataManager.getDataForWhatsNearby(filterString, lat, lon,offset, PAGE_SIZE,preperFilterIdsForCategories());
                } else {
                    dataManager.getDataForWhatsNearby(null, lat, lon,offset, PAGE_SIZE,null);
                }

            } else {
                handleErrorMessage(DREAMS_ENTITIES_NOT_FOUND_ERROR);
                FragmentHelper.getProgress(this).setVisibility(View.GONE);
            }
        } else {
            handleErrorMessage(TOO_FAR_AWAY_FROM_COMPANION_ERROR);
        }
    }

    private void showDialogDistance() {
        showDialogDistance(getErrorMessage(TOO_FAR_AWAY_FROM_COMPANION_ERROR));
    }

    private void showDialogDistance(String message) {
        mDialogIsShow = true;
        // The dialog cannot be dismissed by back or an outside tap; confirming closes it, opens
        // the menu and clears mDialogIsShow.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText("")
                .setContentText(message)
                .setConfirmText(getString(R.string.go_back))
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismiss();
                    openMenu();
                    mDialogIsShow = false;

                });
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NOT_ERROR, LOCATION_SERVICE_DISABLED_ERROR, TOO_FAR_AWAY_FROM_COMPANION_ERROR, DREAMS_ENTITIES_NOT_FOUND_ERROR })
    private @interface ErrorMessageType{}

    private void handleErrorMessage(@ErrorMessageType int errorId){
        // A null message ends here. Only the location and distance codes show a dialog; the other
        // two show nothing.
        String message = getErrorMessage(errorId);
        if (message == null){
            return;
        }
        switch (errorId){
            case NOT_ERROR:{
                break;
            }
            case LOCATION_SERVICE_DISABLED_ERROR: {
                SweetAlertDialog errorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("")
                        .setContentText(message);
                errorDialog.show();
                break;
            }
            case TOO_FAR_AWAY_FROM_COMPANION_ERROR: {
                showDialogDistance(message);
                break;
            }
            case DREAMS_ENTITIES_NOT_FOUND_ERROR:{
                break;
            }

        }

    }

    private String getErrorMessage(@ErrorMessageType int errorId){
        // NOT_ERROR gives an empty string. The too-far message puts the companion name into the
        // not_close_enough template, or an empty name when there is no companion.
        CompanionDetailRealm companionDetailRealm = Companions.getCompanion();
        String text = "";

        String msg = null;

        switch (errorId){
            case NOT_ERROR:{
                msg = text;
                break;
            }
            case LOCATION_SERVICE_DISABLED_ERROR: {
                msg = getString(R.string.make_sure_location_service);
                break;
            }
            case TOO_FAR_AWAY_FROM_COMPANION_ERROR: {
                msg = String.format(getString(R.string.not_close_enough), ((companionDetailRealm != null) ? companionDetailRealm.getName() : text));
                break;
            }
            case DREAMS_ENTITIES_NOT_FOUND_ERROR:{
                msg = getString(R.string.nothing_found);
                break;
            }
        }

        return msg;

    }

    private boolean checkDistanceCondition() {
        CompanionDetailRealm companion = Companions.getCompanion();
        // The device location comes from the base class.
        Location location = getLocation();
        // Targets that cover a world region skip the distance test.
        if (Target.coveringWorldRegion()) {
            return true;
        }
        boolean result = false;

        if (companion != null && location != null) {
            Location location1 = new Location("companion");
            double distance = 0;
            double tempToMeters = 1609.344;
            // The limit is the larger of the nearby works distance and the zoom distance, in
            // miles, turned into metres and multiplied by 1.75. For example, 20 miles gives 20 ×
            // 1609.344 × 1.75 = 56327.04 m.
            double zoom_distance =  companion.getNearby_zoom_distance_works() > companion.getZoom_distance() ?  companion.getNearby_zoom_distance_works()  : companion.getZoom_distance();
            distance = zoom_distance * tempToMeters;
            distance *= 1.75;
            location1.setLatitude(companion.getLat());
            location1.setLongitude(companion.getLon());
            // With no companion or no location the result stays false, which counts as too far.
            result = location.distanceTo(location1) <= distance;
        }
        return result;
    }

    @Override
    public void afterMapMoved(){
        // Only the nearby screen offers a redo after the map is moved.
        if (isNearbyScreen){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                redoButton.setElevation(0.5f);
            redoButton.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClicked() {
        if (isNearbyScreen){
            // The redo button reloads page 0; for nearby this centres the map on the device again,
            // then clears the base class's moved flag.
            getData(0);
            redoButton.setVisibility(View.GONE);
            resetMapMovedFlag();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are sent on by the type of the view's tag first, then by the view id; both switches
        // run one after the other.
        if (v.getTag() instanceof WorldCountryEntity) {
            WorldCountryEntity entity = (WorldCountryEntity) v.getTag();
            // With a main country, a tap on a state loads its dreams, and back returns to the
            // state list (level 1).
            if (Companions.getCompanion().getMap_main_country() > 0) {
                dataManager.getDreamFromState(entity.getId());
                mapOfWorldBackTo = 1;
            } else {
                // Country id 209 is the only id that opens a state list here, and only when it has
                // states; any other country loads its dreams.
                if (entity.getId() == 209 && entity.getState() != null && entity.getState().size() > 0) {
                    dataManager.getDataForStatListOnMapWorld(entity.getId());
                    mapOfWorldBackTo = 0;
                } else {
                    // Back returns to the states when some are cached, otherwise to the countries.
                    if (stateCountryEntityArrayList != null && stateCountryEntityArrayList.size() > 0) {
                        mapOfWorldBackTo = 1;
                    } else {
                        mapOfWorldBackTo = 0;
                    }
                    dataManager.getDataForCountryListOnMapWorld(entity.getId());
                }
            }
        } else if (v.getTag() instanceof FacilityRealmModelNew) {
            Bundle args = new Bundle();
            args.putInt("facility_id", ((FacilityRealmModelNew)v.getTag()).getId());
            FacilityDetailsFragment fragment = new FacilityDetailsFragment();
            fragment.setArguments(args);
            FragmentHelper.addPage(this,fragment);
        } else if (v.getTag() instanceof DreamEntity) {
            DreamEntity entity = (DreamEntity) v.getTag();
            LLog.INSTANCE.e("dream",entity.getName());
            // The tap is logged to analytics as list content of type dream before the page opens.
            FragmentHelper.selectContentFirebaseAnalitics(
                    getContext(),
                    Integer.toString(entity.getId()),
                    entity.getName(),
                    "list",
                    "dream"
            );
            // Dreams marked limited open the limited page only when the companion allows limited
            // features.
            FragmentHelper.addPage(this, entity.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()
                    ? LimitedFeaturesDreamPageFragment.newInstance(entity.getId()) : NewDreamFragment.newInstance(entity.getId()));
        } else if (v.getTag() instanceof ThingsToDo) {
            if (((ThingsToDo)v.getTag()).isIs_dream()) {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(((ThingsToDo)v.getTag()).getId()));
            } else {
                FragmentHelper.addPage(this,T2Ddetaildream.newInstance((ThingsToDo)v.getTag()));
            }
        } else if (v.getTag() instanceof DreamPackageRealmModel) {
            DreamPackageRealmModel entity = (DreamPackageRealmModel) v.getTag();
            // Package URLs that contain this host are opened through the internet dialog; any
            // other package opens the in-app package page.
            if (entity.getPackage_url().contains("viator.com")) {
                FragmentHelper.showInternetDialog(getActivity(), ((DreamPackageRealmModel)v.getTag()).getPackage_url());
            } else {
                FragmentHelper.addPage(this, PackageFragment.newInstance(entity.getId()));
            }
        } else if (v.getTag() instanceof LocationRealmModel) {
            FragmentHelper.addPage(this, new LocationFragment().newInstance((LocationRealmModel) v.getTag()));
        } else if (v.getTag() instanceof FilterOptionEntity) {
            // Each chip case deselects the previous chip, or chip 0 when none has been recorded
            // (errors ignored), selects this chip, updates the sort, list type or deals state, and
            // reloads from offset 0.
            switch (((FilterOptionEntity) v.getTag()).getType()) {
                case R.id.all_list_filter: {
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    // 0 stands for the whole list; the want-to-do chip sets 3 and the check-off
                    // chip sets 1.
                    myListType = 0;
                    getData(0);
                    break;
                }
                case R.id.sort_by_most_popular: {
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    // Restores the default popular order used in the field's initial value.
                    sortMetod = "&sort=order";
                    getData(0);
                    break;
                }
                case R.id.filter_nearby_tag: {
                    // The distance sort needs GPS and a location; without them the previous chip
                    // stays selected and an error is shown.
                    if(((MainActivity) getActivity()).checkgps()){
                        Location location = ((MainActivity) getActivity()).getlocation();
                        if (location != null) {
                            if (lastSelectedFilterView != null) {
                                lastSelectedFilterView.setSelected(false);
                            } else {
                                try {
                                    filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                            // Tag chips use sort values without a leading "&". The adapters are
                            // emptied and the page reset, so the new order replaces the rows.
                            sortMetod = "sort=distance";
                            lastSelectedFilterView = v;
                            v.setSelected(true);
                            adapterBigCell.clear();
                            adapterSmallCell.clear();
                            mCurrentPage = 0;
                            getData(0);
                        } else {
                            FragmentHelper.getProgress(this).setVisibility(View.GONE);
                            handleErrorMessage(LOCATION_SERVICE_DISABLED_ERROR);
                        }
                    }else{
                        handleErrorMessage(LOCATION_SERVICE_DISABLED_ERROR);
                    }
                    break;
                }
                case R.id.filter_az_tag: {
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    // For deals, this value makes dataForList sort the rows A to Z on the device.
                    sortMetod = "sort=short_name";
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    adapterBigCell.clear();
                    adapterSmallCell.clear();
                    mCurrentPage = 0;
                    getData(0);
                    break;
                }
                case R.id.filter_za_tag: {
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    // The "desc" part makes the deals sort Z to A.
                    sortMetod = "sort=short_name&desc";
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    adapterBigCell.clear();
                    adapterSmallCell.clear();
                    mCurrentPage = 0;
                    getData(0);
                    break;
                }
                case R.id.sort_by_name_az: {
                    // Popular-list name sorts start with "&", like the default "&sort=order".
                    sortMetod = "&sort=short_name&asc";
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    getData(0);
                    break;
                }
                case R.id.sort_by_name_za: {
                    sortMetod = "&sort=short_name&desc";
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    getData(0);
                    break;
                }
                case R.id.want_to_do_filter: {
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    myListType = 3;
                    getData(0);
                    break;
                }
                case R.id.check_off_filter: {
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    myListType = 1;
                    getData(0);
                    break;
                }
                case R.id.nearby_filter: {
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    // Deals near the device; the empty-state text then adds " near you".
                    showNearbyDeals = true;
                    showAllDeals = false;
                    getData(0);
                    break;
                }
                case R.id.nearby_all: {
                    if (lastSelectedFilterView != null) {
                        lastSelectedFilterView.setSelected(false);
                    } else {
                        try {
                            filterRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type).setSelected(false);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    lastSelectedFilterView = v;
                    v.setSelected(true);
                    showNearbyDeals = false;
                    showAllDeals = true;
                    getData(0);
                    break;
                }
            }
        }
        switch (v.getId()){
            case R.id.filter_icon:{
                // Three types open the filter dialog, and the fragment tag stops a second copy
                // from opening. Every other type shows or hides the chip row.
                if (dataType == R.id.map_with_list_facilities_and_categories) {
                    if (getChildFragmentManager().findFragmentByTag("FilterOptionDialogFragment") == null) {
                        // The facilities-and-categories dialog gets the title "Categories"; its
                        // options are the categories that the loader found on loaded dreams.
                        FilterOptionDialogFragment.newInstance(allFilterOptions, MapWithListFragment.this,"Categories").show(getChildFragmentManager(), "FilterOptionDialogFragment");
                    }
                } else if (dataType == R.id.app_find_facilities) {
                    if (getChildFragmentManager().findFragmentByTag("FilterOptionDialogFragment") == null) {
                        FilterOptionDialogFragment.newInstance(allFilterOptions, MapWithListFragment.this).show(getChildFragmentManager(), "FilterOptionDialogFragment");
                    }
                } else if (dataType == R.id.app_whats_nearby) {
                    if (getChildFragmentManager().findFragmentByTag("FilterOptionDialogFragment") == null) {
                        FilterOptionDialogFragment.newInstance(allFilterOptions, MapWithListFragment.this).show(getChildFragmentManager(), "FilterOptionDialogFragment");
                    }
                    if (bubble != null && bubble.isShowing()) {
                        bubble.dismiss();
                    }
                } else {
                    if (filterRecyclerView != null) {
                        if (filterRecyclerView.getVisibility() == View.VISIBLE) {
                            filterRecyclerView.setVisibility(View.GONE);
                        } else {
                            filterRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }
            case R.id.nearby_icon:{
                // XOR with true flips the nearby state; the icon and data are then updated.
                isNearbyActive ^= true;
                changeNearbyIcon();
                break;
            }
            case R.id.new_open_button: {
                // "isopenstatus" is a keyword for the adapters' filter; filtering by an empty
                // string shows every row again.
                if (!v.isSelected()) {
                    v.setSelected(!v.isSelected());
                    filterByIsOpen = true;
                    adapterBigCell.getFilter().filter("isopenstatus");
                    adapterSmallCell.getFilter().filter("isopenstatus");
                } else {
                    v.setSelected(!v.isSelected());
                    filterByIsOpen = false;
                    adapterBigCell.getFilter().filter("");
                    adapterSmallCell.getFilter().filter("");
                }
                if (bubble != null && bubble.isShowing()) {
                    bubble.dismiss();
                }
                break;
            }
            case R.id.map_switch:{
                // The switch works only when the full list has rows. Selected means the list
                // covers the map, as in hideMap; unselected gives the map back, as in
                // startWithMap.
                if( bigCellRecycler != null && bigCellRecycler.getAdapter() != null && bigCellRecycler.getAdapter().getItemCount() != 0 ) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        guideline.setGuidelineBegin(smallCellRecycler.getListTop());
                        guideline.requestLayout();
                        guideline.post(() -> {
                            bigCellRecycler.setVisibility(View.VISIBLE);
                            ConstraintSet set = new ConstraintSet();
                            set.clone((ConstraintLayout) mainView);
                            set.connect(R.id.recycler_big_cell, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                            set.connect(R.id.recycler_big_cell, ConstraintSet.TOP, R.id.guideline_top, ConstraintSet.BOTTOM);
                            set.connect(R.id.recycler_big_cell, ConstraintSet.START, R.id.guideline_right, ConstraintSet.START);
                            set.applyTo((ConstraintLayout) mainView);

                            ConstraintSet set1 = new ConstraintSet();
                            set1.clone((ConstraintLayout) mainView);
                            Transition changeBounds = new ChangeBounds();
                            changeBounds.setDuration(300);
                            changeBounds.setInterpolator(new FastOutSlowInInterpolator());
                            set1.connect(R.id.recycler_big_cell, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                            set1.connect(R.id.recycler_big_cell, ConstraintSet.TOP, R.id.search_card_view, ConstraintSet.BOTTOM);
                            set1.connect(R.id.recycler_big_cell, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                            set1.connect(R.id.recycler_big_cell, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                            TransitionManager.beginDelayedTransition(((ConstraintLayout) mainView), changeBounds);
                            set1.applyTo((ConstraintLayout) mainView);
                            bigCellRecycler.setBackgroundColor(getResources().getColor(R.color.white));
                        });
                        try {
                            smallCellRecycler.post(() -> smallCellRecycler.scrollToFirstPosition());
                        } catch (Exception e){}

                    } else {
                        guideline.setGuidelineBegin(smallCellRecycler.getListTop());
                        guideline.requestLayout();
                        guideline.post(() -> {
                            Transition changeBounds = new ChangeBounds();
                            changeBounds.setDuration(300);
                            changeBounds.setInterpolator(new FastOutSlowInInterpolator());
                            ConstraintSet set = new ConstraintSet();
                            set.clone((ConstraintLayout) mainView);
                            set.connect(R.id.recycler_big_cell, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                            set.connect(R.id.recycler_big_cell, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                            set.connect(R.id.recycler_big_cell, ConstraintSet.END, R.id.guideline_right, ConstraintSet.START);
                            set.connect(R.id.recycler_big_cell, ConstraintSet.TOP, R.id.guideline_top, ConstraintSet.BOTTOM);
                            TransitionManager.beginDelayedTransition((ConstraintLayout) mainView, changeBounds);
                            set.applyTo((ConstraintLayout) mainView);
                            new Handler().postDelayed(() -> {
                                bigCellRecycler.setVisibility(View.GONE);
                                smallCellRecycler.post(() -> smallCellRecycler.scrollToFirstPosition());
                            }, 350);
                        });
                    }
                }
                break;
            }
            case R.id.fab_my_profile_id:
                // Logged-in users get their profile; others get the join screen.
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    addPage(NewProfileFragment.newInstance());
                } else {
                    addPage(JoinNowFragment.newInstance());
                }
                break;
            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
        }
    }

    @Override
    public void changeHeightPosition(int dy) {
        // Called while the compact list's panel is dragged; dy becomes the guideline's begin
        // offset in pixels.
        if (guideline != null) {
            guideline.setGuidelineBegin(dy);
        }
    }

    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM type, ListConteinerEntity entity) {
        LLog.INSTANCE.e("onSideItemClicked","onSideItemClicked");
        // Only dream and things-to-do rows have side actions; other objects are ignored.
        if (entity != null && entity.getObject() instanceof DreamEntity) {
            mOnClick.onClickV2((DreamEntity) entity.getObject(), type);
        } else if (entity != null && entity.getObject() instanceof ThingsToDo) {
            mOnClick.onClickV2((ThingsToDo) entity.getObject(), type);
        }
    }

    @Override
    public void onCenterClicked(ListConteinerEntity entity) {
        // Opens the detail page for the row's object type. Dreams follow the same limited-feature
        // rule as onClick.
        if (entity != null && entity.getObject() instanceof DreamEntity) {
            DreamEntity dreamEntity = (DreamEntity)entity.getObject();
            if (dreamEntity.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()) {
                FragmentHelper.addPage(this,LimitedFeaturesDreamPageFragment.newInstance(dreamEntity.getId()));
            } else {
                FragmentHelper.addPage(this,NewDreamFragment.newInstance(dreamEntity.getId()));
            }
        } else if (entity != null && entity.getObject() instanceof ThingsToDo) {
            ThingsToDo thingsToDo = (ThingsToDo)entity.getObject();
            if (thingsToDo.isIs_dream()) {
                FragmentHelper.addPage(this,NewDreamFragment.newInstance(thingsToDo.getId()));
            } else {
                FragmentHelper.addPage(this,T2Ddetaildream.newInstance(thingsToDo));
            }
        } else if (entity != null && entity.getObject() instanceof FacilityRealmModelNew) {
            Bundle args = new Bundle();
            args.putInt("facility_id", ((FacilityRealmModelNew)entity.getObject()).getId());
            FacilityDetailsFragment fragment = new FacilityDetailsFragment();
            fragment.setArguments(args);
            FragmentHelper.addPage(this,fragment);
        } else if (entity != null && entity.getObject() instanceof LocationRealmModel) {
            FragmentHelper.addPage(this,new LocationFragment().newInstance((LocationRealmModel) entity.getObject()));
        }
    }

    @Override
    public void removeDreamFromList(DreamEntity dreamEntity) {
        // Asks the server to remove the dream. On success the full list shows status 0; on failure
        // a dialog shows the server error or a generic message. Both run on the UI thread.
        new WSRemoveFromList(getActivity(), dreamEntity.getId(), (success, error, obj) -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (success) {
                        if (adapterBigCell != null) {
                            adapterBigCell.updateDreamStatus(dreamEntity, 0);
                        }
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(error == null ? "Sorry... Something went wrong... Please try again later..." : error)
                                .show();
                    }
                });
            }
        }, "detailed.map").async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void autoAddToListResponse(boolean success, String error, DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (success) {
                    if (adapterBigCell != null) {
                        adapterBigCell.updateDreamStatus(dreamEntity, 5);
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText(error == null ? "Sorry... Something went wrong... Please try again later..." : error)
                            .show();
                }
            });
        }
    }

    /**
     * The ThingsToDo version of the add callback: status 5 on success, error dialog otherwise.
     */
    private WSAutoAddToList.WSAutoAddToListForT2d autoAddToListForT2d = (success, error, thingsToDo) -> {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (success) {
                    if (adapterBigCell != null) {
                        adapterBigCell.updateT2dStatus(thingsToDo, 5);
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText(error == null ? "Sorry... Something went wrong... Please try again later..." : error)
                            .show();
                }
            });
        }
    };

    @Override
    public void autoCheckOffResponse(boolean success, String error, boolean manual, DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (success) {
                    if (adapterBigCell != null) {
                        adapterBigCell.updateDreamStatus(dreamEntity, 1);
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText(error == null ? "Sorry... Something went wrong... Please try again later..." : error)
                            .show();
                }
            });
        }
    }

    /**
     * The ThingsToDo version of the check-off callback: status 1 on success.
     */
    private WSAutoCheckOff.WSAutoCheckOffResponseForT2d wsAutoCheckOffResponseForT2d = new WSAutoCheckOff.WSAutoCheckOffResponseForT2d() {
        @Override
        public void autoCheckOffResponse(boolean success, String error, boolean manual, ThingsToDo thingsToDo) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (success) {
                        if (adapterBigCell != null) {
                            adapterBigCell.updateT2dStatus(thingsToDo, 1);
                        }
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(error == null ? "Sorry... Something went wrong... Please try again later..." : error)
                                .show();
                    }
                });
            }
        }
    };

    /**
     * Removes a things-to-do item on the server and sets its status in the full list to 0 on
     * success.
     */
    public RemoveThingsToDoFromList removeThingsToDoFromList = new RemoveThingsToDoFromList () {
        @Override
        public void removeDreamFromList(ThingsToDo thingsToDo) {
            new WSRemoveFromList(getActivity(), thingsToDo.getId(), (success, error, obj) -> {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (success) {
                            if (adapterBigCell != null) {
                                adapterBigCell.updateT2dStatus(thingsToDo, 0);
                            }
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("")
                                    .setContentText(error == null ? "Sorry... Something went wrong... Please try again later..." : error)
                                    .show();
                        }
                    });
                }
            }, "detailed.map").async(FragmentHelper.getNewProgress(MapWithListFragment.this));
        }

        @Override
        public void updateWS() {

        }
    };

    @Override
    public void addReviewOk(DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (adapterBigCell != null) {
                    adapterBigCell.updateReviewStatus(dreamEntity, true);
                }
            });
        }
    }

    @Override
    public void onReviewDeleteResponse(DreamEntity dreamEntity, boolean success, String error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (adapterBigCell != null && success) {
                    adapterBigCell.updateReviewStatus(dreamEntity, false);
                }
            });
        }
    }

    /**
     * The ThingsToDo version of the review-delete callback.
     */
    private OnClickDreamList.DeleteReviewT2dListener deleteReviewT2dListener = new OnClickDreamList.DeleteReviewT2dListener() {
        @Override
        public void onReviewDeleteT2dResponse(ThingsToDo entity, boolean success, String error) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (adapterBigCell != null && success) {
                        adapterBigCell.updateReviewT2dStatus(entity, false);
                    }
                });
            }
        }
    };

    @Override
    public void updateWS() {

    }

    @Override
    public void responseWSSearch(ArrayList<DreamEntity> response) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                dataAlreadyLoaded = true;
                ArrayList<ListConteinerEntity> dataList = new ArrayList<>();
                for (DreamEntity entity : response) {
                    ListConteinerEntity listConteinerEntity = new ListConteinerEntity();
                    listConteinerEntity.setHeader(false);
                    listConteinerEntity.setType(1);
                    listConteinerEntity.setObject(entity);
                    listConteinerEntity.setShowDesc(true);
                    dataList.add(listConteinerEntity);
                }
                setPinForMap(response,null, Companions.getCompanion().getMap_clustering().contains(3),true);
                adapterSmallCell.refresh(mCurrentPage, dataList);
                adapterBigCell.refresh(mCurrentPage, dataList);
            });
        }
    }

    @Override
    public void responseWSSearchError() {

    }

    @Override
    public void onFilterClick(ArrayList<FilterOption> selectedFilterOption) {
        // The new choice is kept for the title and for later requests.
        this.selectedFilterOption = selectedFilterOption;
        if (dataType == R.id.map_with_list_facilities_and_categories) {
            // For this type the loader's cached results are filtered on the device; the loader is
            // created by the first getData, which runs in onViewCreated.
            mFacilityCategoriesLoader.filterListWithCat(selectedFilterOption);
        } else {
            // Other types update the title, since one chosen option becomes the title, and reload
            // from offset 0.
            changeTitle();
            getData(0);
        }
    }

    @Override
    public void onCancelClick() {

    }

    private void addBLDGtoMap() {
        // Overlays are drawn only when pins and maps exist and the fragment still has a view.
        if (mPinsArray != null && mMapArray != null) {
            if (getView() != null) {
                FrameLayout mapView = getView().findViewById(R.id.map_fragment);
                addBldgMap(getContext(), mapView, mMapArray, groupsArray, true);
            }
        }
    }

    @Override
    public void wsMapDrawings(ArrayList<MapDrawingsEntity> mapArray, ArrayList<PinsForDrawMap> pinsArray, ArrayList<MapGroup> groupsArray) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                this.mPinsArray = pinsArray;
                this.mMapArray = mapArray;
                this.groupsArray = groupsArray;
                addBLDGtoMap();
            });
        }
    }

    @Override
    public void error(int type) {

    }

    /**
     * Loads facilities and dreams for one map entity with up to three parallel requests and counts
     * the open ones in mWsCounter. Each success or error callback moves to the UI thread, adds its
     * data to the caches, counts down, and calls continueAfterWsResponse. When the count reaches
     * 0, the filter options are built and the list and map are filled. filterList and
     * filterListWithCat later show subsets of the same caches. The activity is held through a weak
     * reference.
     */
    private class FacilityCategoriesLoader implements WSFacilities.WSFacilitiesFilteredResponse,
        WSFacilities.WSFacilitiesResponse, WSCategoryDreams.WSCategoryDreamsRespones
    , WSMapOfCity.WSMapOfCityRespones, WSCategoriesFull.WSCategoriesListRespones{

        /**
         * The number of requests still open; set in load before any request starts.
         */
        private int mWsCounter;
        private ArrayList<DreamEntity> mLoadedDreams;
        private ArrayList<FacilityRealmModelNew> mLoadedFacilities;
        private ArrayList<CategoryRealmModel> mLoaderCategories;
        private WeakReference<Activity> mActivity;

        FacilityCategoriesLoader(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Facilities come either from the given attribute ids or from the all-facilities request.
         * Dreams come either from the given categories or, when every category is wanted, from the
         * full category list plus the city map.
         */
        void load() {
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            List<WSBaseNew> wsList = new ArrayList<>();

            // For example, facilities 3 and 8 give the request string "attributes=3,8".
            if (facilities != null && facilities.size() > 0) {
                String facilityString = "attributes=" + TextUtils.join(",",facilities);
                wsList.add(new WSFacilities(mActivity.get(), facilityString , this));
            } else if (displayAllFacilities) {
                wsList.add(new WSFacilities( this,mActivity.get()));
            }

            if (categories != null && categories.size() > 0) {
                String catString = TextUtils.join(",",categories);
                wsList.add(new WSCategoryDreams(mActivity.get(), catString, this));
            } else if (displayAllCategories) {
                CompanionDetailRealm detailRealm = Companions.getCompanion();
                wsList.add(new WSCategoriesFull(mActivity.get(), this));
                // The city-map request gets the companion's longitude, then its latitude, in that
                // order.
                wsList.add(new WSMapOfCity(mActivity.get(),detailRealm.getLon(), detailRealm.getLat(), this));

            }
            // When no request qualifies the counter stays 0, no request starts and
            // continueAfterWsResponse is not called.
            mWsCounter = wsList.size();
            if (wsList.size() > 0) {
                for (WSBaseNew request : wsList) {
                    request.async(FragmentHelper.getNewProgress(MapWithListFragment.this));
                }
            }
        }


        void filterListWithCat(ArrayList<FilterOption> categories) {
            ArrayList<DreamEntity> dreamsFiltered = new ArrayList<>();
            ArrayList<FacilityRealmModelNew> facilityDataFiltered = new ArrayList<>();
            // A dream is kept when one of its category ids matches a checked option, ignoring
            // case. Whenever categories are given, facilities are left out.
            if (categories != null && categories.size() > 0) {
                if (mLoadedDreams != null) {
                  for (DreamEntity entity: mLoadedDreams) {
                      if (entity.getDream_categories() != null && entity.getDream_categories().size()>0) {
                          for (String s: entity.getDream_categories()) {
                              for (FilterOption fCat: categories) {
                                  if (fCat.isChecked() && fCat.itemId().equalsIgnoreCase(s)) {
                                      dreamsFiltered.add(entity);
                                  }
                              }
                          }
                      }
                  }
                }
            } else {
                // A null or empty category list restores every cached dream and facility.
                if (mLoadedDreams != null) {
                    dreamsFiltered.addAll(mLoadedDreams);
                }
                if (mLoadedFacilities !=null ) {
                    facilityDataFiltered.addAll(mLoadedFacilities);
                }

            }
            setupListAndMap(dreamsFiltered,facilityDataFiltered);
        }

        /**
         * Matches names case-insensitively; both names and the query are lowercased. An empty or
         * null query restores the full set.
         */
        void filterList(String query) {
            ArrayList<DreamEntity> dreamsFiltered = new ArrayList<>();
            ArrayList<FacilityRealmModelNew> facilityDataFiltered = new ArrayList<>();
            if (query != null && query.length() > 0) {
                if (mLoadedDreams != null) {
                    for (DreamEntity entity: mLoadedDreams) {
                        if (entity.getName() != null && entity.getName().toLowerCase().contains(query.toLowerCase())) {
                            dreamsFiltered.add(entity);
                        }
                    }
                }
                if (mLoadedFacilities != null) {
                    for (FacilityRealmModelNew fac: mLoadedFacilities) {
                        if (fac.getName() != null && fac.getName().toLowerCase().contains(query.toLowerCase())) {
                            facilityDataFiltered.add(fac);
                        }
                    }
                }
            } else {
                if (mLoadedDreams != null) {
                    dreamsFiltered.addAll(mLoadedDreams);
                }
                 if (mLoadedFacilities !=null ) {
                      facilityDataFiltered.addAll(mLoadedFacilities);
                  }

            }
            // Both the rows and the pins are rebuilt from the filtered lists.
            setupListAndMap(dreamsFiltered,facilityDataFiltered);
        }

        private void continueAfterWsResponse() {
            // Acts only once every request has answered.
            if (mWsCounter <= 0) {
                if (getProgress() != null) {
                    getProgress().setVisibility(View.GONE);
                }
                ArrayList<CategoryRealmModel> categoriesFiltered = new ArrayList<>();
                if (mLoaderCategories != null && mLoaderCategories.size() > 0) {
                    if (mLoadedDreams != null && mLoadedDreams.size() > 0) {
                        for (int i = 0; i < mLoadedDreams.size(); i ++) {
                            if (mLoadedDreams.get(i).getDream_categories() != null && mLoadedDreams.get(i).getDream_categories().size() > 0) {
                                for (int j = 0; j < mLoadedDreams.get(i).getDream_categories().size(); j++) {
                                    for (int l = 0; l < mLoaderCategories.size(); l ++) {
                                        // Category ids on dreams are strings and are parsed as
                                        // ints to compare with the category ids.
                                        if (Integer.parseInt(mLoadedDreams.get(i).getDream_categories().get(j)) == mLoaderCategories.get(l).getId()) {
                                            categoriesFiltered.add(mLoaderCategories.get(l));
                                        }
                                    }
                                }
                            }
                        }

                        // Duplicates are removed through a HashSet, so the order of the options is
                        // not kept.
                        Set<CategoryRealmModel> s = new HashSet<>(categoriesFiltered);
                        allFilterOptions = new ArrayList<>(s);
                        // The count is taken before duplicates are removed; it only decides
                        // whether the filter icon shows, and an exception while doing so is
                        // ignored.
                        int count = categoriesFiltered.size();
                        try {
                            if (count > 0) {
                                findExtraNavbarButton(R.id.filter_icon).setVisibility(View.VISIBLE);
                            } else {
                                findExtraNavbarButton(R.id.filter_icon).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {}
                    }
                }
                setupListAndMap(mLoadedDreams, mLoadedFacilities);
                // Mode 3 scrolls the list back to the top after loading.
                if (mapDisplay == 3) {
                    smallCellRecycler.post(() -> smallCellRecycler.scrollToFirstPosition());
                }

            }
        }

        /**
         * Clears the map, then builds facility rows (type 5, no description) followed by dream
         * rows (type 1, with description). Building overlays are added only after facilities have
         * loaded.
         */
        private void setupListAndMap(ArrayList<DreamEntity> dreams, ArrayList<FacilityRealmModelNew> facilities) {
            ArrayList<ListConteinerEntity> dataList = new ArrayList<>();
            clear();
            if (mLoadedFacilities != null) {
                if (mPinsArray == null)
                mPinsArray = new ArrayList<>();
                if (mMapArray == null)
                mMapArray = new ArrayList<>();
                if (groupsArray == null) {
                    groupsArray = new ArrayList<>();
                }

                if (facilities != null) {
                    for (FacilityRealmModelNew entity : facilities) {
                        if (entity.getMapsArray() != null && entity.getMapsArray().size() > 0) {
                            mMapArray.addAll(entity.getMapsArray());
                        }

                        if (entity.getGroupsArray() != null && entity.getGroupsArray().size() > 0) {
                            groupsArray.addAll(entity.getGroupsArray());
                        }

                        if (entity.getPinsArray() != null && entity.getPinsArray().size() > 0) {
                            mPinsArray.addAll(entity.getPinsArray());
                        }

                        ListConteinerEntity listConteinerEntity = new ListConteinerEntity();
                        listConteinerEntity.setName(entity.getName());
                        listConteinerEntity.setType(5);
                        listConteinerEntity.setObject(entity);
                        listConteinerEntity.setShowDesc(false);
                        dataList.add(listConteinerEntity);
                    }
                }
            }
            addBLDGtoMap();

            if (dreams != null) {
                for (DreamEntity entity : dreams) {
                    ListConteinerEntity listConteinerEntity = new ListConteinerEntity();
                    listConteinerEntity.setHeader(false);
                    listConteinerEntity.setType(1);
                    listConteinerEntity.setObject(entity);
                    listConteinerEntity.setShowDesc(true);
                    dataList.add(listConteinerEntity);
                }
            }
            // Null lists become empty ones so the pin call always gets lists.
            setPinForDreamsFacilitiesMap(dreams != null ? dreams : new ArrayList<>(), facilities != null ? facilities : new ArrayList<>(), true);
            // In mode 1 both lists are hidden, so only the map shows the data.
            if (mapDisplay != 1) {
                adapterSmallCell.refresh(0, dataList);
                adapterBigCell.refresh(0, dataList);
            } else {
                smallCellRecycler.setVisibility(View.GONE);
                bigCellRecycler.setVisibility(View.GONE);
            }
        }

        @Override
        public void responseWSCategoryDreams(ArrayList<DreamEntity> response, int code, boolean more) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().runOnUiThread(() -> {
                    if (mLoadedDreams == null) {
                        mLoadedDreams = new ArrayList<>();
                    }
                    if (response != null) {
                        mLoadedDreams.addAll(response);
                    }
                    mWsCounter--;
                    continueAfterWsResponse();
                });
            }
        }

        @Override
        public void responseWSCategoryDreamsError() {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().runOnUiThread(() -> {
                    mWsCounter--;
                    continueAfterWsResponse();
                });
            }
        }

        @Override
        public void responseWSFacilities(ArrayList<FacilityRealmModelNew> response) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().runOnUiThread(() -> {
                    if (mLoadedFacilities == null) {
                        mLoadedFacilities = new ArrayList<>();
                    }
                    if (response != null) {
                        mLoadedFacilities.addAll(response);
                    }
                    mWsCounter--;
                    continueAfterWsResponse();
                });
            }
        }

        @Override
        public void responseWSFacilitiesFiletered(ArrayList<FacilityRealmModelNew> response) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().runOnUiThread(() -> {
                    if (mLoadedFacilities == null) {
                        mLoadedFacilities = new ArrayList<>();
                    }
                    if (response != null) {
                        mLoadedFacilities.addAll(response);
                    }
                    mWsCounter--;
                    continueAfterWsResponse();
                });
            }
        }

        @Override
        public void responseWSFacilitiesError() {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().runOnUiThread(() -> {
                    mWsCounter--;
                    continueAfterWsResponse();
                });
            }
        }

        @Override
        public void responseWSMapOfCity(ArrayList<DreamEntity> response) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().runOnUiThread(() -> {
                    if (mLoadedDreams == null) {
                        mLoadedDreams = new ArrayList<>();
                    }
                    if (response != null) {
                        mLoadedDreams.addAll(response);
                    }
                    mWsCounter--;
                    continueAfterWsResponse();
                });
            }
        }

        @Override
        public void responseWSMapOfCityError() {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().runOnUiThread(() -> {
                    mWsCounter--;
                    continueAfterWsResponse();
                });
            }
        }

        @Override
        public void responseWSCategoriesList(ArrayList<CategoryRealmModel> response) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().runOnUiThread(() -> {
                    if (mLoaderCategories == null) {
                        mLoaderCategories = new ArrayList<>();
                    }
                    if (response != null) {
                        mLoaderCategories.addAll(response);
                    }
                    mWsCounter--;
                    continueAfterWsResponse();

                });
            }
        }

        @Override
        public void responseWSCategoriesListError() {

        }
    }

    /**
     * Scrolls another list to match this one once a scroll stops. The other list is held weakly
     * and the two lists' first rows differ by mFirstPositionDiff.
     */
    private class BoundedOnScrollListener extends RecyclerView.OnScrollListener {
        private WeakReference<RecyclerView> mOtherRecycler;
        private int mFirstPositionDiff;

        BoundedOnScrollListener(RecyclerView recyclerView, int diff) {
            mOtherRecycler = new WeakReference<>(recyclerView);
            mFirstPositionDiff = diff;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Matching runs only when the list comes to rest, so one list's scroll does not move
            // the other row by row during the gesture.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                try {
                    int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (mOtherRecycler != null && mOtherRecycler.get() != null && mOtherRecycler.get().getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mOtherRecycler.get().getLayoutManager();
                        if (layoutManager != null) {
                            // The target position is clamped at 0; for example, a first position
                            // of 2 with a difference of 3 gives 0. Any exception is logged and
                            // ignored.
                            layoutManager.scrollToPositionWithOffset(Math.max(0, firstPosition - mFirstPositionDiff), getScaledOffset(recyclerView, mOtherRecycler.get()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Scales the first visible row's top offset in list 1 by the ratio of the last visible row
         * heights, height in list 2 over height in list 1. For example, a top of -60 with heights
         * 100 and 300 gives a scale of 3 and an offset of -180.
         */
        private int getScaledOffset(RecyclerView recyclerView1, RecyclerView recyclerView2) {
            if (recyclerView1 == null || !(recyclerView1.getLayoutManager() instanceof LinearLayoutManager)
                    || recyclerView2 == null || !(recyclerView2.getLayoutManager() instanceof LinearLayoutManager)
            ) {
                return 0;
            }
            int lastPosition1 = ((LinearLayoutManager) recyclerView1.getLayoutManager()).findLastVisibleItemPosition();
            int firstPosition1 = ((LinearLayoutManager) recyclerView1.getLayoutManager()).findFirstVisibleItemPosition();
            int lastPosition2 = ((LinearLayoutManager) recyclerView2.getLayoutManager()).findLastVisibleItemPosition();

            View view1 = recyclerView1.getLayoutManager().findViewByPosition(lastPosition1);
            View view1First = recyclerView1.getLayoutManager().findViewByPosition(firstPosition1);
            View view2 = recyclerView2.getLayoutManager().findViewByPosition(lastPosition2);

            int view1Size = (view1 != null) ? view1.getMeasuredHeight() : 0;
            int view2Size = (view2 != null) ? view2.getMeasuredHeight() : 0;

            int firstDiff = (view1First != null) ? view1First.getTop() : 0;

            // A top of 0 gives 0 at once; a zero height makes the division meaningless, so the
            // guard below returns 0 then.
            if (firstDiff != 0) {
                float scale = (float) view2Size / view1Size;

                return (view1Size != 0 && view2Size != 0) ? ((int) (firstDiff * scale)) : 0;
            }

            return 0;
        }
    }
}
