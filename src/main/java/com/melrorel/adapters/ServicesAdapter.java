package com.melrorel.adapters;

import android.view.LayoutInflater;

import com.melrorel.entities.ServiceEntity;

/** Rows of services (icon, name, description), tagged with the service. */
public class ServicesAdapter extends SimpleListAdapter<ServiceEntity> {
    public ServicesAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected String title(ServiceEntity item) {
        return item.getName();
    }

    @Override
    protected String subtitle(ServiceEntity item) {
        return item.getDescription();
    }

    @Override
    protected String imageUrl(ServiceEntity item) {
        return url(item.getIcon());
    }
}
