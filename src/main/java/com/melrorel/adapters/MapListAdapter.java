package com.melrorel.adapters;

import android.view.View;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.MapEntity;

import java.util.ArrayList;

/** The list of the companion's maps (and "Get directions"), names in the branding color, tagged with the map. */
public class MapListAdapter extends SimpleRecyclerAdapter<MapEntity> {
    private final int color;

    public MapListAdapter(android.view.LayoutInflater inflater, View.OnClickListener listener, int color) {
        super(listener);
        this.color = color;
    }

    public void refreshData(ArrayList<MapEntity> maps) {
        refresh(maps);
    }

    @Override
    protected void bindExtra(View row, MapEntity item, int position) {
        if (color != 0) {
            ((TextView) row.findViewById(R.id.name)).setTextColor(color);
        }
    }

    @Override
    protected String title(MapEntity item) {
        return item.getName();
    }
}
