/*
 * Builds one text block for a place. It starts with the free hours text, adds one line per
 * day-of-week entry, then the special days under their own heading. When the fragment comes
 * straight from newInstance, the place is the object passed in. When the fragment is recreated
 * from its arguments, onCreate reloads the place from Realm by id.
 */
package com.melrorel.fragment.dream;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.utils.RealmManager;

import java.util.List;

/** A place's opening hours: its hours text, the hours per day of week and the special days. */
public class DreamHoursFragment extends BaseFragment {
    /**
     * Only the id goes into the arguments, so a recreated fragment starts with this field null
     * until onCreate looks the place up.
     */
    private DreamEntity dream;

    public static DreamHoursFragment newInstance(DreamEntity dream) {
        Bundle args = new Bundle();
        // A null place stores -1. If the lookup in onCreate finds nothing, dream stays null and
        // createContentView returns the blank layout.
        args.putInt("dream_id", dream != null ? dream.getId() : -1);
        DreamHoursFragment f = new DreamHoursFragment();
        f.dream = dream;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dream == null && getArguments() != null)
            dream = RealmManager.getSingleObject(getArguments().getInt("dream_id"), DreamEntity.class);
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_opening_hours);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_detail, container, false);
        // Without a place the page keeps its empty layout.
        if (dream == null) return v;
        ((TextView) v.findViewById(R.id.name)).setText(dream.getName());
        StringBuilder sb = new StringBuilder();
        // A blank line separates the free hours text from the day list.
        if (dream.getHours() != null && dream.getHours().length() > 0) sb.append(dream.getHours()).append("\n\n");
        if (dream.getDetailed_fields() != null) {
            append(sb, dream.getDetailed_fields().getDays_of_week());
            // The heading is added only when there is at least one special day.
            if (dream.getDetailed_fields().getSpecial_days() != null && !dream.getDetailed_fields().getSpecial_days().isEmpty()) {
                sb.append('\n').append(getString(R.string.screens_special_days)).append('\n');
                append(sb, dream.getDetailed_fields().getSpecial_days());
            }
        }
        ((TextView) v.findViewById(R.id.description)).setText(sb.toString().trim());
        return v;
    }

    private static void append(StringBuilder sb, List<RealmStrObject> lines) {
        if (lines == null) return;
        // Each entry becomes one line ending in a newline.
        for (RealmStrObject s : lines) sb.append(s.getObStr()).append('\n');
    }
}
