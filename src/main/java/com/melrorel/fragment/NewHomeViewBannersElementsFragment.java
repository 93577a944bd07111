/*
 * Builds the home screen's section list from promo content stored locally for the configured
 * companion: a featured dreams section and a featured trails section, each added only when it has
 * items. The sections go to a NewHomeAdapter in a vertical RecyclerView. Clicks come back to
 * onClick, where an entity in the view tag opens its detail page and the show-all button opens a
 * page chosen by the section type.
 */
package com.melrorel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.home.NewHomeAdapter;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HomeConteinerEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PromoContentEntity;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.trails.TrailsDetailFragment;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class NewHomeViewBannersElementsFragment extends BaseFragment implements View.OnClickListener{

    private PromoContentEntity promoContentEntity;
    private ArrayList<HomeConteinerEntity> homeConteinerEntities;
    /**
     * Takes no arguments; all content is read in createContentView.
     */
    public static NewHomeViewBannersElementsFragment newInstance() {
        NewHomeViewBannersElementsFragment fragment = new NewHomeViewBannersElementsFragment();

        return fragment;
    }
    private View mainView;
    private NewHomeAdapter recyclerAdapter;
    private RecyclerView homeRecycler;
    public NewHomeViewBannersElementsFragment() {

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView=inflater.inflate(R.layout.new_home_banner_list_elements, null);

        homeRecycler = (RecyclerView) mainView.findViewById(R.id.recycler);
       // The fragment is handed to the adapter; onClick reads entities from view tags, so the
       // views it handles must carry them.
       recyclerAdapter = new NewHomeAdapter(getContext(), this, getActivity());
        homeRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        homeRecycler.setAdapter(recyclerAdapter);

        homeConteinerEntities=new ArrayList<>();
        // Looks up the PromoContentEntity whose code equals Config.wsCompanion; the checks below
        // call it without a null check, so the record must already be stored.
        promoContentEntity= RealmManager.getSingleObject("code", Config.wsCompanion, PromoContentEntity.class);


        if (promoContentEntity.getFeatured_dreams() != null && promoContentEntity.getFeatured_dreams().size() > 0) {
            // Each featured list is copied into a new ArrayList; the dreams section is passed
            // false as its last flag and trails true.
            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_popular_dream, "Dreams", new ArrayList<>(promoContentEntity.getFeatured_dreams()),false));
        }
        if (promoContentEntity.getFeatured_trails() != null && promoContentEntity.getFeatured_trails().size() > 0) {
            // The title is the companion's trails and tours name when it is non-empty, otherwise
            // "Tours & Trails".
            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_trails, Companions.getCompanion().getTrails_tours_name() != null && Companions.getCompanion().getTrails_tours_name().length() > 0 ?Companions.getCompanion().getTrails_tours_name(): "Tours & Trails", new ArrayList<>(promoContentEntity.getFeatured_trails()),true));
        }
        // Dreams come before trails; if both lists are empty the adapter gets an empty list.
        recyclerAdapter.refresh(homeConteinerEntities);



        return mainView;
    }

    @Override
    public void onClick(View v) {
        // Tag checks run before the id switch, so a tagged view opens its detail page and is still
        // matched by id below; only trail clicks log an analytics event.
        if (v.getTag() instanceof NewTrailRealmModel) {
            NewTrailRealmModel trailEntity=(NewTrailRealmModel)v.getTag();
            FragmentHelper.selectContentFirebaseAnalitics(getContext(), Integer.toString(trailEntity.getId()), trailEntity.getName(), "home_screen", "tour");
            addPage(TrailsDetailFragment.newInstance(trailEntity.getId()));
        } else if (v.getTag() instanceof DreamEntity) {
            addPage(NewDreamFragment.newInstance(((DreamEntity) v.getTag()).getId()));
        }

        switch (v.getId()) {
            case R.id.show_all_btn:
            if (v.getTag()instanceof HomeConteinerEntity) {
                HomeConteinerEntity homeConteinerEntity = (HomeConteinerEntity) v.getTag();
                // Each type listed first opens MapWithListFragment for that type, though this
                // fragment itself only creates the popular dream and trails sections.
                switch (homeConteinerEntity.getType()) {
                    case R.id.app_newest_dream:
                    case R.id.app_lodging:
                    case R.id.app_tour_packages:
                    case R.id.app_food_and_drinks:
                    case R.id.app_whats_nearby:
                    case R.id.app_popular_dream:
                    case R.id.app_on_my_list:
                        addPage(MapWithListFragment.newInstance(homeConteinerEntity.getType()));
                        break;
                    case R.id.app_trails:
                        CompanionDetailRealm cp = Companions.getCompanion();
                        // A single trail id above -1 opens that trail directly; otherwise the full
                        // trails list is shown.
                        if (cp != null && cp.getSingle_trail_id() > -1) {
                            FragmentHelper.selectContentFirebaseAnalitics(getContext(), Integer.toString(cp.getSingle_trail_id()), "", "home_screen", "tour");

                            addPage(TrailsDetailFragment.newInstance(cp.getSingle_trail_id()));
                        } else {
                            addPage(new TrailsListFragment());
                        }
                        break;
                }
            }

                break;
            // Banner clicks are matched here but do nothing.
            case R.id.banner:

                break;
        }

    }
}
