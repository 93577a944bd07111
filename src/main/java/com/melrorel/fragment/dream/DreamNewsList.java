/*
 * Lists the news items of one dream, identified by the id that newInstance stores under
 * DREAM_ID_KEY. onCreate reads that dream from local storage and keeps its news list.
 * createContentView hands the list to the row adapter, and a tapped row opens the matching
 * NewsFragment by its news id.
 */
package com.melrorel.fragment.dream;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.melrorel.adapters.DreamNewsAdapter;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.NewsFragment;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

/**
 * Show dream news and alert
 */
public class DreamNewsList extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the dream id, written by newInstance and read back in onCreate.
     */
    public final static String DREAM_ID_KEY="Dream_id_key";

    private ArrayList<NewsRealmModel> news;

    public static DreamNewsList newInstance(int dream_entity_id){
        Bundle args = new Bundle();
        args.putInt(DREAM_ID_KEY,dream_entity_id);
        DreamNewsList fragment = new DreamNewsList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getResources().getString(R.string.news_dream_header);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the lookup yields no dream, calling getNews on the null result throws; the catch logs
        // the exception and news stays null.
        try {
            if (getArguments() != null && getArguments().containsKey(DREAM_ID_KEY)) {
                int dream_entity_id = getArguments().getInt(DREAM_ID_KEY);
                DreamEntity dream = RealmManager.getSingleObject(dream_entity_id,DreamEntity.class);
                news = dream.getNews();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dream_news_list,container,false);
        ListView mLlistNews = view.findViewById(R.id.list_news);
        mLlistNews.setAdapter(new DreamNewsAdapter(news,inflater));
        mLlistNews.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes news directly, so rows must follow the list's order; a null list or
        // an out-of-range position opens nothing.
        if(news != null && position >= 0 && position < news.size()){
            addPage(NewsFragment.newInstance(news.get(position).getId()));
        }
    }
}
