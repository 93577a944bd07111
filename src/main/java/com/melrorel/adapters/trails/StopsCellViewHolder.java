package com.melrorel.adapters.trails;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamsAdapterItem;
import com.squareup.picasso.Picasso;

/**
 * One stop of a trail's stop list: number, picture, name, action and distance; the intro row (id
 * -2) shows only its text. Flags: 8 done (ticked), 4 the stop planned next (bold), 0x10 not found
 * yet (dimmed). The cell (id trail_stop_cell) and the row are tagged with its item; the cell reports taps.
 */
public class StopsCellViewHolder extends RecyclerView.ViewHolder {
    private final boolean noStepByStep;
    private final View cell;

    public StopsCellViewHolder(@NonNull View itemView, boolean noStepByStep, Context context) {
        super(itemView);
        this.noStepByStep = noStepByStep;
        // The row layout may be a bare container: the cell's views are added to it then.
        if (itemView.findViewById(R.id.stop_name) == null && itemView instanceof ViewGroup)
            LayoutInflater.from(context).inflate(R.layout.screens_stop_cell, (ViewGroup) itemView, true);
        cell = itemView.findViewById(R.id.trail_stop_cell);
        // Forces the row to size to its content, whatever height the row layout asked for.
        if (itemView.getLayoutParams() != null) itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void bind(DreamsAdapterItem item, View.OnClickListener listener) {
        // A null item hides only the inner cell. The row stays in the list, and its views keep the
        // previous item's content.
        if (item == null) {
            cell.setVisibility(View.GONE);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        // Id -2 marks the intro row. It has no number, picture or tap, only its text.
        boolean intro = item.getDream_id() == -2;
        TextView number = itemView.findViewById(R.id.position), name = itemView.findViewById(R.id.stop_name);
        TextView second = itemView.findViewById(R.id.stop_second_line), distance = itemView.findViewById(R.id.distance);
        ImageView image = itemView.findViewById(R.id.image), check = itemView.findViewById(R.id.check);
        name.setText(item.getName());
        name.setTypeface(null, (item.getFlags() & 4) != 0 ? Typeface.BOLD : Typeface.NORMAL);
        number.setText(String.valueOf(item.getOrder()));
        // With noStepByStep the stops carry no position number at all.
        number.setVisibility(intro || noStepByStep ? View.GONE : View.VISIBLE);
        image.setVisibility(intro ? View.GONE : View.VISIBLE);
        if (!intro) {
            if (item.getImageUrl() != null && item.getImageUrl().length() > 0)
                Picasso.get().load(item.getImageUrl()).placeholder(R.drawable.noimage160).into(image);
            else {
                // Recycled holders may still have a load pending from an earlier item. Cancelling
                // it stops that picture landing over the placeholder later.
                Picasso.get().cancelRequest(image);
                image.setImageResource(R.drawable.noimage160);
            }
        }
        second.setText(item.getAction_verb());
        // A null or empty action verb removes the second line instead of leaving a blank gap.
        second.setVisibility(item.getAction_verb() != null && item.getAction_verb().length() > 0 ? View.VISIBLE : View.GONE);
        distance.setText(item.getDistance());
        check.setVisibility((item.getFlags() & 8) != 0 ? View.VISIBLE : View.GONE);
        // Stops not found yet (flag 0x10) draw at 60% opacity; all others draw fully opaque.
        cell.setAlpha((item.getFlags() & 0x10) != 0 ? 0.6f : 1f);
        cell.setTag(item);
        itemView.setTag(item);
        // Passing null for the intro row clears the listener a recycled cell may still carry.
        cell.setOnClickListener(intro ? null : listener);
    }
}
