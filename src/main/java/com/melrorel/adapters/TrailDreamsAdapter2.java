/*
 * Keeps the trail's paths as a list of stop lists and shows one path at a time. Position 0 is
 * always the header, and positions 1 to n are the stops of the active path. refresh swaps in new
 * paths and the started flag. changePath picks another path and asks the scroll helper to go to
 * the top. trailIsStarted redraws only the header. Each bind rebuilds the header from paths,
 * activePath and started.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.trails.StopsCellViewHolder;
import com.melrorel.entities.DreamsAdapterItem;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.utils.TrailScrollTopHelperInterface;

import java.util.ArrayList;

/**
 * A trail's detail list: a header with one button per path (id trail_path_btn, tagged with the path
 * index) and the start / continue + finish buttons, then the stops of the active path. Buttons and
 * stop cells report to the page's click listener.
 */
public class TrailDreamsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 1, STOP = 2;
    private final LayoutInflater inflater;
    private final TrailScrollTopHelperInterface scrollHelper;
    private final boolean noStepByStep;
    private final View.OnClickListener listener;
    /**
     * Starts empty, so the adapter shows only the header until refresh is called.
     */
    private ArrayList<ArrayList<DreamsAdapterItem>> paths = new ArrayList<>();
    /**
     * Index into paths. refresh resets it to 0 when it falls outside the new list; for example,
     * activePath 2 with only 2 paths becomes 0.
     */
    private int activePath;
    private boolean started;

    public TrailDreamsAdapter2(NewTrailRealmModel model, LayoutInflater inflater, boolean started, TrailScrollTopHelperInterface scrollHelper,
                               boolean noStepByStep, View.OnClickListener listener) {
        this.inflater = inflater;
        this.started = started;
        this.scrollHelper = scrollHelper;
        this.noStepByStep = noStepByStep;
        this.listener = listener;
    }

    public void refresh(ArrayList<ArrayList<DreamsAdapterItem>> lists, boolean started) {
        // A null list is treated as no paths, which leaves just the header.
        paths = lists != null ? lists : new ArrayList<>();
        this.started = started;
        if (activePath >= paths.size()) activePath = 0;
        notifyDataSetChanged();
    }

    public int getActivePath() {
        return activePath;
    }

    public void changePath(int index) {
        // Negative indexes become 0. An index past the last path is kept as it is; stops() then
        // yields no rows, so only the header shows.
        activePath = Math.max(0, index);
        notifyDataSetChanged();
        if (scrollHelper != null) scrollHelper.scrollToTpp();
    }

    public void trailIsStarted(boolean started) {
        this.started = started;
        // Only the header depends on started, so position 0 is the one row rebound.
        notifyItemChanged(0);
    }

    private ArrayList<DreamsAdapterItem> stops() {
        // Returns a fresh empty list when activePath has no path, which keeps getItemCount and
        // binding in step.
        return activePath < paths.size() ? paths.get(activePath) : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return 1 + stops().size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : STOP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == STOP)
            return new StopsCellViewHolder(inflater.inflate(R.layout.screens_stop_cell_frame, parent, false), noStepByStep, parent.getContext());
        // ViewHolder is abstract, so an empty anonymous subclass wraps the header view.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.screens_trail_header, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StopsCellViewHolder) {
            ((StopsCellViewHolder) holder).bind(stops().get(position - 1), listener);
            return;
        }
        View v = holder.itemView;
        LinearLayout pathButtons = v.findViewById(R.id.buttons_container);
        // A recycled header still holds the buttons from its last bind, so they are cleared before
        // new ones are added.
        pathButtons.removeAllViews();
        // With a single path, no path buttons are shown.
        if (paths.size() > 1)
            for (int i = 0; i < paths.size(); i++) {
                Button b = new Button(v.getContext());
                // Every path button shares this id, so the listener tells them apart by the tag.
                // The tag holds the zero-based index, while the label shows the index plus one:
                // index 0 reads as path 1.
                b.setId(R.id.trail_path_btn);
                b.setTag(i);
                b.setText(v.getContext().getString(R.string.screens_path, i + 1));
                b.setSelected(i == activePath);
                // The active path is both selected and fully opaque; the others are dimmed to 60%.
                b.setAlpha(i == activePath ? 1f : 0.6f);
                b.setOnClickListener(listener);
                pathButtons.addView(b);
            }
        // Before the trail starts, only the start button shows; once it has started, continue and
        // finish show instead.
        v.findViewById(R.id.start_tour_btn).setVisibility(started ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.continue_tour_btn).setVisibility(started ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.finish_tour_btn).setVisibility(started ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.start_tour_btn, R.id.continue_tour_btn, R.id.finish_tour_btn})
            v.findViewById(id).setOnClickListener(listener);
    }
}
