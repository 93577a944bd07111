/*
 * Lists the dreams of one category, with tag buttons that narrow the list to a region. Replies
 * from the category, details, search, add-to-list, check-off and remove services arrive through
 * the implemented callbacks. Each reply is moved onto the main thread before it touches the
 * adapter, the list or the empty-state view. Category pages are compared with wantCount to decide
 * whether more can be loaded. prevDataFromRealm records whether the shown list came from Realm, so
 * that later empty or paged results don't overwrite it. Region tags are built from the category
 * details, with an added "All" entry.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.LoadMoreListView;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.AppRegionRealmModel;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSCategoryDetails;
import com.melrorel.ws.WSCategoryDreams;
import com.melrorel.ws.WSRemoveFromList;
import com.melrorel.ws.WSSearch;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import needle.Needle;

@Deprecated
public class CategoryDreamsFragment extends FragmentWithGlobeIcon implements WSCategoryDreams.WSCategoryDreamsRespones,
        WSCategoryDetails.WSCategoryDetailsResp,WSAutoCheckOff.WSAutoCheckOffResponse,
        WSAutoAddToList.WSAutoAddToListResponse,WSSearch.WSSearchRespones,
        WSRemoveFromList.WSRemoveFromListResponse,
        ChangeDreamStatusInterface,
        RemoveDreamFromList {


    private int categoryId;
    /**
     * Holds what the adapter reported for the last category page; it is compared with wantCount to
     * decide whether another page exists.
     */
    private int itemCount = 1;
    /**
     * Items asked for by a category request: a page of 20, as the list-with-map's category pages
     * ask for.
     */
    private int wantCount = 20;
    private String filterMain = null;
    private String filterSearch = null;
    private LoadMoreListView list;
    private NewCategoryListAdapter adapter;
    private EditText search;
    private View v, see_all, no_result, catView;
    private View content;
    private SwipeRefreshLayout swipe;
    private  View lastSelected;
    private boolean firstClick = true;
    /**
     * True when the last category result came from Realm; while it is set, empty results are
     * dropped and paged results are not appended.
     */
    private boolean prevDataFromRealm;
    /**
     * Region of the current tag selection: -1 before any tags are built, 0 for the tag with id 0,
     * otherwise the tapped region's id.
     */
    private int regionID = -1;


    DreamEntity dream;

    /**
     * The "id" and "name" arguments set here are read by getTitle and createContentView.
     */
    public static CategoryDreamsFragment newInstance(int categoryId, String categoryName) {
        Bundle args = new Bundle();
        args.putInt("id", categoryId);
        args.putString("name", categoryName);
        CategoryDreamsFragment fragment = new CategoryDreamsFragment();
        fragment.setArguments(args);
        return fragment;

    }
    private CompanionDetailRealm companionDetail;

    public String getTitle(Resources resources) {
        // The title comes from the "name" argument first, then from the Realm category matching
        // the "id" argument, and finally from the generic cat_header string.
        if(this.getArguments()!=null && this.getArguments().containsKey("name"))
            return this.getArguments().getString("name");

        if(this.getArguments()!=null && this.getArguments().containsKey("id")) {
            CategoryRealmModel realmModel = RealmManager.getSingleObject(this.getArguments().getInt("id"), CategoryRealmModel.class);
            if (realmModel != null && realmModel.getName() != null)
                return realmModel.getName();
        }
        return getActivity().getString(R.string.cat_header);
    }

    @Override
    public void refresh() {
        super.refresh();
        if(adapter!=null)
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }



    public void callWS() {
    }

    @Override
    protected List<Integer> getObjectIdsForMap() {
        // Map pins follow the adapter: its items' ids in adapter order, or the base class's list
        // when the adapter or its items are null.
        if(adapter!=null && adapter.getAllItems()!=null){
            List<DreamEntity> dreamList = adapter.getAllItems();
            List<Integer> ids = new ArrayList<>();
            for(DreamEntity d : dreamList){
                ids.add(d.getId());
            }
            return  ids;
        }
        else
            return  super.getObjectIdsForMap();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            categoryId = getArguments().getInt("id");
        return content;
    }

    public void updateWS() {
        callWS();
    }

    @Override
    public void onDreamChange(DreamEntity d) {

    }

    @Override
    public void autoCheckOffResponse(final boolean success, final String message, boolean checkOff, final DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if(success) {
                    // Walks adapter.getTab() by index and sets the entry with the reply dream's id
                    // to status 1, notifying the adapter on each pass so rows redraw.
                    for (int i = 0; i < adapter.getTab().size(); i++) {
                        if(adapter.getTab().get(i)!=null&&dreamEntity!=null && ((DreamEntity) adapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                            ((DreamEntity) adapter.getTab().get(i)).setStatus(getActivity(), 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

                // A failure shows an error dialog of type 1 with the server message, or a default
                // apology when the message is null.
                new SweetAlertDialog(getActivity(), 1)
                        .setContentText(message != null ? message : "Sorry... Something went wrong... Please try again later...")
                        .setTitleText("").show();
            });
        }
    }

    @Override
    public void autoAddToListResponse(final boolean success, final String message, DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (success) {
                        if(adapter!=null&&adapter.getTab()!=null) {
                            for (int i = 0; i < adapter.getTab().size(); i++) {
                                if(adapter.getTab().get(i) != null) {
                                    int id = ((DreamEntity) adapter.getTab().get(i)).getId();
                                    // The dream to match is the reply's dreamEntity, otherwise the
                                    // dream field, otherwise -1; the matching entry is set to
                                    // status 5.
                                    int dreamId = dreamEntity != null ? dreamEntity.getId() : (dream != null ? dream.getId() : -1);
                                    if (id == dreamId) {
                                        ((DreamEntity) adapter.getTab().get(i)).setStatus(getActivity(), 5);
                                        adapter.notifyDataSetChanged();

                                    }
                                }
                            }
                            return;
                        }

                } else {
                    new SweetAlertDialog(getActivity(), 1)
                            .setContentText(message != null ? message : "Sorry... Something went wrong... Please try again later...")
                            .setTitleText("").show();
                }
            });
        }
    }


    /**
     * Fills the list and the map pins directly from a cached list; dreams must not be null,
     * because its size is logged first.
     */
    private void loadDataFromRealm(ArrayList<DreamEntity> dreams){
        LLog.INSTANCE.e("loadDataFromRealm", dreams.size()+"a");

        adapter.refresh(dreams);
        setPinForMap(dreams, null, Companions.getCompanion().getMap_clustering().contains(10), true);
    }

    @Override
    public void responseWSCategoryDreams(final ArrayList<DreamEntity> dreams, final int filter, final boolean fromRealm) {

        // Once a Realm result is on screen, an empty or null result is dropped, so an empty reply
        // doesn't replace the cached list.
        if(prevDataFromRealm&& (dreams == null || dreams.size() == 0))
            return;
        if (getActivity() != null) {
            Needle.onMainThread().execute(() -> {
                    no_result.setVisibility(View.GONE);
                    clear();

                    // A positive filter marks a further page, which is appended to the adapter
                    // before the load-more spinner stops. If this or the previous result came from
                    // Realm, nothing is appended and itemCount keeps its old value. A filter of 0
                    // or less replaces the list and ends the swipe refresh.
                    if (filter > 0) {
                        if(fromRealm||prevDataFromRealm){
                        }
                        else
                            itemCount = adapter.add(dreams);
                        list.onLoadMoreComplete();
                    } else {
                        itemCount = adapter.refresh(dreams);
                        swipe.setRefreshing(false);
                    }
                    prevDataFromRealm = fromRealm;

                    // A full page means more may exist: with wantCount at 20, an itemCount of 20
                    // enables load-more and shows see_all, while 13 disables load-more and hides
                    // see_all.
                    list.setMoreResult(itemCount == wantCount);

                    see_all.setVisibility(itemCount != wantCount ? View.GONE : View.VISIBLE);


                    setPinForMap(dreams, null, Companions.getCompanion().getMap_clustering().contains(10), true);

            });
        }
    }

    @Override
    public void responseWSCategoryDreamsError() {

    }

    @Override
    public void responseWSSearch(final ArrayList<DreamEntity> dreams) {
        if (getActivity() != null) {
            // Search results replace the list and turn paging off; the no-result view shows when
            // the results are empty.
            getActivity().runOnUiThread(() -> {
                list.setMoreResult(false);
                adapter.refresh(dreams);

                if (dreams.size() == 0) {
                    no_result.setVisibility(View.VISIBLE);
                } else {
                    no_result.setVisibility(View.GONE);
                }

            });
        }
    }

    @Override
    public void responseWSSearchError() {
        if (getActivity() != null) {
            // On a search error, paging is turned off and the no-result view is shown, while the
            // old list stays in the adapter.
            getActivity().runOnUiThread(() -> {
                list.setMoreResult(false);
                no_result.setVisibility(View.VISIBLE);
            });

        }
    }

    /**
     * Rebuilds the region tag row; a null or empty list leaves the row empty.
     */
    private void addAppRegion(ArrayList<AppRegionRealmModel> regions){
        FlowLayout childLayout = content.findViewById(R.id.contener);
        childLayout.removeAllViews();
        if (regions == null || regions.size() == 0) {
            return;
        }

        // Regions are sorted by ascending order value before the tags are created.
        Collections.sort(regions, (c1, c2) -> c1.getOrder() > c2.getOrder() ? 1 : -1);
        for (int i = 0; i < regions.size(); i++) {
            final TextView child = new TextView(getActivity());
            // mutate() gives each tag its own drawable, so a state change on one view doesn't
            // spread to the other tags that share the resource.
            Drawable d = ContextCompat.getDrawable(getActivity(), com.melrorel.nationalparks.R.drawable.tagbutton).mutate();
            child.setBackground(d);
            child.setGravity(Gravity.CENTER);
            child.setPadding(30, 10, 30, 10);

            child.setTextColor(ContextCompat.getColor( getActivity(), R.color.beans_grey));
            child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            child.setText(regions.get(i).getName());
            child.setTag(regions.get(i).getId());
            // A tap dims the previous tag to 0.5, shows the tapped one at full opacity and records
            // it as lastSelected, then requests the category again. Region id 0 asks for a page of
            // wantCount with filterMain, and any other id asks for that region. prevDataFromRealm
            // is cleared first, so even an empty reply is shown.
            child.setOnClickListener(v -> {
                prevDataFromRealm = false;
                Drawable dl = ContextCompat.getDrawable(getActivity(), com.melrorel.nationalparks.R.drawable.tagbutton).mutate();
                lastSelected.setAlpha(0.5f);
                dl = ContextCompat.getDrawable(getActivity(), com.melrorel.nationalparks.R.drawable.tagbutton).mutate();
                v.setAlpha(1);
                int switcher = (int) v.getTag();
                lastSelected = v;
                switch (switcher) {
                    case 0:
                        regionID = 0;
                        new WSCategoryDreams(getActivity(), categoryId, 0, wantCount, filterMain, this)
                                .async(FragmentHelper.getNewProgress(this));
                        break;


                    default:
                        regionID = switcher;
                        new WSCategoryDreams(getActivity(), categoryId, switcher, this)
                                .async(FragmentHelper.getNewProgress(this));
                        break;
                }
            });
            // The region with id 0 starts selected and becomes lastSelected, so the first tap has
            // a view to dim; every other tag starts at half opacity.
            if (regions.get(i).getId() == 0) {
                child.setAlpha((float) 1);
                regionID = 0;
                lastSelected = child;
            } else {
                child.setAlpha((float) 0.5);
            }

            FlowLayout.LayoutParams c = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Adds two dp on each side to separate neighbouring tags.
            c.setMarginStart(convertDpToPx(2));
            c.setMarginEnd(convertDpToPx(2));

            childLayout.addView(child, c);
        }
    }

    @Override
    public void responseWSCategoryDetails(final ArrayList<AppRegionRealmModel> regions) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // A null or empty details reply leaves the current tags as they are.
                if (regions == null || regions.size() <= 0) {
                    return;
                }
                FlowLayout childLayout = content.findViewById(R.id.contener);
                if (childLayout != null)
                    childLayout.removeAllViews();

                // Each server region's order rises by one, so 0, 1, 2 become 1, 2, 3, which leaves
                // room below them for the "All" entry built with zeros.
                for (int i = 0; i < regions.size(); i++) {
                    regions.get(i).setOrder(regions.get(i).getOrder()+1);
                }
                regions.add(new AppRegionRealmModel( 0, "All", 0));
                addAppRegion(regions);
            });
        }
    }

    @Override
    public void removeFromListResponse(boolean success, String message, DreamEntity dreamEntity) {

    }

    @Override
    public void removeDreamFromList(DreamEntity dream) {
        // The removal is sent with the "categories.list.screen" label. The first page of the whole
        // category (region 0, filterMain) is then requested again, whatever region is selected.
        new WSRemoveFromList(getActivity(),dream.getId(), this, "categories.list.screen").async(FragmentHelper.getNewProgress(CategoryDreamsFragment.this));
        new WSCategoryDreams(getActivity(), categoryId, 0, wantCount, filterMain, CategoryDreamsFragment.this)
                .async(FragmentHelper.getNewProgress(CategoryDreamsFragment.this));


    }
}
