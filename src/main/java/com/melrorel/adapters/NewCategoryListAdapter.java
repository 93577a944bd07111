/*
 * Keeps two lists of DreamEntity: all holds every dream loaded, and tab holds the ones shown,
 * which the RecyclerView reads. refresh replaces both with copies, add appends a page to both, and
 * the filter rebuilds tab from all and publishes it. Each row is a DreamCoolView built in code. On
 * bind the dream is wrapped in a ListConteinerEntity, and the card gets a listener that picks, for
 * each click, which of the three possible callbacks receives it.
 */
package com.melrorel.adapters;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorel.component.DreamCoolView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The dream lists of the category, nearby, newest and search screens: one DreamCoolView card per
 * dream (tagged with the dream). Card taps go to the DreamCoolViewListener, or without one to the
 * item click listener; side buttons go through OnClickDreamList when one is given. The filter keeps
 * dreams whose name contains the text and reports the count left.
 */
public class NewCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public enum BUTTON {ADD_REVIEW, ADD_TO_LIST, ADD_TO_TRIP, CHECK_OFF, COMPANION_LOGO, MAIN_CONTENT, THINGS_TO_DO}

    public interface NewOnDreamItemClickListener {
        void onClick(View v, View itemView, BUTTON button);
    }

    public interface itemCountAfterFilter {
        void itemCountAfter(int count);
    }

    private OnClickDreamList onClickDreamList;
    private NewOnDreamItemClickListener itemListener;
    private final itemCountAfterFilter countListener;
    private final DreamCoolView.DreamCoolViewListener coolListener;
    /**
     * Every dream loaded, in load order; the filter always searches this list, never tab.
     */
    private ArrayList<DreamEntity> all = new ArrayList<>();
    /**
     * The filtered subset of all that the adapter shows; it starts as a copy of all.
     */
    private ArrayList<DreamEntity> tab = new ArrayList<>();

    public NewCategoryListAdapter(FragmentActivity activity, LayoutInflater inflater, Fragment fragment, Location location,
                                  OnClickDreamList onClickDreamList, itemCountAfterFilter countListener, DreamCoolView.DreamCoolViewListener coolListener) {
        this.onClickDreamList = onClickDreamList;
        this.countListener = countListener;
        this.coolListener = coolListener;
    }

    public NewCategoryListAdapter(FragmentActivity activity, LayoutInflater inflater, Fragment fragment, Location location,
                                  OnClickDreamList onClickDreamList, itemCountAfterFilter countListener, boolean nearby, DreamCoolView.DreamCoolViewListener coolListener) {
        this(activity, inflater, fragment, location, onClickDreamList, countListener, coolListener);
    }

    public NewCategoryListAdapter(FragmentActivity activity, LayoutInflater inflater, Fragment fragment, Location location,
                                  NewOnDreamItemClickListener itemListener, itemCountAfterFilter countListener, DreamCoolView.DreamCoolViewListener coolListener) {
        // The cast selects the OnClickDreamList constructor, since a bare null would match more
        // than one of them.
        this(activity, inflater, fragment, location, (OnClickDreamList) null, countListener, coolListener);
        // With OnClickDreamList null, side-button taps fall through to coolListener and then to
        // this listener.
        this.itemListener = itemListener;
    }

    /** The dreams shown (after filtering). */
    public ArrayList<DreamEntity> getTab() {
        return tab;
    }

    /** Every dream held, filtered or not. */
    public List<DreamEntity> getAllItems() {
        return all;
    }

    /** Replaces the dreams; returns how many are held. */
    public int refresh(ArrayList<DreamEntity> dreams) {
        // Both lists become fresh copies, so later changes to the caller's list do not reach the
        // adapter, and tab shows every dream again whatever text was last filtered.
        all = dreams != null ? new ArrayList<>(dreams) : new ArrayList<>();
        tab = new ArrayList<>(all);
        notifyDataSetChanged();
        return all.size();
    }

    /** Appends a page of dreams; returns how many are held. */
    public int add(ArrayList<DreamEntity> dreams) {
        if (dreams != null) {
            // The page goes into both lists unfiltered, so newly added dreams show whether or not
            // they match the last filter text.
            all.addAll(dreams);
            tab.addAll(dreams);
            notifyDataSetChanged();
        }
        // Returns the total held, e.g. 20 held plus a page of 10 gives 30, even when tab holds
        // fewer.
        return all.size();
    }

    /**
     * getCount and getItem mirror the list-view style API over tab; they are not RecyclerView
     * overrides.
     */
    public int getCount() {
        return tab.size();
    }

    public Object getItem(int position) {
        return tab.get(position);
    }

    @Override
    public int getItemCount() {
        return tab.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DreamCoolView view = new DreamCoolView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DreamEntity dream = tab.get(position);
        // A new wrapper per bind, since DreamCoolView.bind takes a ListConteinerEntity rather than
        // the dream itself.
        ListConteinerEntity entity = new ListConteinerEntity();
        entity.setType(1);
        entity.setObject(dream);
        DreamCoolView view = (DreamCoolView) holder.itemView;
        // Tagged on every bind, so a recycled card carries the dream it now shows.
        view.setTag(dream);
        // A new listener per bind captures this row's dream and view, so clicks report the dream
        // currently shown.
        view.bind(entity, new DreamCoolView.DreamCoolViewListener() {
            @Override
            public void onCenterClicked(ListConteinerEntity e) {
                // coolListener takes centre taps first; itemListener gets MAIN_CONTENT, with the
                // centre view as the clicked view, only when there is no coolListener.
                if (coolListener != null) coolListener.onCenterClicked(e);
                else if (itemListener != null) itemListener.onClick(view.getCenterView(), view, BUTTON.MAIN_CONTENT);
            }

            @Override
            public void onSideItemClicked(DreamCoolView.SIDE_ITEM item, ListConteinerEntity e) {
                // Side taps go to the first non-null of onClickDreamList, coolListener and
                // itemListener; only itemListener needs the SIDE_ITEM turned into a BUTTON.
                if (onClickDreamList != null) onClickDreamList.onClickV2(dream, item);
                else if (coolListener != null) coolListener.onSideItemClicked(item, e);
                else if (itemListener != null) itemListener.onClick(view, view, toButton(item));
            }
        });
    }

    private static BUTTON toButton(DreamCoolView.SIDE_ITEM item) {
        // The four side items with matching names map directly; every other SIDE_ITEM value
        // becomes ADD_REVIEW.
        switch (item) {
            case ADD_TO_LIST:
                return BUTTON.ADD_TO_LIST;
            case CHECK_OFF:
                return BUTTON.CHECK_OFF;
            case ADD_TO_TRIP:
                return BUTTON.ADD_TO_TRIP;
            case THINGS_TO_DO:
                return BUTTON.THINGS_TO_DO;
            default:
                return BUTTON.ADD_REVIEW;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive in the device locale; null, empty or blank text matches every
                // dream, e.g. " Cafe " becomes "cafe" and matches "Blue Cafe".
                String q = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                ArrayList<DreamEntity> res = new ArrayList<>();
                // A dream with no name passes only when the query is empty.
                for (DreamEntity d : all)
                    if (q.length() == 0 || (d.getName() != null && d.getName().toLowerCase(Locale.getDefault()).contains(q))) res.add(d);
                FilterResults r = new FilterResults();
                r.values = res;
                r.count = res.size();
                return r;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces tab with the filter's new list and leaves all untouched, so clearing
                // the text brings every dream back.
                tab = (ArrayList<DreamEntity>) results.values;
                notifyDataSetChanged();
                // Reports the number now shown, after asking for the redraw.
                if (countListener != null) countListener.itemCountAfter(tab.size());
            }
        };
    }
}
