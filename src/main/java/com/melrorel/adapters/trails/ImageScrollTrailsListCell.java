/*
 * Feeds a trail cell's horizontal photo strip with one center-cropped ImageView per url. Each
 * photo is tagged with the trail and reports taps to the listener. refresh sets the urls and the
 * trail together, so every photo opens the trail given last.
 */
package com.melrorel.adapters.trails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.NewTrailRealmModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The swipeable photos of a trail's list cell; a tap on a photo opens the trail (tagged with it). */
public class ImageScrollTrailsListCell extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final View.OnClickListener listener;
    private ArrayList<String> urls = new ArrayList<>();
    private NewTrailRealmModel trail;

    public ImageScrollTrailsListCell(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void refresh(ArrayList<String> images, NewTrailRealmModel trail) {
        // Keeps the caller's list itself; null shows no photos.
        urls = images != null ? images : new ArrayList<>();
        this.trail = trail;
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
        // Each photo takes the parent's measured width, so one photo fills the strip. Before the
        // parent is measured its width is 0, and MATCH_PARENT is used instead.
        image.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        String url = urls.get(position);
        // A null or empty url cancels any pending load for the reused view and shows the larger
        // placeholder, so a recycled page never shows an earlier photo.
        if (url != null && url.length() > 0) Picasso.get().load(url).placeholder(R.drawable.noimage320).into(image);
        else {
            Picasso.get().cancelRequest(image);
            image.setImageResource(R.drawable.noimage320);
        }
        image.setTag(trail);
        image.setOnClickListener(listener);
    }
}
