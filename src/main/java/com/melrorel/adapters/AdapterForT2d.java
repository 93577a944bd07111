/*
 * Feeds a ListView with rows built from the things to do held in tab, which refresh replaces and
 * add extends; both notify the list. getView reuses or inflates a row, loads its picture and a
 * companion logo through Picasso, and wires each button to the one click listener together with
 * the row and the button kind, so the caller reads the thing to do from the row's tag. The logo's
 * companion code comes from companionOf, which reads the place record from the local store, and
 * its icon comes from the stored companion record for that code.
 */
package com.melrorel.adapters;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.utils.RealmManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of things to do: picture, name and the add-to-list, check-off, review and add-to-trip
 * buttons. The row is tagged with its thing to do; a tap reports (view, row, button).
 */
public class AdapterForT2d extends BaseAdapter {
    /**
     * Button kinds passed to the listener, so one callback can tell which part of a row was
     * tapped.
     */
    public enum BUTTON_t2d {ADD_REVIEW, ADD_TO_LIST, ADD_TO_TRIP, CHECK_OFF, COMPANION_LOGO, MAIN_CONTENT}

    /**
     * The view is what was tapped and row is normally the whole row, whose tag holds the thing to
     * do; for COMPANION_LOGO both arguments are the logo, whose tag is the companion code.
     */
    public interface OnT2dItemClickListener {
        void onClick(View view, View row, BUTTON_t2d button);

        /**
         * Has an empty default, so implementers need not define it.
         */
        default void updateWS() {
        }
    }

    private final LayoutInflater inflater;
    private final OnT2dItemClickListener listener;
    /**
     * Starts empty, so getCount and getView work before the first refresh.
     */
    private ArrayList<ThingsToDo> tab = new ArrayList<>();

    /**
     * Keeps only the inflater and the listener.
     */
    public AdapterForT2d(FragmentActivity activity, LayoutInflater inflater, Location location, OnT2dItemClickListener listener, Object unused) {
        this.inflater = inflater;
        this.listener = listener;
    }

    /**
     * Builds the same adapter as the other constructor; the two flags do not change how rows are
     * drawn.
     */
    public AdapterForT2d(FragmentActivity activity, LayoutInflater inflater, Location location, boolean showDistance, boolean showButtons, OnT2dItemClickListener listener) {
        this(activity, inflater, location, listener, null);
    }

    public ArrayList<ThingsToDo> getTab() {
        return tab;
    }

    /** Replaces the rows; returns how many are held. */
    public int refresh(java.util.List<ThingsToDo> list) {
        // Copies the list, so later changes to the caller's list do not alter the rows; null gives
        // an empty list.
        tab = list != null ? new ArrayList<>(list) : new ArrayList<>();
        notifyDataSetChanged();
        return tab.size();
    }

    /** Appends a page of rows; returns how many are held. */
    public int add(ArrayList<ThingsToDo> list) {
        // A null page adds nothing but still notifies the list.
        if (list != null) tab.addAll(list);
        notifyDataSetChanged();
        return tab.size();
    }

    @Override
    public int getCount() {
        return tab.size();
    }

    @Override
    public Object getItem(int position) {
        return tab.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field below is set again on each call, so nothing from a reused row's previous
        // item survives.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.screens_t2d_row, parent, false);
        ThingsToDo t = tab.get(position);
        ((TextView) row.findViewById(R.id.name)).setText(t.getName());
        ImageView image = row.findViewById(R.id.image);
        // With no picture URL, any pending load for the reused view is cancelled before the
        // placeholder is set, so a late download cannot replace it.
        if (t.getImage() != null && t.getImage().length() > 0) Picasso.get().load(t.getImage()).placeholder(R.drawable.noimage160).into(image);
        else {
            Picasso.get().cancelRequest(image);
            image.setImageResource(R.drawable.noimage160);
        }
        row.setTag(t);
        row.setOnClickListener(v -> listener.onClick(v, row, BUTTON_t2d.MAIN_CONTENT));
        // Status picks the highlight: above 1 selects add-to-list, exactly 1 selects check-off.
        // For example, status 2 selects only add-to-list, and status 0 selects neither. Review and
        // trip are bound unselected.
        bind(row, R.id.add_to_list, BUTTON_t2d.ADD_TO_LIST, t.getStatus() > 1);
        bind(row, R.id.check_off, BUTTON_t2d.CHECK_OFF, t.getStatus() == 1);
        bind(row, R.id.add_review, BUTTON_t2d.ADD_REVIEW, false);
        bind(row, R.id.add_to_trip, BUTTON_t2d.ADD_TO_TRIP, false);
        ImageView logo = row.findViewById(R.id.companion_logo);
        // The logo is shown only when a companion code is found, and its tag carries that code for
        // the tap handler.
        String companion = companionOf(t);
        CompanionDetailRealm stored = companion != null ? RealmManager.getSingleObject("code", companion, CompanionDetailRealm.class) : null;
        logo.setVisibility(companion != null ? View.VISIBLE : View.GONE);
        logo.setTag(companion);
        // With no stored companion or no icon, the placeholder is shown and any pending load is
        // cancelled first.
        if (stored != null && stored.getIcon() != null && stored.getIcon().length() > 0) {
            Picasso.get().load(stored.getIcon()).into(logo);
        } else {
            Picasso.get().cancelRequest(logo);
            logo.setImageResource(R.drawable.noimage160);
        }
        logo.setOnClickListener(v -> listener.onClick(v, logo, BUTTON_t2d.COMPANION_LOGO));
        return row;
    }

    /**
     * The guide a thing to do that is itself a place leads to, as its place page's logo does: the
     * first companion, other than the one open, whose main place it is; null when none.
     */
    private static String companionOf(ThingsToDo t) {
        // Only things to do flagged as places are looked up, by id; any other thing to do has no
        // companion.
        DreamEntity dream = t.isIs_dream() ? RealmManager.getSingleObject(t.getId(), DreamEntity.class) : null;
        for (int i = 0; dream != null && i < dream.getMain_dream_for_companions().size(); i++) {
            String code = dream.getMain_dream_for_companions().get(i).getObStr();
            // Skips the companion the app runs as, so codes [own, X, Y] give X.
            if (!code.equals(Config.wsCompanion)) {
                return code;
            }
        }
        return null;
    }

    /**
     * A selected button draws at full opacity and any other at half; the tap passes the button and
     * the row.
     */
    private void bind(View row, int id, BUTTON_t2d button, boolean selected) {
        View b = row.findViewById(id);
        b.setSelected(selected);
        b.setAlpha(selected ? 1f : 0.5f);
        b.setOnClickListener(v -> listener.onClick(v, row, button));
    }
}
