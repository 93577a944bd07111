/*
 * Binds one numbered stop row (an image, a label and a hidden action view) from either a
 * DreamForDrawMap or a DreamEntity. Both bind overloads build the label from the 1-based position,
 * a dot and the short name, falling back to the full name, so position 0 with short name "Pier"
 * reads "1. Pier". Each stores the stop id as the row view's tag and gives the row view the trail
 * stop cell id, so the shared click listener can recognise these rows and find the stop.
 */
package com.melrorel.adapters.trails;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.squareup.picasso.Picasso;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.DreamForDrawMap;

public class TrailOnMapViewHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView image;
    private AppCompatTextView  name;
    private AppCompatTextView action;

    private Context context;

    private View.OnClickListener onClickListener;

    public TrailOnMapViewHolder(@NonNull View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        this.onClickListener = onClickListener;
        image        = itemView.findViewById(R.id.image);
        name         = itemView.findViewById(com.brews.sandiego.R.id.dream_name);
        action       = itemView.findViewById(com.brews.sandiego.R.id.dream_action);

    }

    public void bind(DreamForDrawMap drawDream, int i){
        if (drawDream != null){
            if (drawDream.getDream_image() != null && drawDream.getDream_image().length() > 0){
                Picasso.get().load(drawDream.getDream_image()).into(image);
            }

            String text = (i+1) + ". ";

            if (drawDream.getDream_short_name() != null){
                text+=drawDream.getDream_short_name();
            } else if (drawDream.getDream_name() != null){
                text+=drawDream.getDream_name();
            }

            name.setText(text);

            action.setVisibility(View.GONE);

            itemView.setTag(drawDream.getDream_id());
            itemView.setId(com.brews.sandiego.R.id.trail_stop_cell);
            itemView.setOnClickListener(onClickListener);

        }
    }


    public void bind(DreamEntity dream, int i){
        if (dream != null){
            if (dream.getImageUrl() != null && dream.getImageUrl().length() > 0){
                Picasso.get().load(dream.getImageUrl()).into(image);
            } else {
                Picasso.get().cancelRequest(image);
                image.setImageDrawable(null);
            }

            String text = (i+1) + ". ";

            // When both names are null the label is just the number, for example "3. ".
            if (dream.getPartial_short_name() != null){
                text+=dream.getPartial_short_name();
            } else if (dream.getName() != null){
                text+=dream.getName();
            }

            name.setText(text);

            action.setVisibility(View.GONE);

            itemView.setTag(dream.getId());
            itemView.setId(com.brews.sandiego.R.id.trail_stop_cell);
            itemView.setOnClickListener(onClickListener);

        }
    }
}
