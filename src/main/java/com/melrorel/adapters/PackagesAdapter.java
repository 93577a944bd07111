/*
 * Shows DreamPackageRealmModel entries as package_row views with the name, a labelled duration and
 * price, and the first photo. Every row shares one click listener and carries its model as the
 * view tag. refresh swaps in a new list and invalidates the view; add appends and creates the list
 * when there is none.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.utils.RESOURCE_RESIZE;

import java.util.ArrayList;

public class PackagesAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private View.OnClickListener onClick = null;
	private ArrayList<DreamPackageRealmModel> tab = null;
	
	/**
	 * Chains to the full constructor with no listener and no list.
	 */
	public PackagesAdapter(LayoutInflater inflater) {
		this(inflater, null);
	}
	
	public PackagesAdapter(LayoutInflater inflater, View.OnClickListener onClick) {
		this(inflater, onClick, null);
	}
	
	public PackagesAdapter(LayoutInflater inflater, View.OnClickListener onClick,
			 ArrayList<DreamPackageRealmModel> tab) {
		this.inflater = inflater;
		this.onClick = onClick;
		this.tab = tab;
	}
	

	/**
	 * Keeps the given list itself and calls notifyDataSetInvalidated rather than
	 * notifyDataSetChanged; returns the size, or 0 for null.
	 */
	public int refresh(ArrayList<DreamPackageRealmModel> tab) {
		this.tab = tab;
		notifyDataSetInvalidated();
		return this.tab != null ? this.tab.size() : 0;
	}
	
	/**
	 * Creates the list on the first call and then appends, so add works before any refresh.
	 */
	public int add(ArrayList<DreamPackageRealmModel> tab) {
		if (this.tab == null)
			this.tab = new ArrayList<DreamPackageRealmModel>();
		this.tab.addAll(tab);
		notifyDataSetChanged();
		return this.tab != null ? this.tab.size() : 0;
	}
	
	@Override
	public int getCount() {
		return tab != null ? tab.size() : 0;
	}

	/**
	 * Returns no data; a row's model is read from its view tag instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against the parent with attachToRoot false, so the row root's layout params
		// apply.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.package_row, parent, false);
	 
		DreamPackageRealmModel dream = tab.get(position);
		
        ((TextView)convertView.findViewById(R.id.name)).setText(dream.getName() != null ? dream.getName() : "");
		((TextView)convertView.findViewById(R.id.duration)).setText(
				dream.getDuration() != null && dream.getDuration().length() != 0 ?
						"Duration: " + dream.getDuration() : "");
		((TextView)convertView.findViewById(R.id.price)).setText(
				dream.getPrice() != null && dream.getPrice().length() != 0 ?
						"Price: " + dream.getPrice() : "");
        ResourceImageView imageView = ((ResourceImageView)convertView.findViewById(R.id.image));

        imageView.setDefaultImage(R.drawable.noimage160).setDrawCover(true);
        // A non-empty photo list always loads its first entry center-cropped; only a null or empty
        // list clears the image.
        if(dream.getPhotos() != null && dream.getPhotos().size() > 0
        		&& dream.getPhotos().get(0) != null) {
        	imageView.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
			imageView.setImageUrl(dream.getPhotos().get(0));
        } else if(dream.getPhotos() != null && dream.getPhotos().size() > 0) {
        	imageView.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
        	imageView.setImageUrl(dream.getPhotos().get(0));
        } else
        	imageView.clear();

		convertView.setTag(dream);
		// A null onClick leaves the row without a click handler.
		convertView.setOnClickListener(this.onClick);
        return convertView;
	}
 
	
}
