/*
 * Shows the details of one news item, chosen by the id that newInstance stores under "news_id".
 * createContentView reads that id, wires the collapsing header fade and the list adapter, and then
 * requests details only when the id is not 0. WSNewsDetails answers through responseWSNewsDetails,
 * which stores the result in entity on the UI thread and fills the banner and list. The two click
 * listeners given to the adapter read entity, so they act on the item loaded last.
 */
package com.melrorel.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.google.android.material.appbar.AppBarLayout;
import com.melrorel.adapters.commonviewadapter.NewsDetailAdapter;
import com.melrorel.component.ResourceImageView;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSNewsDetails;

import io.realm.Realm;

public class NewsFragment extends BaseFragment implements WSNewsDetails.WSNewsDetailsResponse{

    private RecyclerView viewRecycler = null;
    private NewsDetailAdapter viewAdapter;
    private View content;

    /**
     * Null until the details response arrives, and set only on the UI thread.
     */
    private NewsRealmModel entity = null;

    protected Handler dataHanlder;
    private Realm realm;
    private AppBarLayout toolbar;
    private AppCompatTextView nameHeader;
    private ResourceImageView banerImage;
    private int newsObjectID;
    /**
     * Dream from the most recently tapped related-dream row.
     */
    private DreamEntity dreams = null;
    private View.OnClickListener singleItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The full-article button opens the item's external URL in whatever app handles
            // ACTION_VIEW for it.
            if (v.getId() == R.id.full_articles){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getExternal_url()));
                getActivity().startActivity(intent);
            }else  if(v.getTag() instanceof Integer && (int)v.getTag() == R.id.news_category_related){
                addPage(MapWithListFragment.newInstance(R.id.app_category, entity.getCategory().getId(), entity.getCategory_name()));
            }
            // Checked even after the branches above, so any row tagged with a dream opens that
            // dream's page. The limited page opens only when both the dream and the companion
            // allow it.
            if(v.getTag() instanceof DreamEntity){
                dreams = (DreamEntity) v.getTag();
                if(dreams.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()) {
                    FragmentHelper.addPage(NewsFragment.this, LimitedFeaturesDreamPageFragment.newInstance(dreams.getId()));
                } else {
                    FragmentHelper.addPage(NewsFragment.this, NewDreamFragment.newInstance(dreams.getId()));
                }
            }
        }
    };
    private Bundle b;

    private View.OnClickListener seeAllOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the related-dreams header, marked by its Integer tag, opens the full map list
            // of dreams for this news item.
            if(v.getTag() instanceof Integer  && (int) v.getTag() == R.id.news_details_related_dreams){
                FragmentHelper.addPage(NewsFragment.this, MapWithListFragment.newInstanceForNews(entity.getId()));
            }
        }
    };

    public static NewsFragment newInstance(int newsId) {
        Bundle bundle=new Bundle();
        // Id 0 is treated as "no item", so preperData sends no request for it.
        bundle.putInt("news_id", newsId);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int[] getButtonsListForFloatingButton() {
        // Logged-in users get the menu, home and profile buttons, and guests get only the home
        // button.
        if (TBSession.getInstance(getContext()).isLoggedIn()) {
            return new int[]{
                    R.id.fab_menu_id,
                    R.id.fab_home_id,
                    R.id.fab_my_profile_id
            };
        } else {
            return new int[]{
                    R.id.fab_home_id
            };
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.news_fragment_new, container, false);

        // Defaults to 0 when the argument is absent, which skips the details request.
        if (getArguments() != null) newsObjectID = getArguments().getInt("news_id", 0);

        toolbar = (AppBarLayout) content.findViewById(R.id.app_bar);
        nameHeader = (AppCompatTextView) content.findViewById(R.id.name);
        banerImage = (ResourceImageView) content.findViewById(R.id.banerImage);

        toolbar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int vericalOffset) {
                // The header title fades in only near full collapse. 0 is fully expanded and
                // hidden, and the full scroll range is collapsed and opaque. In the last 20% the
                // alpha is the offset divided by 1000. For example, with a range of 500 and an
                // offset of -450, 450 is at least 400, so the alpha is 0.45. At -300 the alpha is
                // 0.
                if (vericalOffset == 0) {
                    nameHeader.setAlpha(0);

                } else if (Math.abs(vericalOffset) >= appBarLayout.getTotalScrollRange() ) {

                    nameHeader.setAlpha(1);
                } else if (Math.abs(vericalOffset) >= appBarLayout.getTotalScrollRange() * 0.8) {

                    nameHeader.setAlpha((float) Math.abs(vericalOffset) / 1000);
                } else{
                    nameHeader.setAlpha(0);
                }
            }
        });

        // The adapter must exist before the request, because the response calls
        // viewAdapter.refresh.
        initComponent();
        preperData();

        FragmentHelper.analytic(this, "news.screen");
        return content;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    private void preperData() {

        if (newsObjectID != 0) {
            new WSNewsDetails(getActivity(), this, newsObjectID).async(FragmentHelper.getNewProgress(this));
        }

    }

    private void initComponent() {
        viewRecycler = (RecyclerView) content.findViewById(R.id.view_recycler);
        viewRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        viewAdapter = new NewsDetailAdapter(getContext(), seeAllOnClickListener, singleItemClickListener);
        viewRecycler.setAdapter(viewAdapter);
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        // The parent class handles the click first, and this class then handles home and profile.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
            case R.id.fab_my_profile_id:
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    addPage(NewProfileFragment.newInstance());
                } else {
                    // Guests who tap profile are sent to the join page instead.
                    addPage(JoinNowFragment.newInstance());
                }
                break;
        }
    }

    private void setView() {
        // Nothing is drawn until a response has set entity.
        if (entity != null) {

            // Recreates the list if the adapter is missing, so refresh below has a target.
            if(viewAdapter == null) {
                initComponent();
            }

            setImageView();
            viewAdapter.refresh(entity);
        }
    }

    private void setImageView() {
        if (banerImage != null) {
            // The banner is center-cropped and loaded from the item's photo URL, and it is skipped
            // when the view was not found.
            banerImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
            banerImage.setImageUrl(entity.getPhotoUrl());
        }
    }

    @Override
    public void responseWSNewsDetails(final NewsRealmModel entity) {
        // A response that arrives after detaching is dropped. Otherwise the field write and view
        // update run on the UI thread, together with the click handlers that read entity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewsFragment.this.entity = entity;
                    setView();
                }
            });
        }
    }

    @Override
    public void responseWSNewsDetailsError() {

    }

}
