/*
 * Runs a search over the dream list and over each content section the current companion exposes,
 * and shows the results as titled rows in one vertical list. getListWhereToSearch picks the
 * sections, and createContentView builds a fixed "Dreams" row followed by one row per section. On
 * submit, search starts one general request plus one request per section, then marks every row as
 * loading with no items. The success callbacks each find their row by type on the UI thread, fill
 * or empty it, and refresh the adapter. homeConteinerEntities and forceClear are the state shared
 * by all of these, and onClick routes taps to detail screens, app switching or full-list screens.
 */
package com.melrorel.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.home.NewHomeAdapter;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.dialog.SwitchAppDialog;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.CompanionItems;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HomeConteinerEntity;
import com.melrorel.entities.NavigationItemsEntity;
import com.melrorel.entities.NavigationMenuItemEntity;
import com.melrorel.entities.NewHomeEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.trails.TrailsDetailFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSNews;
import com.melrorel.ws.WSPackages;
import com.melrorel.ws.WSSearch;
import com.melrorel.ws.WSTrails;
import com.melrorel.ws.WSUpcomingEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements the result listeners of the five request classes so it can pass itself to every
 * request it starts. It also passes itself to NewHomeAdapter, and taps from the rows come back
 * through onClick.
 */
public class NewSearchFragment extends BaseFragment implements WSSearch.WSSearchRespones, WSNews.WSNewsRespones, WSPackages.WSPackagesSearchResponse, WSUpcomingEvents.WSUpcomingEventsReponse, WSTrails.WSTrailsResponse {

    private SearchView searchView;

    private RecyclerView homeRecycler;
    /**
     * Rebuilt in createContentView and refreshed again after every row it adds or changes.
     */
    private NewHomeAdapter recyclerAdapter;
    /**
     * Rows shown by the adapter, one per section, each found by its type. Callbacks change these
     * rows in place and then hand the same list back to the adapter.
     */
    private ArrayList<HomeConteinerEntity> homeConteinerEntities;
    /**
     * Section ids returned by getListWhereToSearch, with no duplicates. They decide both which
     * rows createContentView adds and which requests search sends.
     */
    private ArrayList<Integer> searchElements;
    /**
     * Set to true when the search view is closed and back to false on each submit. While it is
     * true, every success callback treats its result as empty, so responses that arrive after
     * closing clear their rows instead of filling them.
     */
    private boolean forceClear = false;


    public static NewSearchFragment newInstance() {
        NewSearchFragment fragment = new NewSearchFragment();
        return fragment;
    }

    public NewSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Both the card and the blue view take the companion's first color.
        View view = inflater.inflate(R.layout.new_search_view, container, false);
        view.findViewById(R.id.card_view).setBackgroundColor(getFirstColor());
        view.findViewById(R.id.blueview).setBackgroundColor(getFirstColor());

        homeRecycler = view.findViewById(R.id.home_recycler);
        recyclerAdapter = new NewHomeAdapter(getContext(), this, getActivity());
        homeRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        homeRecycler.setAdapter(recyclerAdapter);

        // Must run before the rows are built, because the loop below and search both read it.
        searchElements = getListWhereToSearch();

        // The list is kept across view recreation, so it is emptied before the "Dreams" row and
        // the section rows are added again.
        if (homeConteinerEntities == null) {
            homeConteinerEntities = new ArrayList<>();
        } else {
            homeConteinerEntities.clear();
        }

