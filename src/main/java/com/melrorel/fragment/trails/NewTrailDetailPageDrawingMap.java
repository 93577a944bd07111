/*
 * Shows a stored drawn map with at most one pin: the pin for the given stop. newInstance puts the
 * map id and the stop id into the arguments. onCreate loads the map entity from Realm by its id.
 * createContentView builds the map view from the map's cached image bytes and the pin found among
 * the map's pins. Tapping the pin opens a page for that pin's id.
 */
package com.melrorel.fragment.trails;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brews.sandiego.R;
import com.melrorel.component.DrawingMapView;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TrailHelper;

import java.util.ArrayList;

/** One drawn (building/floor) map of a trail stop, with the stop's pin on it. */
public class NewTrailDetailPageDrawingMap extends BaseFragment implements DrawingMapView.OnPinClickListener {
    private static final String KEY_MAP_ID = "MAP_ID";
    private static final String KEY_DREAM_ID = "DREAM_ID";
    private MapDrawingsEntity map;
    private int dreamId;

    public static NewTrailDetailPageDrawingMap newInstance(int mapId, int dreamId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAP_ID, mapId);
        args.putInt(KEY_DREAM_ID, dreamId);
        NewTrailDetailPageDrawingMap f = new NewTrailDetailPageDrawingMap();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The entity is looked up once, here. If the arguments are missing or no map has that
            // id, map stays null, the page shows an empty frame and the title falls back to the
            // generic map string.
            map = RealmManager.getSingleObject(getArguments().getInt(KEY_MAP_ID), MapDrawingsEntity.class);
            dreamId = getArguments().getInt(KEY_DREAM_ID);
        }
    }

    @Override
    public String getTitle(Resources resources) {
        return map != null && map.getName() != null && map.getName().length() > 0 ? map.getName() : resources.getString(R.string.map_of_trail);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Without a map there is no image url or map id to query, so the empty frame is returned
        // as it is.
        if (map == null) return root;
        DrawingMapView view = new DrawingMapView(getActivity());
        view.setButtonListener(this);
        view.dontCloseCloudOverClick(false);
        // The bitmap comes from the cached ImageByte whose url equals the map's image url. If no
        // such record or byte array exists, init is skipped and the view gets no bitmap, but the
        // pin list is still passed to it below.
        ImageByte image = RealmManager.getSingleObject("url", map.getImage(), ImageByte.class);
        if (image != null && image.getaByte() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(image.getaByte(), 0, image.getaByte().length);
            view.init(getActivity(), bitmap, map.getId(), inflater, this, true, true);
        }
        ArrayList<PinsForDrawMap> pins = new ArrayList<>();
        // Only pins positioned on this map are fetched, then narrowed to the one for this stop.
        // Its position number is reset to 0 so it is drawn as the single, first pin. When no pin
        // matches, the empty list is passed and the view gets no pins.
        PinsForDrawMap pin = TrailHelper.findPinByDreamId(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class, "position.map_id", map.getId())), dreamId);
        if (pin != null) {
            pin.setPositionNumber(0);
            pins.add(pin);
        }
        view.changePins(pins, true);
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    public void onPinClick(int id) {
        // The clicked pin's id is handed to NewDreamFragment, which is opened as a new page
        // through addPage.
        addPage(NewDreamFragment.newInstance(id));
    }
}
