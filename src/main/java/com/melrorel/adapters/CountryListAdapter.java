/*
 * Backs a filterable list of country or state entities and the map pins drawn for them. refresh
 * fills two lists: all, the full set, and tab, the rows shown. The filter rebuilds tab from all.
 * getCount, getView and getMarkerTab read only tab, while findItem looks through all. Every row is
 * tagged with its entity and shares one click listener, so the listener can read the tapped entity
 * from the view's tag.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.WorldCountryEntity;
import com.melrorel.entities.realm.PinRealmModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of countries or states with their number of places, tagged with the entity; also gives the
 * numbered map pins of those with coordinates and finds the entity of a pin's position. The filter
 * keeps the entities whose name contains the text.
 */
public class CountryListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private View.OnClickListener listener;
    /**
     * The shown subset of all, in the same order; every position given to getItem or getView
     * indexes this list.
     */
    private ArrayList<WorldCountryEntity> tab = new ArrayList<>();
    private ArrayList<WorldCountryEntity> all = new ArrayList<>();

    public CountryListAdapter(LayoutInflater inflater, View.OnClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    public void refresh(List<WorldCountryEntity> countries) {
        // The caller's list is copied, so later changes to it reach the adapter only through
        // another refresh; null gives an empty list. Resetting tab to all drops any earlier
        // filter.
        all = countries != null ? new ArrayList<>(countries) : new ArrayList<WorldCountryEntity>();
        tab = new ArrayList<>(all);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tab.size();
    }

    @Override
    public WorldCountryEntity getItem(int position) {
        return tab.get(position);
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
        WorldCountryEntity country = getItem(position);
        TextView name = convertView.findViewById(R.id.name);
        TextView description = convertView.findViewById(R.id.description);
        ImageView image = convertView.findViewById(R.id.image);
        name.setText(country.getName());
        // The second line is the place count as plain digits, so a count of 12 shows "12".
        description.setText(String.valueOf(country.getCount()));
        description.setVisibility(View.VISIBLE);
        // The cell layout is shared with other lists; here the picture is always hidden and the
        // count line always shown, so recycled cells never keep another list's state.
        image.setVisibility(View.GONE);
        convertView.setTag(country);
        convertView.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Pin numbers are 1-based row positions in the shown list. With tab [A, B, C] where B has no
     * coordinates, the pins are A numbered 1 and C numbered 3. An entity whose latitude or
     * longitude is exactly 0 counts as having no coordinates and gets no pin.
     */
    public ArrayList<PinRealmModel> getMarkerTab() {
        ArrayList<PinRealmModel> pins = new ArrayList<>();
        for (int i = 0; i < tab.size(); i++) {
            WorldCountryEntity c = tab.get(i);
            if (c.getLat() != 0 && c.getLon() != 0) {
                pins.add(new PinRealmModel(i + 1, new UniLatLng(c.getLat(), c.getLon()), c.getName(), c.getName(), (DreamEntity) null));
            }
        }
        return pins;
    }

    public WorldCountryEntity findItem(UniLatLng position) {
        // Searches the full list, so a position still matches after filtering. Each axis is
        // compared within 1e-6 degrees rather than exactly; the first match in list order wins,
        // and null means none matched.
        for (WorldCountryEntity c : all) {
            if (Math.abs(c.getLat() - position.latitude) < 1e-6 && Math.abs(c.getLon() - position.longitude) < 1e-6) {
                return c;
            }
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering always stores an ArrayList of entities.
                tab = (ArrayList<WorldCountryEntity>) filterResults.values;
                // Android runs publishResults on the UI thread, so the swap of tab and the redraw
                // happen together there.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<WorldCountryEntity> filteredArrList = new ArrayList<>();
                // The text and the names are both lower-cased with the same default locale, so the
                // match ignores case. Null text is treated as empty.
                String text = charSequence == null ? "" : charSequence.toString().trim().toLowerCase(Locale.getDefault());
                // An empty text keeps every entity; any other keeps the names that contain it,
                // ignoring case, in list order.
                for (WorldCountryEntity country : all) {
                    if (text.length() == 0 || (country.getName() != null && country.getName().toLowerCase(Locale.getDefault()).contains(text))) {
                        filteredArrList.add(country);
                    }
                }
                filterResults.count = filteredArrList.size();
                filterResults.values = filteredArrList;
                return filterResults;
            }
        };
    }
}
