/*
 * Shows a list of facility categories fetched by WSFacilitiesCategory, and opens a map-with-list
 * page for the category the user taps. createContentView inflates the layout, wires the tap and
 * swipe-to-refresh listeners and sends the first request; refresh and the swipe gesture repeat
 * that same request. Results arrive through the two WSFacilitiesCategoryResponse callbacks, which
 * switch to the UI thread, stop the swipe spinner, and then either rebuild the adapter chain or
 * show a toast. The adapter field stays null until the first success, so taps before then do
 * nothing.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.melrorel.adapters.FacilitesCategoryAdapter;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSFacilitiesCategory;

import java.util.ArrayList;

public class FacilitiesCategoryListFragment extends BaseFragment  implements AdapterView.OnItemClickListener, WSFacilitiesCategory.WSFacilitiesCategoryResponse{

    /**
     * Holds the raw category list; it is replaced on every successful load and read by
     * onItemClick.
     */
    private FacilitesCategoryAdapter adapter;

    private ListView categoryList;

    /**
     * Wraps adapter to fade rows in; the ListView shows this wrapper, while item lookups go
     * through adapter.
     */
    private AlphaInAnimationAdapter mAnimAdapter;

    private SwipeRefreshLayout swipe;

    @Override
    public String getTitle(final Resources res) {
        return getActivity().getString(R.string.menu_facilities);
    }

    @Override
    public void refresh() {
        new WSFacilitiesCategory(getActivity(), this).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public int[] getButtonsListForFloatingButton() {
        // Logged-in users get the menu, home and profile buttons; anyone else gets only home.
        return TBSession.getInstance(getContext()).isLoggedIn() ?
                new int[]{R.id.fab_menu_id,
                        R.id.fab_home_id,
                        R.id.fab_my_profile_id}:
                new int[]{R.id.fab_home_id};
    }

    @Override
    public void responseWSFacilitiesCategoryError() {
        if (this.getActivity() != null) {
            // Posts to the main thread because the callback may arrive on another thread; the
            // activity is checked again inside because the fragment can detach before the runnable
            // runs.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // swipe is null if the content view was never created.
                    if (swipe != null) {
                        swipe.setRefreshing(false);
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Unable to load categories", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facilites_category_list_fragment, null);
        categoryList = (ListView) view.findViewById(R.id.facilities_category_list);
        FragmentHelper.analytic(this, "facility.types.list.screen");
        categoryList.setOnItemClickListener(this);

        this.swipe = (SwipeRefreshLayout) view.findViewById(R.id.facilities_category_swipe_refresh_layout);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The first load starts as soon as the view is built, before any swipe.
        new WSFacilitiesCategory(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            FacilityRealmModelNew item = adapter.getItem(position);
            // The tapped category's id goes to the facilities map page under the
            // app_find_facilities id.
            FragmentHelper.addPage(getContext(), MapWithListFragment.newInstanceFacilities(R.id.app_find_facilities,
                    item.getId()));
        }
    }

    @Override
    public void responseWSFacilitiesCategory(final ArrayList<FacilityRealmModelNew> list) {
        if (this.getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (swipe != null) {
                        swipe.setRefreshing(false);
                    }
                    // A new adapter pair is built for each response, so a refresh replaces the
                    // list instead of appending to it.
                    adapter = new FacilitesCategoryAdapter(getActivity(), list);
                    mAnimAdapter = new AlphaInAnimationAdapter(adapter);
                    // The animation adapter gets its list view before being attached so it can
                    // animate rows as they appear.
                    mAnimAdapter.setAbsListView(categoryList);
                    categoryList.setAdapter(mAnimAdapter);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
            case R.id.fab_my_profile_id:
                // Logged-out users are sent to the join page instead of the profile.
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    addPage(NewProfileFragment.newInstance());
                } else {
                    addPage(JoinNowFragment.newInstance());
                }
                break;
        }
    }
}
