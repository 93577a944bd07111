/*
 * Shows a list of upcoming events and their map pins, and lets the user add each event to a list,
 * check it off, or open its details. createContentView builds the views and starts a
 * WSUpcomingEvents load, and two top-bar buttons reload it with the other flag false or true.
 * Every web-service answer comes back through one of four response callbacks, which move their
 * work onto the UI thread before touching the adapter or views. A tap and its later response share
 * the clickedEvent field: it is set just before a request and cleared once the success callback
 * has updated that row.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.EventsAdapter;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSRemoveFromList;
import com.melrorel.ws.WSUpcomingEvents;

import java.util.ArrayList;

/**
 * Implements the four service response interfaces so that every request started here reports back
 * to this same instance.
 */
public class UpcomingEventsFragment extends FragmentWithGlobeIcon implements WSUpcomingEvents.WSUpcomingEventsReponse, WSAutoAddToList.WSAutoAddToListResponse, WSRemoveFromList.WSRemoveFromListResponse, WSAutoCheckOff.WSAutoCheckOffResponse {
    private AlphaAnimation alphaIn;
    private AlphaAnimation alphaOut;
    private EventsAdapter adapter;
    private ListView items;
    /**
     * The single row whose add, remove or check-off request is pending; only one is tracked at a
     * time, so the newest tap decides which row a response updates.
     */
    private EventRealmModel clickedEvent;
    private TextView mainButton;
    private TextView otherButton;
    private TypefacedTextView no_content;

    /**
     * Id of the highlighted top-bar button; while it is 0 the toggle logic in onClick does
     * nothing, and createContentView sets it to mainButton.
     */
    private int lastSelected = 0;

