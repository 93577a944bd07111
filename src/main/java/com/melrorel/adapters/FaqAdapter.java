/*
 * Lists either FAQ categories or FAQ questions in the shared list cell, showing only the name. The
 * element's type decides which model's name is read. Each row is tagged with its model so the page
 * can tell which kind was tapped.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.FaqItemRealmModel;
import com.melrorel.entities.realm.FaqRealmModel;

import java.util.ArrayList;

/** Rows of FAQ categories or FAQ questions (by name), each tagged with its model. */
public class FaqAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Any element that is not a FaqRealmModel is cast to FaqItemRealmModel, so the list must hold
     * only these two types or getView throws ClassCastException.
     */
    private ArrayList<?> items;

    public FaqAdapter(LayoutInflater inflater, ArrayList<?> items) {
        this.inflater = inflater;
        // The list is copied; null gives an empty list.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        Object item = getItem(position);
        TextView name = convertView.findViewById(R.id.name);
        TextView description = convertView.findViewById(R.id.description);
        ImageView image = convertView.findViewById(R.id.image);
        if (item instanceof FaqRealmModel) {
            name.setText(((FaqRealmModel) item).getName());
        } else {
            name.setText(((FaqItemRealmModel) item).getName());
        }
        // The description and image are cleared and hidden every time because the cell is recycled
        // from lists that use them.
        description.setText("");
        description.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        convertView.setTag(item);
        return convertView;
    }
}
