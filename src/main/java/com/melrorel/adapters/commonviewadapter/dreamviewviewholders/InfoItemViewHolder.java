/*
 * Builds the text of a place page's info section: the first location's address, phone and web
 * address, then the place's hours, each trimmed and on its own line, with web addresses and phone
 * numbers made clickable. The constructor hides the short description and distance views that the
 * shared section layout brings along.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.LocationRealmModel;

/** The place page's info section: address, phone, website and opening hours (linked). */
public class InfoItemViewHolder extends SectionViewHolder {
    public InfoItemViewHolder(@NonNull View itemView, Context context) {
        super(itemView, R.layout.screens_section_text, R.id.short_desc);
        for (int id : new int[]{R.id.short_desc, R.id.distance}) itemView.findViewById(id).setVisibility(View.GONE);
    }

    public void bind(DreamEntity dream) {
        ((TextView) itemView.findViewById(R.id.name)).setText(R.string.screens_info);
        ((TextView) itemView.findViewById(R.id.name)).setTextSize(18);
        StringBuilder sb = new StringBuilder();
        // Only the first location contributes. With no locations, only the hours appear.
        if (dream.getLocations() != null && !dream.getLocations().isEmpty()) {
            LocationRealmModel l = dream.getLocations().get(0);
            append(sb, l.getAddress());
            append(sb, l.getPhone());
            append(sb, l.getWeb_url());
        }
        append(sb, dream.getHours());
        TextView text = itemView.findViewById(R.id.description);
        // trim drops the newline left after the last line; when every value is blank the text is
        // empty.
        text.setText(sb.toString().trim());
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
    }

    private static void append(StringBuilder sb, String line) {
        // Null or blank values add nothing, so no empty lines appear between the fields.
        if (line != null && line.trim().length() > 0) sb.append(line.trim()).append('\n');
    }
}
