package com.melrorel.adapters;

import android.location.Location;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;

import com.melrorel.entities.realm.ArticleRealmModel;

/** Rows of articles (title, author and date), tagged with the article; taps go to the listener. */
public class ArticlesAdapter extends SimpleListAdapter<ArticleRealmModel> {
    private final View.OnClickListener listener;

    public ArticlesAdapter(LayoutInflater inflater, View.OnClickListener listener, Location location) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected String subtitle(ArticleRealmModel a) {
        String date = a.getDate() > 0 ? DateFormat.getMediumDateFormat(inflater.getContext()).format(a.getDate()) : "";
        return a.getAuthor_name() != null && a.getAuthor_name().length() > 0 ? a.getAuthor_name() + " · " + date : date;
    }

    @Override
    protected void bindExtra(View row, ArticleRealmModel item, int position) {
        row.setOnClickListener(listener);
    }

    @Override
    protected String title(ArticleRealmModel item) {
        return item.getName();
    }
}
