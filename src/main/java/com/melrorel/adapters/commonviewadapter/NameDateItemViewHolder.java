/*
 * Shows one news item as a name plus a formatted date in two text views. The date is colored with
 * the companion's branding main color when one is stored, and otherwise with a color resource. A
 * null model leaves both views untouched, so a recycled row keeps whatever text it showed before.
 */
package com.melrorel.adapters.commonviewadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.utils.RealmManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NameDateItemViewHolder extends RecyclerView.ViewHolder {
    private AppCompatTextView date;
    private AppCompatTextView name;

    public NameDateItemViewHolder(@NonNull View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.date);
        name = itemView.findViewById(R.id.name);
    }


    /**
     * The context is used only for the fallback color resource.
     */
    public void bind(NewsRealmModel anUpDateTime, Context context) {
        if (anUpDateTime != null) {
            if (name != null) {
                name.setText(anUpDateTime.getName());
            }
            // The pattern gives a two-digit day, an abbreviated month name in the device locale
            // and a four-digit year; a new formatter is created on each bind.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
            // Looks up the companion record whose code equals Config.wsCompanion on every bind,
            // for the branding color only.
            CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
            if (companionDetailRealm != null && companionDetailRealm.getBranding() != null && companionDetailRealm.getBranding().getMain_color() != null
                    && companionDetailRealm.getBranding().getMain_color().length() > 0) {
                // The stored color has no leading '#', so it is prefixed here; Color.parseColor
                // throws IllegalArgumentException if the result is not a valid color string.
                date.setTextColor(Color.parseColor("#" + companionDetailRealm.getBranding().getMain_color()));
            } else {
                date.setTextColor(ContextCompat.getColor(context, R.color.first_color));
            }

            if (date != null) {
                date.setText(sdf.format(anUpDateTime.getDate()));
            }
        }
    }
}
