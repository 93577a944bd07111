/*
 * Shows a list of TagEntity values in a RecyclerView, one TagViewHolder per tag, inflated from the
 * trail tag layout. The click listener is fixed at construction and shared by every holder.
 * refresh replaces the backing list and redraws all rows.
 */
package com.melrorel.adapters.trails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.TagEntity;

import java.util.ArrayList;

public class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private ArrayList<TagEntity> arrayList;
    private View.OnClickListener onClickListener;

    public TagListAdapter(Context context, View.OnClickListener clickListener){
        this.mContext = context;
        this.onClickListener = clickListener;
    }

    public void refresh(ArrayList<TagEntity> entityArrayList){
        // The list is stored as given; a null list makes getItemCount return 0, so no rows are
        // bound.
        this.arrayList = entityArrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every holder gets the same listener; the tapped tag is read back from the row view's tag
        // set in TagViewHolder.bind.
        return new TagViewHolder(LayoutInflater.from(mContext).inflate(R.layout.trail_tag_view_holder, viewGroup, false), onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof TagViewHolder){
            ((TagViewHolder) viewHolder).bind( arrayList.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }
}
