/*
 * Binds a NewTrailRealmModel to a compact trail row showing a Picasso-loaded photo or a fixed
 * placeholder, the name, the distance and a panorama badge. Each bind stores the model as the row
 * view's tag and attaches the constructor's listener, so a click reports the trail the row
 * currently shows.
 */
package com.melrorel.adapters.trails;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.squareup.picasso.Picasso;
import com.melrorel.entities.NewTrailRealmModel;

public class TrailListMinRowHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView image;
    private AppCompatTextView name;
    private AppCompatTextView distance;

    private AppCompatImageView panoramaIcon;

    private View.OnClickListener onClickListener;

    public TrailListMinRowHolder(@NonNull View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        image           = itemView.findViewById(R.id.image);
        name            = itemView.findViewById(com.brews.sandiego.R.id.name);
        distance        = itemView.findViewById(com.brews.sandiego.R.id.distance);
        panoramaIcon = itemView.findViewById(com.brews.sandiego.R.id.panorama_icon);

        this.onClickListener = onClickListener;
    }

    public void bind(NewTrailRealmModel model){
        // With no photo URL the placeholder is shown, so a recycled row drops the previous trail's
        // picture.
        if (model.getPhotoUrl() != null) {
            Picasso.get().load(model.getPhotoUrl()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);
        } else {
            Picasso.get().cancelRequest(image);
            image.setImageResource(com.melrorel.nationalparks.R.drawable.noimage160);
        }

        name.setText(model.getName());

        // Visibility is set in both branches so a recycled row never keeps the state of the trail
        // it showed before.
        if(model.getName() == null || model.getName().length() == 0) {
            distance.setVisibility(View.GONE);
        } else {
            distance.setVisibility(View.VISIBLE);
            distance.setText(model.getDistance());
        }

        // A trail type of 5 shows the panorama icon and every other value hides it, again set both
        // ways because rows are reused.
        if(model.getTrail_type() == 5) {
            panoramaIcon.setVisibility(View.VISIBLE);
        } else {
            panoramaIcon.setVisibility(View.GONE);
        }

        // Lets the click listener get the model back from the clicked view.
        itemView.setTag(model);
        itemView.setOnClickListener(onClickListener);
    }
}
