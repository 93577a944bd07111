/*
 * Lists building maps and opens the chosen one's AR map on a tap. The factory keeps the entities
 * directly and also stores their ids in the arguments. onCreate reloads the maps from Realm by
 * those ids only when the list is empty, as happens when the system recreates the fragment from
 * its arguments alone. The list rows show each map's name and description, and the empty view
 * appears when there are none.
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
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.fragment.armap.MapOfArWithBldgMapFragment;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;
import java.util.List;

/** Chooser between several building (drawn) maps of the AR map; a tap opens that building map. */
public class DrawingMapListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private final ArrayList<MapDrawingsEntity> maps = new ArrayList<>();

    /**
     * A null list gives an empty id list and no maps, so the page shows only the empty view.
     */
    public static DrawingMapListFragment newInstanceForARMap(List<MapDrawingsEntity> drawings) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (drawings != null) for (MapDrawingsEntity d : drawings) ids.add(d.getId());
        Bundle args = new Bundle();
        args.putIntegerArrayList("ids", ids);
        DrawingMapListFragment f = new DrawingMapListFragment();
        // Entities held in this field live only as long as this instance; the id list in the
        // arguments is what survives re-creation.
        f.maps.addAll(drawings != null ? drawings : new ArrayList<>());
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Integer> ids = getArguments() != null ? getArguments().getIntegerArrayList("ids") : null;
        // Ids with no stored entity are dropped, so the rebuilt list can be shorter than the
        // stored id list.
        if (maps.isEmpty() && ids != null)
            for (int id : ids) {
                MapDrawingsEntity m = RealmManager.getSingleObject(id, MapDrawingsEntity.class);
                if (m != null) maps.add(m);
            }
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.menu_vr_map);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_list, container, false);
        ListView list = v.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        // The two-line row first fills text1 from the item's toString. getView then overwrites
        // text1 with the name and fills text2 with the description.
        list.setAdapter(new ArrayAdapter<MapDrawingsEntity>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, maps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                MapDrawingsEntity m = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(m.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(m.getDescription());
                return row;
            }
        });
        v.findViewById(R.id.no_content).setVisibility(maps.isEmpty() ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is backed by this same list, so the tapped position indexes maps directly.
        addPage(MapOfArWithBldgMapFragment.newInstance(maps.get(position)));
    }
}
