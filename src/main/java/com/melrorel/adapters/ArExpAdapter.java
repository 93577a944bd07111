/*
 * Feeds a RecyclerView with the AR map page's mixed list of section headers and rows.
 * getItemViewType splits headers from other rows, onCreateViewHolder inflates the header cell or
 * the list cell to match, and RowHolder fills either kind and sets the row tag that the page's
 * touch handling reads.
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
import com.melrorel.entities.DreamEntity;
import com.melrorel.fragment.armap.MapOfArGeoMapFragment;

import java.util.ArrayList;

/**
 * The AR/VR map's list: section headers, places with an AR experience and 360° panoramas; rows are
 * tagged with their place or panorama (the page's item-touch listener opens them).
 */
public class ArExpAdapter extends RecyclerView.Adapter<ArExpAdapter.RowHolder> {
    /**
     * View type for headers; every other row uses 0.
     */
    private static final int HEADER = 1;
    private ArrayList<MapOfArGeoMapFragment.ARSectionOrRow> rows;

    public ArExpAdapter(ArrayList<MapOfArGeoMapFragment.ARSectionOrRow> rows, View.OnClickListener listener) {
        // A null list becomes empty, so the count is 0.
        this.rows = rows != null ? rows : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).isHeader() ? HEADER : 0;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type picks the layout, so a holder is only ever rebound to rows of its own
        // kind.
        return new RowHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType == HEADER ? R.layout.screens_header_cell : R.layout.screens_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        holder.bind(rows.get(position));
    }

    /** A header is its name alone; a place or panorama row has a picture and a hidden second line. */
    static class RowHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView image;

        /**
         * The second line is hidden once, at creation, and bind never shows it.
         */
        RowHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            image = v.findViewById(R.id.image);
            View description = v.findViewById(R.id.description);
            // This check lets a cell layout without a second line pass.
            if (description != null) {
                description.setVisibility(View.GONE);
            }
        }

        void bind(MapOfArGeoMapFragment.ARSectionOrRow row) {
            if (row.isHeader()) {
                name.setText(row.getHeaderStr());
                // Headers clear the tag, so a tap on one finds no place or panorama.
                itemView.setTag(null);
                return;
            }
            // A row without a place, such as a panorama, shows an empty name and no picture.
            DreamEntity dream = row.isDream() ? row.getDream() : null;
            name.setText(dream != null ? dream.getName() : "");
            // Prefers the thumbnail and falls back to the full image; an empty string counts as no
            // picture.
            String url = dream == null ? null : dream.getThumb() != null ? dream.getThumb() : dream.getImageUrl();
            if (url != null && url.length() == 0) {
                url = null;
            }
            // Hides the image view when there is no URL, so a reused row does not keep showing an
            // earlier picture.
            image.setVisibility(url != null ? View.VISIBLE : View.GONE);
            if (url != null) {
                ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
            }
            // The tag is the place, or the panorama when the row has no place.
            itemView.setTag(dream != null ? dream : row.getPanorama360());
        }
    }
}
