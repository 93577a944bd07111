/*
 * Binds a list of trail models into reusable row views for an AdapterView. getView fills each row
 * from its trail and tags the row with it, and getCount guards a null list by reporting zero rows.
 */
package com.melrorel.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.NewTrailRealmModel;

import java.util.ArrayList;

/** Rows of trails (picture, name, description), each tagged with its trail. */
public class TrailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<NewTrailRealmModel> trails;

    public TrailsAdapter(FragmentActivity activity, ArrayList<NewTrailRealmModel> trails) {
        this.inflater = activity.getLayoutInflater();
        this.trails = trails;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return trails != null ? trails.size() : 0;
    }

    @Override
    public NewTrailRealmModel getItem(int position) {
        return trails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows shift in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set on each call and no value from an
        // earlier trail is left behind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screens_list_cell, parent, false);
        }
        NewTrailRealmModel trail = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(trail.getName());
        // The description may hold HTML; it is shown as plain text, and an empty one hides the line.
        TextView description = (TextView) convertView.findViewById(R.id.description);
        String text = trail.getDescription();
        if (text != null && text.length() > 0) {
            // fromHtml drops the tags and toString keeps only the text. trim strips surrounding
            // whitespace, such as line breaks left by block tags.
            description.setText(Html.fromHtml(text).toString().trim());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setText("");
            description.setVisibility(View.GONE);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        String url = trail.getPhotoUrl();
        // A missing or empty URL hides the image instead of showing the placeholder.
        if (url != null && url.length() > 0) {
            image.setVisibility(View.VISIBLE);
            ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        // The tag lets click handlers read the trail straight from the row.
        convertView.setTag(trail);
        return convertView;
    }
}
