package com.melrorel.adapters;

import android.view.LayoutInflater;

import com.melrorel.entities.realm.FaqItemRealmModel;
import com.melrorel.entities.realm.FaqRealmModel;

import java.util.ArrayList;

/** Rows of FAQ categories or FAQ questions (by name), each tagged with its model. */
public class FaqAdapter extends SimpleListAdapter<Object> {
    public FaqAdapter(LayoutInflater inflater, ArrayList<?> items) {
        super(inflater);
        refresh(items != null ? new ArrayList<Object>(items) : null);
    }

    @Override
    protected String title(Object item) {
        return item instanceof FaqRealmModel ? ((FaqRealmModel) item).getName() : ((FaqItemRealmModel) item).getName();
    }
}
