/*
 * Shows the companion apps in one of three layouts: a landing page with All, Nearby and My Apps
 * tiles, a list of category tiles, or a flat list of apps grouped under category headers. The
 * factory methods store flags and an optional app list in the arguments. createContentView reads
 * them, picks the adapter mode, and either shows the given list or requests apps through
 * WSCompanionApps. Web responses come back through this fragment or two anonymous listeners and
 * are applied on the UI thread to the shared initDataArray, arrayList and adapter. Adding an app
 * may fetch its details, hand their image URLs to BrandingAssetsDownloadService, and redraw the
 * list once the download finishes.
 */
package com.melrorel.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.activity.BaseActivity;
import com.melrorel.activity.MainActivity;
import com.melrorel.activity.ProgressListener;
import com.melrorel.adapters.DownloadCompanionAdapter;
import com.melrorel.config.Config;
import com.melrorel.dialog.ChoseenSubcompanion;
import com.melrorel.dialog.SwitchAppDialog;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.entities.TBAppsCategoryEntity;
import com.melrorel.services.BrandingAssetsDownloadService;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSCompanionApps;
import com.melrorel.ws.WSCompanionDetails;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The host activity must be a MainActivity, because several paths cast getActivity() to it. Each
 * page pushed from onClick is a new instance of this class built by one of the factories below.
 */
