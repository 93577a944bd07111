/*
 * Lists DreamEntity stops in a RecyclerView, each bound to a TrailOnMapViewHolder. Each row also
 * gets its position, so its label is numbered from 1. refresh replaces the list and redraws all
 * rows. getDreamFromPosition lets callers read the entity behind a row.
 */
package com.melrorel.adapters.trails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;

public class TrailListOnMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<DreamEntity> dreamList;
    private View.OnClickListener clickListener;

    public TrailListOnMapAdapter(LayoutInflater layoutInflater,  View.OnClickListener clickListener){
        this.inflater = layoutInflater;
        this.clickListener = clickListener;
    }

    public void refresh(ArrayList<DreamEntity> entities){
        if (this.dreamList == null) this.dreamList = new ArrayList<>();
        // The list is stored as given, so a null argument leaves the adapter with zero items.
        this.dreamList = entities;
        notifyDataSetChanged();
    }

    public DreamEntity getDreamFromPosition(int pos){
        // Throws if no list is set or pos is out of range; callers must pass a position the
        // adapter currently holds.
        return dreamList.get(pos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TrailOnMapViewHolder(inflater
                .inflate(R.layout.trail_on_map_view_holder, viewGroup, false),
                clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The position is passed along so the holder can prefix the stop name with its 1-based
            // number.
            if (viewHolder instanceof TrailOnMapViewHolder) {
                ((TrailOnMapViewHolder) viewHolder).bind(dreamList.get(i), i);
            }
    }

    @Override
    public int getItemCount() {
        return dreamList != null ? dreamList.size() : 0;
    }
}
