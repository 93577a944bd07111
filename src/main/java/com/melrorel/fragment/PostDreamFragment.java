/*
 * Shows a list of dreams passed in through the arguments and opens a dream's page when its row is
 * tapped. createContentView inflates the list, attaches a DreamAdapter that gets this fragment and
 * the location from FragmentHelper, and fills the adapter from the serialized list. onClick then
 * chooses the limited-features page or the full dream page.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.melrorel.adapters.DreamAdapter;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.fragment.dream.NewDreamFragment;

import java.util.ArrayList;

public class PostDreamFragment extends BaseFragment {
    private ListView list;
    private View content;
    private DreamAdapter adapter;
    /**
     * Stays null when no list was passed, and then the adapter is never refreshed.
     */
    private ArrayList<DreamEntity> dream=null;
    public PostDreamFragment() {
    }
    public static PostDreamFragment newInstance(ArrayList<DreamEntity> enity)
    {
        Bundle args=new Bundle();
        // Stored as Serializable, so the DreamEntity items must be serializable for the Bundle to
        // be saved.
        args.putSerializable("entity",enity);
        PostDreamFragment page=new PostDreamFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public View createContentView(LayoutInflater inflaterparam, ViewGroup container, Bundle savedInstanceState) {
        final LayoutInflater inflater=inflaterparam;
        content=inflater.inflate(R.layout.post_dream_list,null);
        list=(ListView)content.findViewById(R.id.post_dream_list);
        adapter=new DreamAdapter(inflaterparam,this, FragmentHelper.getlocation(this));
        list.setAdapter(adapter);
        Bundle args=getArguments();
        if (args!=null)
        {
            if(args.containsKey("entity")) {
                dream = (ArrayList<DreamEntity>) args.getSerializable("entity");
            }
        }
        if (dream!=null)
            adapter.refresh(dream);
        return  content;
    }


    @Override
    public void onClick(View v) {
        if ( v.getTag()!=null&& v.getTag() instanceof DreamEntity){
            // The limited page opens only when the dream is marked limited and a companion exists
            // with the limited feature enabled; every other DreamEntity tag opens
            // NewDreamFragment.
            if (((DreamEntity)v.getTag()).isLimitedFeatures()&&Companions.getCompanion()!=null&&Companions.getCompanion().isEnable_limited_feature()){
                addPage(LimitedFeaturesDreamPageFragment.newInstance(((DreamEntity)v.getTag()).getId()));
            }else {
                addPage(NewDreamFragment.newInstance(((DreamEntity)v.getTag()).getId()));

            }
        }
    }

    @Override
    public String getTitle(Resources res) {
        // Returns null, so this page supplies no title string.
        return null;
    }


}
