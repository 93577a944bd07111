/*
 * Shows one trail's details: a header photo or 360 panorama, a list of stops for each path, and
 * buttons to start, continue or finish a tour. The trail is first read from Realm using the id in
 * the arguments. createContentView then sends a WSTrails request, and its response replaces the
 * model, rebuilds the adapter and calls initView. initView hands one stop list per path to a
 * PrepareListAsync task; each finished list returns through onListFinished, and the adapter is
 * refreshed once a list for every path has arrived. The click handlers read the adapter's active
 * path index to choose which path a tour action applies to.
 */
package com.melrorel.fragment.trails;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.melrorel.adapters.TrailDreamsAdapter2;
import com.melrorel.component.RecyclerItemClickListener;
import com.melrorel.component.SquareAppCompatImageView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.DreamsAdapterItem;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.TrailsPathStart;
import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.panorama.PanoramaDetailFragment;
import com.melrorel.fragment.panorama.PanoramaView;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TrailHelper;
import com.melrorel.utils.TrailScrollTopHelperInterface;
import com.melrorel.ws.WSTrails;

import java.util.ArrayList;
import java.util.List;

public class TrailsDetailFragment extends BaseFragment implements WSTrails.WSTrailsDetailsResponse, RecyclerItemClickListener.OnItemClickListener, TrailScrollTopHelperInterface, PrepareListAsync.OnListListener {
    private static final String KEY_TRAIL_MODEL_ID = "TRAIL_MODEL_ID";

    private RecyclerView list;
    protected AppCompatTextView nameHeader;
    private NewTrailRealmModel model;
    private PanoramaView panorama;
    private SquareAppCompatImageView sphere_click;
    private AppCompatTextView premiumBtn;

    protected AppBarLayout toolbar;

