/*
 * Shows the articles of one dream entity in a vertical RecyclerView and opens an article's detail
 * page when a clicked view is tagged with an ArticleRealmModel. newInstance stores only the entity
 * id in the arguments. onCreate reads that id back and loads the entity from Realm, and
 * createContentView then fills the adapter from it, so onCreate must run before the view is built.
 * The fragment itself, an OnClickListener, is passed to the adapter.
 */
package com.melrorel.fragment.dream;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.DreamArticlesListAdapter;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ArticleRealmModel;
import com.melrorel.fragment.ArticleDetailFragment;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

public class DreamArticlesList extends BaseFragment implements View.OnClickListener {

    private RecyclerView items;
    private DreamEntity dream_entity;
    private DreamArticlesListAdapter adapter;

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getResources().getString(R.string.articles);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so no layout parameters from the container are applied to
        // the root view.
        View view = inflater.inflate(R.layout.dream_articles_list, null);

        FragmentHelper.analytic(this, "dream.articles.screen");

        adapter = new DreamArticlesListAdapter(getContext(), this);
        items = view.findViewById(R.id.items);
        items.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        items.setAdapter(adapter);

        // Only a non-empty list is pushed into the adapter; with null or zero articles the adapter
        // stays as constructed.
        if (dream_entity.getArticles_sites() != null && dream_entity.getArticles_sites().size() > 0) {

            adapter.refresh(dream_entity.getArticles_sites());

        }

        return view;

    }

    /**
     * Only the id goes into the Bundle, so a recreated fragment can reload the entity from its
     * arguments in onCreate.
     */
    public static DreamArticlesList newInstance(DreamEntity dream_entity) {

        Bundle args = new Bundle();
        args.putInt("dream_entity_id", dream_entity.getId());

        DreamArticlesList fragment = new DreamArticlesList();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // Looks up the entity by the id stored in newInstance; without arguments dream_entity
            // stays null.
            dream_entity = RealmManager.getSingleObject(getArguments().getInt("dream_entity_id"), DreamEntity.class);

        }

    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public void onClick(View view ) {
        LLog.INSTANCE.e("onclick", String.valueOf(view.getTag()));
        super.onClick(view);
        // Views with no tag or a tag of another type are ignored after the base class handles the
        // click.
        if (view.getTag() != null && view.getTag() instanceof ArticleRealmModel) {

            // Opens ArticleDetailFragment and passes the tapped article's id under the key
            // article_id.
            FragmentHelper.addPage(this, new ArticleDetailFragment(), "article_id", ((ArticleRealmModel)view.getTag()).getId());

        }

    }

}
