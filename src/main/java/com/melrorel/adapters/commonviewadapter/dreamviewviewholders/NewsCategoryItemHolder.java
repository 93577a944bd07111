/*
 * Binds a one-line news row that names a news item's category and forwards taps to the caller's
 * listener.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.NewsRealmModel;

public class NewsCategoryItemHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView name;

    public NewsCategoryItemHolder(View itemView) {
        super(itemView);

        name = itemView.findViewById(R.id.see_category);
    }

    public void bind(NewsRealmModel model, View.OnClickListener listener, Context mContext) {

        if (name != null) {
            // The text is the "see" string, the category name and the header string, joined by
            // single spaces.
            String text = mContext.getString(R.string.see) + " " + model.getCategory_name() + " " + mContext.getString(R.string.cat_header);
            name.setText(text);
        }

        // A resource-id tag marks taps on this view as the related-category item.
        name.setTag(R.id.news_category_related);
        name.setOnClickListener(listener);
    }

}
