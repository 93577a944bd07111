/*
 * Shows one treasure hunt trail: a header with name, distance and photo, then a vertical list of
 * its stops. The trail starts from a local Realm copy found by the id in the arguments. When the
 * view is created, a WSTrails request runs, and its response replaces that copy and rebuilds the
 * screen on the UI thread. Each rebuild goes initView → prepareDreams (sorts the stops, may mark
 * the trail discovered) → prepareList and prepareFlags (one row per stop) → adapter.refresh.
 * Tapping a stop opens either its detail page or its map page, depending on whether it has been
 * hunted.
 */
package com.melrorel.fragment.treasureHunt;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.TrailDreamsAdapter2;
import com.melrorel.component.RecyclerItemClickListener;
import com.melrorel.component.ResourceImageView;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.DreamsAdapterItem;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.realm.PathRealmModel;
import com.melrorel.entities.realm_online.CoordinateExtraRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TrailHelper;
import com.melrorel.utils.TrailScrollTopHelperInterface;
import com.melrorel.ws.WSTrails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TreasureHuntDetail extends BaseFragment implements TrailScrollTopHelperInterface
        ,RecyclerItemClickListener.OnItemClickListener, WSTrails.WSTrailsDetailsResponse {

    /**
     * Argument key for the trail id; newInstance writes it and onCreate reads it.
     */
    private final static String KEY_TRAIL_MODEL_ID="TRAIL_MODEL_ID";

    private TrailDreamsAdapter2 adapter;

    /**
     * Current trail. Set from Realm in onCreate and refresh, and replaced by the server response
     * in onTrailDetailsResponse. Every row builder reads it.
     */
    private NewTrailRealmModel model;

    public static TreasureHuntDetail newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt(KEY_TRAIL_MODEL_ID, id);
        TreasureHuntDetail fragment = new TreasureHuntDetail();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no id in the arguments, model stays null and onViewCreated sends no request.
        if(getArguments()!=null&&getArguments().containsKey(KEY_TRAIL_MODEL_ID)){
            model=RealmManager.getSingleObject(getArguments().getInt(KEY_TRAIL_MODEL_ID), NewTrailRealmModel.class);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if(this.model!=null) {
            // Re-reads the trail by its id so changes saved to Realm since the last build show up,
            // then rebuilds the screen.
            this.model=RealmManager.getSingleObject(this.model.getId(), NewTrailRealmModel.class);
            initView(getView(),this.model);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.trail_detail,container,false);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);

        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setContentScrimColor(ColorGraphicHelper.getMainColor(getActivity()));
        }
        RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        // The adapter starts with no rows and gets its data later through adapter.refresh in
        // prepareDreams. The started flag given here is the one the trail had when the view was
        // created.
        adapter=new TrailDreamsAdapter2(null,inflater,model.isStarted_tour(),this,false,this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Load trail
        if(model!=null){
            // Loads the trail from the server by its id; onTrailDetailsResponse or onError gets
            // the result.
            new WSTrails(getActivity(),model.getId(),-1L,this).async(FragmentHelper.getNewProgress(this));
        }

    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){


            default:

                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only row views tagged with a DreamsAdapterItem react. The description row has id -2, so
        // findDream is not expected to match it and the click does nothing.
        if(view.getTag() instanceof  DreamsAdapterItem){
            DreamsAdapterItem item=(DreamsAdapterItem)view.getTag();
            DreamEntity dream= TrailHelper.findDream(item.getDream_id(),model.getAssignedDreamObjects());
            if(dream!=null){
                // Stops cannot be opened when the trail has no_step_by_step_flag set.
                if(model!=null&&!model.isNo_step_by_step_flag()){
                    if(this.model.isHuntedItem(dream.getId())){
                        addPage(TreasureHuntStopDetailFragment.newInstance(model.getId(),dream.getId()), R.anim.slide_from_right, R.anim.slide_to_right);
                    }
                    else{
                        // Records that the tour has begun and which stop the user is heading for,
                        // before the map page for that stop opens. prepareFlags reads the
                        // plan-to-visit id to set bit 4.
                        this.model.setStarted_tour(true);
                        this.model.setPlanToVisitId(dream.getId());
                        //and now navigate to the map for this stop
                        addPage(TreasureHuntMapStopFragment.newInstance(model.getId(),dream.getId()),R.anim.slide_from_right,R.anim.slide_to_right);
                    }
                }
            }
        }

    }

    @Override
    public void onLongItemClick(View view, int position) {

    }

    private void initView(View view, NewTrailRealmModel model) {
        if(view!=null){
            if(model!=null){
                TextView name=(TextView)view.findViewById(R.id.title);
                ResourceImageView image=(ResourceImageView)view.findViewById(R.id.image);
                TextView dist= (TextView)view.findViewById(R.id.additional_info);
                ArrayList<DreamEntity> dreams=model.getAssignedDreamObjects();
                // Only the first map drawing, if there is one, is used to order the stops; with no
                // drawings, null is passed.
                prepareDreams(model.isStarted_tour(),dreams,TrailHelper.getActivePath(model.getActivePathId(),model.getPaths()),(model.getMap_drawings()!=null?(model.getMap_drawings().size()>0?model.getMap_drawings().get(0):null):null));
                safeSetTextInTextHolder(name,model.getName());
                safeSetTextInTextHolder(dist,model.getDistance());
                image.setDefaultImage(R.drawable.noimage320)
                        .setDrawCover(true)
                        .setImageUrl(model.getPhotoUrl());

            }

        }

    }

    /**
     * Builds one adapter row per non-null stop, in the given order. The trail description row (id
     * -2) goes first while the tour has not started, and last once it has. The last-row
     * description is only added when at least one stop was passed.
     */
    private List<DreamsAdapterItem> prepareList(DreamEntity... arr){
        ArrayList<DreamsAdapterItem> res=new ArrayList<>();
        CompanionDetailRealm companion= Companions.getOrLoad(getActivity());
        // Without a companion config, both flags are false: hunted stops keep their full names and
        // show no distance.
        boolean noLocation=companion != null && companion.isNo_location();
        boolean showDist=companion != null && companion.isShow_distance_on_list_page();
        if(!model.isStarted_tour()){
            if(model!=null&&model.getDescription()!=null&&model.getDescription().length()>0) {
                String desc=convertToHTML(model.getDescription()).toString();
                res.add(new DreamsAdapterItem(-2,0,"",desc,"","",0));
            }
        }

        if(arr!=null&&arr.length>0) {

            int size = arr.length;

            for (int i = 0; i < size; i++) {
                DreamEntity dream = arr[i];
                if (dream != null) {
                    if(model!=null && model.getHuntedItem()!= null && model.isHuntedItem(dream.getId())) {
                        // Marks the stop entity discovered when its id is among the trail's hunted
                        // items, before the flags and row text are built from it.
                        dream.setDiscovered(true);
                    }
                    int flags = prepareFlags(i, dream, size);
                    String name;
                    String dist;
                    String matchedType = "";
                    // Hunted stops show their real name and the action verb. Stops not yet hunted
                    // show a hint name or a numbered placeholder, so the real name stays hidden.
                    if (model.isHuntedItem(dream.getId())) {
                        matchedType = dream.getPartial_action_verb();
                        if (noLocation) {
                            if (dream.getPartial_short_name() != null && dream.getPartial_short_name().length() > 0) {

                                name = dream.getPartial_short_name();
                            } else {
                                // With no short name, the full name is cut at its first comma, so
                                // "Alpha, Beta" shows as "Alpha".
                                if (dream.getName().contains(",")) {
                                    name = dream.getName().substring(0, dream.getName().indexOf(","));
                                } else {
                                    name = dream.getName();
                                }
                            }
                        } else {
                            if (dream.getPartial_short_name() != null && dream.getPartial_short_name().length() > 0) {
                                // Short name plus a trailing space, followed by the main location
                                // name when there is one.
                                name = dream.getPartial_short_name() + " ";
                                if (dream.getPartial_main_loc_name() != null && dream.getPartial_main_loc_name().length() > 0) {
                                    name += dream.getPartial_main_loc_name();
                                }
                            } else {
                                name = dream.getName();
                            }
                        }

                        if(showDist) {
                            // A distance is only shown when the host is MainActivity, its GPS
                            // check passes and the stop has at least one coordinate. Only the
                            // first coordinate is used.
                            if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).checkgps() && dream.getCoordinates_extra() != null && dream.getCoordinates_extra().size() > 0) {
                                Location myLocation = ((MainActivity) getActivity()).getlocation();
                                Location current = new Location("DreamLocation");
                                CoordinateExtraRealmModel coords = dream.getCoordinates_extra().get(0);
                                current.setLatitude(coords.getLat());
                                current.setLongitude(coords.getLon());
                                // distanceTo gives metres, and dividing by 1000 gives kilometres.
                                // The value is then divided by 1.621371, so 3242.742 m becomes
                                // 3.242742 and then 2.0 before formatting.
                                double dreamDistance = (myLocation.distanceTo(current)) / 1000;
                                dreamDistance = dreamDistance / 1.621371;
                                dist = DreamHelper.getDreamDistance(dreamDistance, DreamHelper.showMetric(getActivity()));
                            } else {
                                dist = "";
                            }
                        }
                        else {
                            dist="";
                        }
                    } else {
                        if (dream.getTrailDreamData_hint_name() != null && dream.getTrailDreamData_hint_name().length() > 0) {
                            name = dream.getTrailDreamData_hint_name();
                        } else {
                            // Numbering is one-based by position in the sorted list: the stop at
                            // index 2 shows "Stop #3".
                            name = String.format(Locale.getDefault(), "Stop #%d", i + 1);
                        }
                        if(dream.getCoordinates_extra()!=null&&dream.getCoordinates_extra().size()>0&&FragmentHelper.getlocation(this)!=null){
                            if(getActivity()==null){
                                // If the fragment lost its activity while rows were being built,
                                // no list is returned and prepareDreams skips the adapter update.
                                return null;
                            }
                            // This cast assumes the host is MainActivity, unlike the instanceof
                            // check in the hunted branch; with no known location there is no distance.
                            Location myLocation = ((MainActivity) getActivity()).getlocation();
                            Location current = new Location("DreamLocation");
                            CoordinateExtraRealmModel coords=dream.getCoordinates_extra().get(0);
                            current.setLatitude(coords.getLat());
                            current.setLongitude(coords.getLon());
                            double dreamDistance=(myLocation.distanceTo(current))/1000;
                            // For unhunted stops the distance is shown as a range.
                            // getDistanceBounds gets both the divided value and the plain
                            // kilometre value, plus the metric setting.
                            dist= TrailHelper.getDistanceBounds(dreamDistance/1.621371,dreamDistance, DreamHelper.showMetric(getActivity()));
                        }
                        else{
                            dist="";
                        }
                    }
                    res.add(new DreamsAdapterItem(dream.getId(), i + 1, matchedType, name, dist, dream.getImageUrl(), flags));
                }
            }

            if(model.isStarted_tour()) {
                if (model != null && model.getDescription() != null && model.getDescription().length() > 0) {
                    String desc=convertToHTML(model.getDescription()).toString();
                    res.add(new DreamsAdapterItem(-2, 0, "", desc, "", "", 0));
                }
            }
        }
        return res;
    }

    /**
     * Builds a bit mask for a row. Bit 2 marks the first position and bit 1 the last, so a
     * single-stop list gets 3. Bit 0x10 is added when the stop is not hunted. Bit 4 is added when
     * the trail is not discovered and this stop is the planned one. Otherwise, bit 8 is added when
     * the stop is checked off or has status 1. Example: the only stop, unhunted and planned, gives
     * 2|1|0x10|4 = 0x17.
     */
    private int prepareFlags(int position,DreamEntity dream,int size){
        int res=0;
        if(position==0){
            res=2;
        }
        if(position==size-1){
            res|=1;
        }
        if(dream!=null){
            if(!model.isHuntedItem(dream.getId())){
                res|= 0x10;
            }
            if(!model.isDiscovered()&&model.getPlanToVisit()==dream.getId()){
                res|= 4;
            }
            else {
                if(dream.isChecked_off()||dream.getStatus() == 1) {
                    res|=8;
                }

            }
        }
        return res;
    }

    /**
     * Marks the trail as discovered once the sorted stops are all found, and hands the sorted
     * stops' rows to the adapter.
     */
    private void prepareDreams(boolean started_tour,ArrayList<DreamEntity> dreamsBaseList, PathRealmModel path, MapDrawingsEntity mapDrawingsEntity){
        // The stops are ordered by the map drawing and the active path. That order decides row
        // numbers, flags and the discovered check.
        ArrayList<DreamEntity> est=TrailHelper.sortDreams(dreamsBaseList,mapDrawingsEntity,path);
        if(TrailHelper.checkIfStopsAreDiscovered(est, model)){
            model.setDiscovered(true);
        }
        List<DreamsAdapterItem> rows=prepareList(est.toArray(new DreamEntity[0]));
        if(rows!=null){
            ArrayList<ArrayList<DreamsAdapterItem>> lists=new ArrayList<>();
            // The adapter takes a list of sections; everything here goes into a single section.
            lists.add(new ArrayList<>(rows));
            adapter.refresh(lists,started_tour);
        }

    }

    @Override
    public void onTrailDetailsResponse(NewTrailRealmModel trailEntity) {
        if(getActivity()!=null) {
            // The response may come in off the main thread, so the model swap and view rebuild are
            // posted to the UI thread. If the fragment is detached, nothing happens.
            getActivity().runOnUiThread(()->{
                model= trailEntity;
                initView(getView(),model);
            });
        }
    }

    @Override
    public void onError() {
        if(getActivity()!=null) {
            getActivity().runOnUiThread(()->{
                // Shows a generic failure dialog with an empty title. The trail already on screen
                // stays as it is.
                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 1);
                alertDialog.setTitleText("");
                alertDialog.setContentText("Sorry... Something went wrong... Please try again later...");
                alertDialog.show();
            });
        }
    }

    @Override
    public String getTitle(Resources res) {
        return "";
    }

    @Override
    public int[] getExtraImgButtonIds() {
        return new int[0];
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public void scrollToTpp() {
        // Jumps the stop list back to its first row when the view and list exist.
        if(getView()!=null) {
            RecyclerView view=(RecyclerView) getView().findViewById(R.id.list);
            if(view!=null){
                view.scrollToPosition(0);
            }
        }
    }
}
