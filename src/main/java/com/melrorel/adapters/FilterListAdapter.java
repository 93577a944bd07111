/*
 * Shows filter options as a horizontal row of chips in a RecyclerView. refresh sets the list and
 * the highlighted position. A tap records the tapped position and then calls the page's listener
 * with the chip, whose tag is the filter. The list is kept as given, not copied.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.FilterOptionEntity;

import java.util.ArrayList;

/**
 * The row of filter chips above a list. Each chip (id type) is tagged with its filter and reports
 * taps to the page, which moves the highlight; the chip given to refresh (the first by default)
 * starts highlighted.
 */
public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View.OnClickListener listener;
    private ArrayList<FilterOptionEntity> filters = new ArrayList<>();
    /**
     * Position of the highlighted chip; a chip is highlighted when its bound position equals this
     * value.
     */
    private int selected;

    public FilterListAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void refresh(ArrayList<FilterOptionEntity> list) {
        refresh(list, 0);
    }

    public void refresh(ArrayList<FilterOptionEntity> list, int selectedPosition) {
        // Null becomes an empty list; selectedPosition is not checked against the list size.
        filters = list != null ? list : new ArrayList<>();
        selected = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough when views
        // are looked up at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.screens_filter_chip, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterOptionEntity filter = filters.get(position);
        TextView chip = holder.itemView.findViewById(R.id.type);
        chip.setText(filter.getName(context));
        chip.setTag(filter);
        // Selected state is set both ways so a recycled chip drops an earlier highlight.
        chip.setSelected(position == selected);
        chip.setOnClickListener(v -> {
            // The holder's current adapter position is read at tap time, not the bound one, so it
            // stays right if items moved. The adapter itself does not redraw here; other chips
            // change their highlight only when the list is redrawn.
            selected = holder.getAdapterPosition();
            listener.onClick(v);
        });
    }
}
