/*
 * Holds its own copy of the itinerary and renders it as day separators and activity rows; a row's
 * place in the list decides which day it sits under. During a drag, onItemMove swaps rows live.
 * onItemDropped then gives the dropped row its new day, sets changed and tells the drag listener.
 * The caller reads needChange and clears it with resetChange. editMode decides whether hidden
 * separators appear and whether rows show their delete, edit and drag controls.
 */
package com.melrorel.adapters;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.TripActivityEntity;
import com.melrorel.entities.TripItineraryItemEntity;
import com.melrorel.utils.TripItemDragInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A trip's itinerary: day separators (type -5 placeholders; hidden ones take no room; a placeholder
 * of day d heads the rows of day d+1) and activity rows tagged with their item. In edit mode rows
 * show delete and edit buttons and a handle that starts a drag; a dropped row takes the day of the
 * separator above it, and the change is kept until resetChange().
 */
public class TripActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum BUTTON {DELETE, EDIT, MAIN_CONTENT}

    public interface OnTripActivityClickListener {
        void onClick(View v, BUTTON button);
    }

    /**
     * Serves both as the item type that marks a separator and as that row's view type; all other
     * rows use view type 0.
     */
    private static final int SEPARATOR = -5;
    /**
     * One day in milliseconds, 86,400,000, used to offset the trip start by a separator's day.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final LayoutInflater inflater;
    private final OnTripActivityClickListener listener;
    private final TripItemDragInterface dragListener;
    private ArrayList<TripItineraryItemEntity> items = new ArrayList<>();
    private boolean editMode, changed;
    private long startTime;

    public TripActivityAdapter(LayoutInflater inflater, OnTripActivityClickListener listener, TripItemDragInterface dragListener) {
        this.inflater = inflater;
        this.listener = listener;
        this.dragListener = dragListener;
    }

    public void refresh(ArrayList<TripItineraryItemEntity> list) {
        // Copies the list so the swaps made while dragging reorder only this adapter's list, not
        // the caller's.
        items = list != null ? new ArrayList<>(list) : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setStart_time(long startTime) {
        this.startTime = startTime;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void enableEditMode(boolean enable) {
        editMode = enable;
        notifyDataSetChanged();
    }

    public boolean needChange() {
        return changed;
    }

    public void resetChange() {
        changed = false;
    }

    /** Moves a row while it is dragged (rows can't go above the first separator). */
    public boolean onItemMove(int from, int to) {
        // to <= 0 keeps any row from moving into position 0, the first separator's slot.
        if (from < 0 || to <= 0 || from >= items.size() || to >= items.size()) return false;
        // Separators themselves can't be dragged. A row may still swap past one, which is how it
        // changes day.
        if (items.get(from).getType() == SEPARATOR) return false;
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        return true;
    }

    /** A dragged row was dropped at position: it takes that day. */
    public void onItemDropped(int position) {
        if (position < 0 || position >= items.size()) return;
        TripItineraryItemEntity item = items.get(position);
        // Walks up to the nearest separator: with a separator of day 2 above it, the row gets day
        // 3. With none above, the day stays as it was, but changed is still set.
        for (int i = position - 1; i >= 0; i--)
            if (items.get(i).getType() == SEPARATOR) {
                item.setDay(items.get(i).getDay() + 1);
                break;
            }
        changed = true;
        notifyDataSetChanged();
        if (dragListener != null) dragListener.onStopDrag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() == SEPARATOR ? SEPARATOR : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == SEPARATOR ? R.layout.screens_header_cell : R.layout.screens_trip_activity_row;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TripItineraryItemEntity item = items.get(position);
        View row = holder.itemView;
        if (item.getType() == SEPARATOR) {
            // Edit mode shows every separator, hidden ones included, so a row can be dropped under
            // any day.
            boolean hidden = item.isHide() && !editMode;
            row.setVisibility(hidden ? View.GONE : View.VISIBLE);
            // The height is zeroed as well as the view hidden, so a hidden separator leaves no
            // gap.
            row.getLayoutParams().height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            // The trip start is used when set, else the item's own date. For example, start 0,
            // item date 1,000,000 and day 2 give 1,000,000 + 2 × 86,400,000 = 173,800,000 ms. The
            // label shows day + 1 and leaves the date off when the sum is 0 or less.
            long date = (startTime > 0 ? startTime : item.getDate()) + item.getDay() * DAY;
            ((TextView) row.findViewById(R.id.name)).setText(inflater.getContext().getString(R.string.screens_trip_day, item.getDay() + 1)
                    + (date > 0 ? " · " + DateFormat.getMediumDateFormat(inflater.getContext()).format(date) : ""));
            return;
        }
        StringBuilder names = new StringBuilder();
        if (item.getActivities() != null)
            for (TripActivityEntity a : item.getActivities()) {
                // Names are joined with commas, each followed by its start time in parentheses
                // when it has one, for example "Museum (10:00), Lunch".
                if (names.length() > 0) names.append(", ");
                names.append(a.getName());
                if (a.getStartTime() > 0) names.append(" (").append(DateFormat.getTimeFormat(inflater.getContext()).format(a.getStartTime())).append(')');
            }
        ((TextView) row.findViewById(R.id.name)).setText(names);
        ImageView image = row.findViewById(R.id.image);
        if (item.getImage() != null && item.getImage().length() > 0)
            Picasso.get().load(item.getImage()).placeholder(R.drawable.noimage160).into(image);
        else {
            // Cancelling first keeps a load still running for the recycled view from replacing the
            // placeholder.
            Picasso.get().cancelRequest(image);
            image.setImageResource(R.drawable.noimage160);
        }
        View delete = row.findViewById(R.id.delete), edit = row.findViewById(R.id.edit), handle = row.findViewById(R.id.resizing);
        // The row and both buttons carry the item, so the listener reads it from the clicked
        // view's tag.
        for (View v : new View[]{row, delete, edit}) v.setTag(item);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        edit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        handle.setVisibility(editMode ? View.VISIBLE : View.GONE);
        row.setOnClickListener(v -> listener.onClick(v, BUTTON.MAIN_CONTENT));
        delete.setOnClickListener(v -> listener.onClick(v, BUTTON.DELETE));
        edit.setOnClickListener(v -> listener.onClick(v, BUTTON.EDIT));
        handle.setOnTouchListener((v, e) -> {
            // A press on the handle starts the drag, and returning false leaves the event to other
            // handlers. The handle is visible only in edit mode, so drags start only there.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) dragListener.onStartDrag(holder);
            return false;
        });
    }
}
