/*
 * Shows one facility as a single row once refresh supplies it. The row renders the description as
 * HTML with tappable links and shows the three buttons, each only when the facility has the data
 * it needs. Every button reports to the listener given at construction. With no facility the item
 * count is 0, so binding never runs without one.
 */
package com.melrorel.adapters.facilities;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.FacilityRealmModelNew;

/**
 * A facility's details: its description and the buttons to the directions (map_btn), its place on
 * the map (facility_map_btn) and, when it has drawn maps, on those (facility_drawing_btn); the
 * buttons report to the page.
 */
public class FacilityDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final View.OnClickListener listener;
    private FacilityRealmModelNew facility;

    public FacilityDetailsAdapter(View.OnClickListener listener, FragmentActivity activity) {
        this.listener = listener;
    }

    /**
     * Replaces the facility and redraws; null empties the list.
     */
    public void refresh(FacilityRealmModelNew facility) {
        this.facility = facility;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return facility != null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_facility_details, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        TextView desc = v.findViewById(R.id.description);
        // Html.fromHtml turns the description's markup into styled text, and the movement method
        // set below makes its links respond to taps. A null description shows as empty.
        desc.setText(facility.getDescription() != null ? Html.fromHtml(facility.getDescription()) : "");
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        // Both coordinates must be non-empty strings. For example, lat "32.7" with an empty lon
        // hides both map buttons.
        boolean located = facility.getLat() != null && facility.getLat().length() > 0 && facility.getLon() != null && facility.getLon().length() > 0;
        boolean drawn = facility.getMapsArray() != null && !facility.getMapsArray().isEmpty();
        v.findViewById(R.id.map_btn).setVisibility(located ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.facility_map_btn).setVisibility(located ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.facility_drawing_btn).setVisibility(drawn ? View.VISIBLE : View.GONE);
        // Listeners are set even on gone buttons; the listener tells the three apart by view id.
        for (int id : new int[]{R.id.map_btn, R.id.facility_map_btn, R.id.facility_drawing_btn})
            v.findViewById(id).setOnClickListener(listener);
    }
}
