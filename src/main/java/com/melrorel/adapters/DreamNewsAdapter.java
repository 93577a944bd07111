/*
 * Shows a place's news items in the shared list cell: the name, a medium-format date and a picture
 * loaded through ResourceImageView. The list is kept as given, not copied, and a null list counts
 * as empty.
 */
package com.melrorel.adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.realm.NewsRealmModel;

import java.util.ArrayList;

/** Rows of a place's news: picture, title and date, each row tagged with its news. */
public class DreamNewsAdapter extends BaseAdapter {

    private ArrayList<NewsRealmModel> news;
    private LayoutInflater inflater;

    public DreamNewsAdapter(ArrayList<NewsRealmModel> news, LayoutInflater inflater) {
        this.news = news;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never reached with it.
        return news != null ? news.size() : 0;
    }

    @Override
    public NewsRealmModel getItem(int position) {
        return news.get(position);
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
        NewsRealmModel item = getItem(position);
        TextView name = convertView.findViewById(R.id.name);
        TextView description = convertView.findViewById(R.id.description);
        ImageView image = convertView.findViewById(R.id.image);
        name.setText(item.getName());
        // News without a date show no second line.
        if (item.getDate() > 0) {
            // The date value is formatted in the device's medium date style for the inflater's
            // context.
            description.setText(DateFormat.getMediumDateFormat(inflater.getContext()).format(item.getDate()));
            description.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden because cells are recycled; a reused row would
            // otherwise keep the previous item's date.
            description.setText("");
            description.setVisibility(View.GONE);
        }
        if (item.getPhotoUrl() != null && item.getPhotoUrl().length() > 0) {
            image.setVisibility(View.VISIBLE);
            ResourceImageView.load(image.getContext(), item.getPhotoUrl()).placeholder(R.drawable.noimage160).into(image);
        } else {
            // Rows without a photo URL hide the picture instead of showing the placeholder.
            image.setVisibility(View.GONE);
        }
        convertView.setTag(item);
        return convertView;
    }
}
