/*
 * Feeds a RecyclerView one item view per Integer in its list, using a holder that looks up an
 * image view and a text view. The list is supplied through setData or refresh, and the item count
 * is its size.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;

import java.util.ArrayList;

public class DreamFragmentHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList< Integer > mDataList;
    private int mRowIndex = -1;
    private int position  = 0;

    //Set list
    public void setData(@NonNull ArrayList< Integer > dataList) {
        // Compares references: passing the same list instance again does nothing even if its
        // contents changed, while a different instance is stored and announced.
        if (mDataList != dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setData, this always stores the list and notifies, so it also covers a list that was
     * changed in place.
     */
    public void refresh(@NonNull ArrayList< Integer > dataList) {
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }

        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setRowIndex(int index) {
        mRowIndex = index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dream_fragment_header_container_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int data = mDataList.get(position);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }

    /**
     * Finds the image and text views once per inflated item, so they need not be searched for
     * again on later binds.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView  image;
        private AppCompatTextView   text;

        public ItemViewHolder(View itemView) {
            super(itemView);

            image = (AppCompatImageView) itemView.findViewById(R.id.image);
            text  = (AppCompatTextView)  itemView.findViewById(R.id.text);

        }
    }

}
