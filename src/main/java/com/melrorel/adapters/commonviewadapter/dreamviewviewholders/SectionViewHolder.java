package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;

/**
 * Base of the place page's section holders: when the section's row layout does not hold the
 * section's views yet, its own content is added to it; the row wraps its content.
 */
abstract class SectionViewHolder extends RecyclerView.ViewHolder {
    /**
     * probeId names a view of the content layout. The content is inflated only when the row lacks
     * that view, so a row that already holds it is not filled twice. A row that is not a ViewGroup
     * is left as it is.
     */
    SectionViewHolder(@NonNull View itemView, int contentLayout, int probeId) {
        super(itemView);
        if (itemView.findViewById(probeId) == null && itemView instanceof ViewGroup)
            LayoutInflater.from(itemView.getContext()).inflate(contentLayout, (ViewGroup) itemView, true);
        // The row wraps its content even when its layout params asked for a fixed or matching
        // height.
        if (itemView.getLayoutParams() != null) itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** A line of clickable texts (one per item), tagged and reporting to the listener. */
    static void addLink(LinearLayout into, CharSequence text, Object tag, View.OnClickListener listener) {
        TextView t = new TextView(into.getContext());
        t.setText(text);
        // 8 dp in pixels, e.g. 16 px at density 2.
        int pad = (int) (8 * into.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setTag(tag);
        t.setOnClickListener(listener);
        into.addView(t);
    }

    /** The section title and its "see all" (tagged with the section id) when given a listener. */
    void header(int title, int seeAllId, View.OnClickListener seeAll) {
        ((TextView) itemView.findViewById(R.id.title)).setText(title);
        View all = itemView.findViewById(R.id.see_all);
        all.setVisibility(seeAll != null ? View.VISIBLE : View.GONE);
        // The tag is set even when the button is hidden.
        all.setTag(seeAllId);
        all.setOnClickListener(seeAll);
    }
}
