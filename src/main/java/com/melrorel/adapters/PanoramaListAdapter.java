/*
 * Lists panorama media, marking each row with a photo-360 or video-360 icon and loading its
 * feature image. Items are read straight from the list given at construction.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;

import java.util.List;

public class PanoramaListAdapter extends BaseAdapter {

    /**
     * Held by reference, so outside changes to the list show on the next getView or count.
     */
    List<PhotoOrVideoRealmModel> data;
    LayoutInflater inflater;

    public PanoramaListAdapter(LayoutInflater inflater, List<PhotoOrVideoRealmModel> data) {
        this.data = data;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return this.data != null ? this.data.size() : 0;
    }

    /**
     * Returns null for a position at or past the end instead of throwing.
     */
    @Override
    public PhotoOrVideoRealmModel getItem(int position) {
        if (this.data != null && this.data.size() > position) {
            return this.data.get(position);
        }
        return null;
    }

    /**
     * The model's id, or 0 when no item exists at that position.
     */
    @Override
    public long getItemId(int position) {
        PhotoOrVideoRealmModel item = getItem(position);
        return item != null ? item.getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.panorama_list_line, parent, false);
        }
        PhotoOrVideoRealmModel item = getItem(position);
        //set panorama type
        ImageView panoramaType = (ImageView) convertView.findViewById(R.id.panorama_type);
        // Only "photo", in any case, gets the photo icon; every other type gets the video icon.
        if (item.getType().equalsIgnoreCase("photo")) {
            panoramaType.setImageResource(R.drawable.ic_photo360);
        } else {
            panoramaType.setImageResource(R.drawable.ic_video360);
        }
        ResourceImageView imageView = (ResourceImageView) convertView.findViewById(R.id.image);
        imageView.setImageUrl(item.getFeatureUrl());
        return convertView;
    }

}
