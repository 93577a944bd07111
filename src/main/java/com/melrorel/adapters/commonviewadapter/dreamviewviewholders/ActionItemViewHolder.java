/*
 * Fills a shared section layout with a title and one link row per action id. label turns each id's
 * resource entry name into readable text.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;

import java.util.ArrayList;

/**
 * The place's action buttons (call, directions, website, tickets, add photo...): one per id given,
 * tagged with that id, named after it, reporting to the action listener.
 */
public class ActionItemViewHolder extends SectionViewHolder {
    private final View.OnClickListener actionClick;

    public ActionItemViewHolder(@NonNull View itemView, View.OnClickListener actionClick) {
        super(itemView, R.layout.screens_section_list, R.id.see_all);
        this.actionClick = actionClick;
    }

    public void bind(DreamEntity dream, ArrayList<Integer> actions, Context context) {
        // Passes 0 and null where the article and event sections pass their see-all id and
        // listener.
        header(R.string.screens_actions, 0, null);
        LinearLayout items = itemView.findViewById(R.id.items);
        // Cleared first, since a rebound holder keeps the previous links.
        items.removeAllViews();
        // With no actions, only the title remains.
        if (actions == null) return;
        for (int id : actions) addLink(items, label(context, id), id, actionClick);
    }

    /** "dream_details_action_opening_hours" → "Opening hours". */
    static String label(Context context, int id) {
        try {
            // The longer prefix is removed first; stripping "dream_details_" first would leave a
            // stray "action_" in front.
            String n = context.getResources().getResourceEntryName(id).replace("dream_details_action_", "").replace("dream_details_", "").replace('_', ' ');
            return n.length() > 0 ? Character.toUpperCase(n.charAt(0)) + n.substring(1) : n;
        } catch (Exception e) {
            // Ids with no resource entry fall back to the number as text.
            return String.valueOf(id);
        }
    }
}
