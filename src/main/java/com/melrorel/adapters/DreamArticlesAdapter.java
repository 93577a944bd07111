/*
 * Supplies list rows for articles, each showing the name, description, author and formatted date,
 * with the article stored as the row's tag and one shared click listener on the row. getItem and
 * getItemId return fixed placeholders, so click handlers get the article from the clicked view's
 * tag rather than from the adapter.
 */
package com.melrorel.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ArticleRealmModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DreamArticlesAdapter extends BaseAdapter {

    private LayoutInflater                  inflater   = null;
    private View.OnClickListener            onClick    = null;
    private ArrayList<ArticleRealmModel>    act        = null;

    public DreamArticlesAdapter(LayoutInflater inflater) {
        super();
        this.inflater = inflater;
    }

    public DreamArticlesAdapter(LayoutInflater inflater, View.OnClickListener onClick, ArrayList<ArticleRealmModel> array) {
        super();
        this.inflater = inflater;
        this.onClick  = onClick;
        this.act      = array;
    }

    /**
     * Swaps in the list and invalidates, so the view rebuilds instead of redrawing in place; a
     * null list shows no rows.
     */
    public void refresh(ArrayList<ArticleRealmModel> act) {
        this.act = act;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return act != null ? act.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        if (view == null) {
            view = inflater.inflate(R.layout.dream_article_row, null);
        }

        ArticleRealmModel article = act.get(position);

        TextView              name = (TextView)                           view.findViewById(R.id.name);
        TextView              text = (TextView)                           view.findViewById(R.id.text);
        TextView              date = (TextView)                           view.findViewById(R.id.date);

        ((TextView) view.findViewById(R.id.bywho)).setText(article.getAuthor_name() == null ? "" : article.getAuthor_name());

        // Formats as abbreviated month, two-digit day and four-digit year in the device locale;
        // the stored value goes to the Date constructor, which reads it as milliseconds since the
        // epoch.
        SimpleDateFormat      formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        Date                  fdate     = new Date(article.getDate());
        String                sfdate    = formatter.format(fdate);
        // " by " is added only when an author name exists, so the suffix never dangles before an
        // empty author.
        date.setText(sfdate + (article.getAuthor_name() != null ? " by " : ""));

        // Names and descriptions are HTML and are shown as styled text; null becomes empty.
        name.setText(article.getName() == null ? "" : Html.fromHtml(article.getName()));

        text.setText(article.getDescription() != null ? Html.fromHtml(article.getDescription()) : "");

        view.setTag(article);
        if (this.onClick != null) {
            view.setOnClickListener(this.onClick);
        }

        return view;
    }

}
