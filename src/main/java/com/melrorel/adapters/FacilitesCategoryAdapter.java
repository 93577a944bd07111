package com.melrorel.adapters;

import androidx.fragment.app.FragmentActivity;

import com.melrorel.entities.realm.FacilityRealmModelNew;

import java.util.ArrayList;

/** Rows of facility categories (icon and name), tagged with the facility. */
public class FacilitesCategoryAdapter extends SimpleListAdapter<FacilityRealmModelNew> {
    public FacilitesCategoryAdapter(FragmentActivity activity, ArrayList<FacilityRealmModelNew> facilities) {
        super(activity.getLayoutInflater());
        refresh(facilities);
    }

    @Override
    protected String title(FacilityRealmModelNew item) {
        return item.getName();
    }

    @Override
    protected String subtitle(FacilityRealmModelNew item) {
        return item.getDescription();
    }

    @Override
    protected String imageUrl(FacilityRealmModelNew item) {
        return item.getFeatureUrl();
    }
}
