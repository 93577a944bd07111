/*
 * Lets the user search for a trip destination by name and pick one to start a new trip. A search
 * starts either from the keyboard's search action or from the find button. Both hide the keyboard
 * and run a WSFindDestination request with a progress indicator, with this fragment as the
 * callback. The result callback fills and shows the list, or shows an error dialog when nothing
 * matched. Tapping a result asks for confirmation and then opens AddTripDetailsFragment with the
 * chosen destination under the "entity" key.
 */
package com.melrorel.fragment.Trip;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.AddTripSearchResultAdapter;
import com.melrorel.config.Companions;
import com.melrorel.entities.TripDestinationEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.AnimationHelper;
import com.melrorel.ws.WSFindDestination;

import java.util.ArrayList;

public class AddTripStart extends BaseFragment implements WSFindDestination.WSFindDestinationRespones, AdapterView.OnItemClickListener {
    /**
     * Search text field, read by both the keyboard listener and the find button.
     */
    EditText destination;
    ListView dreamList;
    View logo;

    @Override
    public String getTitle(Resources r) {
        Companions.getCompanion();
        return getActivity().getString(R.string.add_trip);
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_trip_start, container, false);
        FragmentHelper.analytic(this, "create.trip.screen");
        destination = v.findViewById(R.id.destination);
        destination.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the text field's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (destination.getText() != null && destination.getText().toString() != null){
                        hideKeyboard();
                        // The query is the text of the view that fired the event, which is this
                        // destination field.
                        new WSFindDestination(getContext(),view.getText().toString(),AddTripStart.this).async(FragmentHelper.getNewProgress(AddTripStart.this));
                    }
                    return true;
                }
                return false;
            }
        });
        v.findViewById(R.id.find).setOnClickListener(this);
        dreamList = v.findViewById(R.id.list);
        logo = v.findViewById(R.id.logo);
        return v;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.find){
            if (destination.getText() != null && destination.getText().toString() != null) {
                hideKeyboard();
                new WSFindDestination(getActivity(), destination.getText().toString(), this).async(FragmentHelper.getNewProgress(this));
            }
        }
    }

    @Override
    public void responseWSFindDestinationError() {
    }

    @Override
    public void responseWSFindDestination(final ArrayList<TripDestinationEntity> destinations) {
        // View changes are posted to the UI thread; when the fragment no longer has an activity,
        // the result is dropped without touching the views.
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destinations != null && destinations.size() > 0) {
                    // A non-empty result collapses the logo so the result list can take its place;
                    // a null or empty list falls to the error dialog instead.
                    AnimationHelper.animateCollapsing(true,logo,0);
                    dreamList.setAdapter(new AddTripSearchResultAdapter(LayoutInflater.from(getActivity()),
                            destinations));
                    dreamList.setOnItemClickListener(AddTripStart.this);
                    dreamList.setVisibility(View.VISIBLE);
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setContentText(getActivity().getString(R.string.no_destination_with_name)).setTitleText("").show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
        // Rows are identified by their tag, not by position, so a row whose tag is not a
        // TripDestinationEntity does nothing when tapped.
        if (view.getTag() != null && view.getTag() instanceof TripDestinationEntity) {
            SweetAlertDialog confirmDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setConfirmText("  " + getActivity().getString(R.string.yes_big) + "  ")
                    .setCancelText("  " + getActivity().getString(R.string.no_big) + "  ")
                    .setTitleText("")
                    .setContentText(getActivity().getString(R.string.sure_to_choose_destination));
            confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // The dialog is dismissed first, then the details page is pushed with the
                    // tapped row's destination as its "entity" argument.
                    FragmentHelper.addPage(AddTripStart.this,new AddTripDetailsFragment(),"entity",(TripDestinationEntity)view.getTag());
                }
            }).show();

        }
    }
}
