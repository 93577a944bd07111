/*
 * Builds the rows of one entity's detail page from an ordered list of view-type codes. refresh,
 * which runs from the constructor, decides which codes appear and which action-button ids to show,
 * based on the entity's fields and status. getItemViewType returns the code at a position,
 * onCreateViewHolder maps that code to a layout and holder class, and onBindViewHolder binds
 * according to the holder's class. getAudioPlayerPosition lets the owning page holder find the
 * audio row.
 */
package com.melrorel.adapters.trails.treildetailviewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ActionItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.AudioPlayerItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.BasicItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.DescriptionItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.MapItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ShowOverlayViewForPlayer;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.linehorizontaiItem.LineWithHorizontalList;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.utils.LLog;

import java.util.ArrayList;

public class TrailSinglePageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private Activity mActivity;
    private DreamEntity dreamEntity;
    // view types: 0 name, 1 audio player, 2 map, 3 description, 5 photos/videos, 6 actions
    private ArrayList<Integer> contentArray;
    private View.OnClickListener seeAllClick;
    private View.OnClickListener actionItemClick;
    private View.OnClickListener singleClick;
    private ShowOverlayViewForPlayer showOverlayViewForPlayer;
    private View.OnClickListener mapClick;
    /**
     * Resource ids of the buttons shown in the actions row, rebuilt on every refresh and passed to
     * that row when it binds.
     */
    private ArrayList<Integer> horizontalActionButtonList = new ArrayList<>();
    private NewTrailRealmModel trailRealmModel;

    public TrailSinglePageDetailAdapter(Context mContext, Activity activity, ShowOverlayViewForPlayer showOverlayViewForPlayer, DreamEntity dreamEntity, NewTrailRealmModel trailRealmModel, View.OnClickListener actionItemClick, View.OnClickListener mapClick, View.OnClickListener seeAllClick, View.OnClickListener singleClick) {
        this.mContext = mContext;
        this.mActivity = activity;
        this.actionItemClick = actionItemClick;
        this.seeAllClick = seeAllClick;
        this.singleClick = singleClick;
        this.trailRealmModel = trailRealmModel;
        this.mapClick = mapClick;
        this.showOverlayViewForPlayer = showOverlayViewForPlayer;
        // Fills contentArray before any RecyclerView attaches this adapter, so getItemCount
        // already has the final count when setAdapter is called.
        this.refresh(dreamEntity);
    }

    private void refresh(DreamEntity dreamEntity) {

        this.dreamEntity = dreamEntity;
        contentArray = new ArrayList<>();
        contentArray.clear();
        // The name row and the actions row are always first and second; list order is on-screen
        // order.
        contentArray.add(0);
        contentArray.add(6);

        // The audio row is added only for a non-null, non-empty audio string. When it is added it
        // sits at index 2, giving 0,6,1,2,3 and an audio position of 2. Without it the list is
        // 0,6,2,3 and the position is -1.
        if(this.dreamEntity.getTrailDreamData_audio() != null && this.dreamEntity.getTrailDreamData_audio().length() > 0){
            contentArray.add(1);
        }

        contentArray.add(2);
        contentArray.add(3);
        // The media row is added last, and only when the photo and video list is non-empty; with
        // audio as well, the page has six rows: 0,6,1,2,3,5.
        if(this.dreamEntity.getPhotoAndVideoArray() != null && this.dreamEntity.getPhotoAndVideoArray().size() > 0) {
            contentArray.add(5);
        }
        horizontalActionButtonList = new ArrayList<>();
        horizontalActionButtonList.clear();
        // Status 0 gives check-off and add-to-list, status 1 gives remove-from-list, and any
        // status above 1 gives check-off and remove-from-list. A negative status adds no button
        // here. For example, status 2 ends with three ids once share is added.
        if (this.dreamEntity.getStatus() == 0){
            horizontalActionButtonList.add(R.id.dream_detail_action_check_off);
            horizontalActionButtonList.add(R.id.dream_detail_action_add_to_list);
        }else if(this.dreamEntity.getStatus() == 1){
            horizontalActionButtonList.add(R.id.dream_detail_action_remove_from_list);
        }else if(this.dreamEntity.getStatus() > 1){

            horizontalActionButtonList.add(R.id.dream_detail_action_check_off);
            horizontalActionButtonList.add(R.id.dream_detail_action_remove_from_list);
        }

        // Share is appended in every status case, so it is always the last button.
        horizontalActionButtonList.add(R.id.dream_details_share);




        notifyDataSetChanged();

    }

    /**
     * Scans for the first index that holds code 1. refresh adds that code at most once, and the
     * method returns -1 when it is absent, which the page holder treats as having no player.
     */
    public int getAudioPlayerPosition(){

        for (int i = 0;  i < contentArray.size(); i ++){

            if (contentArray.get(i) == 1){
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LLog.INSTANCE.e("viewRTy", viewType);
        // viewType comes from getItemViewType, so only the codes refresh adds reach this switch.
        switch (viewType){
            case 0:
                return new BasicItemViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_name_section,
                                parent,
                                false));
            case 1:
                return new AudioPlayerItemViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.dream_audio_player,
                                parent,
                                false));
            case 2:
                return new MapItemViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_map_section,
                                parent,
                                false));
            case 3:
                return new DescriptionItemViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.dream_description_item,
                                parent,
                                false));
            case 5:
                return new LineWithHorizontalList(
                        LayoutInflater.from(mContext).inflate(R.layout.line_with_horizontal_list,
                                parent,
                                false), mContext, seeAllClick, singleClick);
            case 6:
                return new ActionItemViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.dream_fragment_action_section,
                                parent,
                                false), actionItemClick);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding goes by holder class rather than by code, and each holder class is built from
        // exactly one code in onCreateViewHolder.
        if(holder instanceof BasicItemViewHolder) {

            BasicItemViewHolder viewHolder = (BasicItemViewHolder) holder;
            viewHolder.bind(dreamEntity,mContext,null);

        }else if (holder instanceof MapItemViewHolder) {

            MapItemViewHolder viewHolder = (MapItemViewHolder)holder;
            viewHolder.bindForTrail(LayoutInflater.from(mContext), dreamEntity, trailRealmModel, mContext, mapClick,null);

        }else if(holder instanceof AudioPlayerItemViewHolder) {

            AudioPlayerItemViewHolder viewHolder = (AudioPlayerItemViewHolder) holder;
            viewHolder.bindForTrail(dreamEntity, mActivity,mContext, showOverlayViewForPlayer);

        }else if(holder instanceof  ActionItemViewHolder){

            ActionItemViewHolder viewHolder = (ActionItemViewHolder) holder;
            viewHolder.bind(dreamEntity, horizontalActionButtonList, mContext);


        }else if(holder instanceof DescriptionItemViewHolder) {

            DescriptionItemViewHolder viewHolder = (DescriptionItemViewHolder) holder;
            viewHolder.bindTrailDesc(dreamEntity,mContext);

        }else if(holder instanceof LineWithHorizontalList){
            LineWithHorizontalList lineWithHorizontalList = (LineWithHorizontalList)holder;

            // Only code 5 creates this holder, so the check matches whenever this branch runs.
            if(contentArray.get(position) == 5){
                lineWithHorizontalList.bind(dreamEntity, 2);
            }


        }
    }

    @Override
    public int getItemCount() {
        return contentArray != null ? contentArray.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // The fallback 0 is reached only when the list is empty, and getItemCount then also
        // reports zero rows.
        if(contentArray != null && contentArray.size() > 0){

            return contentArray.get(position);
        }
        return 0;
    }


}
