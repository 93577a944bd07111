package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.DreamForDrawMap;

import java.util.ArrayList;

/**
 * The places pinned on a drawn map: picture and name; each row (id trail_stop_cell) is tagged with
 * its dream id for the page to open.
 */
public class MapDrawingListAdapter extends SimpleRecyclerAdapter<DreamForDrawMap> {
    public MapDrawingListAdapter(LayoutInflater inflater, View.OnClickListener listener) {
        super(listener);
    }

    public void refresh(ArrayList<DreamForDrawMap> dreams) {
        super.refresh(dreams);
    }

    @Override
    protected String title(DreamForDrawMap d) {
        return d.getDream_short_name() != null && d.getDream_short_name().length() > 0 ? d.getDream_short_name() : d.getDream_name();
    }

    @Override
    protected String imageUrl(DreamForDrawMap d) {
        return d.getDream_image() != null && d.getDream_image().length() > 0 ? d.getDream_image() : null;
    }

    @Override
    protected void bindExtra(View row, DreamForDrawMap d, int position) {
        row.setId(R.id.trail_stop_cell);
        row.setTag(d.getDream_id());
    }
}
