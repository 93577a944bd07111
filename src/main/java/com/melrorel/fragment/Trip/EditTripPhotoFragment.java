/*
 * Lets the user pick one of a trip's photos as its default and then save the trip. The trip
 * arrives as the "entity" argument, and its photos fill the list. Tapping a photo moves the check
 * mark to it and copies its image and id onto the trip. Saving, from either the navbar text button
 * or the save button, sends the trip through WSEditTrip when the user is logged in and opens the
 * join page otherwise. A successful response replaces this page with the trips list.
 */
package com.melrorel.fragment.Trip;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.EditTripPhotoAdapter;
import com.melrorel.entities.TripEditEntity;
import com.melrorel.entities.TripPhotoEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSEditTrip;

public class EditTripPhotoFragment extends BaseFragment implements AdapterView.OnItemClickListener,WSEditTrip.WSEditTripResponse{

    private ListView photoList;
    private TripEditEntity entity;
    private EditTripPhotoAdapter adapter;
    /**
     * Row whose check mark is showing, kept so that mark can be hidden when another photo is
     * picked; null until the first pick.
     */
    private View selectedView = null;

    @Override
    public String getTitle(Resources r) {
        return getActivity().getString(R.string.choose_photo);
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.edit_trip_photo, container, false);
        FragmentHelper.analytic(this, "edit.trip.photo.screen");
        // The "entity" argument is required, since the adapter is built from its photos on the
        // next lines.
        if (getArguments() != null && getArguments().containsKey("entity")) entity = (TripEditEntity) getArguments().getSerializable("entity");
        photoList = v.findViewById(R.id.photo_list);
        photoList.setAdapter(adapter=new EditTripPhotoAdapter(inflater,entity.getPhotos()));
        photoList.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The navbar text button and the layout's save button share the same save path.
            case R.id.done_text:
            case R.id.save:
                TBSession session = TBSession.getInstance(getActivity());
                if (session.isLoggedIn()){
                    new WSEditTrip(getActivity(),entity,session.getSessionId(),this).async(FragmentHelper.getNewProgress(this));
                } else
                    addPage(JoinNowFragment.newInstance());
                break;
        }
    }

    @Override
    public int[] getExtraTextButtonIds() {
        return new int[]{R.id.done_text};
    }

    @Override
    public int[] getExtraTextButtonText() {
        return new int[]{R.string.save};
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (view.getTag() != null && view.getTag() instanceof TripPhotoEntity){
            if (selectedView != null){
                selectedView.findViewById(R.id.check).setVisibility(View.GONE);
            }
            selectedView = view;
            view.findViewById(R.id.check).setVisibility(View.VISIBLE);
            // Besides marking the tapped view, the adapter is given the selected position.
            adapter.selectedPosition = i;
            TripPhotoEntity photoEntity = (TripPhotoEntity) view.getTag();
            // Only the trip object changes here; nothing is sent until save.
            entity.setDefaultPhoto(photoEntity.getImage());
            entity.setDefaultPhotoId(photoEntity.getId());
        }
    }

    @Override
    public void editTripResponse(final boolean success, final String message) {
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success){
                    // On success the page switches to a new trips list; on failure the returned
                    // message is shown and the chosen photo stays set.
                    FragmentHelper.setPage(EditTripPhotoFragment.this,new MyTripsListFragment());
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(message).show();
                }
            }
        });
    }
}
