package com.melrorel.adapters;

import android.view.LayoutInflater;

import java.util.ArrayList;

/** Rows of FAQ categories or FAQ questions (by name), each tagged with its model. */
public class FaqAdapter extends SimpleListAdapter<Object> {
    public FaqAdapter(LayoutInflater inflater, ArrayList<?> items) {
        super(inflater);
        refresh(items != null ? new ArrayList<Object>(items) : null);
    }

    @Override
    protected String subtitle(Object item) {
        return null;
    }

    @Override
    protected String imageUrl(Object item) {
        return null;
    }
}
