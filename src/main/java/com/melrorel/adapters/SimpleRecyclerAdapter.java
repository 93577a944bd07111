package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plain recycler adapters: one row per item (picture, name, second line), the row
 * tagged with its item and its taps sent to the given listener.
 */
public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> tab = new ArrayList<>();
    protected View.OnClickListener clickListener;

    protected SimpleRecyclerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Shows the caller's list itself (a copy of other lists), so that its changes show on notifyDataSetChanged. */
    public void refresh(List<T> items) {
        tab = items instanceof ArrayList ? (ArrayList<T>) items : items != null ? new ArrayList<>(items) : new ArrayList<>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return tab.get(position);
    }

    @Override
    public int getItemCount() {
        return tab.size();
    }

    protected int layout() {
        return R.layout.screens_list_cell;
    }

    protected abstract String title(T item);

    protected String subtitle(T item) {
        return null;
    }

    protected String imageUrl(T item) {
        return null;
    }

    protected void bindExtra(View row, T item, int position) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout(), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        T item = tab.get(position);
        TextView name = row.findViewById(R.id.name);
        if (name != null) name.setText(title(item));
        TextView desc = row.findViewById(R.id.description);
        if (desc != null) {
            String sub = subtitle(item);
            desc.setText(sub != null ? android.text.Html.fromHtml(sub).toString().trim() : "");
            desc.setVisibility(sub != null && sub.length() > 0 ? View.VISIBLE : View.GONE);
        }
        ImageView image = row.findViewById(R.id.image);
        if (image != null) {
            String url = imageUrl(item);
            if (url != null && url.length() == 0) {
                url = null;
            }
            image.setVisibility(url != null ? View.VISIBLE : View.GONE);
            if (url != null) {
                ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
            }
        }
        row.setTag(item);
        if (clickListener != null) row.setOnClickListener(clickListener);
        bindExtra(row, item, position);
    }
}
