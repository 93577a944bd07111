/*
 * Lists DreamForDrawMap entries in RecyclerView rows built from the shared list-cell layout. Each
 * StopHolder hides the description line and gives its row the trail_stop_cell id and the
 * constructor's click listener. On bind it shows the short name, falling back to the full name,
 * and the picture. It then tags the row with the dream id, so the listener can read which place
 * was tapped from the clicked view.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.realm.DreamForDrawMap;

import java.util.ArrayList;

/**
 * The places pinned on a drawn map: picture and name; each row (id trail_stop_cell) is tagged with
 * its dream id for the page to open.
 */
public class MapDrawingListAdapter extends RecyclerView.Adapter<MapDrawingListAdapter.StopHolder> {
    private View.OnClickListener clickListener;
    private ArrayList<DreamForDrawMap> dreams = new ArrayList<>();

    public MapDrawingListAdapter(LayoutInflater inflater, View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void refresh(ArrayList<DreamForDrawMap> dreams) {
        // Null becomes an empty list; a non-null list is held as given, not copied.
        this.dreams = dreams != null ? dreams : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dreams.size();
    }

    @NonNull
    @Override
    public StopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StopHolder holder, int position) {
        holder.bind(dreams.get(position));
    }

    class StopHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView image;

        StopHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            image = v.findViewById(R.id.image);
            v.findViewById(R.id.description).setVisibility(View.GONE);
            // Every row gets the same id, so a listener shared with other views can tell a stop
            // row apart by id and read the place from its tag.
            v.setId(R.id.trail_stop_cell);
            v.setOnClickListener(clickListener);
        }

        void bind(DreamForDrawMap d) {
            // A null or empty short name falls back to the full name.
            name.setText(d.getDream_short_name() != null && d.getDream_short_name().length() > 0 ? d.getDream_short_name() : d.getDream_name());
            String url = d.getDream_image() != null && d.getDream_image().length() > 0 ? d.getDream_image() : null;
            // Visibility is set both ways on each bind, since a recycled holder may have hidden
            // the picture for an earlier dream without one.
            image.setVisibility(url != null ? View.VISIBLE : View.GONE);
            if (url != null) {
                ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
            }
            // Set on every bind, so a recycled row carries the id of the dream it now shows.
            itemView.setTag(d.getDream_id());
        }
    }
}
