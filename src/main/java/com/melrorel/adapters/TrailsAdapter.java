package com.melrorel.adapters;

import androidx.fragment.app.FragmentActivity;

import com.melrorel.entities.NewTrailRealmModel;

import java.util.ArrayList;

/** Rows of trails (picture, name, description), each tagged with its trail. */
public class TrailsAdapter extends SimpleListAdapter<NewTrailRealmModel> {
    public TrailsAdapter(FragmentActivity activity, ArrayList<NewTrailRealmModel> trails) {
        super(activity.getLayoutInflater());
        refresh(trails);
    }

    @Override
    protected String title(NewTrailRealmModel item) {
        return item.getName();
    }

    @Override
    protected String subtitle(NewTrailRealmModel item) {
        return item.getDescription();
    }

    @Override
    protected String imageUrl(NewTrailRealmModel item) {
        return item.getPhotoUrl();
    }
}
