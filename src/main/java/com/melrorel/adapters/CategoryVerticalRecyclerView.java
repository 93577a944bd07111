/*
 * Feeds a RecyclerView with category list items, all drawn in the list cell layout. Category rows
 * get a count line and a picture and are tagged with their id. The recent row appends text lines
 * below the cell's first two children, and these are cleared on each bind because holders are
 * reused. Each tap goes to the page's onItemClicked, which receives the tapped view with the id in
 * its tag.
 */
package com.melrorel.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.CustomListView;
import com.melrorel.component.ResourceImageView;
import com.melrorel.fragment.CategoriesFragment;

import java.util.ArrayList;

/**
 * The category browser's list: headers, categories (picture, name, count) tagged with the category
 * id, and a "recent" row of the recently opened categories. Taps go to the page's item listener.
 */
public class CategoryVerticalRecyclerView extends RecyclerView.Adapter<CategoryVerticalRecyclerView.CategoryHolder> {
    private CustomListView.OnItemClickListener listener;
    private ArrayList<CategoriesFragment.CategoryListItem> items;

    public CategoryVerticalRecyclerView(FragmentActivity activity, ArrayList<CategoriesFragment.CategoryListItem> items, CustomListView.OnItemClickListener listener) {
        this.listener = listener;
        // Goes through refresh, so a null list becomes empty.
        refresh(items);
    }

    public void refresh(ArrayList<CategoriesFragment.CategoryListItem> items) {
        // The caller's list is kept as it is, not copied.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /** Headers and the recent row show a name alone; the recent row adds one tappable line per category. */
    class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView description;
        private ImageView image;
        private LinearLayout body;

        CategoryHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            description = v.findViewById(R.id.description);
            image = v.findViewById(R.id.image);
            // The cell's text container, found as the second line's parent; its children from
            // index 2 on are the recent lines that bind adds.
            body = (LinearLayout) description.getParent();
        }

        void bind(CategoriesFragment.CategoryListItem item) {
            // Plain items get no count, no picture, no tag and no row click.
            boolean plain = item.isIsheader() || item.isRecent();
            name.setText(item.getName());
            String count = plain ? null : item.getCategoryCount();
            // The count may hold markup and is rendered to plain text; a missing or empty count
            // hides the line.
            description.setText(count != null ? Html.fromHtml(count).toString().trim() : "");
            description.setVisibility(count != null && count.length() > 0 ? View.VISIBLE : View.GONE);
            // A missing or empty photo hides the picture.
            String url = plain || item.getPhoto() == null || item.getPhoto().length() == 0 ? null : item.getPhoto();
            image.setVisibility(url != null ? View.VISIBLE : View.GONE);
            if (url != null) {
                ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
            }
            // Removes lines added by an earlier bind, from the last child back to index 2; a
            // container with 5 children keeps its first two.
            for (int i = body.getChildCount() - 1; i >= 2; i--) {
                body.removeViewAt(i);
            }
            if (item.isRecent() && item.getRecentArray() != null) {
                // The recent row's title is a fixed string that replaces the item's name.
                name.setText(R.string.recent_cat);
                for (CategoriesFragment.CategoryListItem recent : item.getRecentArray()) {
                    TextView chip = new TextView(itemView.getContext());
                    chip.setPadding(0, 8, 0, 8);
                    chip.setText(recent.getName());
                    // Each line is tagged with its category id, so the same click handler can open
                    // that category.
                    chip.setTag(recent.getId());
                    chip.setOnClickListener(listener::onItemClicked);
                    body.addView(chip);
                }
            }
            // Plain rows drop the click listener a reused holder may have kept from a category
            // row; the cast lets the method reference stand in the conditional beside null.
            itemView.setTag(plain ? null : item.getId());
            itemView.setOnClickListener(plain ? null : (View.OnClickListener) listener::onItemClicked);
        }
    }
}
