/*
 * Shows food and drink listings in two switchable panels: a recommended list with pull-to-refresh,
 * paging and map pins, and a second panel that hides the globe button and the map. Tapping
 * mainButton shows the recommended panel and requests the first page from WSFoodAndDrinks. That
 * response, and the search response, replace or extend the adapter's items, redraw the map pins
 * and set the load-more flag. Every web-service callback here posts its UI work through
 * runOnUiThread and returns early once the fragment is detached from its activity. Add-to-list and
 * check-off results change the status of the matching adapter items, and removals start a
 * WSRemoveFromList request followed by a WSEmpty request.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.LoadMoreListView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.YelpEntity;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSEmpty;
import com.melrorel.ws.WSFindFoodDrinks;
import com.melrorel.ws.WSFoodAndDrinks;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;

/**
 * The fragment passes itself as the listener to each web-service request and to OnClickDreamList,
 * which is why it implements all these response interfaces.
 */
@Deprecated
public class FoodAndDrinksFragment extends FragmentWithGlobeIcon
        implements WSFoodAndDrinks.WSFoodAndDrinksRespones, WSFindFoodDrinks.WSFindFoodDrinksResponse,
        WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse,
        WSRemoveFromList.WSRemoveFromListResponse, WSEmpty.EmptyResponse,ChangeDreamStatusInterface,RemoveDreamFromList {

    /**
     * Shared by the page, search and status callbacks, so every result path redraws the same list.
     */
    private NewCategoryListAdapter recommendedAdapter;
    /**
     * Exactly one of recommendedSwipe and allSwipe is visible after a tab click; refresh() and
     * onClick test that visibility.
     */
    private SwipeRefreshLayout recommendedSwipe;
    private LoadMoreListView recommendedList;
    private SwipeRefreshLayout allSwipe;
    private ListView allList;
    private TextView mainButton;
    private TextView otherButton;
    /**
     * Map container handed to setupFragment, so the base class animates this same view when the
     * globe icon is tapped.
     */
    private FrameLayout map;
    private AlphaInAnimationAdapter mAnimAdapter;
    /**
     * Half-second fades, reused for every panel switch: alphaIn on the panel being shown, alphaOut
     * on the one being hidden.
     */
    private AlphaAnimation alphaIn;
    private AlphaAnimation alphaOut;
    private Location location;
    /**
     * Item count returned by the adapter after the last page; compared with the response offset plus
     * its page size to decide whether more pages can be loaded.
     */
    private int itemCount = 1;

    /**
     * Last page from responseWSFoodAndDrinks; it is stored before the detach check, so it updates
     * even when the UI work is skipped.
     */
    private ArrayList<DreamEntity> dreams;
    DreamEntity dream;


    private SearchView search;

    @Override
    public String getTitle(Resources res) {
        // Replaces the base class's empty title with the menu string for this screen.
        return getActivity().getString(R.string.menu_fad);
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public void refresh() {
        // The adapter is redrawn even when the second panel is showing; only the base refresh is
        // skipped in that case.
        if (recommendedAdapter != null) {
            recommendedAdapter.notifyDataSetChanged();
        }
        if (allSwipe != null && allSwipe.getVisibility() == View.VISIBLE) return;
        super.refresh();
    }

    @Override
    public View createContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout is inflated without attaching; the caller adds the returned view to the
        // container.
        View content = inflater.inflate(R.layout.food_and_drinks_fragment, container, false);

        mainButton = content.findViewById(R.id.mainButton);
        otherButton = content.findViewById(R.id.otherButton);
        mainButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        search = content.findViewById(R.id.search);

        alphaIn = new AlphaAnimation(0.f, 1.f);
        alphaIn.setDuration(500);
        alphaOut = new AlphaAnimation(1.f, 0.f);
        alphaOut.setDuration(500);

        recommendedSwipe = (SwipeRefreshLayout) content.findViewById(R.id.swipe_both);
        recommendedList = (LoadMoreListView) recommendedSwipe.findViewById(R.id.list);
        allSwipe = (SwipeRefreshLayout) content.findViewById(R.id.swipe_both_second);
        // The fragment itself fills every listener role of OnClickDreamList, so dream status
        // changes and removals are routed back to the callbacks below.
        recommendedAdapter = new NewCategoryListAdapter(getActivity(), inflater, this, FragmentHelper.getlocation(this), new OnClickDreamList(getActivity(), this, this, this, this), null, null);
        map = (FrameLayout) content.findViewById(R.id.mapLayout);
        // Must run here, once the map container is found, because setupFragment loads the map
        // animations and attaches the map that later pin calls draw on.
        setupFragment(inflater, container, savedInstanceState, map);
        return content;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are ignored, since every branch needs
        // the activity.
        if (getActivity() == null) return;
        // Any view tagged with a YelpEntity opens that entity's mobile URL in a dialog and returns
        // before the id switch.
        if (v.getTag() != null && v.getTag() instanceof YelpEntity) {
            YelpEntity yelpEntity = (YelpEntity) v.getTag();
            FragmentHelper.showInternetDialog(getActivity(), yelpEntity.getMobile_url(), null);
            return;
        }
        switch (v.getId()) {
            case R.id.mainButton:
                // The search box is expanded only on the recommended tab and collapsed on the
                // other.
                expand(search);
                mainButton.setTypeface(Typeface.DEFAULT);
                otherButton.setTypeface(Typeface.DEFAULT_BOLD);
                // The panels are faded only when switching tabs, but the first page is requested
                // on every tap, so tapping the active tab reloads it.
                if (recommendedSwipe.getVisibility() != View.VISIBLE) {
                    recommendedSwipe.setVisibility(View.VISIBLE);
                    recommendedSwipe.startAnimation(alphaIn);
                    allSwipe.startAnimation(alphaOut);
                    allSwipe.setVisibility(View.GONE);
                    View globeIcon = findExtraNavbarButton(R.id.globe_icon);
                    if (globeIcon != null) globeIcon.setVisibility(View.VISIBLE);
                }
                // Fetches items from offset 0, which makes responseWSFoodAndDrinks take its
                // replace branch rather than its append branch.
                new WSFoodAndDrinks(getActivity(), 0, 25, this).async();
                break;
            case R.id.otherButton:
                collapse(search);
                mainButton.setTypeface(Typeface.DEFAULT_BOLD);
                otherButton.setTypeface(Typeface.DEFAULT);
                if (allSwipe.getVisibility() != View.VISIBLE) {
                    allSwipe.setVisibility(View.VISIBLE);
                    allSwipe.startAnimation(alphaIn);
                    recommendedSwipe.startAnimation(alphaOut);
                    recommendedSwipe.setVisibility(View.GONE);
                    View globeIcon = findExtraNavbarButton(R.id.globe_icon);
                    if (globeIcon != null) globeIcon.setVisibility(View.GONE);
                    // The globe icon is hidden on this tab, so an open map is slid out too;
                    // otherwise the map would stay visible with no button to close it.
                    if (map.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.map_out);
                        map.startAnimation(animation);
                        map.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }



    @Override
    public void onDreamChange(DreamEntity dream) {
        if (recommendedAdapter == null) return;
    }






    @Override
    public void findFoodDrinksResponse(final ArrayList<DreamEntity> list) {
        // Search results replace the adapter contents and turn off load-more, so scrolling never
        // asks for a further page of a search.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
                FragmentHelper.hideKeyBoard(this);
                recommendedAdapter.refresh(list);
                recommendedSwipe.setRefreshing(false);
                recommendedList.setMoreResult(false);
                clear();
                setPinForMap(list, null, Companions.getCompanion().getMap_clustering().contains(6), true);
        });
    }

    @Override
    public void responseWSFoodAndDrinksError() {
    }


    /**
     * Grows the view from height 0 to its measured wrap-content height over 700 ms; for example, a
     * target of 120 px gives 60 px at interpolated time 0.5.
     */
    private void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame, the height is set back to WRAP_CONTENT instead of the fixed
                // pixel value, so the view can still resize to later content.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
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

    /**
     * Shrinks the view from its last measured height to nothing over 700 ms; for example, 120 px
     * becomes 120 - 30 = 90 px at time 0.25. A view that was never measured starts at 0.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame, the view is set GONE instead of being given height 0; expand
                // resets the height to 0 before it shows the view again.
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



    @Override
    public void autoAddToListResponse(final boolean success, final String message, final DreamEntity clickedDream) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (success) {
                // The whole list is scanned, so every item that shares the id is updated, with one
                // redraw per match.
                for (int i = 0; i < recommendedAdapter.getTab().size(); i++) {
                    if ( recommendedAdapter.getTab().get(i).getId() == clickedDream.getId()) {
                        recommendedAdapter.getTab().get(i).setStatus(getActivity(), 5);
                        recommendedAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("")
                        .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                        .show();
            }
        });
    }

    @Override
    public void autoCheckOffResponse(final boolean success, final String message, final boolean checked, final DreamEntity clickedDream) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (success) {
                for (int i = 0; i < recommendedAdapter.getTab().size(); i++) {
                    if ( recommendedAdapter.getTab().get(i).getId() == clickedDream.getId()) {
                        recommendedAdapter.getTab().get(i).setStatus(getActivity(), 1);
                        recommendedAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("")
                        .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                        .show();
            }
        });
    }

    @Override
    public void responseWSFoodAndDrinks(final ArrayList<DreamEntity> list, final int offset) {
        dreams = list;
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            clear();
            FragmentHelper.hideKeyBoard(FoodAndDrinksFragment.this);
            if (offset > 0) {
                itemCount = recommendedAdapter.add(list);
                // Releases the list's loading state so the next load-more can fire.
                recommendedList.onLoadMoreComplete();
                setPinForMap(list, null, Companions.getCompanion().getMap_clustering().contains(6), true);
            } else {
                itemCount = recommendedAdapter.refresh(list);
                recommendedSwipe.setRefreshing(false);
                clear();
                setPinForMap(list, null, Companions.getCompanion().getMap_clustering().contains(6), true);
            }
            // More pages are offered only when this response held items and the adapter's item
            // count equals its offset plus those items, e.g. 75 items after 25 at offset 50.
            recommendedList.setMoreResult(!list.isEmpty() && itemCount == offset + list.size());
        });
    }

    @Override
    public void emptyResponse() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(this::callWS);
    }


    @Override
    public void updateWS() {
        callWS();
    }

    @Override
    public void removeFromListResponse(boolean success, String description, DreamEntity removedDream) {

    }

    @Override
    public void removeDreamFromList(DreamEntity dream) {
        new WSRemoveFromList(getActivity(), dream.getId(), this, "food.and.drinks.screen").async();
        new WSEmpty(getActivity(), this).async();
    }

    private void callWS() {
    }

}
