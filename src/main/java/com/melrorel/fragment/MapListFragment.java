/*
 * Shows a scrollable list of maps for the main companion, with an optional header image taken from
 * the companion's stored details. Once the view exists it builds the adapter, fills the header and
 * starts a WSMaps request with itself as the callback. wsMapsResponse then prepends a directions
 * entry when the companion has directions text, and posts the list to the adapter on the UI
 * thread. Tapping a row routes by the entity's id, geo flag and type to a directions page, a
 * map-with-list page or a drawing map.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;
import com.melrorel.activity.BaseActivity;
import com.melrorel.adapters.MapListAdapter;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.MapEntity;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSMaps;

import java.util.ArrayList;

public class MapListFragment extends BaseFragment implements WSMaps.WSMapsInterface{
    private MapListAdapter mAdapter;

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_list_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter receives mItemClickListener, so every row click is routed below; it is
        // created before the request starts so the response finds an adapter to refresh.
        mAdapter = new MapListAdapter(getLayoutInflater(), mItemClickListener, getFirstColor());

        CompanionDetailRealm companion = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);
        if(companion != null && companion.getMap_list_page_image() != null) {
                AppCompatImageView imageView = view.findViewById(R.id.image);
            // The image loads only when the stored URL is non-empty, and the placeholder shows
            // while Picasso fetches it.
            if(companion.getMap_list_page_image() != null && companion.getMap_list_page_image().length() > 0) {
                    Picasso.get()
                            .load(companion.getMap_list_page_image())
                            .placeholder(R.drawable.noimage160)
                            .into(imageView);
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        new WSMaps(getContext(), this).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void wsMapsResponse(ArrayList<MapEntity> list) {
        // A null result is treated as an empty list, so the directions entry can still appear on
        // its own.
        if(list == null)
            list = new ArrayList<>();
        CompanionDetailRealm companion = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);
        if(companion != null && companion.getGet_directions() != null && companion.getGet_directions().length() > 0) {
            // Inserted at index 0 so Get Directions is the first row; it is added only when the
            // companion's directions text is non-empty.
            list.add(0, new MapEntity(MapEntity.DIRECTIONS_ID, "Get Directions"));
        }
        if(getActivity() != null) {
            // A separate local is needed because list is reassigned above and so cannot be
            // captured by the lambda.
            ArrayList<MapEntity> uiList = list;
            getActivity().runOnUiThread(() -> mAdapter.refreshData(uiList));
        }
    }

    private View.OnClickListener mItemClickListener = view -> {
        if (view != null && view.getTag() instanceof MapEntity) {
            MapEntity entity = (MapEntity) view.getTag();
            // Checks run in order: the directions id first, then geo maps (opened with false),
            // then type 1 maps (opened with true); anything else opens a drawing map for the
            // entity's group at its initial level.
            if(entity.getId() == MapEntity.DIRECTIONS_ID)
                addPage(new GetDirectionFragment());
            else if(entity.isGeoMap())
                addPage(MapWithListFragment.newInstance(entity, entity.getName(), false));
            else if(entity.getType() == 1)
                addPage(MapWithListFragment.newInstance(entity, entity.getName(), true));
            else
                FragmentHelper.addPage(this, DrawingMapFragment.newInstanceForGrup(entity.getMapGroupId(), entity.getMapInitialLevel()));
        }
    };

    @Override
    public boolean setExtraSpace() {
        return true;
    }


    @Override
    public String getTitle(Resources resources) {
        return "";
    }
}
