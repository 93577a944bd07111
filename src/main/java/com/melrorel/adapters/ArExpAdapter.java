package com.melrorel.adapters;

import android.view.View;

import com.brews.sandiego.R;
import com.melrorel.fragment.armap.MapOfArGeoMapFragment;

import java.util.ArrayList;

/**
 * The AR/VR map's list: section headers, places with an AR experience and 360° panoramas; rows are
 * tagged with their place or panorama (the page's item-touch listener opens them).
 */
public class ArExpAdapter extends SimpleRecyclerAdapter<MapOfArGeoMapFragment.ARSectionOrRow> {
    public ArExpAdapter(ArrayList<MapOfArGeoMapFragment.ARSectionOrRow> rows, View.OnClickListener listener) {
        super(null);
        refresh(rows);
    }

    @Override
    public int getItemViewType(int position) {
        return tab.get(position).isHeader() ? 1 : 0;
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return new androidx.recyclerview.widget.RecyclerView.ViewHolder(android.view.LayoutInflater.from(parent.getContext())
                .inflate(viewType == 1 ? R.layout.screens_header_cell : R.layout.screens_list_cell, parent, false)) {
        };
    }

    private static Object content(MapOfArGeoMapFragment.ARSectionOrRow row) {
        return row.isDream() ? row.getDream() : row.getPanorama360();
    }

    @Override
    protected String title(MapOfArGeoMapFragment.ARSectionOrRow row) {
        if (row.isHeader()) {
            return row.getHeaderStr();
        }
        return row.isDream() ? row.getDream().getName() : "";
    }

    @Override
    protected String imageUrl(MapOfArGeoMapFragment.ARSectionOrRow row) {
        if (!row.isDream()) {
            return null;
        }
        return row.getDream().getThumb() != null ? row.getDream().getThumb() : row.getDream().getImageUrl();
    }

    @Override
    protected void bindExtra(View row, MapOfArGeoMapFragment.ARSectionOrRow item, int position) {
        row.setTag(item.isHeader() ? null : content(item));
    }
}
