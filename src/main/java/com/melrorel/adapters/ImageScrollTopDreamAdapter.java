/*
 * Supplies a RecyclerView with one centre-cropped ImageView per URL. refresh replaces the list,
 * and a null list becomes empty. onCreateViewHolder builds the view in code with no layout file.
 * onBindViewHolder loads the URL with Picasso or falls back to the no-image drawable.
 */
package com.melrorel.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The swipeable photos at the top of a place's page, one full-width picture per URL. */
public class ImageScrollTopDreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> urls = new ArrayList<>();

    public void refresh(ArrayList<String> images) {
        urls = images != null ? images : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each page takes the parent's current width, or MATCH_PARENT while the parent has not
        // been laid out yet and reports a width of 0.
        image.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the ImageView
        // itself is the item view that onBindViewHolder casts back.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String url = urls.get(position);
        if (url != null && url.length() > 0) Picasso.get().load(url).placeholder(R.drawable.noimage320).into((ImageView) holder.itemView);
        else ((ImageView) holder.itemView).setImageResource(R.drawable.noimage320);
    }
}
