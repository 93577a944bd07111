/*
 * Shows a list of services: the view is built, the adapter is wrapped in a fade-in animation
 * adapter, and a services request starts with a progress indicator. The request's callback runs on
 * the UI thread, picks a singular or plural title, and refreshes the adapter. Tapping a row opens
 * a detail page for the ServiceEntity stored in that row's tag. The adapter is created in
 * createContentView before the request starts, so it exists when the response arrives.
 * showSingleForm is the state shared between the callback and getTitle.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.melrorel.adapters.ServicesAdapter;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.ServiceEntity;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSServices;

import java.util.ArrayList;

public class ServicesListFragment extends  BaseFragment implements WSServices.wsServices, AdapterView.OnItemClickListener {

    private ServicesAdapter adapter;
    private View view;
    private AlphaInAnimationAdapter mAnimAdapter;
    /**
     * Set only by the response, and only when the companion has no custom services name; getTitle
     * reads it to choose the singular string.
     */
    private boolean showSingleForm;

    @Override
    public String getTitle(Resources resources) {
        // A non-empty custom name from the companion wins; otherwise the singular or plural
        // resource is used depending on showSingleForm.
        return  Companions.getCompanion().getServices_name() != null && Companions.getCompanion().getServices_name().length() > 0 ? Companions.getCompanion().getServices_name() : getString(showSingleForm ? R.string.service : R.string.services);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.services_list_fragment, container, false);

        adapter = new ServicesAdapter(inflater);



        FragmentHelper.analytic(this,"services.list.screen");

        ((ListView)view.findViewById(R.id.list)).setOnItemClickListener(this);


        // The list is given the wrapper, not the raw adapter, and the wrapper needs the list view
        // so that it can animate rows as they appear.
        mAnimAdapter = new AlphaInAnimationAdapter(adapter);
        mAnimAdapter.setAbsListView(((ListView)view.findViewById(R.id.list)));
        ((ListView)view.findViewById(R.id.list)).setAdapter(mAnimAdapter);




        // Runs once for each view creation; the result comes back through wsServicesResponse.
        new WSServices(getActivity(),"",this).async(FragmentHelper.getNewProgress(this));


        return view;
    }

    @Override
    public void wsServicesResponse(final ArrayList<ServiceEntity> arr) {
        // If the fragment is no longer attached, getActivity is null and the response is dropped.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CompanionDetailRealm companion = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
                    if(companion != null) {
                        // without a custom name, the title depends on how many services came back
                        if(companion.getServices_name() == null || companion.getServices_name().length() == 0) {
                            // Exactly one service gives "service"; a null list, zero services or
                            // two or more give "services".
                            showSingleForm = arr != null && arr.size() == 1 ;
                            changeTitle();
                        }
                    }

                    // A null list leaves the rows already shown unchanged.
                    if(arr!=null){
                        adapter.refresh(arr);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not a ServiceEntity do nothing when tapped.
        if(view.getTag() != null && view.getTag() instanceof ServiceEntity){

            ServiceEntity entity = (ServiceEntity) view.getTag();
            FragmentHelper.addPage(this, ServiceFragment.newInstance(entity));

        }
    }
}