        // The Dreams row is added regardless of searchElements, because search always sends
        // WSSearch, whose results go to this row.
        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_popular_dream, "Dreams", null, false));
        recyclerAdapter.refresh(homeConteinerEntities);

        // Rows follow the order of searchElements, which is the iteration order of the HashSet
        // built in getListWhereToSearch, not the order the sections appear in the menus.
        if (searchElements != null && searchElements.size() > 0) {
            if (homeConteinerEntities == null) {
                homeConteinerEntities = new ArrayList<>();
            }
            for (int i = 0; i < searchElements.size(); i++) {
                // Only the four section ids have a case here, and getListWhereToSearch keeps only
                // those four, so every element produces a row.
                switch (searchElements.get(i)) {
                    case R.id.app_latest_news:
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_latest_news, "News", null, false));
                        recyclerAdapter.refresh(homeConteinerEntities);
                        break;
                    case R.id.app_events:
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_events, "Events", null, false));
                        recyclerAdapter.refresh(homeConteinerEntities);
                        break;
                    case R.id.app_tour_packages:
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tour_packages, "Deals", null, false));
                        recyclerAdapter.refresh(homeConteinerEntities);
                        break;
                    case R.id.app_trails:
                        // The trails row takes its title from the companion instead of a fixed
                        // label, and the trails callback uses the same title.
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_trails, Companions.getCompanion().getTrails_tours_name(), null, false));
                        recyclerAdapter.refresh(homeConteinerEntities);
                        break;

                }
            }


        }
        searchView = view.findViewById(R.id.search);
        // A tap anywhere on the search view expands it into its editable state, not only a tap on
        // its icon.
        searchView.setOnClickListener(clickedView -> {
            searchView.setIconified(false);
        });

        // Closing empties the text without submitting it and sets forceClear, so results still in
        // flight clear their rows. Returning false leaves SearchView's own close behaviour in
        // place.
        searchView.setOnCloseListener(() -> {
            searchView.setQuery("", false);
            forceClear = true;
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Hides the keyboard, but only while the fragment still has a view to take a
                // window token from.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (getView() != null) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Reset before the new requests go out, so that their results are shown.
                forceClear = false;
                search(s);
                searchView.clearFocus();
                // Returning false lets SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone starts no request; searching happens only on submit.
                return false;
            }
        });


        return view;
    }

    /**
     * Gathers the ids of the searchable sections (news, events, deals, trails) from the menu
     * items, from the "more" items, and then from either the stored home page options or the
     * companion item types. Every deep link met here must be non-null, because getId is called on
     * it directly. Duplicates are dropped at the end: news found both in the menu and in the home
     * options appears only once.
     */
    private ArrayList<Integer> getListWhereToSearch() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        CompanionDetailRealm companionDetailRealm = Companions.getCompanion();
        // This local is only used for the null check. The loop reads the same items again through
        // companionDetailRealm.
        NavigationItemsEntity navigationItemsEntity = companionDetailRealm.getNavigationItems();

        if (navigationItemsEntity != null && companionDetailRealm.getNavigationItems().getMenuItems() != null) {
            for (int i = 0; i < companionDetailRealm.getNavigationItems().getMenuItems().size(); i++) {
                if (companionDetailRealm.getNavigationItems().getMenuItems().get(i).getDeepLink().getId() == R.id.app_latest_news ||
                        companionDetailRealm.getNavigationItems().getMenuItems().get(i).getDeepLink().getId() == R.id.app_events ||
                        companionDetailRealm.getNavigationItems().getMenuItems().get(i).getDeepLink().getId() == R.id.app_tour_packages ||
                        companionDetailRealm.getNavigationItems().getMenuItems().get(i).getDeepLink().getId() == R.id.app_trails) {
                    arrayList.add(companionDetailRealm.getNavigationItems().getMenuItems().get(i).getDeepLink().getId());
                }
            }
        }
        // Same filter as the menu loop, applied to the items under "more".
        if (companionDetailRealm.getNavigationItems() != null && companionDetailRealm.getNavigationItems().getMoreItems() != null) {
            for (int i = 0; i < companionDetailRealm.getNavigationItems().getMoreItems().size(); i++) {
                if (companionDetailRealm.getNavigationItems().getMoreItems().get(i).getDeepLink().getId() == R.id.app_latest_news ||
                        companionDetailRealm.getNavigationItems().getMoreItems().get(i).getDeepLink().getId() == R.id.app_events ||
                        companionDetailRealm.getNavigationItems().getMoreItems().get(i).getDeepLink().getId() == R.id.app_tour_packages ||
                        companionDetailRealm.getNavigationItems().getMoreItems().get(i).getDeepLink().getId() == R.id.app_trails) {
                    arrayList.add(companionDetailRealm.getNavigationItems().getMoreItems().get(i).getDeepLink().getId());
                }
            }
        }
        // The use_tb_home flag chooses the source: the home page options stored for the current
        // companion code, or else the companion's own item list.
        if (companionDetailRealm.isUse_tb_home()) {
            // Finds the stored NewHomeEntity whose "code" field equals Config.wsCompanion, so a
            // companion switch in onClick changes which options are read here. A missing entity
            // adds nothing.
            NewHomeEntity newHomeEntity = (NewHomeEntity) RealmManager.getSingleObject("code", Config.wsCompanion, NewHomeEntity.class);
            if (newHomeEntity != null && newHomeEntity.getHome_page_options() != null && newHomeEntity.getHome_page_options().size() > 0) {
                for (int i = 0; i < newHomeEntity.getHome_page_options().size(); i++) {
                    if (newHomeEntity.getHome_page_options().get(i).getDeepLink().getId() == R.id.app_latest_news ||
                            newHomeEntity.getHome_page_options().get(i).getDeepLink().getId() == R.id.app_events ||
                            newHomeEntity.getHome_page_options().get(i).getDeepLink().getId() == R.id.app_tour_packages ||
                            newHomeEntity.getHome_page_options().get(i).getDeepLink().getId() == R.id.app_trails) {
                        arrayList.add(newHomeEntity.getHome_page_options().get(i).getDeepLink().getId());
                    }
                }
            }
        } else {
            if (companionDetailRealm.getCompanionItemses() != null && companionDetailRealm.getCompanionItemses().size() > 0) {
                for (int i = 0; i < companionDetailRealm.getCompanionItemses().size(); i++) {
                    // companion item types mapped to the searchable sections
                    switch (companionDetailRealm.getCompanionItemses().get(i).getType()) {
                        case 7:
                            arrayList.add(R.id.app_latest_news);
                            break;
                        case 2:
                            arrayList.add(R.id.app_events);
                            break;
                        case 9:
                            arrayList.add(R.id.app_tour_packages);
                            break;
                        case 10:
                            arrayList.add(R.id.app_trails);
                            break;

                    }
                }
            }
        }
        // Passing the ids through a HashSet removes repeats but drops their order. For example,
        // [news, events, news] becomes two ids in hash order.
        HashSet set = new HashSet(arrayList);
        ArrayList newArray = new ArrayList(set);

        return newArray;
    }

    /**
     * Sends the general search and one request per section in searchElements, then resets the
     * rows. Results come back through the callbacks below, which update rows by type, so a section
     * whose row is missing gets no display.
     */
    private void search(String query) {
        // Results of this general search arrive in responseWSSearch and go to the Dreams row.
        new WSSearch(getActivity(), query, this, "search.screen", true).async();

        if (searchElements != null && searchElements.size() > 0) {
            // Creates the row list if it is missing, so the reset loop below always has a list to
            // walk.
            if (homeConteinerEntities == null) {
                homeConteinerEntities = new ArrayList<>();
            }
            for (int i = 0; i < searchElements.size(); i++) {
                switch (searchElements.get(i)) {
                    case R.id.app_latest_news:
                        new WSNews(getActivity(), query, this).async();
                        break;
                    case R.id.app_events:
                        new WSUpcomingEvents(getActivity(), this, query).async();
                        break;
                    case R.id.app_tour_packages:
                        new WSPackages(getActivity(), query, this).async();
                        break;
                    case R.id.app_trails:
                        new WSTrails(getActivity(), this, query).async();
                        break;

                }
            }
        }

        // Every row, the Dreams row included, shows progress and loses the previous query's items
        // until its own callback replaces them.
        for (int i = 0; i < homeConteinerEntities.size(); i++) {
            homeConteinerEntities.get(i).setShowProgress(true);
            homeConteinerEntities.get(i).setList(null);
        }

        recyclerAdapter.refresh(homeConteinerEntities);


    }

    /**
     * Fills the Dreams row with a copy of the results. A null list, an empty list or a set
     * forceClear empties the row and turns its progress off. Nothing happens if the fragment has
     * no activity when the response arrives.
     */
    @Override
    public void responseWSSearch(ArrayList<DreamEntity> dreamEntities) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {


                if (dreamEntities != null && dreamEntities.size() > 0 && !forceClear) {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_popular_dream) {
                                // The row keeps its own copy, not the list the request passed in.
                                homeConteinerEntities.get(i).setList(new ArrayList<>(dreamEntities));
                            }
                        }
                    } else {
                        // Used only when no row list exists. It builds one holding just a Dreams
                        // row, through the three-argument constructor.
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_popular_dream, "Dreams", new ArrayList<Object>(dreamEntities)));
                    }
                    recyclerAdapter.refresh(homeConteinerEntities);
                } else {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_popular_dream) {
                                homeConteinerEntities.get(i).setList(null);
                                homeConteinerEntities.get(i).setShowProgress(false);
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_popular_dream, "Dreams", null));
                    }
                }


                // Runs on both branches, so an emptied row stops showing progress as well.
                recyclerAdapter.refresh(homeConteinerEntities);
            });
        }
    }

    /**
     * Does nothing, so the Dreams row keeps the state that search gave it.
     */
    @Override
    public void responseWSSearchError() {

    }

    /**
     * Same pattern as responseWSSearch, applied to the News row. The isMoreData flag is not read
     * here.
     */
    @Override
    public void responseWSNews(List<NewsRealmModel> newsList, boolean isMoreData) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (newsList != null && newsList.size() > 0 && !forceClear) {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_latest_news) {
                                homeConteinerEntities.get(i).setList(new ArrayList<>(newsList));
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_latest_news, "News", new ArrayList<Object>(newsList)));
                    }
                } else {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_latest_news) {
                                homeConteinerEntities.get(i).setList(null);
                                homeConteinerEntities.get(i).setShowProgress(false);
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_latest_news, "News", null));
                    }
                }


                recyclerAdapter.refresh(homeConteinerEntities);
            });
        }
    }

    /**
     * Does nothing, so the News row keeps the state that search gave it.
     */
    @Override
    public void responseWSNewsError() {

    }

    /**
     * Same pattern applied to the Deals row.
     */
    @Override
    public void responseWSSearchPackages(ArrayList<DreamPackageRealmModel> dreamPackageRealmModels) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {


                if (dreamPackageRealmModels != null && dreamPackageRealmModels.size() > 0 && !forceClear) {

                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_tour_packages) {
                                homeConteinerEntities.get(i).setList(new ArrayList<>(dreamPackageRealmModels));
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tour_packages, "Deals", new ArrayList<Object>(dreamPackageRealmModels)));
                    }

                } else {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_tour_packages) {
                                homeConteinerEntities.get(i).setList(null);
                                homeConteinerEntities.get(i).setShowProgress(false);
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tour_packages, "Deals", null));
                    }
                }


                recyclerAdapter.refresh(homeConteinerEntities);
            });
        }
    }

    /**
     * Empties the Deals row and stops its progress. The adapter is not refreshed in this method,
     * so the change appears on the next refresh of the list.
     */
    @Override
    public void responseWSPackagesError() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (homeConteinerEntities != null) {
                    for (int i = 0; i < homeConteinerEntities.size(); i++) {
                        if (homeConteinerEntities.get(i).getType() == R.id.app_tour_packages) {
                            homeConteinerEntities.get(i).setList(null);
                            homeConteinerEntities.get(i).setShowProgress(false);
                        }
                    }
                } else {
                    homeConteinerEntities = new ArrayList<>();
                    homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tour_packages, "Deals", null));
                }

            });
        }
    }

    /**
     * Does nothing, so the Events row keeps the state that search gave it.
     */
    @Override
    public void upcomingEventsError(String error) {

    }

    /**
     * Same pattern applied to the Events row. The isMoreData flag is not read here.
     */
    @Override
    public void upcomingEventsResponse(ArrayList<EventRealmModel> eventRealmModelArrayList, boolean isMoreData) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (eventRealmModelArrayList != null && eventRealmModelArrayList.size() > 0 && !forceClear) {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_events) {
                                homeConteinerEntities.get(i).setList(new ArrayList<>(eventRealmModelArrayList));
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_events, "Events", new ArrayList<Object>(eventRealmModelArrayList)));
                    }
                } else {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_events) {
                                homeConteinerEntities.get(i).setList(null);
                                homeConteinerEntities.get(i).setShowProgress(false);
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_events, "Events", null));
                    }
                }


                recyclerAdapter.refresh(homeConteinerEntities);
            });
        }
    }

    /**
     * Dispatches on the tapped view's tag through separate if blocks. A tag has one class, so at
     * most one of the type checks matches. The show-all check at the end tests the view id
     * instead.
     */
    @Override
    public void onClick(View v) {


        if (v.getTag() instanceof DreamEntity) {
            // Opens the dream's detail screen, using the id of the tapped entity.
            addPage(com.melrorel.fragment.dream.NewDreamFragment.newInstance(((DreamEntity) v.getTag()).getId()));
        }
        if (v.getTag() instanceof NewsRealmModel) {
            addPage(NewsFragment.newInstance(((NewsRealmModel) v.getTag()).getId()));
        }
        if (v.getTag() instanceof DreamPackageRealmModel) {
            // Deals open through FragmentHelper.addPage with this fragment, not through the
            // inherited addPage.
            FragmentHelper.addPage(this, PackageFragment.newInstance(((DreamPackageRealmModel) v.getTag()).getId()));
        }
        if (v.getTag() instanceof NewTrailRealmModel) {
            NewTrailRealmModel item = (NewTrailRealmModel) v.getTag();
            // Records the selection with the trail id and name under "search" and "tour", and only
            // then opens its detail screen.
            FragmentHelper.selectContentFirebaseAnalitics(getContext(), Integer.toString(item.getId()), item.getName(), "search", "tour");
            addPage(TrailsDetailFragment.newInstance(item.getId()));
        }
        if (v.getTag() instanceof TBAppEntity) {
            TBAppEntity tbAppEntity = ((TBAppEntity) v.getTag());
            if (tbAppEntity != null) {
                // Looks up the stored companion that has the tapped app's code. If none is stored,
                // the SwitchAppDialog is shown instead of switching.
                CompanionDetailRealm companionDetailRealm = (CompanionDetailRealm) RealmManager.getSingleObject("code", tbAppEntity.getCode(), CompanionDetailRealm.class);
                if (companionDetailRealm != null) {
                    // The external-app path needs the app marked as third-party and both a
                    // non-empty scheme name and a non-empty store URL. Otherwise the tap switches
                    // companions inside this app.
                    if (tbAppEntity.isThirdApp() && tbAppEntity.getThirdPartApp() != null && tbAppEntity.getThirdPartApp().getThird_party_droid_scheme_name() != null && tbAppEntity.getThirdPartApp().getThird_party_droid_scheme_name().length() > 0
                            && tbAppEntity.getThirdPartApp().getDroid_store_url() != null && tbAppEntity.getThirdPartApp().getDroid_store_url().length() > 0) {
                        // The scheme name is used as the package name: if that app is installed,
                        // its launch intent starts it; if not, the store URL opens in a viewer.
                        if (appInstalledOrNot(tbAppEntity.getThirdPartApp().getThird_party_droid_scheme_name())) {
                            Intent LaunchIntent;


                            // Any failure while launching is swallowed, and the tap then shows
                            // nothing.
                            try {
                                LaunchIntent = getActivity().getPackageManager()
                                        .getLaunchIntentForPackage
                                                (tbAppEntity.getThirdPartApp().getThird_party_droid_scheme_name());
                                startActivity(LaunchIntent);

                            } catch (Exception e) {

                            }
                        } else {
                            // If no activity can open the store URL, the tap does nothing.
                            try {
                                startActivity(
                                        new Intent(Intent.ACTION_VIEW)
                                                .setData(Uri.parse(tbAppEntity.getThirdPartApp().getDroid_store_url())));
                            } catch (ActivityNotFoundException anfe) {

                            }

                        }

                    } else {
                        // The main "melrorel" code leaves Config.wsCompanion unchanged and shows
                        // the fancy home. Any other code first switches the global companion and
                        // then goes to its home screen.
                        if (tbAppEntity.getCode().equalsIgnoreCase("melrorel")) {
                            ((MainActivity) getActivity()).reinitMenu(tbAppEntity.getCode());
                            ((MainActivity) getActivity()).reinitProgreesGraphic();
                            setPage(NewFancyHomeView.newInstance());
                        } else {
                            // Config.wsCompanion is global, so every later lookup keyed on it,
                            // including the home options read in getListWhereToSearch, now uses
                            // the new code.
                            Config.wsCompanion = tbAppEntity.getCode();
                            ((MainActivity) getActivity()).reinitMenu(tbAppEntity.getCode());
                            ((MainActivity) getActivity()).reinitProgreesGraphic();
                            FragmentHelper.goToHomeScreen(getActivity());
                        }

                    }


                } else {
                    // The dialog receives this fragment and the tapped app.
                    SwitchAppDialog dialog = new SwitchAppDialog(getContext(), tbAppEntity, this);
                    dialog.show();
                }
            }
        }
        // The show-all buttons carry their row as the tag. The row type chooses the full list
        // screen.
        if (v.getId() == R.id.show_all_btn) {
            if (v.getTag() instanceof HomeConteinerEntity) {
                HomeConteinerEntity item = (HomeConteinerEntity) v.getTag();
                switch (item.getType()) {
                    case R.id.app_trails:
                        addPage(TrailsListFragment.newInstance(item));
                        break;
                    // Row type 4 requires a non-null list whose items are all TBAppEntity, because
                    // each item is cast. The screen it opens takes no arguments.
                    case 4:
                        ArrayList<TBAppEntity> arrayList = new ArrayList<>();
                        for (int i = 0; i < item.getList().size(); i++) {
                            arrayList.add(((TBAppEntity) item.getList().get(i)));
                        }
                        LLog.INSTANCE.e("ar", arrayList.size() + " a");
                        addPage(TBAppsCategoryFragment.newInstance());
                        break;
                    case R.id.app_popular_dream:
                        addPage(MapWithListFragment.newInstance(R.id.app_popular_dream));

                        break;
                    case R.id.app_latest_news:
                        addPage(new LatestNews());

                        break;
                    case R.id.app_tour_packages:
                        addPage(MapWithListFragment.newInstance(R.id.app_tour_packages));

                        break;
                    case R.id.app_events:
                        // An events URL set on the companion opens in the internet dialog.
                        // Otherwise show_calendar_event chooses between the calendar screen and
                        // the plain events screen.
                        if (Companions.getCompanion() != null && Companions.getCompanion().getEvent_list_url() != null &&
                                !Companions.getCompanion().getEvent_list_url().equals("")) {
                            FragmentHelper.showInternetDialog(getActivity(), Companions.getCompanion().getEvent_list_url(), "Events");

                        } else {
                            if (Companions.getCompanion().isShow_calendar_event()) {
                                addPage(new UpcomingCalendarEventsFragment());
                            } else {
                                addPage(new UpcomingEventsFragment());
                            }
                        }

                        break;

                }
            }
        }

    }

    /**
     * Same pattern applied to the trails row, whose title is the companion's trails name.
     */
    @Override
    public void onTrailListResponse(ArrayList<NewTrailRealmModel> trailsList) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {


                if (trailsList != null && trailsList.size() > 0 && !forceClear) {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_trails) {
                                homeConteinerEntities.get(i).setList(new ArrayList<>(trailsList));
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_trails, Companions.getCompanion().getTrails_tours_name(), new ArrayList<Object>(trailsList)));
                    }
                } else {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_trails) {
                                homeConteinerEntities.get(i).setList(null);
                                homeConteinerEntities.get(i).setShowProgress(false);
                            }
                        }
                    } else {
                        homeConteinerEntities = new ArrayList<>();
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_trails, Companions.getCompanion().getTrails_tours_name(), null));
                    }
                }


                recyclerAdapter.refresh(homeConteinerEntities);
            });
        }
    }

    /**
     * Does nothing, so the trails row keeps the state that search gave it.
     */
    @Override
    public void onError() {

    }
}
