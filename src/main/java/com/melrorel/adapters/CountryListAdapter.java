package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;

import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.entities.realm.PinRealmModel;

import java.util.ArrayList;

/**
 * Rows of countries or states with their number of places, tagged with the entity; also gives the
 * numbered map pins of those with coordinates and finds the entity of a pin's position.
 */
public class CountryListAdapter extends SimpleListAdapter<WorldCountryEntity> {
    private final View.OnClickListener listener;

    public CountryListAdapter(LayoutInflater inflater, View.OnClickListener listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected String subtitle(WorldCountryEntity c) {
        return String.valueOf(c.getCount());
    }

    @Override
    protected void bindExtra(View row, WorldCountryEntity item, int position) {
        row.setOnClickListener(listener);
    }

    public ArrayList<PinRealmModel> getMarkerTab() {
        ArrayList<PinRealmModel> pins = new ArrayList<>();
        for (int i = 0; i < tab.size(); i++) {
            WorldCountryEntity c = tab.get(i);
            if (c.getLat() != 0 && c.getLon() != 0)
                pins.add(new PinRealmModel(i + 1, new UniLatLng(c.getLat(), c.getLon()), c.getName(), c.getName(), (DreamEntity) null));
        }
        return pins;
    }

    public WorldCountryEntity findItem(UniLatLng position) {
        for (WorldCountryEntity c : all)
            if (Math.abs(c.getLat() - position.latitude) < 1e-6 && Math.abs(c.getLon() - position.longitude) < 1e-6) return c;
        return null;
    }

    @Override
    protected String title(WorldCountryEntity item) {
        return item.getName();
    }
}
