package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brews.sandiego.R;

import java.util.ArrayList;

/** The "near me" menu: one entry per name, in the branding color, tagged with the name it shows. */
public class NearbyMiddleViewAdapter extends SimpleRecyclerAdapter<String> {
    private final int color;

    public NearbyMiddleViewAdapter(LayoutInflater inflater, View.OnClickListener listener, int color) {
        super(listener);
        this.color = color;
    }

    public void refreshData(ArrayList<String> names) {
        refresh(names);
    }

    @Override
    protected String title(String item) {
        return item;
    }

    @Override
    protected void bindExtra(View row, String item, int position) {
        if (color != 0) ((TextView) row.findViewById(R.id.name)).setTextColor(color);
    }
}
