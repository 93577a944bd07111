/*
 * Shows the newest dreams for the current companion as a vertical list paired with map pins.
 * refresh() starts WSNewestDreams, and its callback fills the adapter, clears the old pins and
 * pins the new list. Taps on list rows go through onClick(View, View, BUTTON), and taps on map
 * cards go through onCenterClicked and onSideItemClicked. List, check-off, trip and review actions
 * need a login; otherwise the user is asked to join. The add-to-list and check-off web services
 * report back through callbacks that update the status of matching entries in adapter.getTab(),
 * redraw the rows and reinitialise the menu.
 */
package com.melrorel.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.config.Companions;
import com.melrorel.dialog.AddReview;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.fragment.Trip.AddDreamToTripListFragment;
import com.melrorel.fragment.dream.DreamT2DListFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.homescreen.HomeSwipeFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSNewestDreams;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;

import needle.Needle;

public class NewestDreamFragment extends FragmentWithGlobeIcon implements WSNewestDreams.WSNewestDreamsRespones, NewCategoryListAdapter.NewOnDreamItemClickListener, WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse, RemoveDreamFromList, ChangeDreamStatusInterface, DreamCoolView.DreamCoolViewListener {

    private RecyclerView list;
    private NewCategoryListAdapter adapter;
    private SwipeRefreshLayout swipe;
    private OnClickDreamList mOnClick;
    /**
     * Dream from the most recently tapped row. The confirm dialogs read this field when their
     * button is pressed, not when the dialog opens.
     */
    DreamEntity dream;

    @Override
    public String getTitle(Resources resources) {
        // The localized "newest" string and the companion's dream name, joined by one space.
        return getString(R.string.menu_newest) + " " + Companions.getDreamName();
    }

    @Override
    public void refresh() {
        // Runs asynchronously with a progress indicator, and the result arrives in
        // responseWSNewestDreams. The same call serves the first load, pull-to-refresh and the
        // refresh after the review dialog closes.
        new WSNewestDreams(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        super.refresh();
    }


    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getContext());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent and returned to the caller, which attaches it.
        View content = inflater.inflate(R.layout.newest_dream_fragment, null);
        openMapFromView = R.id.app_newest_dream;

        FrameLayout mapLayout = (FrameLayout) content.findViewById(R.id.mapLayout);

        FragmentHelper.analytic(this, "newest.dreams.screen");

        list = (RecyclerView) content.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        swipe = (SwipeRefreshLayout) content.findViewById(R.id.swipe);
        // Pull-to-refresh reloads the list, and responseWSNewestDreams stops the spinner.
        swipe.setOnRefreshListener(() -> refresh());
        // Handles side-item taps from the map cards. This fragment fills four of its listener
        // slots, and the last two are null.
        mOnClick = new OnClickDreamList(getActivity(), this, this, this, this, null, null);
        // This fragment is passed as the row click listener, which sends taps to onClick below.
        adapter = new NewCategoryListAdapter(getActivity(), inflater, this, FragmentHelper.getlocation(this), this, null, this);
        list.setAdapter(adapter);
        // Runs before refresh(), so the map exists by the time the first response pins the dreams.
        setupFragment(inflater, container, savedInstanceState, mapLayout);
        refresh();

