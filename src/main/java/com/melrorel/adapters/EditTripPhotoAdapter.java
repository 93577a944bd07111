/*
 * Shows a trip's photos in a grid where one position can be marked. The caller sets the public
 * selectedPosition and redraws, and each cell shows its check mark only at that position. The
 * photo list is kept as given; null becomes empty.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brews.sandiego.R;
import com.melrorel.entities.TripPhotoEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The photos a trip can take as its picture; the chosen one (selectedPosition) shows a check mark. */
public class EditTripPhotoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<TripPhotoEntity> photos;
    /**
     * -1 means no photo is chosen, since no cell position equals it.
     */
    public int selectedPosition = -1;

    public EditTripPhotoAdapter(LayoutInflater inflater, ArrayList<TripPhotoEntity> photos) {
        this.inflater = inflater;
        this.photos = photos != null ? photos : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public TripPhotoEntity getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.screens_photo_cell, parent, false);
        TripPhotoEntity photo = getItem(position);
        ImageView image = row.findViewById(R.id.image);
        // Only non-empty URLs are loaded, through Picasso, with noimage160 shown while loading.
        if (photo.getUrl() != null && photo.getUrl().length() > 0)
            Picasso.get().load(photo.getUrl()).placeholder(R.drawable.noimage160).into(image);
        // The check is set both ways so recycled cells lose a mark from an earlier position.
        row.findViewById(R.id.check).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // The photo is tagged on the cell so a click handler can read it.
        row.setTag(photo);
        return row;
    }
}
