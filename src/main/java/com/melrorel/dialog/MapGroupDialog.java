/*
 * Lists a building's map groups as a single-choice list with the currently shown map preselected,
 * and reports the tapped group to the listener.
 */
package com.melrorel.dialog;

import android.content.Context;

import com.brews.sandiego.R;
import com.melrorel.entities.MapGroupE;

import java.util.ArrayList;
import java.util.List;

/** The levels (drawn maps) of a building; the chosen one goes to the listener. */
public class MapGroupDialog extends AppDialog {

    public interface MapGroupListener {
        void onMapGroupChosen(MapGroupE group);
    }

    /** currentMapId marks the map shown now. */
    public MapGroupDialog(Context context, MapGroupListener listener, ArrayList<MapGroupE> groups, int currentMapId) {
        super(context);
        title(context.getString(R.string.dialog_map_group_title));
        final List<MapGroupE> list = groups != null ? groups : new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Stays -1 when no group's map id equals currentMapId; if several match, the last one wins
        // because the loop keeps overwriting it.
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            MapGroupE g = list.get(i);
            // The label is preferred; a null or empty label falls back to the group name.
            names.add(g.getLabel() != null && g.getLabel().length() > 0 ? g.getLabel() : g.getName());
            if (g.getMapId() == currentMapId) checked = i;
        }
        items(names, checked, position -> {
            if (listener != null) listener.onMapGroupChosen(list.get(position));
        });
        negative(context.getString(R.string.dialog_cancel), null);
    }
}
