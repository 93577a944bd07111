/*
 * Fills the name section from a place and the user's location. bind writes every field each time,
 * so a reused holder shows only the current place.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.DreamHelper;

/** The place page's name section: name, action and short name, rating and distance from the user. */
public class BasicItemViewHolder extends SectionViewHolder {
    public BasicItemViewHolder(@NonNull View itemView) {
        super(itemView, R.layout.screens_section_text, R.id.short_desc);
    }

    public void bind(DreamEntity dream, Context context, Location user) {
        ((TextView) itemView.findViewById(R.id.name)).setText(dream.getName());
        StringBuilder line = new StringBuilder();
        // For example, verb "Visit", short name "the pier", location "Harbor" and rating 4.5 give
        // "Visit the pier · Harbor  ★ 4.5". The final trim drops the verb's trailing space when
        // nothing follows it.
        if (dream.getPartial_action_verb() != null) line.append(dream.getPartial_action_verb()).append(' ');
        if (dream.getPartial_short_name() != null) line.append(dream.getPartial_short_name());
        if (dream.getPartial_main_loc_name() != null && dream.getPartial_main_loc_name().length() > 0)
            line.append(line.length() > 0 ? " · " : "").append(dream.getPartial_main_loc_name());
        // Formatted with the default locale, so the decimal separator follows the device.
        if (dream.getRating() > 0) line.append(String.format(java.util.Locale.getDefault(), "  ★ %.1f", dream.getRating()));
        ((TextView) itemView.findViewById(R.id.short_desc)).setText(line.toString().trim());
        TextView distance = itemView.findViewById(R.id.distance);
        String d = "";
        // Distance is measured to the first location only and needs a known user position;
        // otherwise the view is hidden.
        if (user != null && dream.getLocations() != null && !dream.getLocations().isEmpty())
            d = DreamHelper.getDreamDistance(dream.getLocations().get(0), user, DreamHelper.showMetric(context));
        distance.setText(d);
        distance.setVisibility(d != null && d.length() > 0 ? View.VISIBLE : View.GONE);
        // The layout's description field is not used by this section.
        itemView.findViewById(R.id.description).setVisibility(View.GONE);
    }
}
