/*
 * Chooses its trails from the arguments, in a fixed order of precedence. A dream id under "entity"
 * and a promo code under "promo" are each looked up in Realm. The ids saved under "ids" are read
 * back one by one. Only when none of these is present is the WSTrails request started. The Realm
 * paths fill the list at once in createContentView, while the request path fills it later through
 * onTrailListResponse or onError. Every path ends in show(), which sets a new TrailsAdapter and
 * toggles the empty view.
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
import com.melrorel.adapters.TrailsAdapter;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HomeConteinerEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PromoContentEntity;
import com.melrorel.fragment.trails.TrailsDetailFragment;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSTrails;

import java.util.ArrayList;

/**
 * The list of trails: all of the companion's trails from the web service, or only those of a dream
 * ("entity" = dream id), of a home promo ("promo" = promo code) or of a home section. A tap opens
 * the trail.
 */
public class TrailsListFragment extends BaseFragment implements WSTrails.WSTrailsResponse, AdapterView.OnItemClickListener {
    private ListView list;
    private View empty;

    /**
     * A null promo code is stored too. createContentView checks getString("promo") != null, so
     * with no other argument it falls through to the web request.
     */
    public static TrailsListFragment newInstance(String promoCode) {
        Bundle args = new Bundle();
        args.putString("promo", promoCode);
        TrailsListFragment f = new TrailsListFragment();
        f.setArguments(args);
        return f;
    }

    /** The trails of a home section. */
    public static TrailsListFragment newInstance(HomeConteinerEntity section) {
        // Only ids go into the bundle, and the trails are read again by id in createContentView.
        // List items that are not NewTrailRealmModel are skipped. A null section still stores an
        // empty list, which shows the empty view instead of starting the request.
        ArrayList<Integer> ids = new ArrayList<>();
        if (section != null && section.getList() != null)
            for (Object o : section.getList()) if (o instanceof NewTrailRealmModel) ids.add(((NewTrailRealmModel) o).getId());
        Bundle args = new Bundle();
        args.putIntegerArrayList("ids", ids);
        TrailsListFragment f = new TrailsListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.tours_and_trails);
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_list, container, false);
        list = v.findViewById(R.id.list);
        empty = v.findViewById(R.id.no_content);
        list.setOnItemClickListener(this);
        Bundle args = getArguments();
        // The order of these branches matters: "entity" wins over "promo", and "promo" wins over
        // "ids".
        if (args != null && args.containsKey("entity")) {
            DreamEntity dream = RealmManager.getSingleObject(args.getInt("entity"), DreamEntity.class);
            // A missing dream, or one without trails, gives an empty list, so the empty view
            // shows.
            show(dream != null && dream.getTrails() != null ? new ArrayList<>(dream.getTrails()) : new ArrayList<>());
        } else if (args != null && args.getString("promo") != null) {
            PromoContentEntity promo = RealmManager.getSingleObject("code", args.getString("promo"), PromoContentEntity.class);
            show(promo != null && promo.getFeatured_trails() != null ? new ArrayList<>(promo.getFeatured_trails()) : new ArrayList<>());
        } else if (args != null && args.getIntegerArrayList("ids") != null) {
            ArrayList<NewTrailRealmModel> trails = new ArrayList<>();
            for (int id : args.getIntegerArrayList("ids")) {
                NewTrailRealmModel t = RealmManager.getSingleObject(id, NewTrailRealmModel.class);
                // Ids no longer found in Realm are dropped, so the list can be shorter than the
                // section it came from.
                if (t != null) trails.add(t);
            }
            show(trails);
        } else {
            new WSTrails(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        }
        return v;
    }

    private void show(ArrayList<NewTrailRealmModel> trails) {
        // This returns while the fragment is detached, because the adapter needs the activity as
        // its context.
        if (getActivity() == null) return;
        list.setAdapter(new TrailsAdapter(getActivity(), trails));
        empty.setVisibility(trails.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTrailListResponse(ArrayList<NewTrailRealmModel> response) {
        // A null response is shown as an empty list, which makes the empty view visible.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> show(response != null ? response : new ArrayList<>()));
    }

    @Override
    public void onError() {
        // On error the list keeps whatever it had, and only the empty view is made visible.
        if (getActivity() != null) getActivity().runOnUiThread(() -> empty.setVisibility(View.VISIBLE));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The trail comes from the tapped row's tag. Rows whose tag is not a NewTrailRealmModel
        // ignore the tap.
        if (view.getTag() instanceof NewTrailRealmModel)
            addPage(TrailsDetailFragment.newInstance(((NewTrailRealmModel) view.getTag()).getId()));
    }
}
