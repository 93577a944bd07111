/*
 * Lists up to three of a place's articles under a titled header with a see-all link. bind clears
 * and rebuilds the rows each time, so a recycled holder keeps nothing from its last place.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ArticleRealmModel;

/** The articles about a place (the first three, each tagged with its article) and "see all". */
public class ArticleItemViewHolder extends SectionViewHolder {
    private final View.OnClickListener seeAll, single;

    public ArticleItemViewHolder(@NonNull View itemView, Context context, View.OnClickListener seeAll, View.OnClickListener single) {
        super(itemView, R.layout.screens_section_list, R.id.see_all);
        this.seeAll = seeAll;
        this.single = single;
    }

    public void bind(DreamEntity dream, Context context) {
        header(R.string.screens_articles, R.id.dream_detail_all_item_articles, seeAll);
        LinearLayout items = itemView.findViewById(R.id.items);
        items.removeAllViews();
        // With no article list, only the header is shown.
        if (dream.getArticles_sites() == null) return;
        // Capped at three: five articles give three rows, two give two.
        for (int i = 0; i < Math.min(3, dream.getArticles_sites().size()); i++) {
            ArticleRealmModel a = dream.getArticles_sites().get(i);
            addLink(items, a.getName(), a, single);
        }
    }
}
