/*
 * Shows only the description field of the shared text-section layout. The three bind methods
 * differ only in which text they pass to show.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.EventRealmModel;

/** The description of a place, of an event, or of a trail stop (its hint text when it has one). */
public class DescriptionItemViewHolder extends SectionViewHolder {
    public DescriptionItemViewHolder(@NonNull View itemView) {
        super(itemView, R.layout.screens_section_text, R.id.short_desc);
        // Hidden once at creation, since no bind here ever fills these fields.
        for (int id : new int[]{R.id.name, R.id.short_desc, R.id.distance}) itemView.findViewById(id).setVisibility(View.GONE);
    }

    private void show(String html) {
        TextView text = itemView.findViewById(R.id.description);
        // A null text shows as empty. Otherwise the HTML is rendered, and LinkMovementMethod makes
        // its links tappable.
        text.setText(html != null ? Html.fromHtml(html) : "");
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void bind(DreamEntity dream, Context context) {
        show(dream.getDescription());
    }

    public void bind(EventRealmModel event, Context context) {
        show(event.getDescription());
    }

    public void bindTrailDesc(DreamEntity dream, Context context) {
        String hint = dream.getTrailDreamData_hint_text();
        // A stop's hint is used first; a missing or empty hint falls back to the place's
        // description.
        show(hint != null && hint.length() > 0 ? hint : dream.getDescription());
    }
}
