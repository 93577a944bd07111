/*
 * Binds TicketEntity rows for a list view using the shared list-cell layout. Each row shows the
 * name, the price as plain text in the description line, and the ticket's image URL loaded through
 * ResourceImageView, and is tagged with its ticket. Rows are reused through convertView, so every
 * field is set again on each call.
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
import com.melrorel.entities.TicketEntity;

import java.util.ArrayList;

/** Rows of tickets (picture, name, price), tagged with the ticket. */
public class TicketAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held as given; getCount reports 0 while it is null.
     */
    private ArrayList<TicketEntity> tickets;

    public TicketAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Shows the given tickets; null shows none. */
    public void refresh(ArrayList<TicketEntity> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tickets != null ? tickets.size() : 0;
    }

    @Override
    public TicketEntity getItem(int position) {
        return tickets.get(position);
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
        TicketEntity ticket = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(ticket.getName());
        TextView description = (TextView) convertView.findViewById(R.id.description);
        String price = ticket.getPrice();
        // The price may carry HTML and is shown stripped and trimmed, e.g. "<b>$10</b>" shows as
        // "$10"; a null or empty price hides the line.
        if (price != null && price.length() > 0) {
            description.setText(Html.fromHtml(price).toString().trim());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setText("");
            description.setVisibility(View.GONE);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        String url = ticket.getImage();
        // The image URL is used as given, with no choice of size; a null or empty URL hides the
        // picture.
        if (url != null && url.length() > 0) {
            image.setVisibility(View.VISIBLE);
            ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        // Set on every call, so a recycled row is tagged with the ticket it now shows.
        convertView.setTag(ticket);
        return convertView;
    }
}
