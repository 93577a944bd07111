/*
 * Shows a scrollable list of categories, either the top level or the subcategories of one
 * category, with an optional filter by continent, country or state. The list can also carry a row
 * of recently opened categories. onCreate reads the arguments and loads the category and any
 * chosen filter entries through RealmManager. createContentView builds the filter bar and the
 * empty RecyclerView, and onViewCreated calls callWS, which either reuses the cached categories or
 * starts a web request whose response is turned into CategoryListItem rows. A filter button
 * fetches its options and opens a CategoryFilterDialog. The dialog result goes to
 * handleSelectingFilters, which keeps the chosen ids in objectId and the model objects in object,
 * two lists that must change together. A nested screen hands a changed filter back to its target
 * CategoriesFragment through changeFilterSetting and closes; the top-level screen requests
 * filtered categories itself.
 */
package com.melrorel.fragment;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.CategoryVerticalRecyclerView;
import com.melrorel.component.CustomListView;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.dialog.CategoryFilterDialog;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.ContinentRealmModel;
import com.melrorel.entities.realm.CountryRealmModel;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSCategoriesByContinent;
import com.melrorel.ws.WSCategoriesByCountry;
import com.melrorel.ws.WSCategoriesByState;
import com.melrorel.ws.WSCategoriesFull;
import com.melrorel.ws.WSCategoriesList;
import com.melrorel.ws.WSContinents;
import com.melrorel.ws.WSCountries;
import com.melrorel.ws.WSDreamFromState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * One class answers list taps on three routes (View clicks, CustomListView items, AdapterView
 * items), the category list responses and the three filter option responses.
 */
