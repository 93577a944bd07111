/*
 * Shows a list of strings as plain name rows in a RecyclerView, using the shared list-cell layout
 * with the picture and description hidden. refreshData swaps the list, and null becomes empty.
 * Each NameHolder applies the color and the single click listener when it is created. bind sets
 * the text and tags the row with that same string, so the listener can read the chosen entry from
 * the view.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;

import java.util.ArrayList;

/** The "near me" menu: one entry per name, in the branding color, tagged with the name it shows. */
public class NearbyMiddleViewAdapter extends RecyclerView.Adapter<NearbyMiddleViewAdapter.NameHolder> {
    private View.OnClickListener clickListener;
    /**
     * Name text color; 0 leaves the layout's own color.
     */
    private int color;
    private ArrayList<String> names = new ArrayList<>();

    public NearbyMiddleViewAdapter(LayoutInflater inflater, View.OnClickListener listener, int color) {
        this.clickListener = listener;
        this.color = color;
    }

    public void refreshData(ArrayList<String> names) {
        // The given list is held, not copied, so later changes to it show at the next redraw.
        this.names = names != null ? names : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @NonNull
    @Override
    public NameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NameHolder holder, int position) {
        holder.bind(names.get(position));
    }

    /** A name alone: the row's picture and second line stay hidden. */
    class NameHolder extends RecyclerView.ViewHolder {
        private TextView name;

        NameHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            v.findViewById(R.id.description).setVisibility(View.GONE);
            v.findViewById(R.id.image).setVisibility(View.GONE);
            if (color != 0) {
                name.setTextColor(color);
            }
            v.setOnClickListener(clickListener);
        }

        void bind(String item) {
            name.setText(item);
            // Set again on every bind, so a recycled row reports the string it now shows.
            itemView.setTag(item);
        }
    }
}
