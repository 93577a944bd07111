/*
 * Hosts the preference pages in a ViewPager below a PreferenceHeader and keeps the two in step.
 * Selecting a page reports its index to the header, and header state changes move the pager. The
 * pages offered depend on whether the session is logged in, which is checked each time the adapter
 * or the header asks. onDestroyView detaches the adapter, page listeners, child views and header
 * listener, and nulls the pager.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brews.sandiego.R;
import com.melrorel.component.MyFragmentPagerAdapter;
import com.melrorel.component.PreferenceHeader;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.TBSession;

import java.util.ArrayList;

public class PreferencesFragment extends BaseFragment implements PreferenceHeader.HeaderStetaListener{
    private ViewPager pager;
    private PreferenceHeader header;

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.more_pref);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pager!=null){
            // Detaching the adapter before nulling the field drops the pager's link to the page
            // fragments.
            pager.setAdapter(null);
            pager.clearOnPageChangeListeners();
            pager.removeAllViews();
            pager=null;
        }
        if (this.header!=null){
            // Clearing the listener stops the header from calling onHeaderStateChange after
            // destroy, when pager is already null.
            this.header.setHaderStateListener(null);
        }
        cleanView(header);
    }

    public PreferencesFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflaterParam, ViewGroup container, Bundle savedInstanceState) {
        final LayoutInflater inflater=inflaterParam;
        View content=inflater.inflate(R.layout.preferences_fragment,null);
        header=content.findViewById(R.id.header);
        ColorGraphicHelper.tintViewBgInMainColor(header);
        header.setHaderStateListener(this);
        pager=content.findViewById(R.id.pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pager.setAdapter(new PrefPagerAdapter(getChildFragmentManager()));
        FragmentHelper.analytic(this,"preferences.screen");
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Passes the page index straight to the header; onHeaderStateChange maps header
                // states back to indexes.
                header.setPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return  content;
    }



    /**
     * Header states map to pages differently depending on the session. When logged in, states 5,
     * 4, 3 and 1 go to pages 0 to 3; when logged out, states 4, 3 and 2 go to pages 0 to 2. Any
     * other state leaves the page unchanged. For example, state 3 opens page 2 when logged in but
     * page 1 when logged out.
     */
    @Override
    public void onHeaderStateChange(int state) {
        if (TBSession.getInstance(getContext()).isLoggedIn()) {
            switch (state) {
                case 5: {
                    pager.setCurrentItem(0,true);
                }break;
                case 4:{
                    pager.setCurrentItem(1,true);
                }break;
                case 3:{
                    pager.setCurrentItem(2,true);
                }break;
                case 1:{
                    pager.setCurrentItem(3,true);
                }break;
            }
        }else{
            switch (state){
                case 4:{
                    pager.setCurrentItem(0,true);
                }    break;
                case 3:{
                    pager.setCurrentItem(1,true);
                }break;
                case 2:{
                    pager.setCurrentItem(2,true);

                }break;            }
        }
    }

    /**
     * Builds each page fragment on demand from its position and the login state; the tbapps list
     * is set by refresh and cleared by ereaseList, and getItem does not read it.
     */
    private class PrefPagerAdapter extends MyFragmentPagerAdapter {
        ArrayList<TBAppEntity> tbapps=null;
        public PrefPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public void refresh(ArrayList<TBAppEntity> tbapps) {
            // Copies the incoming list, so later changes to the caller's list do not reach this
            // one.
            this.tbapps=new ArrayList<>(tbapps);
            notifyDataSetChanged();
        }
        public void ereaseList(){
            this.tbapps.clear();
            notifyDataSetChanged();
        }


        @Override
        public Fragment getItem(int i) {
            Fragment  f=null;
                // When logged in, positions 0 to 3 give PrefKeyFragment,
                // PrefGlobalSettingFragment, PrefaAFragment and PrefDayOfWeekFragment; when logged
                // out, 0 and 1 give PrefGlobalSettingFragment and PrefaAFragment. Any other
                // position gets an empty Fragment.
                if (TBSession.getInstance(getContext()).isLoggedIn()){
                    switch (i) {
                        case 0:
                        {
                            f=new PrefKeyFragment();
                        }break;
                        case 1:
                        {
                            f=new PrefGlobalSettingFragment();
                        }break;
                        case 2:
                        {
                            f=new PrefaAFragment();
                        }break;
                        case 3:
                        {
                            f=new PrefDayOfWeekFragment();
                        }break;
                        default:f=new Fragment();
                    }
                }else
                {
                    switch (i) {
                        case 0:
                        {
                            f=new PrefGlobalSettingFragment();
                        }break;
                        case 1:
                        {
                            f=new PrefaAFragment();
                        }break;
                        default:f=new Fragment();
                    }

                }
            return f;
        }

        @Override
        public int getCount() {
           // Page count follows the login state: 3 when logged in and 2 otherwise.
           return TBSession.getInstance(getContext()).isLoggedIn()?3:2;
        }
    }
}
