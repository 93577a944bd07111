/*
 * Shows MapEntity names in RecyclerView rows from the shared list-cell layout. refreshData swaps
 * the list, and null becomes empty. Each MapHolder hides the picture and description and applies
 * the color and the shared click listener once, when it is created. bind then sets the name and
 * tags the row with its map.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.MapEntity;

import java.util.ArrayList;

/** The list of the companion's maps (and "Get directions"), names in the branding color, tagged with the map. */
public class MapListAdapter extends RecyclerView.Adapter<MapListAdapter.MapHolder> {
    private View.OnClickListener clickListener;
    /**
     * Text color for the names; 0 keeps the layout's own color.
     */
    private int color;
    private ArrayList<MapEntity> maps = new ArrayList<>();

    public MapListAdapter(LayoutInflater inflater, View.OnClickListener listener, int color) {
        this.clickListener = listener;
        this.color = color;
    }

    public void refreshData(ArrayList<MapEntity> maps) {
        this.maps = maps != null ? maps : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return maps.size();
    }

    @NonNull
    @Override
    public MapHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MapHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MapHolder holder, int position) {
        holder.bind(maps.get(position));
    }

    /** A name alone: the row's picture and second line stay hidden. */
    class MapHolder extends RecyclerView.ViewHolder {
        private TextView name;

        MapHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            v.findViewById(R.id.description).setVisibility(View.GONE);
            v.findViewById(R.id.image).setVisibility(View.GONE);
            // Applied once per holder, when it is created; the field is only set in the
            // constructor, so every holder gets the same color.
            if (color != 0) {
                name.setTextColor(color);
            }
            v.setOnClickListener(clickListener);
        }

        void bind(MapEntity map) {
            name.setText(map.getName());
            // Retagged on each bind, so a recycled row carries the map it currently shows.
            itemView.setTag(map);
        }
    }
}
