/*
 * Shows a category's dreams as pins on a map, with a list that slides up from the bottom. onCreate
 * reads the category id and name, and createContentView sets up the map and list and, for a known
 * category, requests the dreams. responseWSCategoryDreams puts the result into both the list
 * adapter and the map pins. The smaller_map and larger_map buttons call showList and hideList,
 * which run matching 300 ms slide and fade animations and shrink or grow the map by list_h. After
 * each switch, only one of the two buttons is visible.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.CustomListView;
import com.melrorel.component.ObservableScrollView;
import com.melrorel.component.ResourceExtImageView;
import com.melrorel.config.Companions;
import com.melrorel.config.Target;
import com.melrorel.entities.DreamEntity;
import com.melrorel.events.AnimationEvent;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.ws.WSCategoryDreams;

import java.util.ArrayList;
import java.util.List;

public class CategoryMapFragment extends MapBaseFragment implements WSCategoryDreams.WSCategoryDreamsRespones,CustomListView.OnItemClickListener {

    private MyListAdapter adapter;
    private CustomListView list;
    private View smaller_map,larger_map;
    private int list_h;
    private View list_content,no_result;

    private int catId = -1;
    private String name;

    private ObservableScrollView scrollView;

    private boolean canRefresh = true;


    /**
     * Stores the "catid" and "catname" arguments that onCreate reads, and returns the new fragment
     * rather than this one.
     */
    public  CategoryMapFragment newInstance(int catid, String name){
        Bundle b = new Bundle();
        b.putInt("catid",catid);
        b.putString("catname", name);
        CategoryMapFragment d = new CategoryMapFragment();
        d.setArguments(b);
        return d;
    }


    @Override
    public void onDestroyView() {
        // Drops the view references and their click listeners so the fragment doesn't keep the
        // destroyed view hierarchy alive.
        super.onDestroyView();
        this.list_content = null;
        if(this.smaller_map!=null)
            this.smaller_map.setOnClickListener(null);
        this.smaller_map = null;
        if(this.larger_map!=null)
            this.larger_map.setOnClickListener(null);
        this.larger_map = null;
        this.scrollView = null;
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    @Override
    public String getTitle(Resources res) {
        return getActivity().getString(R.string.menu_map_of) + " " + name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, catId stays -1, which createContentView treats as no category and
        // skips the request.
        if (getArguments() != null) {
            catId = getArguments().getInt("catid");
            name= getArguments().getString("catname");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View content = inflater.inflate(R.layout.category_map,null);
        // list_h is half the screen height in pixels, for example 960 on a 1920 px screen; it sets
        // the map's collapse margin, the scroll view height and the slide distance.
        list_h= inflater.getContext().getResources().getDisplayMetrics().heightPixels/2;

        setCollapseMargin((int) list_h);

        no_result = content.findViewById(R.id.no_result);

        setupMap((FrameLayout)content.findViewById(R.id.map_fragment),inflater,container,savedInstanceState,true);


        list_content = content.findViewById(R.id.list_content);

        smaller_map = list_content.findViewById(R.id.smaller_map);
        smaller_map.setOnClickListener(this);

        larger_map = list_content.findViewById(R.id.larger_map);
        larger_map.setOnClickListener(this);

        list = (CustomListView) list_content.findViewById(R.id.list);
        list.setAdapter(adapter = new MyListAdapter());
        list.setOnItemClickListener(this);

        scrollView = list_content.findViewById(R.id.observer);
        scrollView.getLayoutParams().height =(int) list_h;

        // The list starts hidden, with only smaller_map left to show it through showList.
        larger_map.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

        // The request is sent only for a known category, and with an empty string as the filter.
        if(catId >-1)
        new WSCategoryDreams(getActivity(),catId,"",this)
                .async(FragmentHelper.getNewProgress(this));

        return content;
    }

    private void showList(){
        // The list slides up from list_h below its place to 0 while collapse shrinks the map by
        // the same amount.
        TranslateAnimation anim = new TranslateAnimation( 0, 0 , list_h, 0);
        anim.setDuration(300);


        collapse(true, (int) list_h);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The rows are rebound once the slide ends and the list is in its final position.
                adapter.notifyDataSetChanged();
            }
        });


        list_content.startAnimation(anim);

        scrollView.setVisibility(View.VISIBLE);


        AlphaAnimation a1 = new AlphaAnimation(1.0f, 0f);
        a1.setDuration(300);

        AlphaAnimation a = new AlphaAnimation(0f, 1.0f);
        a.setDuration(300);


        // Visibility is set right after each fade starts, so smaller_map stays gone and larger_map
        // stays shown once the 300 ms fades finish.
        smaller_map.startAnimation(a1);
        smaller_map.setVisibility(View.GONE);
        larger_map.startAnimation(a);
        larger_map.setVisibility(View.VISIBLE);
    }

    private void hideList(){
        TranslateAnimation anim = new TranslateAnimation( 0, 0 , 0, list_h);
        anim.setDuration(300);

        anim.setAnimationListener(new AnimationEvent() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The scroll view is hidden only when the downward slide ends, so it stays visible
                // while it moves.
                scrollView.setVisibility(View.GONE);
            }
        });


        list_content.startAnimation(anim);

        // expand grows the map by list_h while the list slides out.
        expand(true, (int) list_h);


        AlphaAnimation a1 = new AlphaAnimation(1.0f, 0f);
        a1.setDuration(300);

        AlphaAnimation a = new AlphaAnimation(0f, 1.0f);
        a.setDuration(300);


        smaller_map.startAnimation(a);
        smaller_map.setVisibility(View.VISIBLE);
        larger_map.startAnimation(a1);
        larger_map.setVisibility(View.GONE);
    }

    @Override
    public void responseWSCategoryDreams(final ArrayList<DreamEntity> dreams, int filter, final boolean fromRealm) {
        if(getActivity()!= null)
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
               
        // filter and fromRealm are ignored, so every result replaces the whole list, and clear()
        // runs before the new pins are set.
        no_result.setVisibility(View.GONE);
        
        clear();
        
        adapter.refresh(dreams);
        

             setPinForMap(dreams, null, Companions.getCompanion().getMap_clustering().contains(10), true);


                   }
            });
    }

    @Override
    public void responseWSCategoryDreamsError() {
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.smaller_map:
                showList();
                break;

            case R.id.larger_map:
                hideList();
                break;

        }
    }

    @Override
    public void onItemClicked(View v) {
        // Each row carries its DreamEntity as the tag set in getView; Companions.getOrLoad is
        // called before the dream page opens with that dream's id.
        if (v != null && v.getTag() instanceof DreamEntity && v.getTag() != null) {
            Companions.getOrLoad(getActivity());
            addPage(NewDreamFragment.newInstance(((DreamEntity) v.getTag()).getId()));
        }
    }

    /**
     * Adapter over the list passed to refresh, kept by reference; getItem returns null and
     * getItemId returns 0, so clicks read the row tag instead.
     */
    private class MyListAdapter extends CustomListView.ListBaseAdapter {


        private List<DreamEntity> mData;

        public  void refresh(List<DreamEntity> dreams) {
                mData = dreams;
                notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // A null list, as before the first reply, counts as empty.
            return mData == null ? 0: mData.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses convertView when one is given and otherwise inflates dream_item.
            if (v == null) {

                v = LayoutInflater.from(getActivity()).inflate(R.layout.dream_item, parent, false);
            }

            DreamEntity dream = mData.get(position);

            ResourceExtImageView img = (ResourceExtImageView) v.findViewById(R.id.image);
            TextView title = (TextView) v.findViewById(R.id.titleLabel);
            TextView action = (TextView) v.findViewById(R.id.actionLabel);
            img.resizeAfterLoading(RESOURCE_RESIZE.CENTER_CROP);

            Companions.getCompanion();
            action.setText(dream.getCompanyActionVerb());

            // With an image URL, noimage160 is set as the default before the URL loads; without
            // one, noimage160 is shown directly.
            if (dream.getImageUrl() != null) {
                img.setDefaultImage(0, com.melrorel.nationalparks.R.drawable.noimage160);
                img.setImageUrl(dream.getImageUrl());
            } else {
                img.setImageResource(com.melrorel.nationalparks.R.drawable.noimage160);
            }
            // Target.showBrewNameWithoutActionVerb() picks which of the two name forms becomes the
            // title.
            if (Target.showBrewNameWithoutActionVerb()) {
                title.setText(dream.getBrewNameWithoutActionVerb());
            } else {
                title.setText(dream.getCompanyNameWithoutActionVerb());
            }
            // onItemClicked reads this tag to open the dream.
            v.setTag(dream);


            return v;
        }

        @Override
        public void resizeItem(View v, int position, int w) {

        }


    }


}