        return content;
    }

    @Override
    public void onClick(View v, View itemView, NewCategoryListAdapter.BUTTON button) {
        // A String tag on the companion logo opens that companion's home swipe page. A String tag
        // also fails the DreamEntity check below, so nothing else runs.
        if (button == NewCategoryListAdapter.BUTTON.COMPANION_LOGO && itemView.getTag() instanceof String) {
            setPage(HomeSwipeFragment.newInstance((String) itemView.getTag()));
        }

        // Every action below works on the tapped row's DreamEntity, which is stored in the dream
        // field.
        if (itemView.getTag() != null && itemView.getTag() instanceof DreamEntity) {
            dream = (DreamEntity) itemView.getTag();
            switch (button) {
                case ADD_TO_LIST:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // a dream that is neither checked off nor new is already on the list, so offer removal
                        if (dream != null && dream.getStatus() != 1 && dream.getStatus() != 0) {
                            // Confirming leads to removeDreamFromList with the stored dream.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                                    setTitleText(getString(R.string.are_you_sure)).
                                    setCancelText("  " + getString(R.string.no_big) + "  ").
                                    setConfirmText("  " + getString(R.string.yes_big) + "  ").
                                    setContentText(getString(R.string.remove_text_question)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    removeDreamFromList(dream);
                                }
                            }).show();
                        } else {

                            // The result comes back in autoAddToListResponse. For example, a dream
                            // with status 0 goes through this path, and on success its row is set
                            // to status 5.
                            new WSAutoAddToList(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), dream, dream.getId(), this, "nearby.screen").async(FragmentHelper.getNewProgress(this));
                        }
                    } else {
                        // When logged out, confirming opens the join page instead of changing the
                        // list.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                                setCancelText("  " + getString(R.string.no_big) + "  ").
                                setConfirmText("  " + getString(R.string.yes_big) + "  ").
                                setTitleText("").
                                setContentText(getString(R.string.you_have_login)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                FragmentHelper.addPage(NewestDreamFragment.this, JoinNowFragment.newInstance());
                            }
                        }).show();
                    }
                    break;
                case CHECK_OFF:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // A dream with status 1 is already checked off, so a second tap offers
                        // removal instead of checking it off again.
                        if (dream != null && dream.getStatus() == 1) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.are_you_sure)).
                                    setCancelText("  " + getString(R.string.no_big) + "  ").
                                    setConfirmText("  " + getString(R.string.yes_big) + "  ").
                                    setContentText(getString(R.string.remove_text_question)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    removeDreamFromList(dream);
                                }
                            }).show();
                        } else {
                            // Sends the dream's parents along with its id. The result comes back
                            // in autoCheckOffResponse, which sets matching rows to status 1.
                            new WSAutoCheckOff(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), dream, dream.getId(), this, "nearby.screen", dream.getParents()).async(FragmentHelper.getNewProgress(this));
                        }
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                                setTitleText("").
                                setCancelText("  " + getString(R.string.no_big) + "  ").
                                setConfirmText("  " + getString(R.string.yes_big) + "  ").
                                setContentText(getString(R.string.you_have_login_checkoff)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                FragmentHelper.addPage(NewestDreamFragment.this, JoinNowFragment.newInstance());
                            }
                        }).show();
                    }
                    break;
                case THINGS_TO_DO:
                    // Things-to-do can be opened without a login.
                    FragmentHelper.addPage(this, DreamT2DListFragment.newInstance(dream));
                    break;
                case ADD_REVIEW:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        AddReview dialog = new AddReview(getActivity(), this, dream);
                        // The list reloads whenever the dialog is dismissed, whether or not a
                        // review was sent.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                refresh();
                            }
                        });
                        dialog.show();
                    } else {
                        // Unlike the other actions, a logged-out review tap opens the join page
                        // straight away, with no confirm dialog.
                        addPage(JoinNowFragment.newInstance());
                    }
                    break;
                case ADD_TO_TRIP:
                    if(TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // The trip picker gets the dream id under the "entity_id" argument.
                        FragmentHelper.addPage(this, new AddDreamToTripListFragment(), "entity_id", dream.getId());
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                                setTitleText("").
                                setCancelText("  " + getString(R.string.no_big) + "  ").
                                setConfirmText("  " + getString(R.string.yes_big) + "  ").
                                setContentText(getString(R.string.you_have_login_trip)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                FragmentHelper.addPage(NewestDreamFragment.this, JoinNowFragment.newInstance());
                            }
                        }).show();
                    }

                    break;
                case MAIN_CONTENT:
                    // Opens the dream details from the row view.
                    dream(itemView);
                    break;
            }
        }
    }

    @Override
    public void onDreamChange(DreamEntity dream) {
        // Scans the adapter for the first item with the same id, copies status and icons into it,
        // rebuilds every pin from the adapter's list and stops. When no id matches, nothing
        // changes.
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                DreamEntity tempDream = (DreamEntity) adapter.getItem(i);
                if (tempDream.getId() == dream.getId()) {
                    tempDream.setStatus(getActivity(), dream.getStatus());
                    tempDream.setIcon(dream.getIcon());
                    tempDream.setIconArray(dream.geticonArray());
                    // Old pins are cleared before the adapter's whole list is pinned again, so the
                    // changed dream's pin shows its new icon.
                    clear();
                    setPinForMap(adapter.getTab(), null, Companions.getCompanion().getMap_clustering().contains(Integer.valueOf(3)), true);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private void dream(View v) {
        FragmentHelper.showDreamFromView(this, v);
    }

    @Override
    public void responseWSNewestDreams(final ArrayList<DreamEntity> dreamList) {
        // The callback may come off the main thread, so both view updates are posted to it. The
        // pin update is posted second, so it runs after clear() has removed the old pins.
        Needle.onMainThread().execute(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(false);
                // Replaces the adapter's content with the fresh list.
                adapter.refresh(dreamList);
                clear();
            }
        });
        Needle.onMainThread().execute(new Runnable() {
            @Override
            public void run() {
                setPinForMap(dreamList, null, Companions.getCompanion().getMap_clustering().contains(Integer.valueOf(3)), true);
            }
        });
    }

    @Override
    public void responseWSNewestDreamsError() {
    }

    @Override
    public void updateWS() {
    }

    @Override
    public void removeDreamFromList(DreamEntity singleEntity) {
    }

    @Override
    public void removeFromListResponse(boolean appear, String information, DreamEntity singleEntity) {
    }


    @Override
    public void autoCheckOffResponse(final boolean success, final String message, final boolean autoAddToList, final DreamEntity dream) {
        // The response can arrive after the fragment has left its activity, and in that case it is
        // dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        FragmentHelper.reinitMenu(NewestDreamFragment.this);
                        // All rows with the checked-off dream's id are set to status 1, not just
                        // the first.
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (adapter.getTab().get(i).getId() == dream.getId()) {
                                adapter.getTab().get(i).setStatus(getActivity(), 1);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // Uses the server message when there is one, and the fixed apology text
                        // when it is null.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setContentText((message == null) ? "Sorry... Something went wrong... Please try again later..." : message).setTitleText("").show();
                    }
                }
            });
        }

    }

    /**
     * Marks the dream as on the list (status 5) on success, or shows the error message. The old
     * pins are cleared before the result is checked and the list is pinned again afterwards.
     */
    @Override
    public void autoAddToListResponse(final boolean appear, final String information, final DreamEntity dream) {
        // Dropped when the fragment is no longer attached, because the dialogs and view updates
        // need the activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clear();
                    if (appear) {
                        FragmentHelper.reinitMenu(NewestDreamFragment.this);

                        // All entries with the same id are marked, since the loop does not stop at
                        // the first match.
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (adapter.getTab().get(i).getId() == dream.getId()) {
                                adapter.getTab().get(i).setStatus(getActivity(), 5);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setContentText((information == null) ? "Sorry... Something went wrong... Please try again later..." : information).setTitleText("").show();
                    }
                    // Runs whether or not the add succeeded, so the pins cleared above are always
                    // restored.
                    setPinForMap(adapter.getTab(), null, Companions.getCompanion().getMap_clustering().contains(Integer.valueOf(3)), true);
                }
            });
        }
    }

    @Override
    public void onCenterClicked(ListConteinerEntity listConteinerEntity) {
        // Chooses the target page by the card's object type, and a null container opens nothing.
        if (listConteinerEntity != null && listConteinerEntity.getObject() instanceof DreamEntity) {
            DreamEntity dreamE = (DreamEntity) listConteinerEntity.getObject();
            // The limited page opens only when both the dream is limited and the companion enables
            // limited features. Otherwise the full dream page opens.
            if (((DreamEntity) listConteinerEntity.getObject()).isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()) {
                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(dreamE.getId()));
            } else {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dreamE.getId()));
            }
        } else if (listConteinerEntity != null && listConteinerEntity.getObject() instanceof ThingsToDo) {
            ThingsToDo dreamE = (ThingsToDo) listConteinerEntity.getObject();
            // A things-to-do entry that is itself a dream opens the dream page by id, and any
            // other opens its detail page.
            if (dreamE.isIs_dream()) {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dreamE.getId()));
            } else {
                FragmentHelper.addPage(this, T2Ddetaildream.newInstance(dreamE));
            }

        }

        // Checked separately from the branches above, so a facility card opens its details page
        // with its id under "facility_id".
        if (listConteinerEntity != null && listConteinerEntity.getObject() instanceof FacilityRealmModelNew) {

            Bundle b = new Bundle();
            b.putInt("facility_id", ((FacilityRealmModelNew) listConteinerEntity.getObject()).getId());
            FacilityDetailsFragment detailsFragment = new FacilityDetailsFragment();
            detailsFragment.setArguments(b);
            FragmentHelper.addPage(this, detailsFragment);

        }
    }

    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM side_item, ListConteinerEntity listConteinerEntity) {
        Log.e("onSideItemClicked","onSideItemClicked");
        if (listConteinerEntity != null && listConteinerEntity.getObject() instanceof DreamEntity) {
            // Only dreams and things-to-do are passed to the shared click handler, and other card
            // objects are ignored.
            mOnClick.onClickV2((DreamEntity) listConteinerEntity.getObject(), side_item);
        } else if (listConteinerEntity != null && listConteinerEntity.getObject() instanceof ThingsToDo) {
            mOnClick.onClickV2((ThingsToDo) listConteinerEntity.getObject(), side_item);
        }
    }

}