public class MasterAppManager extends BaseFragment implements WSCompanionApps.wsCompanionApps,
        ProgressListener, View.OnClickListener, WSCompanionDetails.WSCompanionDetailsRespones,
        ChoseenSubcompanion {
    private RecyclerView recyclerView;
    private DownloadCompanionAdapter adapter;
    /**
     * Holds the last state read from the service broadcast. It starts as Stopped and only
     * mServiceReceiver writes it.
     */
    private BrandingAssetsDownloadService.State mServiceState = BrandingAssetsDownloadService.State.Stopped;
    /**
     * When true, the adapter shows category tiles and app responses are turned into tiles as well
     * as a flat list.
     */
    private boolean categoryList = false;
    /**
     * Marks the landing page with three fixed tiles. createContentView also forces categoryList to
     * true when this is set.
     */
    private boolean initPage = false;
    /**
     * The app list currently shown. Both prepare methods point it at the list they are given, and
     * onClick's default branch filters it by category.
     */
    private ArrayList<TBAppEntity> arrayList;
    /**
     * Mixed list for the flat adapter: a String group name starts each section and TBAppEntity
     * rows follow.
     */
    private ArrayList<Object> arrayToShow;
    /**
     * Holds the three landing-page tiles in the order All, Nearby, My Apps. It stays null on other
     * pages, so the tile listeners and refresh do nothing there.
     */
    private ArrayList<TBAppsCategoryEntity> initDataArray;
    /**
     * Rebuilt on each details response. getProgress compares its size with the reported count.
     */
    private ArrayList<String> urlsToDownload;
    private SearchView search;

    public static MasterAppManager newInstance() {
        return new MasterAppManager();
    }

    /**
     * Builds the landing page. The list is empty here, so createContentView builds the tiles and
     * starts the fetches.
     */
    public static MasterAppManager newInstanceInitPage() {
        MasterAppManager inst = new MasterAppManager();
        Bundle bun = new Bundle();
        bun.putBoolean("initPage", true);
        inst.setArguments(bun);
        return inst;
    }

    public static MasterAppManager newInstanceCategory() {
        MasterAppManager inst = new MasterAppManager();
        Bundle bun = new Bundle();
        bun.putBoolean("categoryList", true);
        inst.setArguments(bun);
        return inst;
    }


    /**
     * Builds a flat, header-grouped page over the given apps, with no network request unless the
     * list is empty.
     */
    public static MasterAppManager newInstance(ArrayList<TBAppEntity> myArrayApps) {
        MasterAppManager inst = new MasterAppManager();
        Bundle bun = new Bundle();
        bun.putParcelableArrayList("appsList", myArrayApps);
        inst.setArguments(bun);
        return inst;
    }

    /**
     * Builds a category-tile page over the given apps. onClick uses it for the All Apps tile.
     */
    public static MasterAppManager newInstance(ArrayList<TBAppEntity> myArrayApps, boolean catLis) {
        MasterAppManager inst = new MasterAppManager();
        Bundle bun = new Bundle();
        bun.putParcelableArrayList("appsList", myArrayApps);
        bun.putBoolean("categoryList", true);
        inst.setArguments(bun);
        return inst;
    }

    /**
     * The show_button key makes the show-all layout visible, with a tinted button that opens the
     * category fragment.
     */
    public static MasterAppManager newInstanceNearbyApps(ArrayList<TBAppEntity> myArrayApps) {
        MasterAppManager inst = new MasterAppManager();
        Bundle bun = new Bundle();
        bun.putParcelableArrayList("appsList", myArrayApps);
        bun.putBoolean("show_button", true);
        inst.setArguments(bun);
        return inst;
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so it lives for the whole
     * fragment and not just its view. A registration error is logged rather than thrown.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mServiceReceiver != null) {
            try {
            getActivity().registerReceiver(mServiceReceiver,
                    new IntentFilter("com.melrorel.services.BrandingAssetsDownloadService.SERVICE_STATE"));
            } catch (Exception e) {
                LLog.INSTANCE.e("onCreante", e.toString());
            }
        }
    }

    /**
     * Unregisters before super.onDestroy. An exception, for example when the receiver was never
     * registered, is only logged.
     */
    @Override
    public void onDestroy() {
        if (mServiceReceiver != null) {
            try {
                getActivity().unregisterReceiver(mServiceReceiver);
            } catch (Exception e) {
                LLog.INSTANCE.e("onDestroy", e.toString());
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    /**
     * Works only on a landing page whose tiles exist. It rebuilds the My Apps tile from the stored
     * companion records, asks again for nearby apps, and redraws the tiles. The All Apps tile
     * keeps the list it already has.
     */
    @Override
    public void refresh() {
        if (initPage) {
            if (initDataArray != null && initDataArray.size() > 0) {
                for (int i = 0; i < initDataArray.size(); i++) {
                    if (initDataArray.get(i).getGroupId() == R.id.my_apps_id) {
                        ArrayList<CompanionDetailRealm> companion;

                        companion = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));
                        ArrayList<TBAppEntity> appEntities = new ArrayList<>();
                        for (int a = 0; a < companion.size(); a++) {
                            // Skips the main companion, ignoring case. With stored codes main, a
                            // and b and mainCompanion "MAIN", the tile gets a and b and a count of
                            // 2.
                            if (!companion.get(a).getCode().equalsIgnoreCase(BaseActivity.mainCompanion)) {
                                TBAppEntity appEntity = new TBAppEntity();
                                appEntity.setCode(companion.get(a).getCode());
                                appEntity.setName(companion.get(a).getName());
                                appEntity.setGroup("");
                                appEntity.setGroupName("");
                                appEntity.setIcon(companion.get(a).getIcon());
                                appEntities.add(appEntity);
                            }
                        }
                        initDataArray.get(i).setArrayToSHow(appEntities);
                        initDataArray.get(i).setCount(appEntities.size());
                    }
                }
                // The nearby request goes out only when the GPS check passes and a location is
                // known. Otherwise the Nearby tile keeps its previous list.
                if (((MainActivity) getActivity()).checkgps()) {
                    Location locare = ((MainActivity) getActivity()).getlocation();
                    if (locare != null) {
                        // The reply reaches nearestAppsResponse later, on another call, and
                        // replaces the Nearby tile's list and count.
                        new WSCompanionApps(getActivity(), locare.getLatitude(),
                                locare.getLongitude(), nearestAppsResponse)
                                .async();
                    }
                }
                // The adapter is null until createContentView has run, so refresh before the view
                // exists only updates the data.
                if (adapter != null) {
                    adapter.refreshCat(initDataArray, null);
                }
            }
        }
        super.refresh();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maste_app_manager, container, false);
        // A landing page is always a category page, because its three entries are drawn as tiles.
        if (getArguments() != null && getArguments().getBoolean("initPage")) {
            initPage = getArguments().getBoolean("initPage");
            categoryList = true;
        }
        if (getArguments() != null && getArguments().getBoolean("categoryList")) {
            categoryList = getArguments().getBoolean("categoryList");
        }
        // When a list is passed in, it is shown directly and no apps request is made below.
        if (getArguments() != null && getArguments().containsKey("appsList")) {
            arrayList = getArguments().getParcelableArrayList("appsList");
        }
        if (getArguments() != null && getArguments().containsKey("show_button")) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.solid_rounded_rectangle_18dp);
            if (drawable != null) {
                // mutate() gives this view its own drawable state, so the color filter does not
                // tint other users of the same resource.
                Drawable wrappedDrawable = drawable.mutate();
                wrappedDrawable.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP);
                view.findViewById(R.id.show_all_btn).setBackground(wrappedDrawable);
            }
            view.findViewById(R.id.show_all_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.show_all_layout).setVisibility(View.GONE);
        }
        // The click listener is attached only when the layout is visible, and that happens only
        // when show_button was passed.
        if (view.findViewById(R.id.show_all_layout).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.show_all_btn).setOnClickListener(this);
        }
        view.findViewById(R.id.search_card_view).setBackgroundColor(getFirstColor());
        search = view.findViewById(R.id.search);
        // Both submitting and typing run the adapter's filter. Returning false leaves the default
        // handling to SearchView. The adapter is assigned further down in this method, before any
        // text can be entered.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        // A tap anywhere on the SearchView expands it instead of requiring a tap on the icon.
        search.setOnClickListener(v -> search.setIconified(false));
        recyclerView = view.findViewById(R.id.recycler);
        // The landing page uses the four-argument adapter constructor with true. Other pages use
        // the three-argument form.
        if (initPage) {
            recyclerView.setAdapter(adapter = new DownloadCompanionAdapter(getActivity(), this,
                    categoryList, true));
        } else {
            recyclerView.setAdapter(adapter = new DownloadCompanionAdapter(getActivity(), this,
                    categoryList));
        }

        if (arrayList != null && arrayList.size() > 0) {
            if (!categoryList) {

                // Flat mode: the adapter gets a header-grouped list built by preperListForAdapter.
                adapter.refresh(preperListForAdapter(arrayList));
            } else {

                // Java evaluates arguments left to right, so the category tiles are built first.
                // Both calls sort the same list in place and point arrayList at it.
                adapter.refreshCat(preperCategoryListForAdapter(arrayList), preperListForAdapter(arrayList));
            }
        } else {
            if (initPage) {
                // The tiles are added in the order All, Nearby, My. All and Nearby start at 0 and
                // are filled when their web responses arrive.
                initDataArray = new ArrayList<>();
                TBAppsCategoryEntity entityAll = new TBAppsCategoryEntity();
                entityAll.setGroupId(R.id.all_apps_id);
                entityAll.setCount(0);
                // Requires a stored CompanionDetailRealm whose code is Config.wsCompanion. Without
                // one, getName is called on null.
                entityAll.setGroupName("All " + RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class).getName() + " Apps");
                initDataArray.add(entityAll);
                TBAppsCategoryEntity entityNearby = new TBAppsCategoryEntity();
                entityNearby.setGroupId(R.id.nearby_apps_id);
                entityNearby.setCount(0);
                entityNearby.setGroupName("Nearby Apps");
                initDataArray.add(entityNearby);
                TBAppsCategoryEntity entityMy = new TBAppsCategoryEntity();
                entityMy.setGroupId(R.id.my_apps_id);
                ArrayList<CompanionDetailRealm> companion = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));
                ArrayList<TBAppEntity> appEntities = new ArrayList<>();
                for (int i = 0; i < companion.size(); i++) {
                    if (!companion.get(i).getCode().equalsIgnoreCase(BaseActivity.mainCompanion)) {
                        TBAppEntity appEntity = new TBAppEntity();
                        appEntity.setCode(companion.get(i).getCode());
                        appEntity.setName(companion.get(i).getName());
                        appEntity.setGroup("");
                        appEntity.setGroupName("");
                        appEntity.setIcon(companion.get(i).getIcon());
                        appEntities.add(appEntity);
                    }
                }
                // The My Apps tile is built the same way as in refresh, leaving out the main
                // companion.
                LLog.INSTANCE.e("appEntities", appEntities.size() + "");
                entityMy.setArrayToSHow(appEntities);
                entityMy.setCount(appEntities.size());
                entityMy.setGroupName("My Apps");
                initDataArray.add(entityMy);
                // The tiles are drawn right away, with only My Apps filled. The two requests below
                // fill the other tiles asynchronously.
                adapter.refreshCat(initDataArray, null);
                // The "melrorel" code fetches the full app list. Any other code fetches only the
                // apps under that companion.
                if (Config.wsCompanion.equalsIgnoreCase("melrorel")) {
                    // allAppsResponse handles the reply and writes it into the All tile.
                    // FragmentHelper supplies the progress view for the request.
                    new WSCompanionApps(getContext(), allAppsResponse)
                            .async(FragmentHelper.getNewProgress(this));
                } else {
                    new WSCompanionApps(getContext(), Config.wsCompanion, "", allAppsResponse)
                            .async(FragmentHelper.getNewProgress(this));
                }
                // The nearby request follows the same GPS and location checks as in refresh.
                if (((MainActivity) getActivity()).checkgps()) {
                    Location locare = ((MainActivity) getActivity()).getlocation();
                    if (locare != null) {
                        new WSCompanionApps(getActivity(), locare.getLatitude(),
                                locare.getLongitude(), nearestAppsResponse)
                                .async();
                    }
                }
            } else {
                // A non-landing page with no list loads its apps itself. The reply goes to this
                // fragment's wsCompanionAppsResponse, which uses categoryList to pick the layout.
                if (Config.wsCompanion.equalsIgnoreCase("melrorel")) {
                    new WSCompanionApps(getContext(), this)
                            .async(FragmentHelper.getNewProgress(this));
                } else {
                    new WSCompanionApps(getContext(), Config.wsCompanion, "", this)
                            .async(FragmentHelper.getNewProgress(this));
                }
            }
        }


        return view;
    }

    /**
     * Writes the full app list into the tile whose id is all_apps_id and redraws. The reply is
     * dropped when the fragment has no activity or when initDataArray is null.
     */
    private WSCompanionApps.wsCompanionApps allAppsResponse = new WSCompanionApps.wsCompanionApps() {
        @Override
        public void wsCompanionAppsResponse(ArrayList<TBAppEntity> arrayList) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (initDataArray != null) {
                        for (int i = 0; i < initDataArray.size(); i++) {
                            if (initDataArray.get(i).getGroupId() == R.id.all_apps_id) {
                                initDataArray.get(i).setCount(arrayList.size());
                                initDataArray.get(i).setArrayToSHow(arrayList);
                                adapter.refreshCat(initDataArray, null);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void wsCompanionSingleAppResponse(TBAppEntity object) {

        }
    };

    /**
     * Like allAppsResponse, but for the nearby_apps_id tile. Each refresh can send a new request,
     * and each reply replaces that tile's list.
     */
    private WSCompanionApps.wsCompanionApps nearestAppsResponse = new WSCompanionApps.wsCompanionApps() {
        @Override
        public void wsCompanionAppsResponse(ArrayList<TBAppEntity> arrayList) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (initDataArray != null) {
                        for (int i = 0; i < initDataArray.size(); i++) {
                            if (initDataArray.get(i).getGroupId() == R.id.nearby_apps_id) {
                                initDataArray.get(i).setCount(arrayList.size());
                                initDataArray.get(i).setArrayToSHow(arrayList);
                                adapter.refreshCat(initDataArray, null);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void wsCompanionSingleAppResponse(TBAppEntity object) {

        }
    };

    /**
     * Sorts the apps by category group name, ignoring case, then adds a group-name string before
     * the first app of each new group. For example, [Food:x, Bars:y, Food:z] becomes ["Bars", y,
     * "Food", x, z].
     */
    private ArrayList<Object> preperListForAdapter(ArrayList<TBAppEntity> list) {
        arrayToShow = new ArrayList<>();
        arrayList = new ArrayList<>();
        // The field now refers to the caller's list, so the in-place sort below also reorders the
        // list the caller holds.
        arrayList = list;
        // If any app or its category is null, the comparator throws. The exception is logged and
        // the list keeps whatever order the sort left.
        try {
            Collections.sort(arrayList, (entity1, entity2) -> entity1.getCategoryEntity().getGroupName().compareToIgnoreCase(entity2.getCategoryEntity().getGroupName()));
        } catch (Exception e) {
            LLog.INSTANCE.e("exce", e.toString());
        }
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i) != null) {
                // The first app gets a header only when it has a category. It is always added as a
                // row.
                if (i == 0) {
                    if (arrayList.get(i).getCategoryEntity() != null) {
                        arrayToShow.add(arrayList.get(i).getCategoryEntity().getGroupName());
                    }
                    arrayToShow.add(arrayList.get(i));
                } else {
                    // A header is added only when both this app and the previous one have
                    // categories whose names differ. Otherwise the app joins the current section
                    // with no header.
                    if (arrayList.get(i).getCategoryEntity() != null && arrayList.get(i - 1).getCategoryEntity() != null
                            && !arrayList.get(i).getCategoryEntity().getGroupName().equalsIgnoreCase(arrayList.get(i - 1).getCategoryEntity().getGroupName())) {
                        arrayToShow.add(arrayList.get(i).getCategoryEntity().getGroupName());
                        arrayToShow.add(arrayList.get(i));
                    } else {
                        arrayToShow.add(arrayList.get(i));
                    }
                }
            }
        }
        return arrayToShow;
    }

    /**
     * Builds one tile per distinct category groupId and counts the apps in each. It returns the
     * apps' own category objects with their count fields overwritten. Null or empty input gives an
     * empty list.
     */
    private ArrayList<TBAppsCategoryEntity> preperCategoryListForAdapter(ArrayList<TBAppEntity> list) {
        if (list != null && list.size() > 0) {
            arrayList = new ArrayList<>();
            arrayList = list;
            ArrayList<TBAppsCategoryEntity> finalCat = new ArrayList<>();
            try {
                Collections.sort(arrayList, (entity1, entity2) -> entity1.getCategoryEntity().getGroupName().compareToIgnoreCase(entity2.getCategoryEntity().getGroupName()));
            } catch (Exception e) {
                LLog.INSTANCE.e("exce", e.toString());
            }
            // The first category is seeded with count 0 because the loop counts app 0 again. For
            // groupIds 5, 5, 7 the result is cat5 with count 2 and cat7 with count 1.
            if (arrayList.get(0).getCategoryEntity() != null) {
                arrayList.get(0).getCategoryEntity().setCount(0);
                finalCat.add(arrayList.get(0).getCategoryEntity());
            }
            for (int i = 0; i < arrayList.size(); i++) {
                boolean addNew = true;
                for (int j = 0; j < finalCat.size(); j++) {
                    // There is no break, but finalCat never holds the same groupId twice, because
                    // an entry is added only when no match is found.
                    if (arrayList.get(i).getCategoryEntity() != null && finalCat.get(j).getGroupId() == arrayList.get(i).getCategoryEntity().getGroupId()) {
                        finalCat.get(j).setCount(finalCat.get(j).getCount() + 1);
                        addNew = false;
                    }
                }
                // Apps without a category are counted in no tile.
                if (addNew && arrayList.get(i).getCategoryEntity() != null) {
                    finalCat.add(arrayList.get(i).getCategoryEntity());
                    finalCat.get(finalCat.size() - 1).setCount(1);
                }
            }
            return finalCat;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Handles apps requested by a non-landing page. On the UI thread it rebuilds either the tiles
     * plus the flat list, or only the flat list. The reply is dropped once the fragment is
     * detached.
     */
    @Override
    public void wsCompanionAppsResponse(ArrayList<TBAppEntity> arrayList) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                LLog.INSTANCE.e("arrsi", arrayList.size() + " a");
                if (categoryList) {
                    adapter.refreshCat(preperCategoryListForAdapter(arrayList), preperListForAdapter(arrayList));
                } else {
                    adapter.refresh(preperListForAdapter(arrayList));
                }
            });
        }
    }

    @Override
    public void wsCompanionSingleAppResponse(TBAppEntity object) {

    }

    /**
     * Dispatches on the id of the clicked view and reads its data from the view's tag. For add,
     * remove and go_to_store the tag is checked to be a TBAppEntity first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                if (v.getTag() instanceof TBAppEntity) {
                    TBAppEntity dta = (TBAppEntity) v.getTag();
                    // A third-party app needs both a non-empty package name and a non-empty store
                    // URL. The app is launched if it is installed, and otherwise its store URL is
                    // opened with ACTION_VIEW.
                    if (dta.isThirdApp() && dta.getThirdPartApp() != null && dta.getThirdPartApp().getThird_party_droid_scheme_name() != null
                            && dta.getThirdPartApp().getThird_party_droid_scheme_name().length() > 0
                            && dta.getThirdPartApp().getDroid_store_url() != null && dta.getThirdPartApp().getDroid_store_url().length() > 0) {
                        boolean appinstalled = appInstalledOrNot(dta.getThirdPartApp().getThird_party_droid_scheme_name());
                        if (appinstalled) {
                            try {
                                startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(dta.getThirdPartApp().getThird_party_droid_scheme_name()));
                            } catch (Exception e) {

                            }
                        } else {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dta.getThirdPartApp().getDroid_store_url())));
                            } catch (ActivityNotFoundException e) {

                            }
                        }
                    } else {
                        // If the app is already stored, the screen switches to it:
                        // Config.wsCompanion is set, the menu and progress graphic are rebuilt for
                        // that code, and the home screen is shown.
                        CompanionDetailRealm data = (CompanionDetailRealm) RealmManager.getSingleObject("code", dta.getCode(), CompanionDetailRealm.class);
                        if (data != null) {
                            Config.wsCompanion = dta.getCode();
                            ((MainActivity) getActivity()).reinitMenu(dta.getCode());
                            ((MainActivity) getActivity()).reinitProgreesGraphic();
                            FragmentHelper.goToHomeScreen(getActivity());
                        } else {
                            // An app with sub-apps opens SwitchAppDialog, with this fragment
                            // passed as both of its listeners. The codes the user picks come back
                            // through chosenCompanionList.
                            if (dta.getSubAppEntityArrayList() != null && dta.getSubAppEntityArrayList().size() > 0) {
                                new SwitchAppDialog(getContext(), dta, this, this).show();
                            } else {
                                // The row for this code is refreshed with the true flag before its
                                // details are requested. The reply arrives in
                                // responseWSCompanionDetails.
                                adapter.refreshSingleElement(dta.getCode(), true);
                                new WSCompanionDetails(getContext(), dta.getCode(), this, "masterapp")
                                        .async();
                            }
                        }
                    }
                }
                break;
            case R.id.remove:
                if (v.getTag() instanceof TBAppEntity) {
                    TBAppEntity dta = (TBAppEntity) v.getTag();
                    // The row and the list are refreshed only when the stored record was actually
                    // removed.
                    boolean removed = RealmManager.removeRecord(CompanionDetailRealm.class, "code", dta.getCode());
                    if (removed) {
                        adapter.refreshSingleElement(dta.getCode(), false);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.click:
                // The cast has no instanceof check, so the tag of a click view must be a
                // TBAppsCategoryEntity.
                TBAppsCategoryEntity temp = (TBAppsCategoryEntity) v.getTag();
                switch (temp.getGroupId()) {
                    case R.id.all_apps_id:
                        LLog.INSTANCE.e("tempsize", temp.getArrayToSHow().size() + "");
                        // The All tile opens a category page. If the apps have not arrived yet,
                        // its list is empty, so the new page requests the apps itself and shows
                        // them as tiles.
                        addPage(MasterAppManager.newInstance(temp.getArrayToSHow(), true));
                        break;
                    case R.id.nearby_apps_id:
                    case R.id.my_apps_id:
                        // Nearby and My Apps open a flat page only when they hold at least one
                        // app. Otherwise the tap does nothing.
                        if (temp.getArrayToSHow() != null && temp.getArrayToSHow().size() > 0) {
                            addPage(MasterAppManager.newInstance(temp.getArrayToSHow()));
                        }
                        break;
                    default:
                        // Any other tile is a category. For example, a tile with groupId 7
                        // collects every app in arrayList whose category groupId is 7 and opens a
                        // flat page with them.
                        ArrayList<TBAppEntity> categoryApps = new ArrayList<>();
                        if (arrayList != null) {
                            for (int j = 0; j < arrayList.size(); j++) {
                                // Apps with no category entity are skipped.
                                if (arrayList.get(j).getCategoryEntity() != null
                                        && arrayList.get(j).getCategoryEntity().getGroupId() == temp.getGroupId()) {
                                    categoryApps.add(arrayList.get(j));
                                }
                            }
                        }
                        addPage(MasterAppManager.newInstance(categoryApps));
                        break;
                }
                break;
            case R.id.show_all_btn:
                addPage(TBAppsCategoryFragment.newInstance());
                break;
            // Same third-party launch-or-store handling as in add. A tap on an app that is not
            // third-party does nothing here.
            case R.id.go_to_store:
                if (v.getTag() instanceof TBAppEntity) {
                    TBAppEntity dta = (TBAppEntity) v.getTag();
                    if (dta.isThirdApp() && dta.getThirdPartApp() != null && dta.getThirdPartApp().getThird_party_droid_scheme_name() != null
                            && dta.getThirdPartApp().getThird_party_droid_scheme_name().length() > 0
                            && dta.getThirdPartApp().getDroid_store_url() != null && dta.getThirdPartApp().getDroid_store_url().length() > 0) {
                        boolean appinstalled = appInstalledOrNot(dta.getThirdPartApp().getThird_party_droid_scheme_name());
                        if (appinstalled) {
                            try {
                                startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(dta.getThirdPartApp().getThird_party_droid_scheme_name()));
                            } catch (Exception e) {

                            }
                        } else {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dta.getThirdPartApp().getDroid_store_url())));
                            } catch (ActivityNotFoundException e) {

                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * Listens for the download service's state broadcast. The list is redrawn only when
     * STATE_CHANGED is true and the state is Stopped or missing.
     */
    private BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LLog.INSTANCE.e("mServiceReceiver", "mServiceReceiver");
            if (intent == null) {
                return;
            }

            // getSerializableExtra returns null when STATE is absent. A changed-but-missing state
            // is then treated like Stopped.
            mServiceState = (BrandingAssetsDownloadService.State) intent.getSerializableExtra("STATE");
            boolean isChanged = intent.getBooleanExtra("STATE_CHANGED", false);

            if (isChanged && (mServiceState == null || mServiceState == BrandingAssetsDownloadService.State.Stopped)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Gathers image URLs from each sub-companion's branding, then from the companion's own
     * branding, then from its navigation items. Any URLs are sent to the download service, and
     * with none the progress view is hidden at once. getSubcompanionArray must not return null.
     */
    @Override
    public void responseWSCompanionDetails(CompanionDetailRealm companionDetailRealm) {
        // Responses may arrive after the fragment is detached, so a null activity drops them.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // A new list is made for each reply, so when several details replies arrive,
            // getProgress compares against the latest one.
            urlsToDownload = new ArrayList<>();
            for (int i = 0; i < companionDetailRealm.getSubcompanionArray().size(); i++) {
                if (companionDetailRealm.getSubcompanionArray().get(i).getBranding() != null
                        && companionDetailRealm.getSubcompanionArray().get(i).getBranding().getStaffToDownload() != null
                        && companionDetailRealm.getSubcompanionArray().get(i).getBranding().getStaffToDownload().size() > 0) {
                    urlsToDownload.addAll(companionDetailRealm.getSubcompanionArray().get(i).getBranding().getStaffToDownload());
                }
            }
            if (companionDetailRealm.getBranding() != null && companionDetailRealm.getBranding().getStaffToDownload() != null
                    && companionDetailRealm.getBranding().getStaffToDownload().size() > 0) {
                urlsToDownload.addAll(companionDetailRealm.getBranding().getStaffToDownload());
            }
            if (companionDetailRealm.getNavigationItems() != null) {
                urlsToDownload.addAll(companionDetailRealm.getNavigationItems().getImagesToDownload());
            }
            if (urlsToDownload != null && urlsToDownload.size() > 0) {
                LLog.INSTANCE.e("url", urlsToDownload.size()+"b");
                Intent intent = new Intent(getContext(), BrandingAssetsDownloadService.class);
                intent.putExtra("urlArray", urlsToDownload);
                // The progress view stays visible while the service runs. getProgress hides it
                // once the reported count reaches the URL total.
                getActivity().startService(intent);
            } else {
                FragmentHelper.getProgress(this).setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> companionDetailRealm) {

    }

    @Override
    public void responseWSCompanionDetailsError() {

    }

    /**
     * Hides the progress view and redraws once the count reaches the number of URLs. With 3 URLs,
     * a count of 2 does nothing and a count of 3 completes. Calls after the fragment detaches are
     * ignored.
     */
    @Override
    public void getProgress(int count) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                LLog.INSTANCE.e("getProgress", count + " " + urlsToDownload.size());
                if (urlsToDownload != null && count >= urlsToDownload.size()) {
                    FragmentHelper.getProgress(this).setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * temp must not be empty. Only the first code's row is refreshed with true, then details are
     * requested for every code, and each reply goes separately to responseWSCompanionDetails.
     */
    @Override
    public void chosenCompanionList(ArrayList<String> temp) {
        adapter.refreshSingleElement(temp.get(0), true);
        ArrayList<String> companionCodes = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            new WSCompanionDetails(getContext(), temp.get(i), this).async();
        }
    }


}
