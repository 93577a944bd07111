/*
 * Shows a searchable, pull-to-refresh list of the latest articles. createContentView inflates the
 * layout and wraps an ArticlesAdapter in a fade-in animation adapter. It wires search text to the
 * adapter's filter and swipe-to-refresh to a new WSLatestArticle request, then starts the first
 * request with a progress indicator. Each response comes back through responseWSLatestArticle,
 * which swaps the rows in on the UI thread and stops the swipe spinner. Tapping a row tagged with
 * an article opens its detail page, and the floating buttons lead home or to the profile or join
 * screen.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.melrorel.adapters.ArticlesAdapter;
import com.melrorel.entities.realm.ArticleRealmModel;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSLatestArticle;

import java.util.ArrayList;

public class LatestArticlesFragment extends BaseFragment implements View.OnClickListener, WSLatestArticle.WSLatestArticleResponse {

    private ListView list;
    private SearchView searchView;
    private ArticlesAdapter adapter;
    private SwipeRefreshLayout swipe;
    private AlphaInAnimationAdapter mAnimAdapter;

    public LatestArticlesFragment() {
    }

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.menu_articles);
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public int[] getButtonsListForFloatingButton() {
        // Logged-in users get the menu, home and profile buttons; guests get only home.
        if (TBSession.getInstance(getContext()).isLoggedIn()) {
            return new int[]{R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id};
        }
        return new int[]{R.id.fab_home_id};
    }

    @Override
    public int[] getExtraImgButtonIds() {
        return new int[0];
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_list, null);
        list = view.findViewById(R.id.list);
        searchView = view.findViewById(R.id.search);
        swipe = view.findViewById(R.id.swipe);
        // When the base class supplies a navbar drawable, the search card uses it; otherwise it
        // falls back to the plain first color.
        if (getNavbarBeam() != null) view.findViewById(R.id.search_card_view).setBackground(getNavbarBeam());
        else view.findViewById(R.id.search_card_view).setBackgroundColor(getFirstColor());
        // A swipe refresh fetches without a progress dialog, because the swipe spinner already
        // shows activity; responseWSLatestArticle turns the spinner off.
        swipe.setOnRefreshListener(() -> {
            new WSLatestArticle(getActivity(), this).async();
        });
        searchView.setOnClickListener(v -> {
            searchView.setIconified(false);
        });
        // Both submit and each keystroke run the adapter's filter, so results narrow as the user
        // types; returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });
        // The listeners above only read the adapter field when they fire, and that happens after
        // this assignment has run.
        adapter = new ArticlesAdapter(inflater, this, null);
        // The animation adapter wraps the real one. It must be told which list it animates before
        // it becomes that list's adapter.
        mAnimAdapter = new AlphaInAnimationAdapter(adapter);
        mAnimAdapter.setAbsListView(list);
        list.setAdapter(mAnimAdapter);
        new WSLatestArticle(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        FragmentHelper.analytic(this, "articles.list.screen");
        return view;
    }


    @Override
    public void responseWSLatestArticle(ArrayList<ArticleRealmModel> result, boolean error) {
        // The callback may arrive off the main thread. It is dropped once the fragment has no
        // activity, so the views are only touched while attached.
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            adapter.refresh(result);
            swipe.setRefreshing(false);
        });
    }

    @Override
    public void responseWSLatestArticleError() {

    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean setExtraSpace() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. A row tagged with an article then opens
        // ArticleDetailFragment, passing the id under "article_id".
        super.onClick(v);
        if (v.getTag() != null && v.getTag() instanceof ArticleRealmModel)
            FragmentHelper.addPage(this, new ArticleDetailFragment(), "article_id", ((ArticleRealmModel) v.getTag()).getId());
        switch (v.getId()) {
            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
            case R.id.fab_my_profile_id:
                // Logged-in users open their profile; anyone else is sent to JoinNowFragment.
                if (TBSession.getInstance(getActivity()).isLoggedIn())
                    addPage(NewProfileFragment.newInstance());
                else addPage(JoinNowFragment.newInstance());
                break;
        }
    }
}
