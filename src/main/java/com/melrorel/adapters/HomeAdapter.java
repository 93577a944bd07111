package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;

import com.brews.sandiego.R;
import com.melrorel.entities.CompanionItems;

import java.util.ArrayList;

/**
 * The home grid's tiles (legacy home): one tile per companion item with its picture and name, at
 * the given height, tagged with the item (the page's touch listener opens it).
 */
public class HomeAdapter extends SimpleRecyclerAdapter<CompanionItems> {
    private final int height;

    public HomeAdapter(LayoutInflater inflater, ArrayList<CompanionItems> items, int homeType, int height, String tagLine, String companion) {
        super(null);
        this.height = height;
        refresh(items);
    }

    static String itemName(CompanionItems item) {
        if (item.getCatName() != null && item.getCatName().length() > 0) return item.getCatName();
        if (item.getCategory() != null) return item.getCategory().getName();
        return item.getDream() != null ? item.getDream().getName() : "";
    }

    static String itemImage(CompanionItems item) {
        if (item.getCategory() != null && item.getCategory().getImageUrl() != null) return item.getCategory().getImageUrl();
        return item.getDream() != null ? item.getDream().getImageUrl() : null;
    }

    @Override
    protected int layout() {
        return R.layout.screens_home_tile;
    }

    @Override
    protected String title(CompanionItems item) {
        return itemName(item);
    }

    @Override
    protected String imageUrl(CompanionItems item) {
        String url = itemImage(item);
        return url != null && url.length() > 0 ? url : null;
    }

    @Override
    protected void bindExtra(View row, CompanionItems item, int position) {
        row.getLayoutParams().height = height;
    }
}
