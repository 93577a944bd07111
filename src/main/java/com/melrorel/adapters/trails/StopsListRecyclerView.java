/*
 * Feeds a list of DreamsAdapterItem entries into a RecyclerView, one StopsCellViewHolder per
 * entry, inflated from the stop cell layout. The flag given at construction goes unchanged to
 * every holder. refresh swaps in both the list and the click listener, then redraws every row.
 * Until refresh is first called the adapter reports zero items.
 */
package com.melrorel.adapters.trails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamsAdapterItem;
import com.melrorel.utils.LLog;

import java.util.ArrayList;

public class StopsListRecyclerView  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private LayoutInflater inflater;

    private View.OnClickListener cellOnClick;

    private ArrayList<DreamsAdapterItem> listsOfDreamForPath;

    /**
     * Fixed at construction and handed to each holder built in onCreateViewHolder; the adapter
     * does not read it anywhere else.
     */
    private boolean no_step_by_step;


    public StopsListRecyclerView(LayoutInflater layoutInflater, boolean no_step_by_step) {
        this.inflater = layoutInflater;

        this.no_step_by_step = no_step_by_step;
    }

    public void refresh(ArrayList<DreamsAdapterItem> listsOfDreamForPath, View.OnClickListener onClick){
        // A null list becomes an empty one, so after any refresh getItemCount and getItem work on
        // a real list.
        if (listsOfDreamForPath == null) listsOfDreamForPath = new ArrayList<>();
        this.listsOfDreamForPath = listsOfDreamForPath;
        LLog.INSTANCE.e("listsOfDreamForPath", listsOfDreamForPath.size());
        this.cellOnClick = onClick;
        // Redraws all rows because the list and the listener can both change in one call.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new StopsCellViewHolder(inflater.inflate(R.layout.stop_cell_view_holder, viewGroup, false), no_step_by_step, inflater.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StopsCellViewHolder){
            ((StopsCellViewHolder)holder).bind(getItem(position), cellOnClick);
        }
    }

    @Override
    public int getItemCount() {
        return listsOfDreamForPath != null ? listsOfDreamForPath.size() : 0;
    }

    private  DreamsAdapterItem getItem(int pos){
        // A position at or past the end gives null instead of throwing; with 3 items, pos 3
        // returns null.
        return getItemCount() > pos ? listsOfDreamForPath.get(pos) : null;
    }
}