    @Override
    public String getTitle(Resources resources) {
        return getString(R.string.upcoming_event_festival);
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    /**
     * The adapter is null until createContentView runs, so an earlier refresh only reaches the
     * superclass.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public int[] getButtonsListForFloatingButton() {
        // Logged-in users get the menu, home and profile buttons; guests get only home.
        if (TBSession.getInstance(getContext()).isLoggedIn()) {
            return new int[]{R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id};
        }
        return new int[]{R.id.fab_home_id};
    }

    @Override
    public View createContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.upcoming_events, container, false);

        content.findViewById(R.id.mainButton).setOnClickListener(this);
        content.findViewById(R.id.otherButton).setOnClickListener(this);

        // mainButton starts out selected, which matches the first load below using other = false,
        // so a first tap on mainButton sends no request.
        lastSelected = R.id.mainButton;

        no_content = content.findViewById(R.id.no_content);
        mainButton = content.findViewById(R.id.mainButton);
        otherButton = content.findViewById(R.id.otherButton);

        alphaIn = new AlphaAnimation(0.f, 1.f);
        alphaIn.setDuration(500);

        alphaOut = new AlphaAnimation(1.f, 0.f);
        alphaOut.setDuration(500);

        // The adapter receives this fragment, and taps on views tagged with an EventRealmModel are
        // handled in the first branch of onClick.
        adapter = new EventsAdapter(inflater, this, null);
        items = content.findViewById(R.id.items);
        items.setAdapter(adapter);
        // The top bar with the two buttons is made visible only when a companion exists and its
        // show_other_events flag is set; otherwise it keeps the visibility from the layout.
        if (Companions.getCompanion() != null) {
            if (Companions.getCompanion().isShow_other_events()) {
                content.findViewById(R.id.topBar).setVisibility(View.VISIBLE);
            }
        }
        setupFragment(inflater, container, savedInstanceState, content.findViewById(R.id.mapLayout));
        // refresh runs once the adapter exists, so it reaches notifyDataSetInvalidated.
        refresh();
        new WSUpcomingEvents(getActivity(), this, false).async(FragmentHelper.getNewProgress(this));
        FragmentHelper.analytic(this, "upcoming.events.screen");
        return content;
    }

    @Override
    public void onClick(View v) {
        // Dialogs and requests need an activity, so a click that arrives while the fragment is
        // detached is ignored.
        if (getActivity() == null){
            return;
        }
        // Views tagged with an event are handled by their id, and untagged views fall through to
        // the switch below.
        if (v.getTag() != null && v.getTag() instanceof EventRealmModel) {
            final EventRealmModel e = (EventRealmModel) v.getTag();
            if (v.getId() == R.id.add_to_list_image) {
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    // An event already on the list asks for confirmation and then removes it;
                    // otherwise the add request is sent at once.
                    if (e.isDream_on_list()) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.are_you_sure))
                                .setContentText(getString(R.string.remove_text_question))
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // clickedEvent is set only after confirmation, so
                                        // cancelling the dialog leaves any pending row untouched.
                                        clickedEvent = e;
                                        removeDreamFromList(e.getDream_id());
                                    }
                                })
                                .show();
                    } else {
                        clickedEvent = e;
                        new WSAutoAddToList(getActivity(), e.getDream_id(), TBSession.getInstance(getActivity()).getSessionId(), this, "categories.list.screen").async(FragmentHelper.getNewProgress(this));
                    }
                } else {
                    // Guests are offered the join screen instead of a request.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("")
                            .setContentText(getString(R.string.you_have_login))
                            .setCancelText("  " + getString(R.string.no_big) + "  ")
                            .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    addPage(JoinNowFragment.newInstance());
                                }
                            })
                            .show();
                }

            }else if (v.getId() == R.id.check_off_image) {
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    // Undoing a check-off uses the same removeDreamFromList call as removing from
                    // the list, and its success callback clears both flags.
                    if (e.isDream_checked_off()) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.are_you_sure))
                                .setContentText(getString(R.string.remove_text_question))
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        clickedEvent = e;
                                        removeDreamFromList(e.getDream_id());
                                    }
                                })
                                .show();
                    } else {
                        clickedEvent = e;
                        new WSAutoCheckOff(getActivity(), e.getDream_id(), TBSession.getInstance(getActivity()).getSessionId(), this,"categories.list.screen", null).async(FragmentHelper.getNewProgress(this));
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("")
                            .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                            .setCancelText("  " + getString(R.string.no_big) + "  ")
                            .setContentText(getString(R.string.you_have_login_checkoff))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    addPage(JoinNowFragment.newInstance());
                                }
                            })
                            .show();
                }
            } else {
                // Any other tagged view, such as the row itself, opens the event's detail page.
                addPage(EventDetailFragment.newInstance(e, this));
            }
        } else {
            switch (v.getId()) {
                case R.id.fab_home_id:
                    FragmentHelper.goToHomeScreen(getActivity());
                    break;
                case R.id.fab_my_profile_id:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        addPage(NewProfileFragment.newInstance());
                    } else {
                        addPage(JoinNowFragment.newInstance());
                    }
                    break;
                case R.id.mainButton:
                    // Restores full opacity to a dimmed button; 0.6 lies between the dimmed 0.5
                    // and the full 1.0.
                    if (v.getAlpha() < 0.6f) {
                        v.setAlpha(1.f);
                    }
                    // A reload happens only when switching buttons. For example, with lastSelected
                    // = otherButton, tapping mainButton dims otherButton to 0.5, loads with other
                    // = false and records mainButton; tapping mainButton again does nothing.
                    if (lastSelected != 0 && lastSelected != v.getId()) {
                        getView().findViewById(lastSelected).setAlpha(0.5f);
                        new WSUpcomingEvents(getActivity(), this, false).async(FragmentHelper.getNewProgress(this));
                        lastSelected = v.getId();
                    }
                    break;
                case R.id.otherButton:
                    if (v.getAlpha() < 0.6f) {
                        v.setAlpha(1.f);
                    }
                    if (lastSelected != 0 && lastSelected != v.getId()) {
                        getView().findViewById(lastSelected).setAlpha(0.5f);
                        // lastSelected changes before the companion check, so the button counts as
                        // selected even when no request is sent.
                        lastSelected = v.getId();
                        if (Companions.getCompanion() != null) {
                            new WSUpcomingEvents(getActivity(), this, true).async(FragmentHelper.getNewProgress(this));
                        }
                    }
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    protected void removeDreamFromList(final int id) {
        // Both removal paths end here, and the result arrives in removeFromListResponse.
        new WSRemoveFromList(getActivity(), id, this, "categories.list.screen").async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void upcomingEventsResponse(final ArrayList<EventRealmModel> events, boolean other) {
        // A response that arrives after detach is dropped; otherwise the update runs on the UI
        // thread, whichever thread delivered the callback.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null list leaves the current rows, pins and empty-state view unchanged.
                    if (events != null) {
                        // Weekly events are removed from the received list in place, and i--
                        // rechecks the element that shifts into the freed slot. For [weeklyA,
                        // weeklyB, C]: i=0 removes A; i becomes -1, then 0; B, now at 0, is
                        // removed; C is kept.
                        for (int i = 0; i < events.size(); i++) {
                            EventRealmModel model = events.get(i);
                            if (model.isWeekly_event()) {
                                events.remove(i);
                                i--;
                            }
                        }
                        // The adapter and the map pins get the same filtered list, so they always
                        // show the same events.
                        adapter.refresh(events);
                        setEventPins(events);
                        // The "no content" view is shown for an empty load and hidden again
                        // whenever a later load returns events.
                        if (events.size() == 0) {
                            no_content.setVisibility(View.VISIBLE);
                        } else {
                            no_content.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void upcomingEventsError(String error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed load empties the list and the pins and shows the empty-state view.
                    adapter.refresh(null);
                    no_content.setVisibility(View.VISIBLE);
                    setEventPins(new ArrayList<EventRealmModel>());
                }
            });
        }
    }

    @Override
    public void autoAddToListResponse(final boolean success, final String message, final DreamEntity entity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        // A null message falls back to a generic text so the error dialog never
                        // has empty content.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message).setTitleText("").show();
                    } else {
                        // The row is changed locally instead of being reloaded, and clearing
                        // clickedEvent stops a later callback from applying this result to it
                        // again.
                        if (clickedEvent != null) {
                            clickedEvent.setDream_on_list(true);
                            adapter.refreshEntity(clickedEvent);
                            clickedEvent = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void removeFromListResponse(final boolean success, final String message, final DreamEntity entity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message).setTitleText("").show();
                    } else {
                        if (clickedEvent != null) {
                            // Both flags are cleared because this response also ends the
                            // undo-check-off path.
                            clickedEvent.setDream_on_list(false);
                            clickedEvent.setDream_checked_off(false);
                            adapter.refreshEntity(clickedEvent);
                            clickedEvent = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void autoCheckOffResponse(final boolean success, final String message, final boolean autoAddToList, final DreamEntity entity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message).setTitleText("").show();
                    } else {
                        if (clickedEvent != null) {
                            // Only the checked-off flag is set here; the on-list flag stays as it
                            // was.
                            clickedEvent.setDream_checked_off(true);
                            adapter.refreshEntity(clickedEvent);
                            clickedEvent = null;
                        }
                    }
                }
            });
        }
    }
}
