/*
 * Shows a list of dreams handed in through the arguments, mirrors them as map pins, and keeps each
 * row's status in step with replies from the add-to-list, auto check-off and remove-from-list web
 * calls. newInstance packs the list under "result". createContentView reads it once, gives it to
 * NewCategoryListAdapter and removes the key, or leaves the screen if the key is absent. Row taps
 * go through onCenterClicked, which opens a detail page chosen by the wrapped object's type, and
 * through onSideItemClicked, which forwards to an OnClickDreamList helper. Web replies post their
 * adapter changes with runOnUiThread, and they share the dreams, adapter and clickedDream fields.
 */
package com.melrorel.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.config.Companions;
import com.melrorel.dialog.InfoDialog;
import com.melrorel.dialog.SortDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends FragmentWithGlobeIcon implements WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse, SortDialog.SortDialogListener
        , ChangeDreamStatusInterface, WSRemoveFromList.WSRemoveFromListResponse, RemoveDreamFromList, DreamCoolView.DreamCoolViewListener {
    private int itemCount = 1;
    private int wantCount = 0;
    private OnClickDreamList mOnClick;
    /**
     * The list read from the arguments. It stays null when the key was missing, and setMapSettings
     * and both auto responses check for that before using it.
     */
    private ArrayList<DreamEntity> dreams;
    private int statusToChange;
    /**
     * Set by removeDreamFromList just before the remove request starts. removeFromListResponse
     * reads it back and matches rows by this dream's id, not by the entity in the reply.
     */
    private DreamEntity clickedDream;
    private NewCategoryListAdapter adapter;
    /**
     * Passed to SortDialog as its preselected entry. Nothing in this class changes it from 0.
     */
    private int selectedSortMetod = 0;
    private String sortMetod = "&sort=order";
    private TextView sortBtn;
    private TextView sortDescrib;
    private RecyclerView list;
    private Context context;

    /**
     * The list goes in as a Serializable, so the list and each DreamEntity in it must be
     * serializable for the bundle to be saved and restored.
     */
    public static SearchResultFragment newInstance(ArrayList<DreamEntity> result) {
        Bundle args = new Bundle();
        args.putSerializable("result", result);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateWS() {
    }

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.search_result);
    }

    @Override
    public void refresh() {
        // The adapter only exists once createContentView has run, so a refresh before that reaches
        // only the superclass.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.refresh();
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    /**
     * Collects the id of each row in adapter order. For example, rows with ids 4, 9 and 12 give
     * [4, 9, 12]. With no adapter, or no item list, the superclass decides.
     */
    @Override
    protected List<Integer> getObjectIdsForMap() {
        if (adapter != null && adapter.getAllItems() != null) {
            List<DreamEntity> items = adapter.getAllItems();
            List<Integer> ids = new ArrayList<>();
            for (DreamEntity i : items) {
                ids.add(i.getId());
            }
            return ids;
        }
        return super.getObjectIdsForMap();
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(
                R.layout.search_result_fragment, container, false);
        openMapFromView = R.id.app_search;
        // This helper handles side-item taps in onSideItemClicked. The adapter gets its own,
        // separately built OnClickDreamList below.
        mOnClick = new OnClickDreamList(getActivity(), this, this, this, this, null, null);

        list = (RecyclerView) root.findViewById(R.id.list);
        list.setLayoutManager( new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        context = root.getContext();
        sortDescrib = (TextView) root.findViewById(R.id.sort_describ);
        FragmentHelper.analytic(this, "search.results.screen");

        sortBtn = (TextView)root.findViewById(R.id.sort_btn);

        sortBtn.setOnClickListener(v -> new SortDialog(getActivity(), selectedSortMetod, this).show());

        adapter = new NewCategoryListAdapter(getActivity(), inflater,
                this, FragmentHelper.getlocation(SearchResultFragment.this), new OnClickDreamList(getActivity(), this
                , this, this, this), null, this);
        Bundle args = getArguments();

        setupFragment(inflater, container, savedInstanceState,
                root.findViewById(R.id.mapLayout));

        if (args != null) {
            if(args.containsKey("result")) {
                dreams = (ArrayList<DreamEntity>) args.getSerializable("result");
                adapter.refresh(dreams);
                // Removing the key means a later rebuild of this view finds no result and leaves
                // through goBack, while dreams keeps the list that was already read.
                args.remove("result");
                // Pins are placed here only when online and the map is already ready. Otherwise
                // setMapSettings, which makes the same checks, places them when it runs.
                if(!OfflineUtils.isOffline(getContext())) {
                    if (getMapView().isReady() == true) {
                        // The clustering flag is true when the companion config's clustering list
                        // contains 11.
                        setPinForMap(dreams, null, Companions.getCompanion().getMap_clustering().contains(11) , true);
                    }
                }
                // The adapter is attached only when a result list was found.
                list.setAdapter(adapter);
            }else {

                // The arguments exist but hold no result, so there is nothing to show and the
                // screen is left.
                FragmentHelper.goBack(this);
            }
        }else {
            FragmentHelper.goBack(this);
        }
        FragmentHelper.analytic(this, "search.screen");
        return root;
    }

    /**
     * Applies the superclass map settings first, then places the same pins as createContentView.
     * It is skipped when offline or when no list was read.
     */
    @Override
    public void setMapSettings() {
        super.setMapSettings();
        if(!OfflineUtils.isOffline(getContext())) {
            if(dreams != null) {
                setPinForMap(dreams, null, Companions.getCompanion().getMap_clustering().contains(11) , true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This screen handles no view ids of its own, so every click goes to the superclass.
        switch (v.getId()) {
            default:
                super.onClick(v);
        }
    }

    @Override
    public void autoCheckOffResponse(boolean success, String errText, boolean isAuto, DreamEntity dreamEntity) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {
                // Any failure, or a missing dream or result list, shows the error text. If
                // errText is null, a generic message is shown instead.
                if (success && dreams != null && dreamEntity != null) {
                    // The loop does not stop at the first hit, so every row with the dream's id is
                    // set to status 1.
                    for (int i = 0; i < adapter.getTab().size(); i++) {
                        if (adapter.getTab().get(i).getId() == dreamEntity.getId()) {
                            adapter.getTab().get(i).setStatus(getActivity(), 1);
                        }
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    new InfoDialog(getActivity(),  errText == null ? "Sorry... Something went wrong... Please try again later..." : errText, success)
                            .show();
                }
            });
        }

    }

    /**
     * Works like autoCheckOffResponse but sets matching rows to status 5 and skips null rows. A
     * failure, a null dreams list or a null dream shows an InfoDialog with errText, or the
     * fallback text when errText is null.
     */
    @Override
    public void autoAddToListResponse(boolean success, String errText, DreamEntity dreamEntity) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {
                if (success && dreams != null && dreamEntity != null) {
                    for (int i = 0; i < adapter.getTab().size(); i++) {
                        if (adapter.getTab().get(i) != null && adapter.getTab().get(i).getId() == dreamEntity.getId()) {
                            adapter.getTab().get(i).setStatus(getActivity(), 5);
                        }
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    new InfoDialog(getActivity(), errText == null ?
                            "Sorry... Something went wrong... Please try again later..." : errText, success)
                            .show();
                }
            });
        }
    }


    @Override
    public void onSortDialogsDismiss(int selectedItem) {
    }


    /**
     * Finds the first row whose id matches the changed dream and copies its status and icons. Rows
     * are reached through getCount and getItem, and the break stops at that first match.
     */
    @Override
    public void onDreamChange(DreamEntity dream) {
        if(adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                DreamEntity e = (DreamEntity) adapter.getItem(i);

                if (e.getId() == dream.getId()) {
                    e.setStatus(getActivity(), dream.getStatus());
                    e.setIcon(dream.getIcon());
                    e.setIconArray(dream.geticonArray());

                    if (!OfflineUtils.isOffline(getContext())) {
                        // Pins are rebuilt from the adapter's full list. Here the clustering flag
                        // comes from whether the config list contains 10, and the fourth argument
                        // used elsewhere is not passed.
                        setPinForMap(adapter.getTab(), null, Companions.getCompanion().getMap_clustering().contains(10));
                    }
                    adapter.notifyDataSetChanged();

                    break;
                }

            }
        }
    }

    /**
     * Ignores the reply's dreamEntity and matches on clickedDream instead. Matching rows get
     * status 0, and a failed reply changes nothing and shows nothing.
     */
    @Override
    public void removeFromListResponse(boolean success, String message, DreamEntity dreamEntity) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success && clickedDream != null) {
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (adapter.getTab().get(i) != null && adapter.getTab().get(i).getId() == clickedDream.getId()) {
                                adapter.getTab().get(i).setStatus(getActivity(), 0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void removeDreamFromList(DreamEntity e) {
        clickedDream = e;
        // The request runs asynchronously with a progress view from FragmentHelper, and its reply
        // arrives in removeFromListResponse.
        new WSRemoveFromList(getActivity(), e.getId(), this, "most.popular.screen").async(FragmentHelper.getNewProgress(this));
    }

    /**
     * Chooses a page by the wrapped object's type. A DreamEntity opens the limited-features page
     * only when both the dream and the companion config enable it, and otherwise NewDreamFragment.
     * A ThingsToDo opens NewDreamFragment when it is a dream, and otherwise T2Ddetaildream. A
     * FacilityRealmModelNew opens FacilityDetailsFragment. A null container does nothing.
     */
    @Override
    public void onCenterClicked(ListConteinerEntity conteinerEntity) {

        if(conteinerEntity != null && conteinerEntity.getObject() instanceof DreamEntity){
            DreamEntity dreamEntity = (DreamEntity)conteinerEntity.getObject();

            if(dreamEntity.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()) {
                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(dreamEntity.getId()));
            }else {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dreamEntity.getId()));
            }
        }else  if(conteinerEntity != null && conteinerEntity.getObject() instanceof ThingsToDo){
            ThingsToDo thingsToDo = (ThingsToDo)conteinerEntity.getObject();
            if(thingsToDo.isIs_dream()){
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(thingsToDo.getId()));
            }else {
                FragmentHelper.addPage(this, T2Ddetaildream.newInstance(thingsToDo));
            }

        }
        if (conteinerEntity != null && conteinerEntity.getObject() instanceof FacilityRealmModelNew) {
            Bundle args = new Bundle();
            // FacilityDetailsFragment is built directly and gets the id under "facility_id", not
            // through a factory method.
            args.putInt("facility_id", ((FacilityRealmModelNew) conteinerEntity.getObject()).getId());
            FacilityDetailsFragment fragment = new FacilityDetailsFragment();
            fragment.setArguments(args);
            FragmentHelper.addPage(this, fragment);
        }
    }

    /**
     * Forwards side taps on a DreamEntity or ThingsToDo, together with the side tapped, to
     * mOnClick. A null container or any other type is ignored.
     */
    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM side_item, ListConteinerEntity conteinerEntity) {
        Log.e("onSideItemClicked", "onSideItemClicked");
        if(conteinerEntity != null){
            if(conteinerEntity.getObject() instanceof  DreamEntity){
                mOnClick.onClickV2((DreamEntity)conteinerEntity.getObject(), side_item);
            }else if(conteinerEntity.getObject() instanceof  ThingsToDo){
                mOnClick.onClickV2((ThingsToDo)conteinerEntity.getObject(), side_item);
            }
        }
    }
}