    /**
     * Builds the fragment with the trail id stored under KEY_TRAIL_MODEL_ID, which onCreate reads
     * back to load the cached model.
     */
    public static TrailsDetailFragment newInstance(int model_id){
        Bundle args = new Bundle();
        args.putInt(KEY_TRAIL_MODEL_ID, model_id);
        TrailsDetailFragment fragment = new TrailsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Holds the id from the arguments. With no arguments it stays 0, which still passes the check
     * before the web request in createContentView.
     */
    private int trailID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null){
            if(getArguments().containsKey(KEY_TRAIL_MODEL_ID)){
                trailID = getArguments().getInt(KEY_TRAIL_MODEL_ID);
                model = RealmManager.getSingleObject(trailID,NewTrailRealmModel.class);
            }
            if(model!=null){
                LLog.INSTANCE.e("modelTrails",model.toString());
            }else{
                LLog.INSTANCE.e("modelTrails","model is null");
            }
        }
    }


    @Override
    public void refresh() {
        super.refresh();
        if(model!=null){
            model = RealmManager.getSingleObject(model.getId(),NewTrailRealmModel.class);
            if(adapter != null && model !=null && model.getPaths()!=null && model.getPaths().size() > 0){
                int selectedPath = 0;
                for (int i = 0; i < model.getPaths().size(); i++) {
                    if(model.getPaths().get(i).getId() == model.getActivePathId()){
                        selectedPath = i;
                    }
                }
                adapter.changePath(selectedPath);
                adapter.trailIsStarted(model.isStarted_tour(model.getPaths().get(adapter.getActivePath()).getId()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(prepareListAsync != null) prepareListAsync.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(panorama!=null){
            panorama.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trail_detail,container,false);
        premiumBtn = v.findViewById(R.id.premium_btn);
        panorama = v.findViewById(R.id.panorama);
        sphere_click = v.findViewById(R.id.sphere_click);

        // The premium button appears only when a model is cached and its premium type is anything
        // other than 1.
        if(model != null && model.getPremium_type() != 1){
            premiumBtn.setVisibility(View.VISIBLE);
            premiumBtn.setOnClickListener(this);
        }
        nameHeader = (AppCompatTextView) v.findViewById(R.id.name);
        toolbar =  v.findViewById(R.id.app_bar);
        // fade the header title in as the app bar collapses
        toolbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Worked example: with a total scroll range of 500, offset 0 gives alpha 0, -300 is
            // under 80% (400) and gives 0, -450 gives 450/1000 = 0.45, and -500 or beyond gives 1.
            if(verticalOffset==0){
                 nameHeader.setAlpha(0);
            }else if(Math.abs(verticalOffset)>=appBarLayout.getTotalScrollRange()){
                nameHeader.setAlpha(1);
            }else if(Math.abs(verticalOffset)>=appBarLayout.getTotalScrollRange()*0.8) {
                nameHeader.setAlpha(Math.abs(verticalOffset)/1000f);
            }else{
                nameHeader.setAlpha(0);
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing_toolbar_layout);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setContentScrimColor(ColorGraphicHelper.getMainColor(getActivity()));
        }
        list = (RecyclerView) v.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        // The cached model fills the list only when isList is false. In every case the list is
        // rebuilt when the web response arrives.
        if(model != null && !model.isList()){
            adapter = new TrailDreamsAdapter2(model, getLayoutInflater(), model.isStarted_tour() ,this,model.isNo_step_by_step_flag(),this);
            list.setAdapter(adapter);
            nameHeader.setText(model.getName());
            list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), list, this));
        }
        // The request always refetches the trail, so cached data shown above is replaced by
        // onTrailDetailsResponse.
        if(trailID>-1) {
            new WSTrails(getActivity(), trailID, -1, this).async(FragmentHelper.getNewProgress(TrailsDetailFragment.this));
        }
        FragmentHelper.analytic(TrailsDetailFragment.this,"trail.details.screen");
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findExtraNavbarButton(R.id.favorite);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.sphere_click:
                // The panorama page opens only for trail type 5 with a non-empty default 360
                // photo, the same condition under which initView shows sphere_click.
                if(model.getTrail_type() == 5 && model.getPhoto_360_default() != null && model.getPhoto_360_default().length() > 0){
                    addPage(PanoramaDetailFragment.newInstance(model.getPhoto_360_default()));
                }
                break;
            case R.id.premium_btn:
                addPage(TrailContentGateFragment.newInstance(model.getId()));
                break;
            case R.id.globe_icon:
                    if(model == null) break;
                    // Trails with map drawings open the drawing map. All others open the plain
                    // trail map.
                    if(model.getMap_drawings() != null && model.getMap_drawings().size() > 0){
                        addPage(TrailDrawingMainMapFragment.newInstance(model.getId()));
                } else {
                    addPage(TrailDetailMapFragment.newInstance(model.getId()));
                }
                break;
            case R.id.start_tour_btn:
                LLog.INSTANCE.e("start_tour_btn1", "" + System.currentTimeMillis());
                if (model != null) {
                    // Before the first start, the plan-to-visit target becomes the first dream of
                    // path 0, whichever path is active.
                    if(!model.isStarted_tour() && (model.getPaths() != null && model.getPaths().size() > 0) && (model.getPaths().get(0).getDreams() != null && model.getPaths().get(0).getDreams().size() > 0) ) {
                        model.setPlanToVisitId(model.getPaths().get(0).getDreams().get(0).getObInt());
                    }
                    LLog.INSTANCE.e("start_tour_btn2", "" + System.currentTimeMillis());
                    // The started-path record key joins the trail id and the path id;
                    // finish_tour_btn rebuilds the same key to delete the record.
                    model.insertStartedPath(new TrailsPathStart(TrailsPathStart.key(model.getId(), model.getPaths().get(adapter.getActivePath()).getId()), model.getId(), model.getPaths().get(adapter.getActivePath()).getId(), true));
                    // One of three branches below opens the tour page. Map drawings with pins come
                    // first, then a non-null active path, then assigned dreams. Each branch sets a
                    // plan-to-visit target only when none is set yet (value 0 or less).
                    PathRealmModel realmPath = model.getPaths().get(adapter.getActivePath());
                    LLog.INSTANCE.e("start_tour_btn3", "" + System.currentTimeMillis());
                    if(model.getMap_drawings() != null && model.getMap_drawings().size() > 0 && (model.getPinsArray() != null && model.getPinsArray().size() > 0)){
                        if(model.getPlanToVisit() <= 0) {
                            // Takes the first pin stored for the first drawing's map and uses its
                            // dream id as the target.
                            model.setPlanToVisitId(((PinsForDrawMap) RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", model.getMap_drawings().get(0).getId()).get(0)).getDreamObject().getDream_id());
                        }
                        addPage(NewTrailDetailPage.newInstance(model.getId(), adapter.getActivePath()));
                    } else if(realmPath != null){
                        if(model.getPlanToVisit() <= 0 && realmPath.getDreams() != null && realmPath.getDreams().size() > 0) {
                            model.setPlanToVisitId(realmPath.getDreams().get(0).getObInt());
                        }
                        addPage(NewTrailDetailPage.newInstance(model.getId(), adapter.getActivePath()));
                        LLog.INSTANCE.e("start_tour_btn4", "" + System.currentTimeMillis());
                    } else if(model.getAssignedDreams() != null && model.getAssignedDreams().size() > 0){
                        if(model.getPlanToVisit() <= 0) {
                            model.setPlanToVisitId(model.getAssignedDreamObjects().get(0).getId());
                        }
                        LLog.INSTANCE.e("start_tour_btn5", "" + System.currentTimeMillis());
                        addPage(NewTrailDetailPage.newInstance(model.getId(), adapter.getActivePath()));
                    }
                }
                break;
            case R.id.continue_tour_btn:
                if (model != null) {
                    // Finds the started-path record for the active path. If several match, the
                    // last one is used.
                    PathRealmModel realmPath = model.getPaths().get(adapter.getActivePath());
                    TrailsPathStart pathStart = null;
                    for (int i = 0; i < model.getStartedPaths().size(); i++) {
                        if(model.getStartedPaths().get(i).getPathId() == realmPath.getId()) pathStart = model.getStartedPaths().get(i);
                    }
                    if(pathStart != null) LLog.INSTANCE.e("pathstart",  pathStart.getCurrentStopNumber());
                    if(model.getMap_drawings() != null && model.getMap_drawings().size() > 0 && (model.getPinsArray() != null&& model.getPinsArray().size() > 0)){
                        if(model.getPlanToVisit() <= 0) {
                            model.setPlanToVisitId(((PinsForDrawMap) RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", model.getMap_drawings().get(0).getId()).get(0)).getDreamObject().getDream_id());
                        }
                        // Resumes at the saved stop number. When no record exists or the saved
                        // number is 0 or less, it starts at stop 1.
                        addPage(NewTrailDetailPage.newInstance(model.getId(), adapter.getActivePath(), pathStart != null && pathStart.getCurrentStopNumber() > 0 ? pathStart.getCurrentStopNumber() : 1));
                    } else if(realmPath != null){
                        if(model.getPlanToVisit() <= 0 && realmPath.getDreams() != null && realmPath.getDreams().size() > 0) {
                            model.setPlanToVisitId(realmPath.getDreams().get(0).getObInt());
                        }
                        addPage(NewTrailDetailPage.newInstance(model.getId(), adapter.getActivePath(), pathStart != null && pathStart.getCurrentStopNumber() > 0 ? pathStart.getCurrentStopNumber() : 1));
                        LLog.INSTANCE.e("start_tour_btn4", "" + System.currentTimeMillis());
                    } else if(model.getAssignedDreams() != null && model.getAssignedDreams().size() > 0){
                        if(model.getPlanToVisit() <= 0) {
                            model.setPlanToVisitId(model.getAssignedDreamObjects().get(0).getId());
                        }
                        addPage(NewTrailDetailPage.newInstance(model.getId(), adapter.getActivePath(), pathStart != null && pathStart.getCurrentStopNumber() > 0 ? pathStart.getCurrentStopNumber() : 1));
                    }
                }
                break;
            case R.id.finish_tour_btn:
                if(model != null) {
                    // The key must match the one used when the tour was started, or no
                    // TrailsPathStart record is removed and the path still reads as started.
                    RealmManager.removeRecord(TrailsPathStart.class, "objectId", TrailsPathStart.key(model.getId(), model.getPaths().get(adapter.getActivePath()).getId()));
                    // Changes the adapter's buttons straight away, because the model's started
                    // state is not reloaded here.
                    adapter.trailIsStarted(false);
                }
                break;
            case R.id.trail_stop_cell:
                // Acts only when the cell's tag is a DreamsAdapterItem whose dream is among the
                // trail's assigned dreams.
                if(v.getTag()!= null && v.getTag() instanceof DreamsAdapterItem && TrailHelper.findDream(((DreamsAdapterItem)v.getTag()).getDream_id(), model.getAssignedDreamObjects())!=null) {
                    // Orders count from 1 and the page takes a 0-based stop, so an item with order
                    // 3 opens stop 2.
                    addPage(NewTrailDetailPage.newInstance(model.getId(), adapter.getActivePath(), ((DreamsAdapterItem)v.getTag()).getOrder() - 1));
                }
                break;
            case R.id.trail_path_btn:

                // The path button's tag carries the index of the path to show, as a boxed int.
                adapter.changePath((int) v.getTag());
                break;
            case R.id.favorite:
                if(model != null){
                    TrailHelper.addOrRemoveFavoriteTrail(model.getId());
                    // Flips the icon's selected state to match the stored favorite toggle, without
                    // reading the stored value back.
                    v.setSelected(!v.isSelected());
                }
                break;
        }
    }
    /**
     * Shows the panorama or the photo, then rebuilds the per-path stop lists. arrayLists is reset
     * first so that onListFinished counts only lists from this run.
     */
    private void initView(View v, NewTrailRealmModel model){
        if(v!=null && model!=null){
            if(model.getTrail_type() == 5 && model.getPhoto_360_default() != null && model.getPhoto_360_default().length() > 0){
                SquareAppCompatImageView image = (SquareAppCompatImageView) v.findViewById(R.id.image);
                image.setVisibility(View.GONE);
                sphere_click.setVisibility(View.VISIBLE);
                sphere_click.setOnClickListener(this);
                panorama.setVisibility(View.VISIBLE);
                panorama.loadPanoramaFromUrl(model.getPhoto_360_default());
            }else{
                SquareAppCompatImageView image = (SquareAppCompatImageView) v.findViewById(R.id.image);
                if(model.getPhotoUrl()!=null && model.getPhotoUrl().length()>0)Picasso.get().load(model.getPhotoUrl()).into(image);
            }

            ArrayList<DreamEntity> dreams = model.getAssignedDreamObjects();
            arrayLists = new ArrayList<>();
            prepareDreams(model.isStarted_tour(), dreams, TrailHelper.getActivePath(model.getActivePathId(), model.getPaths()), (model.getMap_drawings() != null && model.getMap_drawings().size() > 0) ? model.getMap_drawings().get(0) : null);
        }
    }

    /**
     * The number of path lists this run waits for. onListFinished refreshes the adapter only when
     * arrayLists reaches this size.
     */
    private int expectedListSize = 0;
    private TrailDreamsAdapter2 adapter;
    /**
     * Collects one finished stop list per path, in the order the callbacks arrive.
     */
    ArrayList<ArrayList<DreamsAdapterItem>> arrayLists;
    private PrepareListAsync prepareListAsync;

    /**
     * Builds one dream list per path of the model and starts a single PrepareListAsync over all of
     * them. Any earlier task is cancelled first so two runs cannot add to arrayLists together.
     */
    private void prepareDreams(boolean started_tour, ArrayList<DreamEntity> dreams, PathRealmModel activePath, MapDrawingsEntity drawing){

        ArrayList<ArrayList<DreamEntity>> listsPaths = new ArrayList<>();
        for (int i = 0; i < model.getPaths().size(); i++) {
            listsPaths.add(TrailHelper.preperListForDetail(dreams, model.getPaths().get(i)));
        }
        expectedListSize = listsPaths.size();
        if(prepareListAsync != null) prepareListAsync.cancel(true);
        prepareListAsync = new PrepareListAsync(getProgress(), getActivity(), model, this, listsPaths);
        prepareListAsync.execute();
    }

    /** WSTRAILS RESPONSES **/
    /** WSTrailsDetailsResponse **/
    @Override
    public void onTrailDetailsResponse(NewTrailRealmModel responseModel) {
        // Work is moved to the UI thread because the response may arrive on another thread. The
        // fragment must still be attached, or the update is dropped.
        if(getActivity()!=null) getActivity().runOnUiThread(() -> {
            model = responseModel;
            nameHeader.setText(model.getName());
            adapter = new TrailDreamsAdapter2(model, getLayoutInflater(), model.isStarted_tour() ,TrailsDetailFragment.this,model.isNo_step_by_step_flag(),TrailsDetailFragment.this);
            list.setAdapter(adapter);
            list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), list, TrailsDetailFragment.this));
            // The globe button is hidden when the trail has no map drawings and no pins, since
            // there is nothing to show on a map.
            if((model.getMap_drawings() == null || (model.getMap_drawings() != null && model.getMap_drawings().size() == 0) ) && (model.getPinsArray() == null || (model.getPinsArray() != null && model.getPinsArray().size() == 0))){
                findExtraNavbarButton(R.id.globe_icon).setVisibility(View.GONE);
            }
            initView(getView(), model);
        });
    }

    @Override
    public void onError() {
        // Shows a generic error dialog. Any list already showing is left unchanged.
        if(getActivity()!=null) getActivity().runOnUiThread(() -> {
            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("").setContentText("Sorry... Something went wrong... Please try again later...").show();
        });
    }

    //TrailScrollTopHelperInterface
    @Override
    public void scrollToTpp() {
        // Looks the list up again from the current view and does nothing if the view is gone.
        if(getView()!=null){
            RecyclerView list = (RecyclerView) getView().findViewById(R.id.list);
            if(list!=null){
                list.scrollToPosition(0);
            }
        }
    }

    //NAVIGATION BAR

    @Override
    public String getTitle(Resources resources) {
        // An empty title leaves the app bar's collapsing header as the only trail name on screen.
        return "";
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{R.id.globe_icon, R.id.favorite};
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onLongItemClick(View view, int position) {

    }

    @Override
    public void onEmptyList() {
    }

    @Override
    public void onListFinished(List<DreamsAdapterItem> listPath) {
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
                arrayLists.add(new ArrayList<>(listPath));
                LLog.INSTANCE.e("onlistfinished", listPath.size());
                if (adapter != null && expectedListSize == arrayLists.size()) {
                    list.removeAllViews();
                    adapter.refresh(arrayLists, model.isStarted_tour(model.getPaths().get(adapter.getActivePath()).getId()));
                }
        });
    }
}
