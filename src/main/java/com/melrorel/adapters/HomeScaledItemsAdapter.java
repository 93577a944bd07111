/*
 * Feeds a CustomListView with one tile per companion item. refresh swaps in the list and asks for
 * a redraw. getView fills a recycled or newly inflated tile with the item's name and picture, both
 * read through HomeAdapter's helpers, and tags the tile with the item. resizeItem sets each tile's
 * height to half the width the list gives it.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.CustomListView;
import com.melrorel.entities.CompanionItems;
import com.melrorel.entities.HomeEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The home list's full-width tiles (half as high as wide), one per companion item, tagged with it. */
public class HomeScaledItemsAdapter extends CustomListView.ListBaseAdapter {
    private final Context context;
    private ArrayList<CompanionItems> items = new ArrayList<>();

    public HomeScaledItemsAdapter(Context context) {
        this.context = context;
    }

    public void refresh(ArrayList<CompanionItems> data, HomeEntity home) {
        // A null list becomes an empty one, so getCount and getView never see null; the given list
        // itself is held, not copied.
        items = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CompanionItems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.screens_home_tile, parent, false);
        CompanionItems item = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(HomeAdapter.itemName(item));
        String url = HomeAdapter.itemImage(item);
        ImageView image = row.findViewById(R.id.image);
        // A null or empty URL shows the no-image drawable directly; otherwise Picasso shows that
        // drawable while the picture loads.
        if (url != null && url.length() > 0) Picasso.get().load(url).placeholder(R.drawable.noimage320).into(image);
        else image.setImageResource(R.drawable.noimage320);
        row.setTag(item);
        return row;
    }

    @Override
    public void resizeItem(View view, int position, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Integer division halves the width, e.g. a width of 721 gives a height of 360; params are
        // only created when the view has none yet.
        if (lp == null) lp = new ViewGroup.LayoutParams(width, width / 2);
        lp.height = width / 2;
        view.setLayoutParams(lp);
    }
}
