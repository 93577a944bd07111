/*
 * Lists places with happy hours, each with its happy-hour times. newInstance stores the given
 * happy-hour ids in the arguments. onCreate turns those ids into dreams through
 * RealmManager.getDreamItems; with no ids, it scans every stored dream for a non-empty happy_hours
 * list. Each row shows the place name above its happy-hour strings, one per line. fromDream turns
 * off taps, so a page opened from a place does not open a place again.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HappyHourEntity;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

/**
 * Happy hours: the places (dreams) given by the caller, or every stored place that has happy
 * hours, each with its happy-hour times; a tap opens the place unless the page came from it.
 */
public class HappyHoursFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private final ArrayList<DreamEntity> dreams = new ArrayList<>();
    private boolean fromDream;

    public static HappyHoursFragment newInstance(ArrayList<HappyHourEntity> happyHours) {
        return newInstance(happyHours, false);
    }

    public static HappyHoursFragment newInstance(ArrayList<HappyHourEntity> happyHours, boolean fromDream) {
        Bundle args = new Bundle();
        // A null list leaves "ids" unset, which makes onCreate scan every stored dream. An empty
        // list stores an empty id list, so only what getDreamItems returns for no ids is shown.
        if (happyHours != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (HappyHourEntity h : happyHours) ids.add(h.getId());
            args.putIntegerArrayList("ids", ids);
        }
        args.putBoolean("fromDream", fromDream);
        HappyHoursFragment f = new HappyHoursFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public String getTitle(Resources resources) {
        // The companion's own happy-hours name is used when it is non-empty; null or "" falls back
        // to the default string.
        String name = Companions.getCompanion() != null ? Companions.getCompanion().getHappy_hours_name() : null;
        return name != null && name.length() > 0 ? name : resources.getString(R.string.screens_happy_hours);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Integer> ids = getArguments() != null ? getArguments().getIntegerArrayList("ids") : null;
        fromDream = getArguments() != null && getArguments().getBoolean("fromDream");
        if (ids != null) {
            dreams.addAll(RealmManager.getDreamItems(ids));
        } else {
            // A dream is kept only when its detailed fields hold at least one happy-hour entry; a
            // null fields object, a null list or an empty list is skipped.
            for (DreamEntity d : RealmManager.getRealmListAllObject(DreamEntity.class))
                if (d.getDetailed_fields() != null && d.getDetailed_fields().getHappy_hours() != null && !d.getDetailed_fields().getHappy_hours().isEmpty())
                    dreams.add(d);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_list, container, false);
        ListView list = v.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(new ArrayAdapter<DreamEntity>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, dreams) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                DreamEntity d = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(d.getName());
                // Entries are joined with newlines and no trailing one, so ["4-6pm Mon", "3-5pm
                // Fri"] shows as two lines.
                StringBuilder hours = new StringBuilder();
                if (d.getDetailed_fields() != null && d.getDetailed_fields().getHappy_hours() != null)
                    for (RealmStrObject s : d.getDetailed_fields().getHappy_hours()) {
                        if (hours.length() > 0) hours.append('\n');
                        hours.append(s.getObStr());
                    }
                ((TextView) row.findViewById(android.R.id.text2)).setText(hours);
                return row;
            }
        });
        v.findViewById(R.id.no_content).setVisibility(dreams.isEmpty() ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the page was opened from a place, a tap does nothing.
        if (!fromDream) addPage(NewDreamFragment.newInstance(dreams.get(position).getId()));
    }
}
