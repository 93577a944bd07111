/*
 * Shows a pull-to-refresh, load-more list of packages in one of three modes: all packages,
 * packages near the user, or a text search. refresh() picks the WSPackages request from searchText
 * and showNearUser, and the paged modes fetch 25 items at a time, using itemCount as the next
 * offset. Results return through responseWSPackages, which appends when the offset is above zero
 * and otherwise replaces, or through responseWSSearchPackages, which replaces and turns paging
 * off. onClick switches modes and opens tapped rows, and enableLocation finishes the nearby switch
 * once location access is granted.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.PackagesAdapter;
import com.melrorel.component.LoadMoreListView;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSPackages;

import java.util.ArrayList;

public class TourPackagesFragment extends BaseFragment implements
        WSPackages.WSPackagesRespones,
        MainActivity.AskLocationPermissionInterface,
        WSPackages.WSPackagesSearchResponse {
    private LoadMoreListView list;
    private SwipeRefreshLayout swipe;
    private PackagesAdapter adapter;
    /**
     * Location used by the last nearby request; load-more reuses it, so later pages use the same
     * coordinates as the first page.
     */
    private Location loc;
    /**
     * Count returned by the adapter after the last add or refresh; it is both the offset for the
     * next page and the test for showing the empty view.
     */
    private int itemCount = 0;
    /**
     * Item count expected once the pending page arrives; a response sets "more results" only when
     * itemCount reaches it, e.g. a full first page of 25 gives 25 >= 25.
     */
    private int reading = 0;
    private EditText search;
    /**
     * Non-empty means search mode; the mode buttons set it back to null.
     */
    private String searchText;
    private AlphaInAnimationAdapter mAnimAdapter;
    /**
     * Id of the highlighted mode button, which has alpha 1 while the other is dimmed to 0.5; 0
     * until createContentView sets it.
     */
    private int lastSelected = 0;
    private View content;
    private boolean showNearUser = false;

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.menu_deals);
    }

    @Override
    public void refresh() {
        // An empty string counts as no search, so submitting a blank query falls through to the
        // browse modes.
        if (searchText != null && searchText.length() > 0) {
            new WSPackages(getActivity(), searchText, this).async(FragmentHelper.getNewProgress(this));
        } else {
            if (showNearUser) {
                // Nearby mode reads a fresh location on each refresh, and a null or zero
                // coordinate means no request is sent at all.
                loc = FragmentHelper.getlocation(this);
                if (loc != null && loc.getLongitude() != 0 && loc.getLatitude() != 0) {
                    // Each first-page request resets the target to one page, so paging state from
                    // before the refresh is dropped.
                    reading = 25;
                    new WSPackages(getActivity(), loc.getLatitude(), loc.getLongitude(), 0, 25, this).
                            async(FragmentHelper.getNewProgress(this));
                }
            } else {
                reading = 25;
                new WSPackages(getActivity(), 0, 25, this).
                        async(FragmentHelper.getNewProgress(this));
            }
        }
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeats the white-background branding from createContentView and also turns the button
        // text white; it relies on content having been assigned there.
        BrandingCompanion companion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if (companion != null && companion.isUse_white_background()) {
            Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.customtagbutton);
            if (background != null) {
                // mutate() gives this drawable its own state, so the colour filter does not tint
                // other views that load the same resource.
                background = background.mutate();
                Drawable lineDrawable = background;
                lineDrawable.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP);
            }
            Drawable searchbackground = ContextCompat.getDrawable(getActivity(), R.drawable.frame_build);
            if (searchbackground != null) {
                searchbackground = searchbackground.mutate();
                Drawable lineDrawable = searchbackground;
                lineDrawable.setColorFilter(getResources().getColor(R.color.bg_search_for_white_bg), PorterDuff.Mode.SRC_ATOP);
            }
            // If a drawable could not be loaded, the view receives a null background here.
            content.findViewById(R.id.search).setBackground(searchbackground);
            content.findViewById(R.id.show_all_btn).setBackground(background);
            content.findViewById(R.id.what_nearby_btn).setBackground(background);
            ((TextView)content.findViewById(R.id.show_all_btn)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)content.findViewById(R.id.what_nearby_btn)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));

        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content =  inflater.inflate(R.layout.refresh_load_more, container,false);
        list = (LoadMoreListView) content.findViewById(R.id.list);
        swipe = (SwipeRefreshLayout) content.findViewById(R.id.swipe);
        search = (EditText) content.findViewById(R.id.search);
        BrandingCompanion companion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        // Both mode buttons share one mutated drawable, so they always carry the same tint.
        if (companion != null && companion.isUse_white_background()) {
            Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.customtagbutton);
            if (background != null) {
                background = background.mutate();
                Drawable lineDrawable = background;
                lineDrawable.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP);
            }
            Drawable searchbackground = ContextCompat.getDrawable(getActivity(), R.drawable.frame_build);
            if (searchbackground != null) {
                searchbackground = searchbackground.mutate();
                Drawable lineDrawable = searchbackground;
                lineDrawable.setColorFilter(getResources().getColor(R.color.bg_search_for_white_bg), PorterDuff.Mode.SRC_ATOP);
            }
            search.setBackground(searchbackground);
            content.findViewById(R.id.show_all_btn).setBackground(background);
            content.findViewById(R.id.what_nearby_btn).setBackground(background);
        }
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        list.setDividerHeight(0);
        list.setSelector(android.R.color.transparent);
        adapter = new PackagesAdapter(inflater, this);
        // The list shows a fade-in wrapper, while data is added and replaced through the inner
        // PackagesAdapter.
        mAnimAdapter = new AlphaInAnimationAdapter(adapter);
        mAnimAdapter.setAbsListView(list);
        list.setAdapter(mAnimAdapter);
        // The first load starts here, in show-all mode, because showNearUser and searchText start
        // out unset.
        refresh();
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Do the query here and add to end of adapter...

                if (searchText == null || searchText.length() == 0) {
                    if (showNearUser) {
                        // With no stored location no request goes out, but reading is still raised
                        // below.
                        if (loc != null)
                            new WSPackages(getActivity(), loc.getLatitude(), loc.getLongitude(), itemCount, 25, TourPackagesFragment.this).async();
                    } else {
                        new WSPackages(getActivity(), itemCount, 25, TourPackagesFragment.this).async();
                    }
                    // Example: with 25 items shown the target becomes 50; if the page brings only
                    // 10, itemCount is 35 < 50 and paging stops.
                    reading = itemCount + 25;
                }
            }
        });
        FragmentHelper.analytic(this, "tour.packages.screen");
        View all = content.findViewById(R.id.show_all_btn);
        View nearby = content.findViewById(R.id.what_nearby_btn);
        // Show-all starts selected, so tapping it again with no search active changes nothing.
        lastSelected = R.id.show_all_btn;
        if (all != null) all.setOnClickListener(this);
        if (nearby != null) nearby.setOnClickListener(this);
        if (search != null)
            search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Returning true below consumes the search action, so the keyboard's
                        // default handling does not also run.
                        hideKeyboard();
                        search(search.getText().toString());

                        return true;
                    }
                    return false;
                }
            });
        return content;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_all_btn) {
            LLog.INSTANCE.e("onClick", "show_all");
            if (v.getAlpha() < 0.6f) v.setAlpha(1);
            // Reloads only when switching away from the other mode or leaving a search; the old
            // button is dimmed before lastSelected changes.
            if (lastSelected != 0 && (lastSelected != v.getId() || searchText != null)) {
                if (searchText != null) reading = 25;
                searchText = null;
                if (search != null) search.setText("");
                getView().findViewById(lastSelected).setAlpha(0.5f);
                lastSelected = v.getId();
                showNearUser = false;
                itemCount = 0;
                refresh();
            }
        }
        if (v.getId() == R.id.what_nearby_btn) {
            // The search is cleared before the location check, so it is gone even when nearby mode
            // cannot start.
            boolean wasSearching = searchText != null;
            searchText = null;
            if (search != null) search.setText("");
            loc = FragmentHelper.getlocation(this);
            if (loc != null && loc.getLongitude() != 0 && loc.getLatitude() != 0) {

                if (v.getAlpha() < 0.6f) v.setAlpha(1);
                // A search that is cleared while nearby is already selected still triggers a
                // reload, because wasSearching forces it.
                if (lastSelected != 0 && (lastSelected != v.getId() || wasSearching)) {

                    if (lastSelected != v.getId()) getView().findViewById(lastSelected).setAlpha(0.5f);
                    lastSelected = v.getId();
                    showNearUser = true;
                    itemCount = 0;
                    refresh();
                }
            } else {
                // With no usable location, a MainActivity that reports GPS off is asked for
                // permission, with this fragment as the callback; in every other case an error
                // dialog is shown.
                if ((getActivity() instanceof MainActivity) && !((MainActivity) getActivity()).checkgps()) {
                    turnOnLocation();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).
                            setTitleText(getString(R.string.Wrong_Location)).
                            setContentText(getString(R.string.your_location_is_incorrect)).
                            setConfirmText(getString(R.string.ok)).
                            show();
                }
            }
        }
        // Row views carry their package in the tag; URLs containing that domain open through the
        // internet dialog, while all other packages open in PackageFragment by id.
        if (v.getId() == R.id.package_row && v.getTag() != null && v.getTag() instanceof DreamPackageRealmModel) {
            DreamPackageRealmModel selectedItem = (DreamPackageRealmModel) v.getTag();
            if (selectedItem.getPackage_url().contains("viator.com"))
                FragmentHelper.showInternetDialog(getActivity(), ((DreamPackageRealmModel) v.getTag()).getPackage_url());
            else
                FragmentHelper.addPage(this, com.melrorel.fragment.PackageFragment.newInstance(selectedItem.getId()));
        }


    }

    private void turnOnLocation() {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).checkLocationPermission(this);
    }

    /**
     * Empty text leaves search mode, because refresh() treats a zero-length searchText as no
     * search.
     */
    private void search(String search_text) {
        searchText = search_text;
        refresh();
    }

    @Override
    public void responseWSPackages(final ArrayList<DreamPackageRealmModel> packages, final int offset) {
        // The result is dropped if the fragment is no longer attached; otherwise views are updated
        // on the UI thread.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (packages.size() > 0) {
                        content.findViewById(R.id.no_content).setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // An offset above zero means a load-more page: it is appended and the
                        // footer is stopped, while offset 0 replaces the list and stops the swipe
                        // spinner.
                        if (offset > 0) {
                            itemCount = adapter.add(packages);
                            list.onLoadMoreComplete();
                        } else {
                            itemCount = adapter.refresh(packages);
                            swipe.setRefreshing(false);
                        }
                        list.setMoreResult(itemCount >= reading);
                    } else {
                        // An empty page stops whichever indicator matches its offset and turns
                        // paging off.
                        if (offset > 0) list.onLoadMoreComplete();
                        else swipe.setRefreshing(false);
                        list.setMoreResult(false);
                        // The empty view appears only when nothing is shown yet, so an empty later
                        // page, or an empty refresh after items were loaded, leaves the existing
                        // rows visible.
                        if (itemCount == 0) {
                            content.findViewById(R.id.no_content).setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                    }
                }
            });
    }

    @Override
    public void responseWSPackagesError() {

    }

    @Override
    public void responseWSSearchPackages(final ArrayList<DreamPackageRealmModel> packages) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (packages.size() > 0) {
                        content.findViewById(R.id.no_content).setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // Search replaces the whole list and disables load-more, since onLoadMore
                        // ignores search mode anyway.
                        itemCount = adapter.refresh(packages);
                        swipe.setRefreshing(false);
                        list.setMoreResultAndSaveState(false);
                    } else {
                        swipe.setRefreshing(false);
                        // An empty search result hides the list even if browse results were on
                        // screen, and itemCount keeps its old value.
                        content.findViewById(R.id.no_content).setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                }
            });
    }

    @Override
    public void enableLocation(boolean ok) {
        // Called back after the permission request from turnOnLocation; ok false leaves the
        // current mode untouched.
        if (ok && getView() != null) {
            View nearby = getView().findViewById(R.id.what_nearby_btn);
            if (nearby != null) {
                if (nearby.getAlpha() < 0.6f) nearby.setAlpha(1);
                // Selects nearby mode only when another button was highlighted; itemCount is not
                // reset here, but the offset-0 response sets it again.
                if (lastSelected != 0 && lastSelected != nearby.getId()) {

                    getView().findViewById(lastSelected).setAlpha(0.5f);
                    lastSelected = nearby.getId();
                    showNearUser = true;
                    refresh();
                }
            }
        }
    }
}
