/*
 * Lists the upcoming events of one dream entity and opens an event's detail page when a clicked
 * view is tagged with an EventRealmModel. newInstance stores only the entity id. onCreate reloads
 * the entity from Realm by that id, and createContentView reads its upcoming events, so the entity
 * must be loaded before the view is created. Rows are shown in a ListView whose EventsAdapter is
 * wrapped in an alpha fade-in animation adapter.
 */
package com.melrorel.fragment.dream;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.melrorel.adapters.EventsAdapter;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.EventDetailFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.RealmManager;

public class DreamEventList extends BaseFragment {

    private ListView items;
    private EventsAdapter adapter;
    /**
     * Loaded in onCreate from the id argument; stays null if the fragment has no arguments.
     */
    DreamEntity dream_entity;
    private AlphaInAnimationAdapter mAnimAdapter;

    public static DreamEventList newInstance(DreamEntity dream_entity) {

        Bundle args = new Bundle();
        args.putInt("dream_entity_id", dream_entity.getId());

        DreamEventList fragment = new DreamEventList();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            dream_entity = RealmManager.getSingleObject(getArguments().getInt("dream_entity_id"), DreamEntity.class);

        }

    }

    @Override
    public void onClick ( View view ) {

        // Only views tagged with an EventRealmModel react; the event id, not the Realm object, is
        // passed on under the key event_id.
        if (view.getTag() != null && view.getTag() instanceof EventRealmModel) {

            EventRealmModel event = (EventRealmModel) view.getTag();

            FragmentHelper.addPage(this, new EventDetailFragment(), "event_id", ((EventRealmModel)view.getTag()).getEventId());

        }

    }

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getResources().getString(R.string.menu_event);
    }

    @Override
    public boolean setExtraSpace() {
        // Extra space is requested only when FragmentHelper reports a transparent navigation bar
        // for list pages.
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        // With attachToRoot false, the container supplies layout parameters but the view is
        // returned unattached.
        View rootView = inflater.inflate(R.layout.upcoming_events, container, false);

        FragmentHelper.analytic(this, "dream.events.screen");

        adapter = new EventsAdapter(inflater, this, null);
        items = rootView.findViewById(R.id.items);

        // A null or empty event list leaves the adapter unfilled.
        if (dream_entity.getUpcoming_events() != null && dream_entity.getUpcoming_events().size() > 0) {

            adapter.refresh(dream_entity.getUpcoming_events());

        }

        // setAbsListView links the fade-in wrapper to this ListView before the wrapper replaces
        // EventsAdapter as the list's adapter; the rows still come from EventsAdapter.
        mAnimAdapter = new AlphaInAnimationAdapter(adapter);
        mAnimAdapter.setAbsListView(items);
        items.setAdapter(mAnimAdapter);

        return rootView;

    }

    @Override
    public boolean showMenuButton() {
        return false;
    }
}
