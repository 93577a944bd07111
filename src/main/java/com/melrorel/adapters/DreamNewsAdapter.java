package com.melrorel.adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;

import com.melrorel.entities.realm.NewsRealmModel;

import java.util.ArrayList;

/** Rows of a place's news: picture, title and date. */
public class DreamNewsAdapter extends SimpleListAdapter<NewsRealmModel> {
    public DreamNewsAdapter(ArrayList<NewsRealmModel> news, LayoutInflater inflater) {
        super(inflater);
        refresh(news);
    }

    @Override
    protected String subtitle(NewsRealmModel n) {
        return n.getDate() > 0 ? DateFormat.getMediumDateFormat(inflater.getContext()).format(n.getDate()) : null;
    }

    @Override
    protected String title(NewsRealmModel item) {
        return item.getName();
    }

    @Override
    protected String imageUrl(NewsRealmModel item) {
        return item.getPhotoUrl();
    }
}
