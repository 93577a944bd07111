/*
 * refresh turns a news item into rows, a list of view types in display order, and stores the item
 * that binding reads everything else from. getItemCount and getItemViewType read rows directly.
 * onCreateViewHolder picks a layout or holder class for each type, and onBindViewHolder fills it.
 * A null item yields no rows. refresh must run again whenever the item changes, since rows is
 * rebuilt only there.
 */
package com.melrorel.adapters.commonviewadapter;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.NewsCategoryItemHolder;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.SeeFullArticlesItemViewHolder;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.NewsRealmModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A news item's page: its date and text, the "full article" button, the link to its category, and
 * its related places (a "see all" header tagged news_details_related_dreams, then rows tagged with
 * the place). Place taps and the buttons go to the item listener, "see all" to the see-all listener.
 */
public class NewsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TEXT = 0, FULL = 1, CATEGORY = 2, RELATED = 3, DREAM = 4;
    private final Context context;
    private final View.OnClickListener seeAllListener, itemListener;
    private NewsRealmModel news;
    /**
     * One entry per row; for example, [TEXT, FULL, RELATED, DREAM, DREAM] for an item with a link,
     * no category and two places.
     */
    private final ArrayList<Integer> rows = new ArrayList<>();

    public NewsDetailAdapter(Context context, View.OnClickListener seeAllListener, View.OnClickListener itemListener) {
        this.context = context;
        this.seeAllListener = seeAllListener;
        this.itemListener = itemListener;
    }

    public void refresh(NewsRealmModel news) {
        this.news = news;
        rows.clear();
        if (news != null) {
            // Whenever there is an item, the text row comes first.
            rows.add(TEXT);
            if (news.getExternal_url() != null && news.getExternal_url().length() > 0) rows.add(FULL);
            if (news.getCategory_name() != null && news.getCategory_name().length() > 0) rows.add(CATEGORY);
            if (news.getDreams() != null && !news.getDreams().isEmpty()) {
                // One RELATED header is followed by one DREAM entry per place, so the DREAM rows
                // follow it as one unbroken block.
                rows.add(RELATED);
                for (int i = 0; i < news.getDreams().size(); i++) rows.add(DREAM);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case FULL:
                return new SeeFullArticlesItemViewHolder(inflater.inflate(R.layout.screens_news_full, parent, false));
            case CATEGORY:
                return new NewsCategoryItemHolder(inflater.inflate(R.layout.screens_news_category, parent, false));
            case RELATED:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.screens_home_section_header, parent, false)) {
                };
            case DREAM:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.screens_list_cell, parent, false)) {
                };
            default:
                // TEXT is handled by default, so any type not listed gets the text layout.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.screens_detail_text, parent, false)) {
                };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        switch (rows.get(position)) {
            case FULL:
                ((SeeFullArticlesItemViewHolder) holder).bind(itemListener);
                break;
            case CATEGORY:
                ((NewsCategoryItemHolder) holder).bind(news, itemListener, context);
                break;
            case RELATED:
                ((TextView) v.findViewById(R.id.name)).setText(R.string.screens_related_places);
                View seeAll = v.findViewById(R.id.show_all_btn);
                // The tag is a resource id, which lets the shared see-all listener tell which list
                // was asked for.
                seeAll.setTag(R.id.news_details_related_dreams);
                seeAll.setOnClickListener(seeAllListener);
                break;
            case DREAM:
                // Subtracts the header's position and one more: with rows [TEXT, FULL, RELATED,
                // DREAM, DREAM], position 4 gives 4 - 2 - 1 = 1, the second place.
                DreamEntity dream = news.getDreams().get(position - rows.indexOf(RELATED) - 1);
                ((TextView) v.findViewById(R.id.name)).setText(dream.getName());
                ((TextView) v.findViewById(R.id.description)).setText(dream.getPartial_short_name());
                ImageView image = v.findViewById(R.id.image);
                if (dream.getImageUrl() != null && dream.getImageUrl().length() > 0)
                    Picasso.get().load(dream.getImageUrl()).placeholder(R.drawable.noimage160).into(image);
                else {
                    // Cancelling stops an earlier load for this recycled view from overwriting the
                    // placeholder.
                    Picasso.get().cancelRequest(image);
                    image.setImageResource(R.drawable.noimage160);
                }
                v.setTag(dream);
                v.setOnClickListener(itemListener);
                break;
            // Any other type, in practice TEXT, shows the date in long form when it is positive,
            // and the description as HTML.
            default:
                ((TextView) v.findViewById(R.id.date)).setText(news.getDate() > 0 ? DateFormat.getLongDateFormat(context).format(news.getDate()) : "");
                TextView text = v.findViewById(R.id.description);
                text.setText(news.getDescription() != null ? Html.fromHtml(news.getDescription()) : "");
                // LinkMovementMethod makes links inside the HTML tappable.
                text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
