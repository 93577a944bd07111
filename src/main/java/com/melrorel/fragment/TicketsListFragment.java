/*
 * Lists tickets and opens the chosen ticket's URL in a browser. The list comes either from a
 * serialized ArrayList passed through newInstance, which sets fromMyData and skips the network, or
 * from WSTicketing, whose response refreshes the adapter on the UI thread. The floating buttons
 * depend on login state, and onClick goes to the home screen or to the profile or join screen.
 */
package com.melrorel.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.melrorel.adapters.TicketAdapter;
import com.melrorel.entities.TicketEntity;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSTicketing;

import java.util.ArrayList;

public class TicketsListFragment extends BaseFragment implements AdapterView.OnItemClickListener, WSTicketing.WSTicketingListResponse {

    private ListView list;
    private TicketAdapter adapter;
    /**
     * True when the tickets were supplied as arguments, in which case callWS sends no request.
     */
    private boolean fromMyData;

    private final static String KEY_TICKETS_LIST = "TICKETS_LIST";

    public TicketsListFragment() {
    }

    public static TicketsListFragment newInstance(ArrayList<TicketEntity> list) {

        Bundle args = new Bundle();
        // Stored with putSerializable, so the TicketEntity elements must be serializable for the
        // arguments to be written out.
        args.putSerializable(KEY_TICKETS_LIST, list);

        TicketsListFragment fragment = new TicketsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int[] getButtonsListForFloatingButton() {
        // Logged-in users get the menu, home and profile buttons; everyone else gets only home.
        if (TBSession.getInstance(getContext()).isLoggedIn()) {

            return new int[]{R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id};
        } else {
            return new int[]{R.id.fab_home_id};
        }
    }

    @Override
    public String getTitle(Resources ic) {
        return getResources().getString(R.string.tickets);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickets_list_fragment, container, false);
        // A zero-height header view is added, so adapter rows start at list position 1.
        // onItemClick therefore reads the ticket from the row view's tag rather than from
        // position.
        View header = new View(getActivity());
        list = (ListView) view.findViewById(R.id.list);
        list.addHeaderView(header);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, convertDpToPx(0)));
        list.setOnItemClickListener(this);
        adapter = new TicketAdapter(inflater);
        list.setAdapter(adapter);
        // Supplied tickets are shown at once. Because fromMyData is set before callWS below, that
        // call then sends nothing.
        if (getArguments() != null && getArguments().containsKey(KEY_TICKETS_LIST)) {
            fromMyData = true;
            ArrayList<TicketEntity> ticketsList = (ArrayList<TicketEntity>) getArguments().getSerializable(KEY_TICKETS_LIST);
            adapter.refresh(ticketsList);
        }
        callWS();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row carries no TicketEntity tag, so clicks on it fall through; a ticket with
        // a null or empty URL also does nothing.
        if (view != null && view.getTag() instanceof TicketEntity) {
            TicketEntity ticketEntity = (TicketEntity) view.getTag();
            if (ticketEntity.getUrl() != null && ticketEntity.getUrl().length() > 0) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ticketEntity.getUrl()));
                getActivity().startActivity(browserIntent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // No extra action for the menu button beyond super.onClick.
            case R.id.fab_menu_id:
                break;
            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
            case R.id.fab_my_profile_id:
                // Login is checked again at click time to choose between the profile screen and
                // the join screen.
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    addPage(NewProfileFragment.newInstance());
                } else {
                    addPage(JoinNowFragment.newInstance());
                }
                break;
        }
    }

    @Override
    public void responseError(String message) {

    }

    private void callWS() {
        if (!fromMyData) {
            new WSTicketing(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        }
    }

    @Override
    public void responseTicketList(final ArrayList<TicketEntity> list) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The web-service list replaces the adapter contents; the update runs on the
                    // UI thread and is dropped once the fragment has no activity.
                    adapter.refresh(list);
                }
            });
        }
    }
}
