package com.melrorel.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.component.CustomListView;
import com.melrorel.fragment.CategoriesFragment;

import java.util.ArrayList;

/**
 * The category browser's list: headers, categories (picture, name, count) tagged with the category
 * id, and a "recent" row of the recently opened categories. Taps go to the page's item listener.
 */
public class CategoryVerticalRecyclerView extends SimpleRecyclerAdapter<CategoriesFragment.CategoryListItem> {
    private final CustomListView.OnItemClickListener listener;

    public CategoryVerticalRecyclerView(FragmentActivity activity, ArrayList<CategoriesFragment.CategoryListItem> items, CustomListView.OnItemClickListener listener) {
        super(null);
        this.listener = listener;
        refresh(items);
    }

    @Override
    protected String title(CategoriesFragment.CategoryListItem item) {
        return item.getName();
    }

    @Override
    protected String subtitle(CategoriesFragment.CategoryListItem item) {
        return item.isIsheader() || item.isRecent() ? null : item.getCategoryCount();
    }

    @Override
    protected String imageUrl(CategoriesFragment.CategoryListItem item) {
        return item.isIsheader() || item.isRecent() || item.getPhoto() == null || item.getPhoto().length() == 0 ? null : item.getPhoto();
    }

    @Override
    protected void bindExtra(View row, CategoriesFragment.CategoryListItem item, int position) {
        LinearLayout body = (LinearLayout) row.findViewById(R.id.description).getParent();
        for (int i = body.getChildCount() - 1; i >= 2; i--) body.removeViewAt(i);
        if (item.isRecent() && item.getRecentArray() != null) {
            ((TextView) row.findViewById(R.id.name)).setText(R.string.recent_cat);
            for (CategoriesFragment.CategoryListItem recent : item.getRecentArray()) {
                TextView chip = new TextView(row.getContext());
                chip.setPadding(0, 8, 0, 8);
                chip.setText(recent.getName());
                chip.setTag(recent.getId());
                chip.setOnClickListener(listener::onItemClicked);
                body.addView(chip);
            }
        }
        row.setTag(item.isIsheader() || item.isRecent() ? null : item.getId());
        row.setOnClickListener(item.isIsheader() || item.isRecent() ? null : (View.OnClickListener) listener::onItemClicked);
    }
}
