/*
 * Feeds a list of map groups, one reused cell each, showing the image of the group's first map
 * drawing and a "Map for" title. The drawing is looked up in Realm by the int id held in the
 * group's first map_drawings entry. Each cell is tagged with its MapGroup and shares the click
 * listener, since getItem and getItemId carry no item data.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.realm.RealmIntObject;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class DrawingMapListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private View.OnClickListener onClick = null;
    private ArrayList<MapGroup> act = null;

    public DrawingMapListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public DrawingMapListAdapter(LayoutInflater inflater, View.OnClickListener onClick, ArrayList<MapGroup> act) {
        this.inflater = inflater;
        this.onClick = onClick;
        this.act = act;
    }

    /**
     * Swaps the backing list and invalidates it so the list rebuilds its views.
     */
    public void refresh(ArrayList<MapGroup> act) {
        this.act = act;

        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return act != null ? act.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if(view ==null) {
            view = inflater.inflate(R.layout.map_cell_for_list,null);
        }

        // Each group needs at least one map drawing, and its first entry must be a RealmIntObject
        // holding the drawing id.
        MapDrawingsEntity drawing= RealmManager.getSingleObject(((RealmIntObject)act.get(i).getMap_drawings().get(0)).getObInt(),MapDrawingsEntity.class);
        // A missing or empty image url shows the bundled noimage320 instead.
        if(drawing.getImage() != null && drawing.getImage().length()>0){
            ResourceImageView imageBtn = (ResourceImageView) view.findViewById(R.id.image);
            imageBtn.setImageUrl(drawing.getImage());
        }else{
            ResourceImageView imageBtn = (ResourceImageView) view.findViewById(R.id.image);
            imageBtn.setDefaultImage(R.drawable.noimage320);
        }



        // The name "Harbor" yields "Map for\nHarbor"; a missing name leaves just "Map for" and the
        // line break.
        String strTitle = "Map for\n";
        if( act.get(i).getName() != null &&  act.get(i).getName().length() > 0){
            strTitle += act.get(i).getName();

        }
        TypefacedTextView name = (TypefacedTextView) view.findViewById(R.id.name);
        name.setText(strTitle);
        // The tag carries the group to the click listener.
        view.setTag( act.get(i));
        view.setOnClickListener(onClick);
        return view;
    }
}
