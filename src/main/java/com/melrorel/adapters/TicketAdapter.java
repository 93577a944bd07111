package com.melrorel.adapters;

import android.view.LayoutInflater;

import com.melrorel.entities.TicketEntity;

/** Rows of tickets (picture, name, price), tagged with the ticket. */
public class TicketAdapter extends SimpleListAdapter<TicketEntity> {
    public TicketAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected String subtitle(TicketEntity t) {
        return t.getPrice();
    }

    @Override
    protected String title(TicketEntity item) {
        return item.getName();
    }

    @Override
    protected String imageUrl(TicketEntity item) {
        return item.getImage();
    }
}
