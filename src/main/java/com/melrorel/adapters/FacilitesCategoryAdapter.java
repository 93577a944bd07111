/*
 * Lists facility categories in the shared list cell with a name, a plain-text description and a
 * feature image loaded through ResourceImageView. The list is copied at construction and never
 * changed afterwards, and a null list gives an empty one.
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
import com.melrorel.entities.realm.FacilityRealmModelNew;

import java.util.ArrayList;

/** Rows of facility categories (icon, name and description), tagged with the facility. */
public class FacilitesCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<FacilityRealmModelNew> facilities;

    public FacilitesCategoryAdapter(FragmentActivity activity, ArrayList<FacilityRealmModelNew> facilities) {
        this.inflater = activity.getLayoutInflater();
        // The list is copied, so the adapter does not follow later changes to the caller's list.
        this.facilities = facilities != null ? new ArrayList<>(facilities) : new ArrayList<FacilityRealmModelNew>();
    }

    @Override
    public int getCount() {
        return facilities.size();
    }

    @Override
    public FacilityRealmModelNew getItem(int position) {
        return facilities.get(position);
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
        FacilityRealmModelNew item = getItem(position);
        TextView name = convertView.findViewById(R.id.name);
        TextView description = convertView.findViewById(R.id.description);
        ImageView image = convertView.findViewById(R.id.image);
        name.setText(item.getName());
        // The description may hold HTML; it is shown as plain text.
        if (item.getDescription() != null) {
            description.setText(Html.fromHtml(item.getDescription()).toString().trim());
        } else {
            description.setText("");
        }
        // Visibility follows the raw description, so only a null or empty description hides the
        // line.
        description.setVisibility(item.getDescription() != null && item.getDescription().length() > 0 ? View.VISIBLE : View.GONE);
        if (item.getFeatureUrl() != null && item.getFeatureUrl().length() > 0) {
            image.setVisibility(View.VISIBLE);
            // Images load only for non-empty URLs, with noimage160 as placeholder; otherwise the
            // image is hidden so a recycled cell drops its old picture.
            ResourceImageView.load(image.getContext(), item.getFeatureUrl()).placeholder(R.drawable.noimage160).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        convertView.setTag(item);
        return convertView;
    }
}
