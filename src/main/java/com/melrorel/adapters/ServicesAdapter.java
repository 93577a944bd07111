/*
 * Binds ServiceEntity rows for a list view. getView reuses or inflates the shared list-cell layout
 * and sets the name, a plain-text description and an icon loaded through ResourceImageView. It
 * then tags the row with its service. The icon URL comes from MyTripsListAdapter.thumbUrl, which
 * prefers a thumbnail over larger sizes.
 */
package com.melrorel.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.ServiceEntity;

import java.util.ArrayList;

/** Rows of services (icon, name, description), tagged with the service. */
public class ServicesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Null until refresh is called; getCount then reports 0.
     */
    private ArrayList<ServiceEntity> services;

    public ServicesAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void refresh(ArrayList<ServiceEntity> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return services != null ? services.size() : 0;
    }

    @Override
    public ServiceEntity getItem(int position) {
        // Reads the list directly; valid only for positions below getCount.
        return services.get(position);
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
        ServiceEntity service = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(service.getName());
        // The description may hold HTML; it is shown as plain text, and an empty one hides the line.
        TextView description = (TextView) convertView.findViewById(R.id.description);
        String text = service.getDescription();
        if (text != null && text.length() > 0) {
            description.setText(Html.fromHtml(text).toString().trim());
            description.setVisibility(View.VISIBLE);
        } else {
            // Cleared as well as hidden, so a recycled row keeps no text from its earlier service.
            description.setText("");
            description.setVisibility(View.GONE);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        String url = MyTripsListAdapter.thumbUrl(service.getIcon());
        if (url != null && url.length() > 0) {
            image.setVisibility(View.VISIBLE);
            ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
        } else {
            // Hidden when thumbUrl finds no URL or only an empty one.
            image.setVisibility(View.GONE);
        }
        // Set on every call, so a recycled row is tagged with the service it now shows.
        convertView.setTag(service);
        return convertView;
    }
}
