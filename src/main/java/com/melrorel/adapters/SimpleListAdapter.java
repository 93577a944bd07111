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
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.ImageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the plain list adapters: one row per item (picture, name, second line), the row tagged
 * with its item; subclasses choose the texts and may add buttons. The filter keeps the items whose
 * title contains the text.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter implements Filterable {
    protected final LayoutInflater inflater;
    protected ArrayList<T> tab = new ArrayList<>();
    protected ArrayList<T> all = new ArrayList<>();

    protected SimpleListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void refresh(List<T> items) {
        all = items != null ? new ArrayList<>(items) : new ArrayList<>();
        tab = new ArrayList<>(all);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String q = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                ArrayList<T> res = new ArrayList<>();
                for (T item : all) {
                    if (q.length() == 0 || String.valueOf(title(item)).toLowerCase(Locale.getDefault()).contains(q)) {
                        res.add(item);
                    }
                }
                FilterResults r = new FilterResults();
                r.values = res;
                r.count = res.size();
                return r;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                tab = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        return tab.size();
    }

    @Override
    public T getItem(int position) {
        return tab.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract String title(T item);

    protected String subtitle(T item) {
        return null;
    }

    protected String imageUrl(T item) {
        return null;
    }

    /** The URL of a picture's thumbnail, else its feature or normal size. */
    protected static String url(ImageEntity image) {
        if (image == null) {
            return null;
        }
        if (image.getThumbs() != null && image.getThumbs().getUrl() != null) {
            return image.getThumbs().getUrl();
        }
        if (image.getFeature() != null && image.getFeature().getUrl() != null) {
            return image.getFeature().getUrl();
        }
        return image.getNormal() != null ? image.getNormal().getUrl() : null;
    }

    /** Extra binding (buttons, state) after the texts are set. */
    protected void bindExtra(View row, T item, int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.screens_list_cell, parent, false);
        T item = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(title(item));
        String sub = subtitle(item);
        TextView desc = row.findViewById(R.id.description);
        desc.setText(sub != null ? android.text.Html.fromHtml(sub).toString().trim() : "");
        desc.setVisibility(sub != null && sub.length() > 0 ? View.VISIBLE : View.GONE);
        ImageView image = row.findViewById(R.id.image);
        String url = imageUrl(item);
        if (url != null && url.length() == 0) {
            url = null;
        }
        image.setVisibility(url != null ? View.VISIBLE : View.GONE);
        if (url != null) {
            ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
        }
        row.setTag(item);
        bindExtra(row, item, position);
        return row;
    }
}
