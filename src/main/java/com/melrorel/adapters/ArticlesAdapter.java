/*
 * Lists articles in a ListView and filters them by title. refresh stores a copy of the articles in
 * all and shows a copy of that in tab. The filter reads all and builds a new list, and
 * publishResults swaps it into tab, so all stays the full set for the next query. Rows are tagged
 * with their article and share one click listener.
 */
package com.melrorel.adapters;

import android.location.Location;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ArticleRealmModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of articles (title, author and date), tagged with the article; taps go to the listener.
 * The filter keeps the articles whose title contains the text.
 */
public class ArticlesAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private View.OnClickListener listener;
    /**
     * Rows on screen: the latest filter result, or every article after refresh.
     */
    private ArrayList<ArticleRealmModel> tab = new ArrayList<>();
    /**
     * Full set the filter searches; only refresh replaces it.
     */
    private ArrayList<ArticleRealmModel> all = new ArrayList<>();

    /**
     * Keeps only the inflater and the listener.
     */
    public ArticlesAdapter(LayoutInflater inflater, View.OnClickListener listener, Location location) {
        this.inflater = inflater;
        this.listener = listener;
    }

    public void refresh(List<ArticleRealmModel> articles) {
        // Null gives empty lists, and both lists are new, so neither filtering nor the caller's
        // later changes touch the other.
        all = articles != null ? new ArrayList<>(articles) : new ArrayList<ArticleRealmModel>();
        tab = new ArrayList<>(all);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tab.size();
    }

    @Override
    public ArticleRealmModel getItem(int position) {
        return tab.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screens_list_cell, parent, false);
        }
        ArticleRealmModel article = getItem(position);
        TextView name = convertView.findViewById(R.id.name);
        TextView description = convertView.findViewById(R.id.description);
        ImageView image = convertView.findViewById(R.id.image);
        name.setText(article.getName());
        // The second line is "author · date", or the date alone when there is no author.
        String date = "";
        // A date of 0 or less counts as unknown and gives no text; otherwise the date is formatted
        // in the device's medium style.
        if (article.getDate() > 0) {
            date = DateFormat.getMediumDateFormat(inflater.getContext()).format(article.getDate());
        }
        String text = date;
        if (article.getAuthor_name() != null && article.getAuthor_name().length() > 0) {
            text = article.getAuthor_name() + " · " + date;
        }
        // Html.fromHtml turns markup and entities in the author name into plain text before it is
        // shown.
        description.setText(Html.fromHtml(text).toString().trim());
        // The line is hidden only when both parts are empty, for example no author and date 0.
        description.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        image.setVisibility(View.GONE);
        convertView.setTag(article);
        // The listener is set on every bind and reads the article from the row's tag.
        convertView.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering always stores an ArrayList of articles.
                tab = (ArrayList<ArticleRealmModel>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<ArticleRealmModel> filteredArrList = new ArrayList<>();
                // The text is trimmed and lower-cased in the default locale, so "  Beer " becomes
                // "beer" and matches the title "Craft Beer Guide".
                String text = charSequence == null ? "" : charSequence.toString().trim().toLowerCase(Locale.getDefault());
                // An empty text keeps every article; any other keeps the titles that contain it,
                // ignoring case, in list order.
                for (ArticleRealmModel article : all) {
                    if (text.length() == 0 || (article.getName() != null && article.getName().toLowerCase(Locale.getDefault()).contains(text))) {
                        filteredArrList.add(article);
                    }
                }
                filterResults.count = filteredArrList.size();
                filterResults.values = filteredArrList;
                return filterResults;
            }
        };
    }
}
