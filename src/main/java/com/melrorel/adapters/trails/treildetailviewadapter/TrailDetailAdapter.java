/*
 * Shows a list in which each DreamEntity becomes one page, and each page holds its own nested
 * detail list. The adapter passes the context, activity, overlay callback, trail model and every
 * click listener it was built with to each TrailDetailViewHolder it creates; binding then hands
 * over the entity at that position. No rows appear until refresh supplies a list, because the item
 * count reads zero while the list is unset.
 */
package com.melrorel.adapters.trails.treildetailviewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ShowOverlayViewForPlayer;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.utils.LLog;

import java.util.ArrayList;

public class TrailDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Set only by refresh and null before that, which getItemCount turns into zero rows.
     */
    private ArrayList<DreamEntity> arrayList;
    private View.OnClickListener seeAllClick;
    private View.OnClickListener actionItemClick;
    private View.OnClickListener singleClick;
    private ShowOverlayViewForPlayer showOverlayViewForPlayer;
    private View.OnClickListener mapClick;
    private NewTrailRealmModel trailRealmModel;
    private Activity mActivity;

    public TrailDetailAdapter(Context mContext, Activity mActivity, ShowOverlayViewForPlayer showOverlayViewForPlayer, NewTrailRealmModel trailRealmModel, View.OnClickListener actionItemClick, View.OnClickListener mapClick, View.OnClickListener seeAllClick, View.OnClickListener singleClick) {
        this.mContext = mContext;
        this.seeAllClick = seeAllClick;
        this.actionItemClick = actionItemClick;
        this.singleClick = singleClick;
        this.trailRealmModel = trailRealmModel;
        this.mapClick = mapClick;
        this.mActivity = mActivity;
        this.showOverlayViewForPlayer = showOverlayViewForPlayer;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list
     * appear after the next notify. The list must not be null, because size() is called on it.
     * Each entity id is logged before all rows are redrawn.
     */
    public void refresh(ArrayList<DreamEntity> dreamEntityArrayList) {

        arrayList = new ArrayList<>();
        arrayList = dreamEntityArrayList;
        for (int i  = 0; i < dreamEntityArrayList.size(); i ++){

            LLog.INSTANCE.e("refreshDream", dreamEntityArrayList.get(i).getId());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout and the same holder class, so viewType is ignored here.
        return new TrailDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.trail_detail_view_holder, parent, false), mContext,mActivity, showOverlayViewForPlayer,trailRealmModel, actionItemClick, mapClick,seeAllClick, singleClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LLog.INSTANCE.e("position", position);
        if (holder instanceof TrailDetailViewHolder) {

            TrailDetailViewHolder trailDetailViewHolder = (TrailDetailViewHolder) holder;
            // One row per entity, so the adapter position indexes the list directly.
            trailDetailViewHolder.bind(arrayList.get(position));
        }
    }

    public void onPousePlayer(){

    }

    public void onStopPlayer(){

    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size(): 0;
    }
}
