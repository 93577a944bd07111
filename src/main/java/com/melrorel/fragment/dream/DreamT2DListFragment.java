/*
 * Shows a dream's things-to-do as a paged list, with a map of their pins that can be toggled. The
 * dream is passed in only by id and is read back from Realm. A complete cached list is shown
 * directly; otherwise WSThingsToDo pages are fetched, and responseWSThingsToDo uses them to
 * replace or extend the adapter, the map pins and the dream's own list. Row buttons reach
 * onClick(View, View, BUTTON_t2d), which either opens another page or starts a web-service call.
 * That call's callback updates row status on the UI thread, using the thingsToDo field set by the
 * click.
 */
package com.melrorel.fragment.dream;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brews.sandiego.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.AdapterForT2d;
import com.melrorel.component.LoadMoreListView;
import com.melrorel.config.Companions;
import com.melrorel.dialog.AddReview;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.fragment.T2Ddetaildream;
import com.melrorel.fragment.Trip.AddDreamToTripListFragment;
import com.melrorel.fragment.homescreen.HomeSwipeFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RemoveThingsToDoFromList;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSEmpty;
import com.melrorel.ws.WSRemoveFromList;
import com.melrorel.ws.WSThingsToDo;

import java.util.ArrayList;

public class DreamT2DListFragment extends MapBaseFragment implements
        AdapterForT2d.OnT2dItemClickListener, WSAutoCheckOff.WSAutoCheckOffResponseForT2d,
        WSAutoAddToList.WSAutoAddToListForT2d, WSEmpty.EmptyResponse, WSRemoveFromList.WSRemoveFromListResponse, AddReview.addReviewInterface, ChangeDreamStatusInterface, View.OnClickListener, WSThingsToDo.WSThingsToDoResponse, RemoveThingsToDoFromList {

    /**
     * Loaded item count, used as the start position for the next load-more request. It starts at 1
     * and is replaced by the value adapter.refresh or adapter.add returns in responseWSThingsToDo.
     */
    private int itemCount = 1;
    private DreamEntity dream_entity;
    private AdapterForT2d adapter;
    private LoadMoreListView lv;
    /**
     * Last row picked for add, check-off, remove or review. The later callbacks
     * (autoCheckOffResponse, removeFromListResponse) change this object's status, so it must be
     * set before the request it belongs to is started.
     */
    private ThingsToDo thingsToDo;
    private boolean callWS;
    private View mainView;
    private AlphaInAnimationAdapter mAnimAdapter;
    private FrameLayout mapFrame;
    /**
     * Kept in a field so the lambda can remove itself from the map view's tree observer once the
     * camera has been placed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Only the id goes into the arguments bundle; createContentView looks the entity up again
     * through RealmManager.
     */
    public static DreamT2DListFragment newInstance(DreamEntity dream_entity) {
        Bundle args = new Bundle();
        args.putInt("dream_entity_id", dream_entity.getId());
        DreamT2DListFragment fragment = new DreamT2DListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back press first closes an open map, together with the load-all button, and returns true so
     * the press is consumed. Returning false lets the default back handling run.
     */
    @Override
    public boolean onBack() {
        if (mapFrame.getVisibility() == View.VISIBLE) {
            mapFrame.setVisibility(View.GONE);
            if (mainView.findViewById(R.id.load_all_thingstodo).getVisibility() == View.VISIBLE)
                mainView.findViewById(R.id.load_all_thingstodo).setVisibility(View.GONE);
            return true;
        } else
            return false;
    }

    @Override
    public String getTitle(Resources res) {
        return getActivity().getResources().getString(R.string.t_things_to_do);
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    /**
     * Builds the map and the list, wires paging, and either shows the cached things-to-do or
     * requests the first page.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup ag, Bundle bundle) {
        mainView = inflater.inflate(R.layout.dream_t2d_list_fragment, null);

        if (getArguments() != null)
            dream_entity = RealmManager.getSingleObject(getArguments().getInt("dream_entity_id"), DreamEntity.class);

        FragmentHelper.analytic(this, "dream.things.to.do.screen");

        // Converts 75 dp to pixels for setupMap; for example, a density of 2.0 gives 150 px.
        float scale = inflater.getContext().getResources().getDisplayMetrics().density;
        int size = (int) (75 * scale);

        mapFrame = (FrameLayout) mainView.findViewById(R.id.map_fragment);
        setupMap(mapFrame, inflater, ag, bundle, true, size);

        lv = (LoadMoreListView) mainView.findViewById(R.id.list);
        adapter = new AdapterForT2d(getActivity(), inflater, getLocation(), false, true, this);
        // The alpha wrapper fades rows in. It is given the list view before becoming the list's
        // adapter, and all data changes still go through the inner adapter.
        mAnimAdapter = new AlphaInAnimationAdapter(adapter);
        mAnimAdapter.setAbsListView(lv);
        lv.setAdapter(mAnimAdapter);
        // Each load-more request passes itemCount where the first request passes 0.
        // responseWSThingsToDo appends when the offset is positive and replaces the list
        // otherwise.
        lv.setOnLoadMoreListener(() -> {
            new WSThingsToDo(getActivity(), DreamT2DListFragment.this, itemCount, 25, dream_entity.getId()).async();
        });

        // The cached list is used only when it is non-empty and its size equals the server-side
        // total. For example, 40 cached of 40 skips the request and switches paging off. 25 of 40,
        // or an empty list, fetches the first page with a progress indicator.
        if (dream_entity != null && dream_entity.getThings_to_do() != null && dream_entity.getThings_to_do().size() > 0 && dream_entity.getThings_to_do().size() == dream_entity.getThings_to_do_count()) {
            adapter.refresh(dream_entity.getThings_to_do());
            lv.setMoreResult(false);
            lv.onLoadMoreRefresh();
        } else
            new WSThingsToDo(getActivity(), DreamT2DListFragment.this, 0, 25, dream_entity.getId()).async(FragmentHelper.getNewProgress(this));

        return mainView;
    }

    /**
     * pinCount and singlePin are filled while the bounds are built, and they let the map callback
     * treat a single pin differently from a group.
     */
    private int pinCount = 0;
    private PinRealmModel singlePin;

    /**
     * Places the initial pins, gathers their bounds, and waits until the map is ready before
     * moving the camera.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findExtraNavbarButton(R.id.globe_icon).setOnClickListener(this);
        setPinForMapFromT2d(dream_entity.getThings_to_do(), null, Companions.getCompanion().getMap_clustering().contains(6), true);

        // Every pin of every item goes into the builder. singlePin ends up as the last pin
        // visited, and pinCount as the total.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < dream_entity.getThings_to_do().size(); i++)
            for (  PinRealmModel pin : dream_entity.getThings_to_do().get(i).getPinListReadyForMap()) {
                builder.include(pin.getPosition());
                singlePin = pin;
                pinCount++;
            }

        mainView.findViewById(R.id.load_all_thingstodo).setOnClickListener(this);

        // Runs on each layout pass until the map view and its GoogleMap exist. It then registers a
        // map-loaded callback, and the layout listener stays attached until that callback has run.
        globalLayoutListener = () -> {
            if (getMapTypeView() != null) {
                if (getMapView().getGoogleMap() != null && getContext() != null && getContext().getResources() != null) {
                    getMapView().getGoogleMap().setOnMapLoadedCallback(() -> {
                        // A bounds camera update on one point would zoom to the maximum, so a
                        // single pin is centred at zoom 15 instead.
                        if (pinCount == 1) {
                            // pinCount is 1, so the pin recorded while building the bounds is the
                            // only one, whichever item holds it.
                            PinRealmModel pin = singlePin;
                            getMapView().getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(pin.getPosition(), 15));
                        } else {
                            try {
                                // Padding is a fifth of the screen width; for example, a 1080 px
                                // wide screen gives 216 px around the pins.
                                getMapView().getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), getContext().getResources().getDisplayMetrics().widthPixels / 5));
                            } catch (Exception e) {
                                // no pins to fit or map not laid out yet
                            }
                        }
                        // Removing the listener here stops later layout passes from registering
                        // the loaded callback again and moving the camera a second time.
                        getMapView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    });
                }
            }
        };
        getMapView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Handles the navbar globe button and the load-all button; other views go to the base class
     * first.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.globe_icon:
                if (mapFrame.getVisibility() == View.GONE) {
                    mapFrame.setVisibility(View.VISIBLE);
                    // The load-all button appears only while the dream's total count is larger
                    // than the number of items held. For example, 60 total with 25 loaded shows
                    // it.
                    if (dream_entity != null && dream_entity.getThings_to_do_count() > dream_entity.getThings_to_do().size())
                        mainView.findViewById(R.id.load_all_thingstodo).setVisibility(View.VISIBLE);
                } else {
                    mapFrame.setVisibility(View.GONE);
                    mainView.findViewById(R.id.load_all_thingstodo).setVisibility(View.GONE);
                }
                break;
            case R.id.load_all_thingstodo:
                // Uses the constructor without an offset and page size; its result comes back
                // through responseWSThingsToDo like any page.
                new WSThingsToDo(getActivity(), DreamT2DListFragment.this, dream_entity.getId()).async(FragmentHelper.getNewProgress(this));
                break;
        }
    }

    /**
     * Copies the new status onto the first adapter item whose id matches, refreshes the list once,
     * and stops. Nothing happens when there is no adapter or no match.
     */
    @Override
    public void onDreamChange(DreamEntity de) {
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                DreamEntity dr = (DreamEntity) adapter.getItem(i);
                if (dr.getId() == de.getId()) {
                    dr.setStatus(getActivity(), de.getStatus());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void updateWS() {

    }

    /**
     * Web-service callback: work is posted to the UI thread, and skipped when the fragment has no
     * activity. On success, matching rows and the last clicked item get status 1. On failure, an
     * error dialog shows the server message or a fixed fallback text.
     */
    @Override
    public void autoCheckOffResponse(final boolean success, final String message, final boolean updateList, final ThingsToDo dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (adapter.getTab().get(i).getId() == dreamEntity.getId()) {
                                adapter.getTab().get(i).setStatus(getActivity(), 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        if (thingsToDo != null) {
                            thingsToDo.setStatus(getActivity(), 1);
                            if(adapter != null){
                                adapter.notifyDataSetInvalidated();
                            }
                        }
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(message != null ? message : "Sorry... Something went wrong... Please try again later...").show();
                    }
                }
            });
        }
    }

    /**
     * Same pattern as autoCheckOffResponse, but matching rows are given status 5 and the
     * thingsToDo field is left unchanged.
     */
    @Override
    public void autoAddToListResponse(final boolean success, final String message, final ThingsToDo dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (adapter.getTab().get(i).getId() == dreamEntity.getId()) {
                                adapter.getTab().get(i).setStatus(getActivity(), 5);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(message != null ? message : "Sorry... Something went wrong... Please try again later...").show();
                    }
                }
            });
        }
    }

    /**
     * Reply to the WSEmpty request sent by removeDreamFromList; it only redraws the current
     * adapter data.
     */
    @Override
    public void emptyResponse() {
        refresh();
    }


    /**
     * Sets status 4 on the last clicked item and invalidates the list; the success flag, message
     * and dream arguments are not read.
     */
    @Override
    public void removeFromListResponse(boolean success, String message, DreamEntity dream) {
        if (thingsToDo != null) {
            thingsToDo.setStatus(getActivity(), 4);
            if (adapter != null) {
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Marks the reviewed dream and invalidates the list so its rows are rebuilt.
     */
    @Override
    public void addReviewOk(DreamEntity dream) {
        dream.setReview(true);
        if (adapter != null)
            adapter.notifyDataSetInvalidated();
    }


    /**
     * Posts to the UI thread. A positive offset appends the page, ends the load-more spinner and
     * adds its pins. Otherwise the adapter is refilled, clear() is called, and the page's pins are
     * placed again.
     */
    @Override
    public void responseWSThingsToDo(final ArrayList<ThingsToDo> pt, final int offset) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (offset > 0) {
                        itemCount = adapter.add(pt);
                        lv.onLoadMoreComplete();
                        setPinForMapFromT2d(pt, null, Companions.getCompanion().getMap_clustering().contains(6), true);
                    } else {
                        itemCount = adapter.refresh(pt);
                        clear();
                        setPinForMapFromT2d(pt, null, Companions.getCompanion().getMap_clustering().contains(6), true);
                    }
                    // Paging stays on while the total exceeds the loaded count. For example, with
                    // 60 total, the counts 25 and 50 keep it on and 60 turns it off;
                    // onLoadMoreRefresh then runs because the counts are equal.
                    lv.setMoreResult(dream_entity != null && dream_entity.getThings_to_do_count() > itemCount);

                    // The dream's stored list is set to this response only, so after an appended
                    // page it holds that page rather than everything loaded.
                    dream_entity.setThings_to_do(pt);
                    if (dream_entity != null && dream_entity.getThings_to_do_count() == itemCount)
                        lv.onLoadMoreRefresh();
                }
            });
        }

    }

    @Override
    public void responseWSThingsToDoError() {
    }


    /**
     * Starts the removal request and then a WSEmpty request, each with its own progress indicator.
     * Their callbacks are removeFromListResponse and emptyResponse.
     */
    @Override
    public void removeDreamFromList(ThingsToDo dre) {
        new WSRemoveFromList(getActivity(), dre.getId(), DreamT2DListFragment.this, "dream.things.to.do.screen").async(FragmentHelper.getNewProgress(DreamT2DListFragment.this));
        new WSEmpty(getActivity(), this).async(FragmentHelper.getNewProgress(this));
    }


    /**
     * Row button dispatcher. Each row keeps its data in the tag of view x: a String for the
     * companion logo, a DreamEntity for add-to-trip, and a ThingsToDo otherwise. The checks are
     * separate ifs, so each button value is tested against every case.
     */
    @Override
    public void onClick(View v, View x, AdapterForT2d.BUTTON_t2d button) {
        LLog.INSTANCE.e("onclick", button + " ");

        if (button == AdapterForT2d.BUTTON_t2d.COMPANION_LOGO && x.getTag() instanceof String) {

            setPage(HomeSwipeFragment.newInstance((String) x.getTag()));

        }
        if (button == AdapterForT2d.BUTTON_t2d.ADD_TO_LIST) {
            // Add, check-off and trip actions need a session; without one, a confirm dialog leads
            // to the join page.
            if (TBSession.getInstance(getActivity()).isLoggedIn()) {

                thingsToDo = (ThingsToDo) x.getTag();

                // Status 0 or 1 goes straight to auto-add. Any other status is taken as already on
                // the list and asks for confirmation before removal.
                if (thingsToDo != null && thingsToDo.getStatus() != 1 && thingsToDo.getStatus() != 0) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getActivity().getResources().getString(R.string.are_you_sure))
                            .setCancelText(" " + getActivity().getResources().getString(R.string.no_big) + " ")
                            .setConfirmText(" " + getActivity().getResources().getString(R.string.yes_big) + " ")
                            .setContentText(getActivity().getResources().getString(R.string.remove_text_question))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    removeDreamFromList(thingsToDo);
                                }
                            })
                            .show();
                } else {
                    new WSAutoAddToList(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), thingsToDo, thingsToDo.getId(), DreamT2DListFragment.this, "nearby.screen").async(FragmentHelper.getNewProgress(DreamT2DListFragment.this));
                }

            } else {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setCancelText(" " + getActivity().getResources().getString(R.string.no_big) + " ")
                        .setConfirmText(" " + getActivity().getResources().getString(R.string.yes_big) + " ")
                        .setContentText(getActivity().getResources().getString(R.string.you_have_login))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                FragmentHelper.addPage(DreamT2DListFragment.this, JoinNowFragment.newInstance());
                            }
                        })
                        .show();
            }

        }
        if (button == AdapterForT2d.BUTTON_t2d.CHECK_OFF) {
            thingsToDo = (ThingsToDo) x.getTag();

            if (TBSession.getInstance(getActivity()).isLoggedIn()) {

                // An item with status 1 asks for confirmation before removal. Any other status
                // starts auto check-off, which also passes the item's parents.
                if (thingsToDo != null && (thingsToDo.getStatus() == 1)) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getActivity().getResources().getString(R.string.are_you_sure))
                            .setCancelText(" " + getActivity().getResources().getString(R.string.no_big) + " ")
                            .setConfirmText(" " + getActivity().getResources().getString(R.string.yes_big) + " ")
                            .setContentText(getActivity().getResources().getString(R.string.remove_text_question))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    removeDreamFromList(thingsToDo);
                                }
                            })
                            .show();
                } else {
                    new WSAutoCheckOff(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), thingsToDo, thingsToDo.getId(), DreamT2DListFragment.this, "nearby.screen", thingsToDo.getParents()).async(FragmentHelper.getNewProgress(DreamT2DListFragment.this));
                }

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setCancelText(" " + getActivity().getResources().getString(R.string.no_big) + " ")
                        .setConfirmText(" " + getActivity().getResources().getString(R.string.yes_big) + " ")
                        .setContentText(getActivity().getResources().getString(R.string.you_have_login_checkoff))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                FragmentHelper.addPage(DreamT2DListFragment.this, JoinNowFragment.newInstance());
                            }
                        })
                        .show();
            }

        }
        if (button == AdapterForT2d.BUTTON_t2d.ADD_TO_TRIP) {
            DreamEntity dre = (DreamEntity) x.getTag();
            if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                FragmentHelper.addPage(this, new AddDreamToTripListFragment(), "entity_id", dre.getId());
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setCancelText(" " + getActivity().getResources().getString(R.string.no_big) + " ")
                        .setConfirmText(" " + getActivity().getResources().getString(R.string.yes_big) + " ")
                        .setContentText(getActivity().getResources().getString(R.string.you_have_login_trip))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                FragmentHelper.addPage(DreamT2DListFragment.this, JoinNowFragment.newInstance());
                            }
                        })
                        .show();


            }

        }
        if (button == AdapterForT2d.BUTTON_t2d.ADD_REVIEW) {
            thingsToDo = (ThingsToDo) x.getTag();
            // Unlike the other actions, a logged-out review opens the join page directly, with no
            // confirm dialog.
            if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                new AddReview(getActivity(), DreamT2DListFragment.this, thingsToDo, this).show();
            } else {
                addPage(JoinNowFragment.newInstance());

            }

        }

        if (button == AdapterForT2d.BUTTON_t2d.MAIN_CONTENT) {

            ThingsToDo p = (ThingsToDo) x.getTag();

            // Dream items open the dream page by id; all other items open the detail page with the
            // object itself.
            if (p.isIs_dream()) {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(p.getId()));
            } else {
                FragmentHelper.addPage(this, T2Ddetaildream.newInstance(p));
            }

        }

    }

    /**
     * Supplies the globe icon that onViewCreated looks up with findExtraNavbarButton.
     */
    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{R.id.globe_icon};
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }
}
