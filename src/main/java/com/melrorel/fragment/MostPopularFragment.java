/*
 * Shows a list of popular dream entries with matching map pins and lets the user change its sort
 * order. createContentView builds the adapter and sends the first WSMostPopular request. Responses
 * from that service and from the add-to-list, check-off and removal services are handled on the UI
 * thread, where they update the shared adapter and then pin its entries on the map again.
 * sortMetod is the query suffix sent with every list request, and the sort buttons change it.
 * wantCount holds the size of the last request so a response can tell whether more rows may
 * follow.
 */
package com.melrorel.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.LoadMoreListView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSMostPopular;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MostPopularFragment extends FragmentWithGlobeIcon implements WSMostPopular.WSMostPopularRespones, WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse, ChangeDreamStatusInterface, View.OnClickListener, RemoveDreamFromList{

    private SwipeRefreshLayout swipe;
    private LoadMoreListView list;
    private NewCategoryListAdapter adapter;
    private AlphaInAnimationAdapter mAnimAdapter;
    /**
     * Count returned by the adapter's add or refresh call, compared with wantCount to decide if
     * more rows can be loaded.
     */
    private int itemCount = 1;
    /**
     * Query suffix passed to every WSMostPopular request; starts as ordering by order.
     */
    private String sortMetod= "&sort=order";
    DreamEntity dream;
    /**
     * View id of the last sort button handled; 0 means none has been recorded.
     */
    private int lastSelected=0;
    /**
     * Number of rows asked for by the last list request.
     */
    private int wantCount=0;

    @Override
    public String getTitle(Resources resources) {
        return getString(R.string.most_popular);
    }


    @Override
    public void refresh() {
        // adapter is null before createContentView runs and after onDestroy.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.refresh();
    }



    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    protected List<Integer> getObjectIdsForMap() {
        // With no loaded list, the superclass decides the ids; otherwise one id per adapter item
        // is returned, in adapter order, with duplicates kept.
        if (adapter == null || adapter.getAllItems() == null) return super.getObjectIdsForMap();
        List<DreamEntity> result = adapter.getAllItems();
        List<Integer> ids = new ArrayList<>();
        for (DreamEntity de: result) {
            ids.add(de.getId());
        }
        return ids;
    }

    private void callWS() {
        // Always starts at offset 0 and asks for at least as many rows as are shown, so a reload
        // fetches the whole visible list again: 7 shown gives 15, 40 shown gives 40.
        int need = adapter != null ? adapter.getCount(): 0;
        if (need < 15) {
            need = 15;
        }
        WSMostPopular ws=new WSMostPopular(getActivity(), 0, need, this, sortMetod);
        ws.async(FragmentHelper.getNewProgress(this));
        // wantCount matches need, so a full page counts as "more available" when exactly need
        // items come back.
        wantCount = need;
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.most_popular_fragment, null);
        swipe = (SwipeRefreshLayout) frameLayout.findViewById(R.id.swipe);
        list = (LoadMoreListView) frameLayout.findViewById(R.id.list);
        // The fragment is passed to OnClickDreamList four times, plus the location from
        // FragmentHelper.
        adapter = new NewCategoryListAdapter(getActivity(), inflater, this, FragmentHelper.getlocation(this), new OnClickDreamList(getActivity(), this, this, this, this), null, null);
        // Nothing else sends the first request, so the list is loaded once its views are set.
        callWS();

        return frameLayout;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are dropped here; the adapter lives until onDestroy, so callbacks
        // arriving in between must check list for null.
        swipe = null;
        list = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fields cleared here make the adapter null checks in the service callbacks skip their
        // updates once the fragment is gone.
        sortMetod= null;
        mAnimAdapter = null;
        adapter = null;
        dream = null;
    }
    @Override
    public void onClick(View v) {
        // The three sort buttons run the same steps and differ only in the sort suffix they set.
        switch (v.getId()) {
            case R.id.sort_by_most_popular:
                if (getView() != null) {
                    // An alpha below 0.6 marks a dimmed button, so the pressed one is raised to
                    // full opacity.
                    if (getView().findViewById(v.getId()).getAlpha() < 0.6f) {
                        getView().findViewById(v.getId()).setAlpha(1);
                    }
                }
                // The sort only changes and the list only reloads when a different button was
                // recorded before; the old button is dimmed to 0.5 and lastSelected then records
                // this one.
                if (lastSelected != 0 && lastSelected != v.getId()){
                     getView().findViewById(lastSelected).setAlpha((float) 0.5);
                    sortMetod= "&sort=order";
                    callWS();
                    lastSelected = v.getId();
                }
                break;
            case R.id.sort_by_name_az:
                if (getView() != null) {
                    if (getView().findViewById(v.getId()).getAlpha() < 0.6f) {
                        getView().findViewById(v.getId()).setAlpha(1);
                    }
                }
                if (lastSelected != 0 && lastSelected != v.getId()) {
                    getView().findViewById(lastSelected).setAlpha((float) 0.5);
                    sortMetod= "&sort=short_name&asc";
                    callWS();
                    lastSelected = v.getId();
                }
                break;
            case R.id.sort_by_name_za:
                if (getView() != null) {
                    if (getView().findViewById(v.getId()).getAlpha() < 0.6f) {
                        getView().findViewById(v.getId()).setAlpha(1);
                    }
                }
                if (lastSelected != 0 && lastSelected != v.getId()){
                    getView().findViewById(lastSelected).setAlpha((float) 0.5);
                    sortMetod= "&sort=short_name&desc";
                    callWS();
                    lastSelected = v.getId();
                }
                break;
            default:
                // Ids other than the sort buttons go to the superclass handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onDreamChange(DreamEntity dream) {
        // Searches the loaded rows for the changed entry's id, copies its status and icons into
        // the first match, then clears and re-pins the map and stops.
        if (adapter != null) {
            int length = adapter.getCount();
            for (int i = 0; i < length; i++) {
                DreamEntity dreamEntity = (DreamEntity)adapter.getItem(i);
                if (dreamEntity.getId() == dream.getId()) {
                    dreamEntity.setStatus(getActivity(), dream.getStatus());
                    dreamEntity.setIconArray(dream.geticonArray());
                    dreamEntity.setIcon(dream.getIcon());
                    adapter.notifyDataSetChanged();
                    clear();
                    // The clustering flag is true only when the companion's map clustering list
                    // exists and contains 2.
                    setPinForMap(adapter.getTab(), null, Companions.getCompanion().getMap_clustering() != null && Companions.getCompanion().getMap_clustering().contains(2), true);
                    return;
                }
            }
        }
    }

    @Override
    public void responseWSMostPopular(ArrayList<DreamEntity> dreamEntityList, final int offset) {
        if (getActivity() != null) {
            // Adapter, list and map work is posted to the UI thread, and list or adapter may
            // already be null if the view was destroyed.
            getActivity().runOnUiThread(() -> {
                clear();
                if (list == null || adapter == null) return;
                setUserLocationMarker();
                // A positive offset means the rows are appended as a load-more page. Zero or less
                // replaces the whole list and ends the pull-to-refresh spinner.
                if (offset > 0) {
                    itemCount = adapter.add(dreamEntityList);
                    list.onLoadMoreComplete();
                    // The map was cleared above, so the full loaded list is pinned again. The
                    // refresh branch clears and then pins the full new set.
                    setPinForMap(adapter.getTab(), null, Companions.getCompanion().getMap_clustering() != null && Companions.getCompanion().getMap_clustering().contains(2), true);
                } else {
                    itemCount = adapter.refresh(dreamEntityList);
                    swipe.setRefreshing(false);
                    clear();
                    setPinForMap(dreamEntityList, null, Companions.getCompanion().getMap_clustering() != null && Companions.getCompanion().getMap_clustering().contains(2), true);
                }
                // Example: a request for 15 rows that leaves itemCount at 15 keeps load-more
                // enabled; 12 turns it off.
                list.setMoreResult(itemCount == wantCount);
            });
        }
    }

    @Override
    public void responseWSMostPopularError() {
    }

    @Override
    public void autoCheckOffResponse(final boolean result, final String message, boolean mark, final DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {

                if (result) {
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (adapter.getTab().get(i) != null && dreamEntity != null && ((DreamEntity) adapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                                ((DreamEntity) adapter.getTab().get(i)).setStatus(getActivity(), 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                            .show();
                }
            });
        }

    }
    @Override
    public void removeFromListResponse(boolean result, String message, DreamEntity dreamEntity) {

    }

    @Override
    public void autoAddToListResponse(final boolean result, final String message, final DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                clear();
                setUserLocationMarker();
                if (result) {
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (adapter.getTab().get(i) != null && dreamEntity != null && ((DreamEntity) adapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                                ((DreamEntity) adapter.getTab().get(i)).setStatus(getActivity(), 5);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                            .show();
                }
                if (adapter != null) {
                    setPinForMap(adapter.getTab(), null, Companions.getCompanion().getMap_clustering() != null && Companions.getCompanion().getMap_clustering().contains(2), true);
                }

            });
        }
    }


    @Override
    public void removeDreamFromList(DreamEntity dreamEntity) {
        // The reload is sent right after the removal request, without waiting for
        // removeFromListResponse.
        WSRemoveFromList wsRemoveFromList=new WSRemoveFromList(getActivity(), dreamEntity.getId(), this, "most.popular.screen");
        wsRemoveFromList.async(FragmentHelper.getNewProgress(this));
        // Unlike callWS there is no 15-row minimum: with 20 rows shown, exactly 20 are requested,
        // and with no adapter 0 are.
        wantCount = adapter != null ? adapter.getCount(): 0;
        WSMostPopular ws=new WSMostPopular(getActivity(), 0, wantCount, this, sortMetod);
        ws.async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void updateWS() {
        callWS();
    }
}
