/*
 * Lists either all FAQ categories or the items of one category in a plain ListView. onCreate looks
 * up the category by the "entity_id" argument. createContentView then calls WSFaqList for that
 * category, or WSFaqCategories when none was found, each with a progress indicator. Each response
 * callback sets a new FaqAdapter on the UI thread. A tap opens another instance of this fragment
 * for a category, or FaqDetailsFragment for an item.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.brews.sandiego.R;
import com.melrorel.adapters.FaqAdapter;
import com.melrorel.entities.realm.FaqItemRealmModel;
import com.melrorel.entities.realm.FaqRealmModel;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSFaqCategories;
import com.melrorel.ws.WSFaqList;

import java.util.ArrayList;

public class FaqCategoriesFragment extends BaseFragment implements WSFaqCategories.WSFaqCategoriesResponse, AdapterView.OnItemClickListener, WSFaqList.WSFaqListResponse{

    private ListView list;
    private FaqRealmModel category;


    @Override
    public String getTitle(Resources res) {
        return getActivity().getString(R.string.more_faq);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument or an unknown id leaves category null, which makes this page the
        // top-level category list.
        if(getArguments()!=null){
            if(getArguments().containsKey("entity_id")){
                category= RealmManager.getSingleObject(getArguments().getInt("entity_id"), FaqRealmModel.class);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       list=new ListView(getActivity());
       list.setBackgroundResource(R.color.list_bg_color);
       // Zero times the density is always 0, so rows have no divider gap.
       list.setDividerHeight((int) (0*getResources().getDisplayMetrics().density));
       list.setOnItemClickListener(this);
       FragmentHelper.analytic(this,"faq.screen");

       if(category!=null){
           new WSFaqList(getActivity(),category,this).async(FragmentHelper.getNewProgress(this));
       }else{
           new WSFaqCategories(getActivity(),this).async(FragmentHelper.getNewProgress(this));
       }
       return list;
    }

    @Override
    public void responseWSFaqCategories(final ArrayList<FaqRealmModel> arr) {
        // The result is ignored once the fragment is detached or when it is null, and the list
        // then stays empty.
        if(getActivity()!=null && arr!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list.setAdapter(new FaqAdapter(getActivity().getLayoutInflater(), arr));
                }
            });
        }
    }

    @Override
    public void responseWSFaqList(final ArrayList<FaqItemRealmModel> arr) {
        if(getActivity()!=null && arr!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list.setAdapter(new FaqAdapter(getActivity().getLayoutInflater(), arr));
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag decides the target page; a row with any other tag does nothing.
        if(view.getTag() instanceof FaqRealmModel){
            FragmentHelper.addPage(this, new FaqCategoriesFragment(), "entity_id", ((FaqRealmModel) view.getTag()).getId());
        }else if(view.getTag() instanceof FaqItemRealmModel){
            FragmentHelper.addPage(this, new FaqDetailsFragment(), "entity_id", ((FaqItemRealmModel) view.getTag()).getId());
        }
    }

    /**
     * Both error callbacks do nothing, so a failed request leaves the list without an adapter.
     */
    @Override
    public void responseWSFaqCategoriesError() {
    }

    @Override
    public void responseWSFaqListError() {
    }
}
