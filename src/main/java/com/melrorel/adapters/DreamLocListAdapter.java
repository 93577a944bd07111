/*
 * Supplies list rows for locations, each showing a name, an address and an optional web link. The
 * row's tag holds the location. The link view's tag holds the URL string, and the link is the only
 * view given the click listener, so that listener reads the URL from the clicked view. getItem and
 * getItemId return fixed placeholders.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brews.sandiego.R;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.realm.LocationRealmModel;

import java.util.ArrayList;

public class DreamLocListAdapter extends BaseAdapter {

    private LayoutInflater                   inflater = null;
    private View.OnClickListener             onclick = null;
    private ArrayList<LocationRealmModel> arrayList = null;

    /**
     * Uses the given list by reference; a null list shows no rows.
     */
    public DreamLocListAdapter(LayoutInflater inflater, View.OnClickListener onclick, ArrayList<LocationRealmModel> arrayList) {
        super();

        this.inflater      = inflater;
        this.onclick       = onclick;
        this.arrayList     = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        if (view == null) {
            view = inflater.inflate(R.layout.dream_loc_list_cel, null);
        }

        LocationRealmModel location = arrayList.get(position);

        TypefacedTextView name    = (TypefacedTextView) view.findViewById(R.id.loc_name);
        TypefacedTextView address = (TypefacedTextView) view.findViewById(R.id.address);

        // Null and empty names and addresses both become empty text.
        name.setText(location.getName() != null && location.getName().length() > 0 ? location.getName() : "");

        address.setText(location.getAddress() != null && location.getAddress().length() > 0 ? location.getAddress() : "");

        // The url view is set when a URL exists and cleared otherwise, so a recycled row does not
        // keep the text, tag and listener of an earlier location that had one.
        if (location.getWeb_url() != null && location.getWeb_url().length() > 0) {
            // The URL string goes into the tag as well as the text, so the shared click listener
            // can get it from the clicked view alone.
            TypefacedTextView url = (TypefacedTextView) view.findViewById(R.id.url);
            url.setText(location.getWeb_url());
            view.findViewById(R.id.url).setTag(location.getWeb_url());
            view.findViewById(R.id.url).setOnClickListener(this.onclick);
        } else {
            TypefacedTextView url = (TypefacedTextView) view.findViewById(R.id.url);
            url.setText("");
            url.setTag(null);
            url.setOnClickListener(null);
            url.setClickable(false);
        }

        // The whole row carries the location so that code holding only the view can read it back.
        view.setTag(location);

        return view;
    }

}
