/*
 * Shows a single building map drawing. The drawing is looked up in Realm by the id passed in the
 * arguments, and the fragment shows its name, description and locally cached image through
 * DrawingMapView. newInstance stores only the id, onCreate resolves it to the entity, and
 * getContent fills the views and sets the title. The info button and the overlay itself both
 * toggle the overlay's visibility.
 */
package com.melrorel.fragment.armap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brews.sandiego.R;
import com.melrorel.component.DrawingMapView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class MapOfArWithBldgMapFragment extends MapOfArFragment {
    private View view;
    private String title;
    private MapDrawingsEntity mapEntity;
    private DrawingMapView drawingMapView;

    public static MapOfArWithBldgMapFragment newInstance(MapDrawingsEntity mapDrawing) {
        Bundle args = new Bundle();
        // A null drawing stores id 0, and onCreate looks that id up like any other.
        final int mapId = mapDrawing != null ? mapDrawing.getId() : 0;
        args.putInt("map", mapId);
        MapOfArWithBldgMapFragment fragment = new MapOfArWithBldgMapFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public String getTitle(Resources res) {
        // title is set only in getContent after the entity loads, so until then, or when no entity
        // was found, the map string is shown.
        if (title != null)
            return title;
        return getActivity().getResources().getString(R.string.map);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int mapId = getArguments().getInt("map");
            mapEntity = RealmManager.getSingleObject(mapId, MapDrawingsEntity.class);
        }
    }

    @Override
    public View getContent(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ar_bldg_map, container, false);
        // Without an entity, the bare layout is returned with no click listener, text or map.
        if (mapEntity == null) return view;
        title = mapEntity.getName();
        view.findViewById(R.id.overlay_map).setOnClickListener(this);
        ((TypefacedTextView) view.findViewById(R.id.map_name)).setText(mapEntity.getName() != null && mapEntity.getName().length() > 0 ? mapEntity.getName() : "");
        ((TypefacedTextView) view.findViewById(R.id.map_desc)).setText(mapEntity.getDescription() != null && mapEntity.getDescription().length() > 0 ? mapEntity.getDescription() : "");
        getTitle(null);
        // the map image is drawn only when it is already cached locally
        final ImageByte realmObject = RealmManager.getSingleObject("url", mapEntity.getImage(), ImageByte.class);
        if (realmObject != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(realmObject.getaByte(), 0, realmObject.getaByte().length);
            drawingMapView = (DrawingMapView) view.findViewById(R.id.map);
            drawingMapView.initArMap(getContext(), bitmap, mapEntity.getId(), inflater, this, true, true);
        }
        return view;
    }

    @Override
    public int[] getExtraImgButtonIds() {
        // onClick handles this id by toggling the overlay, the same as tapping the overlay.
        return new int[]{R.id.ic_infoonpin};
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDreamChange(DreamEntity dream) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ic_infoonpin:
                showInfoOnPin();
                break;

            case R.id.overlay_map:
                // Tapping the visible overlay hides it; otherwise it is shown.
                if (view.findViewById(R.id.overlay_map).getVisibility() == View.VISIBLE)
                    view.findViewById(R.id.overlay_map).setVisibility(View.GONE);
                else view.findViewById(R.id.overlay_map).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showInfoOnPin() {

        if (view.findViewById(R.id.overlay_map).getVisibility() == View.VISIBLE)
            view.findViewById(R.id.overlay_map).setVisibility(View.GONE);
        else view.findViewById(R.id.overlay_map).setVisibility(View.VISIBLE);
    }

    @Override
    public void responseWSMapOfAr(ArrayList<DreamEntity> dreamEntity) {


    }

    @Override
    public void responseWSMapOfArError() {

    }
}
