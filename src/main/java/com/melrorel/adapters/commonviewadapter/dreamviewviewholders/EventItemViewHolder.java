/*
 * Lists up to three of a place's upcoming events, each labelled with its date and name. They sit
 * under a header whose see-all link carries the event-list id. Rows are cleared and rebuilt on
 * each bind.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.EventRealmModel;

/** The place's upcoming events (the first three, each tagged with its event) and "see all". */
public class EventItemViewHolder extends SectionViewHolder {
    private final Context context;
    private final View.OnClickListener seeAll, single;

    public EventItemViewHolder(@NonNull View itemView, Context context, View.OnClickListener seeAll, View.OnClickListener single) {
        super(itemView, R.layout.screens_section_list, R.id.see_all);
        this.context = context;
        this.seeAll = seeAll;
        this.single = single;
    }

    public void bind(DreamEntity dream) {
        header(R.string.screens_events, R.id.dream_detail_all_item_event, seeAll);
        LinearLayout items = itemView.findViewById(R.id.items);
        items.removeAllViews();
        // With no event list, only the header remains, since earlier rows were already cleared.
        if (dream.getUpcoming_events() == null) return;
        // Capped at three: four events give three rows.
        for (int i = 0; i < Math.min(3, dream.getUpcoming_events().size()); i++) {
            EventRealmModel e = dream.getUpcoming_events().get(i);
            // Only a positive start date is shown, followed by two spaces, so an event with date 0
            // is labelled by its name alone.
            String date = e.getStart_date() > 0 ? DateFormat.getMediumDateFormat(context).format(e.getStart_date()) + "  " : "";
            addLink(items, date + e.getName(), e, single);
        }
    }
}
