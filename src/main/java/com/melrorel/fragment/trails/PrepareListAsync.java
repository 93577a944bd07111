/*
 * Builds the rows on one background thread. The device location and the metric setting are read on
 * the calling thread first, because they come from the activity. Paths are processed one after
 * another, and each path's rows go to onListFinished as soon as they are built. The listener is
 * therefore called once per path, from the worker thread rather than the UI thread. A null or
 * empty path list gets a single onEmptyList call instead. The progress view is shown at the start
 * and hidden through a post at the end, including after a cancel.
 */
package com.melrorel.fragment.trails;

import android.location.Location;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melrorel.activity.MainActivity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.DreamsAdapterItem;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.utils.DreamHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds, off the UI thread, the rows of a trail's stop list for each of its paths (a description
 * row first before the tour starts, then one row per stop with its distance and flags) and hands
 * each path's rows to the listener in path order.
 */
public class PrepareListAsync {
    public interface OnListListener {
        void onEmptyList();

        void onListFinished(List<DreamsAdapterItem> listPath);
    }

    private final View progress;
    private final FragmentActivity activity;
    private final NewTrailRealmModel model;
    private final OnListListener listener;
    private final ArrayList<ArrayList<DreamEntity>> paths;
    /**
     * Volatile because cancel runs on a different thread from the worker that reads the flag.
     */
    private volatile boolean cancelled;

    public PrepareListAsync(View progress, FragmentActivity activity, NewTrailRealmModel model, OnListListener listener, ArrayList<ArrayList<DreamEntity>> paths) {
        this.progress = progress;
        this.activity = activity;
        this.model = model;
        this.listener = listener;
        this.paths = paths;
    }

    public void cancel(boolean mayInterrupt) {
        // Only sets the flag. The worker finishes the path it is building, drops those rows and
        // starts no further path.
        cancelled = true;
    }

    public void execute() {
        if (progress != null) progress.setVisibility(View.VISIBLE);
        Location location = activity instanceof MainActivity ? ((MainActivity) activity).getlocation() : null;
        boolean metric = activity != null && DreamHelper.showMetric(activity);
        new Thread(() -> {
            if (paths == null || paths.isEmpty()) {
                if (!cancelled && listener != null) listener.onEmptyList();
            } else {
                for (ArrayList<DreamEntity> path : paths) {
                    // Checked before each path and again before delivery, so a cancel that arrives
                    // while a path is being built still suppresses that path's rows.
                    if (cancelled) break;
                    List<DreamsAdapterItem> rows = rows(path, location, metric);
                    if (!cancelled && listener != null) listener.onListFinished(rows);
                }
            }
            if (progress != null) progress.post(() -> progress.setVisibility(View.GONE));
        }).start();
    }

    private List<DreamsAdapterItem> rows(ArrayList<DreamEntity> dreams, Location location, boolean metric) {
        ArrayList<DreamsAdapterItem> res = new ArrayList<>();
        boolean started = model != null && model.isStarted_tour();
        String desc = model != null && model.getDescription() != null ? android.text.Html.fromHtml(model.getDescription()).toString() : "";
        // The description row (id -2, number 0) leads the list before the tour starts and goes to
        // the end once it has started. Html.fromHtml turns the description's markup into plain
        // text.
        if (!started && desc.length() > 0) res.add(new DreamsAdapterItem(-2, 0, "", desc, "", "", 0));
        int size = dreams != null ? dreams.size() : 0;
        for (int i = 0; i < size; i++) {
            DreamEntity dream = dreams.get(i);
            // Null entries are skipped but still count toward i. Row numbers and the first/last
            // flags therefore follow list positions: with a null at index 0, no row gets the
            // first-stop flag and numbering starts at 2.
            if (dream == null) continue;
            int flags = 0;
            // Flag bits are 2 for the first stop, 1 for the last, 4 for the trail's
            // planned-to-visit stop and 8 for status 1. For example, a single-stop path whose stop
            // is planned gives 2|1|4 = 7.
            if (i == 0) flags = 2;
            if (i == size - 1) flags |= 1;
            if (model != null && dream.getId() == model.getPlanToVisit()) flags |= 4;
            if (dream.getStatus() == 1) flags |= 8;
            String dist = "";
            if (location != null && dream.getCoordinates_extra() != null && dream.getCoordinates_extra().size() > 0) {
                float[] d = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        dream.getCoordinates_extra().get(0).getLat(), dream.getCoordinates_extra().get(0).getLon(), d);
                // Distance is measured to the stop's first extra coordinate. The result in metres
                // is divided by 1000 and then by 1.621371 before formatting, so 3243 m gives about
                // 2.0. Without a location or coordinates the distance text stays empty.
                dist = DreamHelper.getDreamDistance(d[0] / 1000 / 1.621371, metric);
            }
            res.add(new DreamsAdapterItem(dream.getId(), i + 1, dream.getPartial_action_verb() != null ? dream.getPartial_action_verb() : "",
                    dream.getName(), dist, dream.getImageUrl(), flags));
        }
        if (started && desc.length() > 0) res.add(new DreamsAdapterItem(-2, 0, "", desc, "", "", 0));
        return res;
    }
}
