/*
 * Lets the user pick a privacy level for a dream whose details arrive as a DreamLocation in the
 * fragment arguments, then submits it through WSAddDream. Choices from the CircleOneOptionView
 * update selectedPrivacy. A tap anywhere on the root view sends the request. addDreamResponse then
 * either opens the summary page with the new dream's id or shows an error dialog.
 */
package com.melrorel.fragment.adddream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.component.CircleOneOptionView;
import com.melrorel.entities.DreamLocation;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.LLog;
import com.melrorel.ws.WSAddDream;

public class AddDreamPrivacyPolicyFragment extends BaseFragment implements CircleOneOptionView.OnItemChangeListener, WSAddDream.WSAddDreamResponse {
    private DreamLocation dreamLocation;
    /**
     * Defaults to 1, the same value onItemChange gives for the option at index 0, so a submit with
     * no change sends level 1.
     */
    private int selectedPrivacy=1;

    public AddDreamPrivacyPolicyFragment(){
    }

    /**
     * Stores the location in the arguments under "dream", the key createContentView reads back.
     */
    public static AddDreamPrivacyPolicyFragment newInstance(DreamLocation dreamLocation){
        AddDreamPrivacyPolicyFragment addDreamSummaryFragment=new AddDreamPrivacyPolicyFragment();
        Bundle b=new Bundle();
        b.putParcelable("dream",dreamLocation);
        addDreamSummaryFragment.setArguments(b);
        return addDreamSummaryFragment;
    }

    private CircleOneOptionView privacy;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.add_dream_privacy, container, false);
        privacy=v.findViewById(R.id.privacy_group);
        privacy.setOnItemChangeListener(this);
        if(getArguments()!=null){
            // Read each time the view is built, so dreamLocation holds the argument value before
            // any click can use it.
            dreamLocation= getArguments().getParcelable("dream");
            LLog.INSTANCE.e("dreamloc",dreamLocation.toString());
        }
        // The whole root view acts as the submit control. Each tap starts a new WSAddDream request
        // with the current selectedPrivacy and a progress indicator from FragmentHelper.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WSAddDream(getActivity(),dreamLocation.getName(),dreamLocation.getDesc(),selectedPrivacy,false,dreamLocation.getPhotosIDs(),dreamLocation.prepareAddress(),dreamLocation.getLatLng(),AddDreamPrivacyPolicyFragment.this).async(FragmentHelper.getNewProgress(AddDreamPrivacyPolicyFragment.this));
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view is attached so the option group's animation plays on screen.
        privacy.drawAnimation();
    }

    @Override
    public void onItemChange(int id, int index) {
        // privacy levels are numbered from 1
        selectedPrivacy=index+1;
    }

    @Override
    public void addDreamResponse(boolean success, String message,final int id) {
        // The response may arrive off the main thread, so UI work is posted with runOnUiThread and
        // skipped when the fragment has no activity.
        if(getActivity()!=null) {
            getActivity().runOnUiThread(() -> {
                if (success) {
                    // The name falls back to an empty string when no location was passed.
                    addPage(AddDreamSumaryFragment.newInstance(id,dreamLocation!=null?dreamLocation.getName():""));
                } else {
                    // Shows the server message, or a fixed fallback text when it is null.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setContentText(message != null ? message : "Sorry... Something went wrong... Please try again later...")
                            .setTitleText("")
                            .show();
                }
            });
        }
    }
}
