/*
 * Shows a horizontal row of amenity icons, one slot per fixed key, each drawn in an on or off
 * state depending on whether the key is in the selected set.
 */
package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrorel.entities.realm.CategoryRealmModel;

import java.util.ArrayList;
import java.util.HashSet;

public class DreamCategoryView extends LinearLayout {
	/**
	 * The order here is the left-to-right icon order; each key is also a drawable resource name.
	 */
	private static final String[] keys = new String[] {
			"foodtruck",
			"foodser",
			"family",
			"growler",
			"plus21",
			"dog"
	};

	public DreamCategoryView(Context context) {
		super(context);
		init();
	}

	public DreamCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DreamCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
	}
	
	public void setCategories(ArrayList<CategoryRealmModel> categories){
	}
	
	public void setAmenities(HashSet<String> selected_categries) {
		// Clears earlier icons so each call replaces the row; the selected set must not be null.
		removeAllViews();

		for (String key : keys) {
			// unselected amenities use the "_off" drawable variant
			if (!selected_categries.contains(key))
				key = key + "_off";
			// getIdentifier returns 0 for an unknown name, so a key without a matching drawable
			// adds no icon.
			int id = getResources().getIdentifier(key, "drawable", getContext().getPackageName());
			if(id > 0){
				ImageView item = new ImageView(getContext());
				item.setImageResource(id);
				item.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Every icon gets weight 1 after being added, so the icons share the row width
				// equally.
				addView(item, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				((LinearLayout.LayoutParams) item.getLayoutParams()).weight = 1;
			}
		}
	}
}