public class CategoriesFragment extends BaseFragment implements WSCategoriesFull.WSCategoriesListRespones, CustomListView.OnItemClickListener,
        AdapterView.OnItemClickListener, WSCountries.WSCountriesResponse, WSContinents.WSContinentsResponse, WSDreamFromState.DreamCountFromState {
    /**
     * These bundle keys are written by the two newInstance overloads and read back in onCreate.
     */
    private static final String KEY_CATEGORY_ID = "CATEGORY_ID";
    private static final String KEY_FILTER_ID = "FILTER_ID";
    private static final String KEY_OBJECT_ID = "OBJECT_ID";
    private static final String KEY_OBJECT_ENTITY = "OBJECT_Entity";
    /**
     * Current category list; null means the next callWS must fetch from the network. It is filled
     * from the argument category's subcategories or from a list response, and is sorted in place
     * whenever rows are built.
     */
    private ArrayList<CategoryRealmModel> categories;
    private RecyclerView swipe;
    private CategoryVerticalRecyclerView adapter;
    /**
     * -1 marks the top-level screen: the filter bar is shown and the recent row is built; any id
     * above -1 hides the filter bar and skips the recent row.
     */
    private int categoryID = -1;
    /**
     * Holds the view id of the active filter button, or 0 until prepareFilterButton turns 0 into
     * R.id.all_filter.
     */
    private int filterId = 0;
    /**
     * Ids of the selected filter entries. They run parallel to object, which holds the loaded
     * model for each id; removeBean and handleSelectingFilters update both lists together.
     */
    private ArrayList<Integer> objectId = new ArrayList<>();
    private ArrayList<Object> object = null;


    /**
     * The recent loop stops as soon as the collected recent items reach exactly this count,
     * checked after each recent id.
     */
    private static final int MAX_RECENT_CATEGORY_TO_DISPLAY = 8;

    /**
     * Used for a plain subcategory screen, with request code 1. No filter keys are stored, so
     * filterId stays 0 and objectId stays the empty list.
     */
    public static CategoriesFragment newInstance(Fragment targetFragment, int categoryID) {

        Bundle args = new Bundle();
        args.putInt(KEY_CATEGORY_ID, categoryID);
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setTargetFragment(targetFragment,1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when drilling down from a filtered screen, with request code 2, so the child opens with
     * the parent's filter type and the same selected ids.
     */
    public static CategoriesFragment newInstance(Fragment targetFragment, int categoryID, int filter, ArrayList<Integer> filterId) {

        Bundle args = new Bundle();
        args.putInt(KEY_CATEGORY_ID, categoryID);
        args.putInt(KEY_FILTER_ID,filter);
        args.putIntegerArrayList(KEY_OBJECT_ID,filterId);
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setTargetFragment(targetFragment,2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Title of the category shown; it stays null on the top-level screen, so getTitle falls back.
     */
    private String name;
    /**
     * Set by changeFilterSetting when a child screen hands back a new filter, and consumed by the
     * next refresh.
     */
    private boolean forceRefresh;

    /**
     * When a filter change is pending it queries the server again. Otherwise it rebuilds the rows
     * from the cached categories, so ids saved to the recent list while this screen was hidden
     * show up without a network call.
     */
    @Override
    public void refresh() {
        super.refresh();
        if(forceRefresh){
            callWSWitFilterOption();
            // The flag is cleared only after the call, because callWS (reached through
            // callWSWitFilterOption) must still see it set to skip the cache and fetch.
            forceRefresh = false;
        }else if(adapter!=null && categories!=null){
            ArrayList<CategoryListItem> items = new ArrayList<>();
            prepareListToRecentAdapter(categories,items,readIntArrayPrefs());
            prepareListToAdapter(categories,items);
            adapter.refresh(items);
        }



    }

    /**
     * Order of choice: the opened category's name, then the companion's category name if it isn't
     * empty, then the string resource.
     */
    @Override
    public String getTitle(Resources resources) {
        if(name != null){
            return name;
        }

        CompanionDetailRealm companion = Companions.getCompanion();
        if (companion != null && companion.getCategory_name() != null && companion.getCategory_name().length() > 0)
            return companion.getCategory_name();
        return getActivity().getString(R.string.menu_cat_name);
    }

    /**
     * Logged-in users get menu, home and profile buttons; everyone else gets only home.
     */
    @Override
    public int[] getButtonsListForFloatingButton() {

        if(TBSession.getInstance(getContext()).isLoggedIn())
            return new int[]{R.id.fab_menu_id,R.id.fab_home_id,R.id.fab_my_profile_id};

        return new int[]{R.id.fab_home_id};
    }

    /**
     * Loading the category here means a subcategory screen already has categories set, so callWS
     * draws it from the cache without any request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            if(getArguments().containsKey(KEY_CATEGORY_ID)){
                categoryID = getArguments().getInt(KEY_CATEGORY_ID);
                CategoryRealmModel  sb = (CategoryRealmModel) RealmManager.getSingleObject(getArguments().getInt(KEY_CATEGORY_ID), CategoryRealmModel.class);
                if(sb!=null){
                    name = sb.getName();
                    categories = sb.getSubcategories();
                }
            }
            if(getArguments().containsKey(KEY_FILTER_ID)){
              filterId = getArguments().getInt(KEY_FILTER_ID);
            }

            if(getArguments().containsKey(KEY_OBJECT_ID)){
                ArrayList<Integer> ids = getArguments().getIntegerArrayList(KEY_OBJECT_ID);
                // The fragment works on its own copy, so the clear and remove calls later on do
                // not touch the list read from the arguments.
                objectId = ids != null ? new ArrayList<>(ids) : null;
            }

            // This runs even without KEY_OBJECT_ID; then objectId is the initial empty list and
            // object stays null.
            prepareAllObject();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.categories_fragment,container,false);
        // Only the top-level screen (categoryID -1) offers filters.
        if(categoryID > -1){
            view.findViewById(R.id.filter_container).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.filter_container).setVisibility(View.VISIBLE);
        }
        prepareTopView(view);
        prepareList(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here rather than in onCreate because the adapter it fills exists only
        // after createContentView.
        callWS();
    }

    /**
     * Filter buttons and the floating buttons are handled here. Any other view whose tag is an
     * Integer is taken as a category id before the click is passed to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all_filter:
            case R.id.continent_filter:
            case R.id.country_filter:
            case R.id.states_filter:
                handleFilterClick(v.getId());
                break;
            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
            case R.id.fab_my_profile_id:
                if(TBSession.getInstance(getActivity()).isLoggedIn()) {
                    addPage(NewProfileFragment.newInstance());
                } else addPage(JoinNowFragment.newInstance());
                break;
            default:
                if(v.getTag() instanceof Integer){
                    handleItemClick((Integer)v.getTag());
                }
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClicked(View view) {
        if(view.getTag() instanceof Integer){
            handleItemClick((Integer)view.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(view.getTag() instanceof Integer){
            handleItemClick((Integer)view.getTag());
        }
    }

    /**
     * This rebuilds object from objectId so the chips can be drawn. With no ids, object is left as
     * it was, which is null on a fresh instance.
     */
    private void prepareAllObject(){
        if(objectId!=null && objectId.size() > 0 ){
            if(object == null){
                object = new ArrayList<>();
            }else {
                object.clear();
            }

            for (Integer i : objectId){

                prepareObject(i);
            }
        }
    }

    /**
     * The model class to load is picked by filterId. Ids of 0 or below are skipped, and with
     * filterId 0 or R.id.all_filter nothing is added.
     */
    private void prepareObject(int i){


        if(i > 0){
            if(filterId == R.id.country_filter){
                object.add( (CountryRealmModel)RealmManager.getSingleObject(i,CountryRealmModel.class));
            }
            if(filterId == R.id.continent_filter){
                object.add((ContinentRealmModel) RealmManager.getSingleObject(i,ContinentRealmModel.class));
            }
            if(filterId == R.id.states_filter){
                object.add((WorldCountryEntity) RealmManager.getSingleObject(i,WorldCountryEntity.class));
            }
        }
    }

    /**
     * A category that has subcategories opens another CategoriesFragment with this fragment as
     * target and the current filter passed on. A category without subcategories is recorded as
     * recent and opens the map with the filter strings. Ids of 0 or below and ids not found are
     * ignored.
     */
    private void handleItemClick(int idCategory){
        if(idCategory > 0) {
            CategoryRealmModel sb = (CategoryRealmModel) RealmManager.getSingleObject(idCategory, CategoryRealmModel.class);
            if(sb != null) {
                if(sb.getSubcategories() != null && sb.getSubcategories().size() > 0){
                    addPage(CategoriesFragment.newInstance(this,sb.getId(),filterId,objectId));
                }else {
                    // This is null when no continent, country or state filter is active.
                    String[] filter = parseToFilterString();
                    saveIntListPrefs(sb.getId());
                    addPage(MapWithListFragment.newInstance(R.id.app_category,sb.getId(),sb.getName(),filter));
                }
            }
        }
    }

    /**
     * The parameter shadows the field: filterId is the button tapped and this.filterId is the
     * active one. The three geographic filters only fetch their options here; the dialog opens in
     * the matching response method.
     */
    private void handleFilterClick(int filterId){

        switch (filterId){
            case R.id.all_filter:
                // The list is cleared in place so the same list object stays shared with anything
                // holding it.
                if(objectId!= null ){
                    objectId.clear();
                }
                object = null;
                cleanBeans();
                // The button highlight is changed only when the active filter differs.
                if(this.filterId!=filterId)
                    prepareFilterButton(getView(),filterId);
                // On a nested screen the reset is handed to the parent, which refreshes when it is
                // shown again, and this screen closes. On the top-level screen the cache is
                // dropped so the callWS below fetches the unfiltered list; on a nested screen
                // categories is kept, so callWS just redraws the cached subcategories.
                if(getTargetFragment() instanceof CategoriesFragment) {
                    ((CategoriesFragment) getTargetFragment()).changeFilterSetting(this.filterId, objectId,object);
                    goBack();
                }else
                    categories=null;
                callWS();
                break;
            case R.id.continent_filter:
                new WSContinents(getActivity(),this).async(FragmentHelper.getNewProgress(this));
                break;
            case R.id.country_filter:
                new WSCountries(getActivity(),this).async(FragmentHelper.getNewProgress(this));
                break;
            case R.id.states_filter:
                new WSDreamFromState(getActivity(),"209",this).async(FragmentHelper.getNewProgress(this));
                break;
        }
    }

    /**
     * It tints the filter bar and shows each filter button only when the companion enables it. If
     * any of the four buttons is missing from the layout it stops after selecting All, leaving
     * click listeners and chips unset.
     */
    private void prepareTopView(View view){
        CompanionDetailRealm companion = Companions.getCompanion();


        view.findViewById(R.id.filter_container).setBackgroundColor(getFirstColor());

        View continentFilter = view.findViewById(R.id.continent_filter);
        View countryFilter = view.findViewById(R.id.country_filter);
        View stateFilter = view.findViewById(R.id.states_filter);
        View allFilter = view.findViewById(R.id.all_filter);


        allFilter.setSelected(true);

        View selectedFilterTopLine = view.findViewById(R.id.selected_filter_line);
        View selectedFilterBottomLine = view.findViewById(R.id.filter_line);


        if(continentFilter==null || countryFilter==null || stateFilter==null || allFilter==null)
            return;


        if (companion != null && companion.getBranding() != null) {

            if(companion.getBranding().isUse_white_background()){
            }
        }

        if(companion!=null){
            if(companion.isShow_dreams_by_continent()){
                continentFilter.setVisibility(View.VISIBLE);
                continentFilter.setOnClickListener(this);
            }else continentFilter.setVisibility(View.GONE);

            if(companion.isShow_dreams_by_country()){
                countryFilter.setVisibility(View.VISIBLE);
                countryFilter.setOnClickListener(this);
            }else  countryFilter.setVisibility(View.GONE);

            if(companion.isShow_dreams_by_state()){
                stateFilter.setVisibility(View.VISIBLE);
                stateFilter.setOnClickListener(this);
            }else stateFilter.setVisibility(View.GONE);


            // The All button is hidden when no other filter is offered, since there would be
            // nothing to reset.
            if(countryFilter.getVisibility() == View.GONE && continentFilter.getVisibility()  == View.GONE && stateFilter.getVisibility() == View.GONE )
                allFilter.setVisibility(View.GONE);
            else {
                allFilter.setOnClickListener(this);
                allFilter.setVisibility(View.VISIBLE);
                // On a fresh screen filterId is 0, so this highlights All and sets filterId to
                // R.id.all_filter.
                prepareFilterButton(view,filterId);
            }
            prepareSelectedFilterBeans(view);
        }

    }

    /**
     * The chip row is rebuilt from object on every call. The row and its divider line are shown
     * only when at least one chip ended up in it.
     */
    private void prepareSelectedFilterBeans(View view){
        if(view==null)
            return;
        View selected_filter_line = view.findViewById(R.id.selected_filter_line);
        LinearLayout selected_filter_list = (LinearLayout) view.findViewById(R.id.selected_filter_list);

        if(selected_filter_list == null)
            return;
        selected_filter_list.removeAllViews();
        if(object!=null && object.size() >0){
            for (Object o : object) {
                bindData(o,selected_filter_list);
            }
        }

        if(selected_filter_list.getChildCount()>0){
            selected_filter_list.setVisibility(View.VISIBLE);
            if(selected_filter_line!=null)
                selected_filter_line.setVisibility(View.VISIBLE);
        } else {
            selected_filter_list.setVisibility(View.GONE);
            if(selected_filter_line!=null)
                selected_filter_line.setVisibility(View.GONE);
        }
    }

    /**
     * Each recognised model type adds one chip labelled with its name and tagged with the object
     * itself. Any other object, null included, clears the chips already added.
     */
    private void bindData(Object o, LinearLayout view) {

    if(o instanceof CountryRealmModel) {
            view.addView(createSelectedFilterBean(view,((CountryRealmModel) o).getName(),o));
    } else if (o instanceof ContinentRealmModel) {
            view.addView(createSelectedFilterBean(view,((ContinentRealmModel) o).getName(),o));
    } else if (o instanceof WorldCountryEntity) {
        view.addView(createSelectedFilterBean(view,((WorldCountryEntity) o).getName(),o));
      }else view.removeAllViews();
    }
    /**
     * The button for the old filterId is dimmed to 0.5 and the new one raised to full alpha; other
     * buttons keep their alpha. When view is null it returns before setting the field, so filterId
     * only changes while a view exists.
     */
    private void prepareFilterButton(View view, int filterId){
        if(view == null )
            return;
        if(this.filterId != 0){
            View f = view.findViewById(this.filterId);
            if(f != null){
                f.setAlpha(0.5f);
            }
        }
        this.filterId = filterId;
        if(this.filterId != 0){
            View f = view.findViewById(this.filterId);
            if(f != null){
                f.setAlpha(1);
            }
        }else {
            View f = view.findViewById(R.id.all_filter);
            this.filterId = R.id.all_filter;
            if(f != null){
                f.setAlpha(1);
            }
        }
    }

    /**
     * The adapter starts with no data; rows arrive through adapter.refresh from callWS, refresh or
     * the list response.
     */
    private void prepareList(View view) {
        prepareSwipe(view);
        swipe.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        swipe.setLayoutManager(llm);
        adapter = new CategoryVerticalRecyclerView(getActivity(),null,this);
        swipe.setAdapter(adapter);
        swipe.setOnClickListener(this);

    }

    private void prepareSwipe(View view) {
        swipe = (RecyclerView) view.findViewById(R.id.recycler);
    }


    /**
     * Builds one removable chip. Its tag is the model object so removeBean can find the matching
     * entries in object and objectId. Closing the last chip acts like tapping All; closing any
     * other chip queries again with the ids that remain.
     */
    private View createSelectedFilterBean(ViewGroup parent, String name, Object tag){

        CompanionDetailRealm companion = Companions.getCompanion();

        View bean = getLayoutInflater().inflate(R.layout.view_selected_item,parent,false);
        TextView tvName = (TextView) bean.findViewById(R.id.text_bean_value);
        View remove = bean.findViewById(R.id.text_bean_close);

        safeSetTextInTextHolder(tvName,name);

        if(remove!=null){
            remove.setOnClickListener(v->{
                if(removeBean(bean)){
                    handleFilterClick(R.id.all_filter);
                }else callWSWitFilterOption();

            });
        }

        if (companion != null && companion.getBranding() != null) {

            if(companion.getBranding().isUse_white_background()){
                Drawable tab_back = ContextCompat.getDrawable(getActivity(), com.melrorel.nationalparks.R.drawable.tagbutton);
                if(tab_back != null){
                    // mutate gives this chip its own drawable state, so the color filter does not
                    // tint other views built from the same resource.
                    tab_back = tab_back.mutate();
                    tab_back.setColorFilter(getFirstColor(),android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
                bean.setBackground(tab_back);
                if(tvName!=null)
                    tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            }
        }

        bean.setTag(tag);
        return bean;
    }


    /**
     * Returns true only when the chip list exists and is empty afterwards. It also returns false
     * when there is no view, and then neither list is changed.
     */
    private boolean removeBean(View bean) {
        View view = getView();
        boolean noMoreBean = false;
        if(view!=null && bean!=null) {

            LinearLayout selected_filter_list = (LinearLayout) view.findViewById(R.id.selected_filter_list);
            View selected_filter_line = view.findViewById(R.id.selected_filter_line);

            if(selected_filter_list!=null){
                selected_filter_list.removeView(bean);
                if(selected_filter_list.getChildCount()==0){
                    selected_filter_list.setVisibility(View.GONE);
                    if(selected_filter_line!=null)
                        selected_filter_line.setVisibility(View.GONE);
                }
                if(bean.getTag()!=null) {

                    // object.remove(Object) matches the tag by equals, which for the same instance
                    // removes that entry.
                    object.remove(bean.getTag());

                    if (bean.getTag() instanceof CountryRealmModel) {
                        // Integer.valueOf forces remove(Object). A plain int would call remove(int
                        // index), so id 3 would drop the fourth entry instead of the value 3.
                        objectId.remove(Integer.valueOf(((CountryRealmModel) bean.getTag()).getId()));
                    }
                    if (bean.getTag() instanceof ContinentRealmModel) {
                        objectId.remove(Integer.valueOf(((ContinentRealmModel) bean.getTag()).getId()));
                    }
                    if (bean.getTag() instanceof WorldCountryEntity) {
                        objectId.remove(Integer.valueOf(((WorldCountryEntity) bean.getTag()).getId()));
                    }
                }
            }

            if(selected_filter_list!=null && selected_filter_list.getChildCount() == 0)
                noMoreBean = true;

        }
        return noMoreBean;
    }

    /**
     * Only the views are cleared; callers reset objectId and object themselves.
     */
    private void cleanBeans() {
        View view = getView();
        if(view!=null ) {

            LinearLayout selected_filter_list = (LinearLayout) view.findViewById(R.id.selected_filter_list);
            View selected_filter_line = view.findViewById(R.id.selected_filter_line);

            if(selected_filter_list!=null){
                selected_filter_list.removeAllViews();
                selected_filter_list.setVisibility(View.GONE);
            }

            if(selected_filter_line!=null)
                selected_filter_line.setVisibility(View.GONE);

        }
    }

    /**
     * Called by a child screen on its target. It returns false when the filter type is the same
     * and objectId is the very same list object; identity is compared, not contents. Otherwise it
     * takes over the child's lists by reference and sets forceRefresh, so the next refresh queries
     * the server.
     */
    public boolean changeFilterSetting(int filterId, ArrayList<Integer> objectId, ArrayList<Object> object){

        if(filterId == this.filterId && objectId == this.objectId)
            return false;

        prepareFilterButton(getView(),filterId);
        this.objectId = objectId;
        this.object = object;
        forceRefresh = true;
        prepareSelectedFilterBeans(getView());
        return true;
    }

    /**
     * The endpoint is picked by filterId and sent the selected ids. With no ids, or with All or 0
     * active, it falls back to callWS, which reuses the cache unless categories is null or
     * forceRefresh is set.
     */
    private void callWSWitFilterOption() {
        if(objectId!= null && objectId.size() > 0) {
            switch (filterId) {
                case R.id.continent_filter:
                    new WSCategoriesByContinent(getActivity(),objectId,this).async(FragmentHelper.getNewProgress(this));
                    break;
                case R.id.country_filter:
                    new WSCategoriesByCountry(getActivity(),objectId,this).async(FragmentHelper.getNewProgress(this));
                    break;
                case R.id.states_filter:
                    new WSCategoriesByState(getActivity(),objectId,this).async(FragmentHelper.getNewProgress(this));
                    break;
                default:
                    callWS();
                    break;
            }
        } else {
            callWS();
        }
    }


    /**
     * Uses cached categories unless a refresh is forced; offline, the stored ones. Note that the
     * cached branch does not add the recent row.
     */
    private void callWS(){
        if (categories != null && !forceRefresh) {
            if(adapter!=null) {
                ArrayList<CategoryListItem> items = new ArrayList<>();
                items = prepareListToAdapter(categories,items);
                adapter.refresh(items);
            }
        } else if (isOffLine()) {
            new WSCategoriesList(getActivity(),this).async(FragmentHelper.getNewProgress(this));
        } else {
            new WSCategoriesFull(getActivity(),this).async(FragmentHelper.getNewProgress(this));
        }
    }

    // Recently opened category ids are kept as a comma separated list in the preferences.
    private void saveIntListPrefs(int id){
        // The value read back is newest first, so walking it from its end writes it oldest first
        // again. For example, the stored string "3,5," is read as [5,3] and rewritten as "3,5,".
        // Adding 7 gives "3,5,7,". An id already present is neither added nor moved, and the
        // stored list has no size limit.
        ArrayList<Integer> recentArray = readIntArrayPrefs();
        if(recentArray==null)
            recentArray = new ArrayList<>();

        String addKey ="";
        int i = recentArray.size()-1;
        while(i>=0){
            addKey+=recentArray.get(i)+",";
            i--;
        }
        if(!recentArray.contains(id)){
            addKey+=id+",";
        }


        // The file name must match the one in readIntArrayPrefs exactly, or the recent list would
        // be written to one file and read from another. Mode 0 is private, and commit writes
        // synchronously.
        String PREFS_NAME = String.format("%s_%s","tbPreferencesbrewsandiegoprod",Config.wsCompanion);

        SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME,0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("recent_category_list_id",addKey);
        editor.commit();
    }

    /**
     * StringTokenizer skips the trailing comma, so "3,5,7," gives tokens 3, 5, 7, which are
     * reversed to [7,5,3], newest first. A missing key gives an empty list, and a token that isn't
     * a number makes Integer.parseInt throw.
     */
    private ArrayList<Integer> readIntArrayPrefs(){

        String PREFS_NAME = String.format("%s_%s","tbPreferencesbrewsandiegoprod",Config.wsCompanion);

        SharedPreferences settings2 = getContext().getSharedPreferences(PREFS_NAME,0);
        StringTokenizer tokens = new StringTokenizer(settings2.getString("recent_category_list_id", ""),",");
        ArrayList<Integer> recentArray = new ArrayList<>();
        while(tokens.hasMoreTokens()){
            String s = tokens.nextToken();
            recentArray.add(Integer.parseInt(s));
        }
        ArrayList<Integer> recentArrayToReturn = new ArrayList<>();
        int i = recentArray.size()-1;
        while (i >=0){
            recentArrayToReturn.add(recentArray.get(i));
            i--;
        }
        return recentArrayToReturn;
    }

    /**
     * Sorts ascending by order, in place, so the cached categories list itself is reordered. Ties
     * return 0, and Collections.sort is stable, so equal orders keep their incoming sequence.
     */
    private void sortCategoryList(List<CategoryRealmModel> srcdata ){
        if(srcdata != null && srcdata.size() > 0)
            Collections.sort(srcdata,(left,right) -> {
                if (left.getOrder() != right.getOrder()) {
                    return left.getOrder() > right.getOrder() ? 1 : -1;
                }
                return 0;
            });
    }
    /**
     * Only on the top-level screen: for each recent id, newest first, it scans the top-level
     * categories and their subcategories for matches. A top-level match ends the scan for that id.
     * A header and one row holding all matches are appended only if something matched.
     */
    private void prepareListToRecentAdapter(ArrayList<CategoryRealmModel> srcdata,ArrayList<CategoryListItem> items, ArrayList<Integer> recentIdArray){
        if(categoryID != -1)
            return;

        if(recentIdArray != null && recentIdArray.size() > 0){
            ArrayList<CategoryListItem> recentArray = new ArrayList<>();
            Iterator<Integer> recentIndex = recentIdArray.iterator();
            while (recentIndex.hasNext()){
                int recentId = recentIndex.next();
                Iterator<CategoryRealmModel> index = srcdata.iterator();
                while (index.hasNext()){
                    CategoryRealmModel b = index.next();

                    if(b.getSubcategories() != null && b.getSubcategories().size() > 0){
                        for (CategoryRealmModel sb : b.getSubcategories()) {
                            if(recentId == sb.getId()){
                                CategoryListItem item = new CategoryListItem(sb.getName(),prepareCategoryCountText(sb),sb.getImageUrl(),sb.getId(),0,0);
                                recentArray.add(item);
                            }
                        }
                    }

                    if(recentId == b.getId()){
                        CategoryListItem item = new CategoryListItem(b.getName(),prepareCategoryCountText(b),b.getImageUrl(),b.getId(),0,0);
                        recentArray.add(item);
                        break;
                    }

                }
                if(recentArray.size() == MAX_RECENT_CATEGORY_TO_DISPLAY){
                    break;
                }
            }

            if(recentArray.size() > 0) {
                items.add(new CategoryListItem(getActivity().getString(R.string.recent_cat)));
                items.add(new CategoryListItem(recentArray));
            }

        }

    }

    /**
     * Sorts srcdata, adds the All header, then one row per category that has dreams or
     * subcategories. Categories with neither are left out. It appends to the items list passed in
     * and returns that same list.
     */
    private ArrayList<CategoryListItem> prepareListToAdapter(ArrayList<CategoryRealmModel> srcdata, ArrayList<CategoryListItem> items) {
        sortCategoryList(srcdata);
        items.add(new CategoryListItem(getString(R.string.all_cat)));
        if(items != null && items.size() > 0){
            Iterator<CategoryRealmModel> index = srcdata.iterator();
            while(index.hasNext()){
                CategoryRealmModel b = index.next();
                if(b.getDreams_count()> 0 || b.getSubcategories().size() > 0) {
                    CategoryListItem item = new CategoryListItem(b.getName(),prepareCategoryCountText(b),b.getImageUrl(),b.getId(),b.getDreams_on_list_count(),b.getDreams_checkoff_count());
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * A category with subcategories gets a format string chosen by count: one subcategory uses
     * R.string.categorys, three use R.string.categories, each filled with the count. A leaf with 1
     * dream gives "1 " plus the companion's singular name; a leaf with 4 dreams gives "4 " plus
     * its plural name. With no companion a leaf returns null.
     */
    private String prepareCategoryCountText(CategoryRealmModel category){

        String text = null;
        CompanionDetailRealm companion = Companions.getCompanion();
        if (category.getSubcategories() != null && category.getSubcategories().size() > 0) {
            text = String.format(Locale.getDefault(), category.getSubcategories().size() == 1 ? getActivity().getString(R.string.categorys) : getActivity().getString(R.string.categories), category.getSubcategories().size());
        } else {
            if(companion!=null)
                text = String.format(Locale.getDefault(),"%d %s",category.getDreams_count(), category.getDreams_count() == 1 ? companion.getSingular_dream_name() : companion.getDream_name());
        }
        return text;
    }

    /**
     * A null or empty dialog result changes nothing. Otherwise ids are collected without
     * duplicates, and object is then replaced by the dialog's own list, so the list cleared just
     * above is dropped. A nested screen passes the new filter to its target and closes; the
     * top-level screen requests categories for the chosen filter.
     */
    private void handleSelectingFilters(int filter, ArrayList<Object> lista){

        if(lista != null && lista.size()> 0) {

            if(objectId == null)
                objectId = new ArrayList<>();
            else objectId.clear();

            if(object == null)
                object = new ArrayList<>();
            else object.clear();


            if(filterId!=filter)
                prepareFilterButton(getView(),filter);

            for (Object o : lista) {
                if(o instanceof CountryRealmModel)
                    if(!objectId.contains(((CountryRealmModel) o).getId()))
                    objectId.add(((CountryRealmModel) o).getId());
                if(o instanceof ContinentRealmModel)
                    if(!objectId.contains(((ContinentRealmModel) o).getId()))
                    objectId.add(((ContinentRealmModel) o).getId());

                if(o instanceof WorldCountryEntity)
                    if(!objectId.contains(((WorldCountryEntity) o).getId()))
                    objectId.add(((WorldCountryEntity) o).getId());

            }
            object = lista;

            prepareSelectedFilterBeans(getView());
           if(getTargetFragment() instanceof CategoriesFragment){
               ((CategoriesFragment)getTargetFragment()).changeFilterSetting(filterId,objectId, object);
               // Any exception thrown while closing is caught and ignored.
               try {
                   goBack();
               }catch (Exception ex){

               }
            }
            else if(filter == R.id.country_filter)
                 new WSCategoriesByCountry(getActivity(),objectId,this).async(FragmentHelper.getNewProgress(this));
             else if(filter == R.id.continent_filter)
                    new WSCategoriesByContinent(getActivity(),objectId,this).async(FragmentHelper.getNewProgress(this));
          else if(filter == R.id.states_filter)
                        new WSCategoriesByState(getActivity(),objectId,this).async(FragmentHelper.getNewProgress(this));


        }
    }

    /**
     * Returns a pair of query fragments with the same id list, for example country ids [4,9] give
     * "country=4,9" and "country_id=4,9". With All or 0 active it returns null.
     */
    private String[] parseToFilterString(){
        String[] filter = new String[2];

        switch (filterId){
            case R.id.continent_filter :
                filter[0] = "continent=";
                filter[1] = "continent_id=";
                break;
            case R.id.country_filter:
                filter[0] = "country=";
                filter[1] = "country_id=";
                break;
            case R.id.states_filter:
                filter[0] = "state=";
                filter[1] = "state_id=";
                break;
            default:
                return null;
        }
        String id = parseMultipleId();
        filter[0] = filter[0]+id;
        filter[1] = filter[1]+id;
        return filter;
    }
    /**
     * The trailing comma is removed, so [4,9] becomes "4,9"; with no ids it returns an empty
     * string.
     */
    private String parseMultipleId(){
        if(objectId != null && objectId.size() > 0){
            StringBuilder builder = new StringBuilder();
            for(Integer i : objectId){
                builder.append(i).append(",");
            }
            builder.deleteCharAt(builder.length()-1);

            return builder.toString();
        }
        return "";
    }

    /**
     * The response may arrive off the main thread, so the views are touched inside runOnUiThread.
     * Nothing happens if the fragment has no activity or no adapter yet.
     */
    @Override
    public void responseWSCategoriesList(final ArrayList<CategoryRealmModel> arrayList) {
        if(getActivity() != null )
            getActivity().runOnUiThread( ()->{
                if(adapter!=null) {
                    ArrayList<CategoryListItem> items = new ArrayList<>();
                    prepareListToRecentAdapter(arrayList,items,readIntArrayPrefs());
                    items = prepareListToAdapter(arrayList,items);
                    // The new list is cached only after the rows are built, and it has already
                    // been sorted in place by prepareListToAdapter.
                    categories = arrayList;
                    adapter.refresh(items);
                    if(swipe != null)
                        swipe.setVisibility(View.VISIBLE);

                    if(getView()!=null ){
                        View nocontent = getView().findViewById(R.id.no_content);
                        if(nocontent!=null){
                            // Fewer than 2 rows means only the All header was added, so the empty
                            // message is shown.
                            nocontent.setVisibility(items.size() < 2 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                });
    }

    /**
     * Shows the empty message and hides the list, but only while both the adapter and the view
     * exist.
     */
    @Override
    public void responseWSCategoriesListError() {
        if(getActivity() != null )
            getActivity().runOnUiThread( ()->{
                if(adapter!=null && getView() != null) {
                    View nocontent = getView().findViewById(R.id.no_content);
                    if (nocontent != null) {
                        nocontent.setVisibility(View.VISIBLE);
                    }
                    if(swipe != null)
                        swipe.setVisibility(View.GONE);
                }
            });
    }

    /**
     * The countries list feeds the selection dialog; whatever the user saves goes to
     * handleSelectingFilters as a country filter.
     */
    @Override
    public void responseWSCountries(ArrayList<CountryRealmModel> responses) {
        if(getActivity() != null )
            getActivity().runOnUiThread( ()-> {
                CategoryFilterDialog dialog = new CategoryFilterDialog(this, responses, lista -> handleSelectingFilters(R.id.country_filter, lista), "Countries");
                dialog.show();
            });
    }

    @Override
    public void responseWSCountriesError() {

    }

    @Override
    public void responseWSContinents(ArrayList<ContinentRealmModel> responses) {
        if(getActivity() != null )
            getActivity().runOnUiThread( ()-> {
                CategoryFilterDialog dialog = new CategoryFilterDialog(this, responses, lista -> handleSelectingFilters(R.id.continent_filter, lista), "Continents");
                dialog.show();
            });
    }

    @Override
    public void responseWSContinentsError() {

    }

    /**
     * Same path as countries and continents, using an anonymous listener, with the result handled
     * as a state filter.
     */
    @Override
    public void dreamCountFromStateResponse(ArrayList<WorldCountryEntity> response) {
        if(getActivity() != null )
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CategoryFilterDialog dialog = new CategoryFilterDialog(CategoriesFragment.this,response,new CategoryFilterDialog.SavedResult() {
                        @Override
                        public void onSave(ArrayList<Object> list) {
                            handleSelectingFilters(R.id.states_filter,list);
                        }
                    },"States");
                    dialog.show();
                }
            });
    }

    /**
     * One row model for three shapes, fixed by the constructor used: a header with only a name, a
     * category row, or the recent row holding a nested list of category rows.
     */
    public static class CategoryListItem{
        private String name;
        private String categoryCount;
        private String photo;
        private int id;
        private boolean isheader = false;
        private boolean isRecent = false;
        private ArrayList<CategoryListItem> recentArray;
        private int wanttodocount;
        private int checkedoffcount;

        /**
         * Header row: only the name is set and isheader is true.
         */
        public CategoryListItem(String name) {
            this.name = name;
            isheader = true;
        }

        /**
         * Callers pass the on-list and checked-off dream counts; recent items pass 0 for both.
         * Note that the constructor takes wanttodocount before checkedoffcount.
         */
        public CategoryListItem(String name, String categoryCount, String photo, int id, int wanttodocount, int checkedoffcount) {
            this.name = name;
            this.categoryCount = categoryCount;
            this.photo = photo;
            this.id = id;
            this.checkedoffcount = checkedoffcount;
            this.wanttodocount = wanttodocount;
        }

        /**
         * The recent row carries no name or id of its own, only the nested items.
         */
        public CategoryListItem( ArrayList<CategoryListItem> recentArray) {
            isRecent = true;
            this.recentArray = recentArray;
        }

        public int getCheckedoffcount() {
            return checkedoffcount;
        }

        public void setCheckedoffcount(int checkedoffcount) {
            this.checkedoffcount = checkedoffcount;
        }

        public int getWanttodocount() {
            return wanttodocount;
        }

        public void setWanttodocount(int wanttodocount) {
            this.wanttodocount = wanttodocount;
        }

        public boolean isIsheader() {
            return isheader;
        }

        public void setIsheader(boolean isheader) {
            this.isheader = isheader;
        }

        public boolean isRecent() {
            return isRecent;
        }

        public void setRecent(boolean recent) {
            isRecent = recent;
        }

        public ArrayList<CategoryListItem> getRecentArray() {
            return recentArray;
        }

        public void setRecentArray(ArrayList<CategoryListItem> recentArray) {
            this.recentArray = recentArray;
        }

        public String getName() {
            return name;
        }

        public String getCategoryCount() {
            return categoryCount;
        }

        public String getPhoto() {
            return photo;
        }

        public int getId() {
            return id;
        }
    }
}
