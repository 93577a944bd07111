/*
 * Holds one page of the trail detail list, which is a nested vertical RecyclerView whose adapter
 * is rebuilt for every bound entity. The constructor finds the inner list in the inflated row and
 * gives it a layout manager once. bind creates a new TrailSinglePageDetailAdapter from the stored
 * callbacks and model. The player methods find the audio row through the inner adapter's
 * getAudioPlayerPosition and the RecyclerView's holder lookup, so they do nothing before the first
 * bind.
 */
package com.melrorel.adapters.trails.treildetailviewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.AudioPlayerItemViewHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ShowOverlayViewForPlayer;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;

public class TrailDetailViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private Context context;
    private Activity activity;

    private View.OnClickListener seeAllClick;
    private View.OnClickListener actionItemClick;
    private View.OnClickListener singleClick;
    private ShowOverlayViewForPlayer showOverlayViewForPlayer;
    private View.OnClickListener mapClick;
    private NewTrailRealmModel trailRealmModel;
    /**
     * Null until the first bind, and both player methods check this before use.
     */
    private TrailSinglePageDetailAdapter adapter;

    public TrailDetailViewHolder(View itemView, Context context, Activity activity, ShowOverlayViewForPlayer showOverlayViewForPlayer, NewTrailRealmModel trailRealmModel, View.OnClickListener actionItemClick, View.OnClickListener mapClick, View.OnClickListener seeAllClick, View.OnClickListener singleClick) {
        super(itemView);

        recyclerView = (RecyclerView)itemView.findViewById(R.id.stop_adapter);
        this.context = context;
        this.activity = activity;
        this.singleClick = singleClick;
        this.seeAllClick = seeAllClick;
        this.actionItemClick = actionItemClick;
        this.mapClick = mapClick;
        this.trailRealmModel = trailRealmModel;
        this.showOverlayViewForPlayer = showOverlayViewForPlayer;
        // Set once here and kept across rebinds, because bind swaps only the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void bind(DreamEntity dreamEntity) {

        // A fresh inner adapter on each bind means a recycled holder shows the new entity's rows,
        // and setAdapter drops the previous adapter.
        adapter = new TrailSinglePageDetailAdapter(context, activity, showOverlayViewForPlayer, dreamEntity, trailRealmModel, actionItemClick, mapClick, seeAllClick, singleClick);
        recyclerView.setAdapter(adapter);


    }

    public void onResumePlayer(){
        if (adapter != null && adapter.getAudioPlayerPosition() > -1){
            // The lookup returns a holder only when that row is currently laid out. The cast
            // relies on the row at the audio position being built as an AudioPlayerItemViewHolder,
            // which the inner adapter does for type code 1.
            AudioPlayerItemViewHolder audioPlayerItemViewHolder = (AudioPlayerItemViewHolder) recyclerView.findViewHolderForLayoutPosition(adapter.getAudioPlayerPosition());
            audioPlayerItemViewHolder.bringPlayerBack();
        }

    }

    public void onPousePlayer(){
        if (adapter != null && adapter.getAudioPlayerPosition() > -1){
            AudioPlayerItemViewHolder audioPlayerItemViewHolder = (AudioPlayerItemViewHolder) recyclerView.findViewHolderForLayoutPosition(adapter.getAudioPlayerPosition());
            // When the audio row is scrolled off and not laid out, the lookup gives null and no
            // player is stopped.
            if (audioPlayerItemViewHolder != null) {
                audioPlayerItemViewHolder.killThePlayer();
            }
        }
    }
}
