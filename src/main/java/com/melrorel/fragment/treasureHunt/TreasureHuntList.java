/*
 * Lists the available treasure hunts. When the view is created, a WSTreasureHunt request runs, and
 * its callback fills the ListView through a TrailsAdapter on the UI thread. Tapping a row whose
 * tag is a NewTrailRealmModel opens TreasureHuntDetail for that trail's id.
 */
package com.melrorel.fragment.treasureHunt;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.melrorel.adapters.TrailsAdapter;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.ws.WSTreasureHunt;

import java.util.ArrayList;

public class TreasureHuntList extends BaseFragment implements AdapterView.OnItemClickListener ,WSTreasureHunt.WSTreasureHuntResponse{

    private ListView trailsList;

    @Override
    public boolean setExtraSpace() {
        // Whether extra space is reserved comes from the shared transparent-navbar setting for
        // list pages.
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.treasure_hunt_list_fragment,container,false);
        trailsList=view.findViewById(R.id.trailsList);
        trailsList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the hunts each time the view is created; responseTreasureHunt gets the
        // result.
        new WSTreasureHunt(getActivity(),this).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(view.getTag() instanceof NewTrailRealmModel){
            addPage(TreasureHuntDetail.newInstance(((NewTrailRealmModel) view.getTag()).getId()));
        }

    }

    @Override
    public String getTitle(Resources res) {
        return "Treasure Hunt";
    }

    @Override
    public void responseTreasureHunt(ArrayList<NewTrailRealmModel> treasuresHuntList) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is checked again inside the runnable because the fragment may
                    // detach between posting and running. If it has, the list is left unset.
                    if(getActivity()!=null) {
                        trailsList.setAdapter(new TrailsAdapter(getActivity(), treasuresHuntList));
                    }
                }
            });
        }
    }
}
