/*
 * Shows the signed-in user's list of DreamEntity items in a paged list with map pins, three filter
 * buttons and a nearby mode. createContentView wires the views, reads an optional "filter"
 * argument and calls refresh, which requests the first 25 items or a nearby search. The
 * web-service classes call back into this fragment, and each callback switches to the UI thread
 * before updating the adapter, the paging counters and the map. filtrStatus, isNearbyActive,
 * itemCount and wantCount are shared by the click handlers, the load-more listener and the
 * callbacks, so a response is read against whatever mode and filter are current when it arrives.
 * Row buttons start add, remove and check-off requests, whose callbacks patch the matching adapter
 * rows in place instead of reloading.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.OnMyListAdapter;
import com.melrorel.component.LoadMoreListView;
import com.melrorel.config.Companions;
import com.melrorel.dialog.AddReview;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.fragment.Trip.AddDreamToTripListFragment;
import com.melrorel.fragment.dream.DreamT2DListFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSMyList;
import com.melrorel.ws.WSNearby;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is itself the listener for every web-service request, list click and adapter button
 * it starts, so all of those results come back through the methods below.
 */
public class OnMyListFragment extends FragmentWithGlobeIcon implements WSMyList.WSMyListResponse, WSRemoveFromList.WSRemoveFromListResponse, AdapterView.OnItemClickListener, OnMyListAdapter.OnDreamItemClickListener, WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse, WSNearby.WSNearbyRespones {

    private LoadMoreListView grid = null;
    /**
     * Handed to the adapter with each response. The name filter sets it to NAME and any nearby
     * request sets it to DISTANCE; before either happens it is null.
     */
    private SORT_BY selectedSortOrder = null;
    private OnMyListAdapter adapter = null;
    private TextView no_content;
    /**
     * View id of the highlighted filter button. 0 means none is highlighted, and the filter click
     * handlers then do nothing beyond raising the tapped button's alpha.
     */
    private int lastSelected = 0;
    /**
     * Set to 0, 1 or 3 by the name, check-off and want-to-do buttons, or taken from the "filter"
     * argument. It is sent with list requests, and nearby requests send 5 in place of 3.
     */
    private int filtrStatus = 0;
    /**
     * Count the adapter returned after the last list or nearby response.
     */
    private int itemCount = 0;
    /**
     * Item count expected once the pending page arrives. Paging continues only while itemCount
     * equals it: a first page asks for 25, and a full reply of 25 lets the next request go out at
     * offset 25 with wantCount raised to 50.
     */
    private int wantCount = 0;
    /**
     * Each list and nearby response appends its items here, including list responses that are then
     * dropped while nearby is on.
     */
    private ArrayList<DreamEntity> allDream = new ArrayList<>();
    private AlphaAnimation to;
    private AlphaAnimation from;
    /**
     * True when the last response came back short of wantCount. It decides whether the globe
     * button reveals the load-all button.
     */
    private boolean loadedAll;
    private View loadAll;
    private ImageView nearbyIcon;
    /**
     * True while the list and the map show nearby results instead of the paged list.
     */
    private boolean isNearbyActive = false;

    @Override
    public boolean onBack() {
        // The load-all button is hidden on back only when it and the map are both showing. The
        // superclass still decides the return value.
        if (loadAll.getVisibility() == View.VISIBLE && getMapView().getVisibility() == View.VISIBLE) {
            loadAll.setVisibility(View.GONE);
        }
        return super.onBack();
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public int[] getExtraImgButtonIds() {
        // The first id is looked up again in onViewCreated and handled in onClick, so it must
        // match the navbar layout.
        return new int[]{R.id.nearby_icon, R.id.globe_icon};
    }

    @Override
    public String getTitle(Resources resources) {
        return getString(R.string.on_my_list);
    }

    @Override
    public void refresh() {
        // In nearby mode the filter is sent with the nearby request. Otherwise the first page is
        // reloaded with the filter passed explicitly, even when it is 0.
        super.refresh();
        if (isNearbyActive) {
            callWSNearby();
        } else {
            new WSMyList(getActivity(), 0, 25, filtrStatus, this).async(FragmentHelper.getNewProgress(this));
            // Paging is reset so the load-more guard lines up with this first page of 25.
            grid.setMoreResult(true);
            wantCount = 25;
        }
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        // The nearby icon lives in the navbar, not in the content view, and its clicks go to
        // onClick here.
        nearbyIcon = (ImageView) findExtraNavbarButton(R.id.nearby_icon);
        nearbyIcon.setOnClickListener(this);

        // The icon is chosen from the current flag, so a recreated view shows the mode that is
        // still active.
        if (!isNearbyActive) {
            nearbyIcon.setImageResource(FragmentHelper.getExtraButtonImg(R.id.nearby_off));
        } else {
            nearbyIcon.setImageResource(FragmentHelper.getExtraButtonImg(R.id.nearby_icon));
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.on_my_list_constraint, null);
        v.findViewById(R.id.sort_by_name).setOnClickListener(this);
        v.findViewById(R.id.sort_by_checkoff).setOnClickListener(this);
        v.findViewById(R.id.sort_by_want_to_do).setOnClickListener(this);
        no_content = (TextView) v.findViewById(R.id.no_content);
        grid = (LoadMoreListView) v.findViewById(R.id.grid);
        // The fragment serves as both the row-button and item listener, and the adapter receives
        // the location known at creation time.
        adapter = new OnMyListAdapter(inflater, null, this, this, FragmentHelper.getlocation(this));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        from = new AlphaAnimation(0f, 1f);
        from.setDuration(400);

        loadAll = v.findViewById(R.id.load_all_btn);
        loadAll.setOnClickListener(this);
        to = new AlphaAnimation(1f, 0f);
        to.setDuration(400);

        // A signed-out user is sent to the join page. The map, the load-more listener and the
        // first request are then never set up.
        if (!TBSession.getInstance(getActivity()).isLoggedIn()) {
            FragmentHelper.setPage(this, JoinNowFragment.newInstance());
        } else {

            setupFragment(inflater, container, savedInstanceState, v.findViewById(R.id.mapLayout));

            // The argument must be read before refresh so that the first request already uses the
            // requested filter.
            if (getArguments() != null && getArguments().containsKey("filter")) {
                filtrStatus = getArguments().getInt("filter");
            }

            refresh();
            FragmentHelper.analytic(OnMyListFragment.this, "on.my.list.screen");


            // Only 0, 1 and 3 highlight a button. Any other filter value leaves lastSelected at 0,
            // and the filter buttons then never switch.
            if (filtrStatus == 0) {
                v.findViewById(R.id.sort_by_name).setAlpha(1);
                lastSelected = R.id.sort_by_name;
            }
            if (filtrStatus == 1) {
                v.findViewById(R.id.sort_by_checkoff).setAlpha(1);
                lastSelected = R.id.sort_by_checkoff;
            }
            if (filtrStatus == 3) {
                v.findViewById(R.id.sort_by_want_to_do).setAlpha(1);
                lastSelected = R.id.sort_by_want_to_do;
            }

            // Loads the next page when the list scrolls to its end. No progress dialog is shown
            // for these requests.
            grid.setOnLoadMoreListener(() -> {
                // wantCount is raised as soon as a request is sent, so extra scroll events before
                // the reply see, for example, 25 against 50 and send no duplicate request.
                if (itemCount == wantCount) {
                    if (filtrStatus == 0) {
                        // Filter 0 uses the constructor without a filter value, and positive
                        // filters pass theirs. A negative filter loads nothing.
                        new WSMyList(getActivity(), itemCount, 25, OnMyListFragment.this).async();
                        wantCount = itemCount + 25;
                    } else if (filtrStatus > 0) {
                        new WSMyList(getActivity(), itemCount, 25, filtrStatus, OnMyListFragment.this).async();
                        wantCount = itemCount + 25;
                    }
                }
            });
        }
        return v;
    }


    /**
     * Switching nearby off only swaps the icon. Switching it on also issues a normal list request,
     * whose response is dropped while nearby is on, and the callers then start a nearby request.
     */
    private void changeNearbyIcon() {
        if (!isNearbyActive) {
            nearbyIcon.setImageResource(FragmentHelper.getExtraButtonImg(R.id.nearby_off));
        } else {
            nearbyIcon.setImageResource(FragmentHelper.getExtraButtonImg(R.id.nearby_icon));
            callNormalWS();
        }
    }

    /**
     * Nearby needs an attached activity, GPS reported on and a known location. If any of these is
     * missing, the method falls back to the normal list and shows an error dialog.
     */
    private void callWSNearby() {
        if (getActivity() != null && (((MainActivity) getActivity()).checkgps())) {

            Location currentLoc = ((MainActivity) getActivity()).getlocation();
            if (currentLoc != null) {
                selectedSortOrder = SORT_BY.DISTANCE;
                // The want-to-do filter 3 is sent as 5 to the nearby service, and 0 and 1 are sent
                // unchanged.
                WSNearby wsNearby = new WSNearby(getActivity(), currentLoc.getLatitude(), currentLoc.getLongitude(), OnMyListFragment.this, filtrStatus == 3 ? 5 : filtrStatus);
                wsNearby.async(FragmentHelper.getNewProgress(this));
            } else {
                // Clearing the flag before changeNearbyIcon means only the icon is swapped, and
                // the next line then reloads the normal first page.
                isNearbyActive = false;
                changeNearbyIcon();
                callNormalWS();

                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("")
                        .setContentText(getString(R.string.enable_location_service))
                        .show();
            }
        } else {
            isNearbyActive = false;
            changeNearbyIcon();
            callNormalWS();

            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("")
                    .setContentText(getString(R.string.enable_location_service))
                    .show();
        }

    }

    /**
     * Reloads the first 25 items for the current filter. It does not reset wantCount or the list's
     * more-result flag, and a filter other than 0, 1 or 3 sends nothing.
     */
    private void callNormalWS() {
        switch (filtrStatus) {
            case 0:
                new WSMyList(getActivity(), 0, 25, this).async(FragmentHelper.getNewProgress(this));
                break;
            case 1:
                new WSMyList(getActivity(), 0, 25, 1, this).async(FragmentHelper.getNewProgress(this));
                break;
            case 3:
                new WSMyList(getActivity(), 0, 25, 3, this).async(FragmentHelper.getNewProgress(this));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nearby_icon:
                // Nearby is switched on only after the GPS and location checks pass. If a check
                // fails, the flag stays false, the normal list is reloaded and an error dialog is
                // shown.
                if (!isNearbyActive) {
                    if (((MainActivity) getActivity()).checkgps()) {

                        Location currentLoc = ((MainActivity) getActivity()).getlocation();
                        if (currentLoc != null) {
                            // The flag is set before changeNearbyIcon, so the list request that
                            // method sends is discarded by myListResponse, and the nearby reply
                            // fills the list.
                            isNearbyActive = !isNearbyActive;
                            changeNearbyIcon();
                            selectedSortOrder = SORT_BY.DISTANCE;
                            WSNearby wsNearby = new WSNearby(getActivity(), currentLoc.getLatitude(), currentLoc.getLongitude(), OnMyListFragment.this, filtrStatus == 3 ? 5 : filtrStatus);
                            wsNearby.async(FragmentHelper.getNewProgress(this));
                        } else {
                            callNormalWS();

                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("")
                                    .setContentText(getString(R.string.enable_location_service))
                                    .show();
                        }
                    } else {
                        callNormalWS();

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(getString(R.string.enable_location_service))
                                .show();
                    }

                } else {
                    // Switching off swaps the icon and reloads the normal first page for the
                    // current filter.
                    isNearbyActive = !isNearbyActive;
                    changeNearbyIcon();
                    callNormalWS();
                }

                break;
            case R.id.globe_icon:
            case R.id.x_icon:
                // The load-all button is revealed only if the list is not fully loaded and the
                // button is hidden. Every other press hides it, and the superclass then handles
                // the same click.
                if (!loadedAll && loadAll.getVisibility() == View.GONE) {
                    loadAll.setVisibility(View.VISIBLE);
                } else {
                    loadAll.setVisibility(View.GONE);
                }
                super.onClick(v);
                break;
            case R.id.load_all_btn:
                loadAll.setVisibility(View.GONE);
                // The button hides itself before the request, so it cannot be pressed twice while
                // the load runs.
                new WSMyList(getActivity(), OnMyListFragment.this, false).async(FragmentHelper.getNewProgress(this));
                break;
            case R.id.sort_by_name:
                // A dimmed button sits at 0.5, so any alpha below 0.6 is raised to full when
                // tapped.
                if (v.getAlpha() < 0.6f) {
                    v.setAlpha(1);
                }
                // The filter changes only when some button is already highlighted and a different
                // one is tapped. Tapping the active button again sends nothing.
                if (lastSelected != 0 && lastSelected != v.getId()) {
                    filtrStatus = 0;
                    getView().findViewById(lastSelected).setAlpha(0.5f);
                    // Only this button sets the sort order. The other two keep whichever order was
                    // set last.
                    selectedSortOrder = SORT_BY.NAME;
                    if (!isNearbyActive) {
                        new WSMyList(getActivity(), 0, 25, this).async(FragmentHelper.getNewProgress(this));
                    } else {
                        callWSNearby();
                    }
                    // Restarts paging at the first page so that the load-more guard compares
                    // against 25 again.
                    wantCount = 25;
                    lastSelected = v.getId();
                }
                break;
            case R.id.sort_by_checkoff:
                if (v.getAlpha() < 0.6f) {
                    v.setAlpha(1);
                }
                if (lastSelected != 0 && lastSelected != v.getId()) {
                    filtrStatus = 1;
                    // The previously highlighted button is dimmed before lastSelected moves to the
                    // tapped one.
                    getView().findViewById(lastSelected).setAlpha(0.5f);
                    if (!isNearbyActive) {
                        new WSMyList(getActivity(), 0, 25, 1, this).async(FragmentHelper.getNewProgress(this));
                    } else {
                        callWSNearby();
                    }
                    wantCount = 25;
                    lastSelected = v.getId();
                }
                break;
            case R.id.sort_by_want_to_do:
                if (v.getAlpha() < 0.6f) {
                    v.setAlpha(1);
                }
                if (lastSelected != 0 && lastSelected != v.getId()) {
                    // The list request sends 3, and callWSNearby sends 5 for this filter.
                    filtrStatus = 3;
                    getView().findViewById(lastSelected).setAlpha(0.5f);
                    if (!isNearbyActive)
                        new WSMyList(getActivity(), 0, 25, 3, this).async(FragmentHelper.getNewProgress(this));
                    else {
                        callWSNearby();
                    }
                    wantCount = 25;
                    lastSelected = v.getId();
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only rows whose tag is a DreamEntity open a page.
        if (view.getTag() != null && view.getTag() instanceof DreamEntity) {
            DreamEntity t = (DreamEntity) view.getTag();
            // The limited page is used only when the item is limited and the companion has the
            // limited feature enabled. Every other case opens the full item page.
            if(!t.isLimitedFeatures()||!Companions.getCompanion().isEnable_limited_feature()){
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(t.getId()));
            } else {
                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(t.getId()));
            }
        }
    }

    @Override
    public void onClick(View view, OnMyListAdapter.BUTTON v) {

        if (view.getTag() != null && view.getTag() instanceof DreamEntity) {

            // This check stands alone. The else-if chain below starts at ADDTRIP, so a THING_TO_DO
            // press runs only this branch.
            if (v == OnMyListAdapter.BUTTON.THING_TO_DO) {
                DreamEntity t = (DreamEntity) view.getTag();
                FragmentHelper.addPage(this, DreamT2DListFragment.newInstance(t));
            }
            if (v == OnMyListAdapter.BUTTON.ADDTRIP) {
                DreamEntity t2 = (DreamEntity) view.getTag();
                // The item id is passed to the trip list as "entity_id". Signed-out users get a
                // dialog whose confirm button opens the join page.
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    FragmentHelper.addPage(this, new AddDreamToTripListFragment(), "entity_id", t2.getId());
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setCancelText("  " + getString(R.string.no_big) + "  ")
                            .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                            .setTitleText("")
                            .setContentText(getString(R.string.you_have_login_checkoff))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                FragmentHelper.addPage(OnMyListFragment.this, JoinNowFragment.newInstance());
                            })
                            .show();
                }
            } else if (v == OnMyListAdapter.BUTTON.ADDTOLIST) {
                DreamEntity t = (DreamEntity) view.getTag();
                // An item already on the list asks for confirmation and is then removed. Any other
                // item is added at once without a dialog.
                if (t != null && t.isOn_my_list()) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.are_you_sure))
                            .setCancelText("  " + getString(R.string.no_big) + "  ")
                            .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                            .setContentText(getString(R.string.remove_text_question))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                // The row is not changed here. It is removed only when
                                // removeFromListResponse reports success.
                                adapter.notifyDataSetChanged();
                                new WSRemoveFromList(getActivity(), t.getId(), this, "on.my.list.screen", t).async(FragmentHelper.getNewProgress(this));
                            })
                            .show();
                } else {
                    new WSAutoAddToList(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), t, t.getId(), this, "on.my.list.screen").async(FragmentHelper.getNewProgress(this));
                }
            } else if (v == OnMyListAdapter.BUTTON.CHECK) {
                DreamEntity t = (DreamEntity) view.getTag();
                // Status 1 is what a successful check-off writes into a row, so tapping check
                // again on such a row offers removal instead of a second check-off.
                if (t != null && t.getStatus() == 1) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.are_you_sure))
                            .setCancelText("  " + getString(R.string.no_big) + "  ")
                            .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                            .setContentText(getString(R.string.remove_text_question))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                adapter.notifyDataSetChanged();
                                new WSRemoveFromList(getActivity(), t.getId(), this, "on.my.list.screen", t).async(FragmentHelper.getNewProgress(this));
                            })
                            .show();
                } else {
                    // The item's parents are sent with the check-off request.
                    new WSAutoCheckOff(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), t, t.getId(), this, "on.my.list.screen", t.getParents()).async(FragmentHelper.getNewProgress(this));
                }
            } else if (v == OnMyListAdapter.BUTTON.ADD_REVIEW) {
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    DreamEntity d = (DreamEntity) view.getTag();
                    AddReview dialog = new AddReview(getActivity(), this, d);
                    // Dismissing the review dialog always calls refresh, which reloads the first
                    // page or the nearby results.
                    dialog.setOnDismissListener(dialog1 -> refresh());
                    dialog.show();
                } else {
                    addPage(JoinNowFragment.newInstance());
                }
            } else if (v == OnMyListAdapter.BUTTON.MAIN) {
                DreamEntity d = (DreamEntity) view.getTag();
                // Unlike the item-click path, this check also tolerates a null companion, and in
                // that case the full page opens.
                if(d.isLimitedFeatures()&&Companions.getCompanion()!=null&&Companions.getCompanion().isEnable_limited_feature()) {
                    FragmentHelper.addPage(OnMyListFragment.this, LimitedFeaturesDreamPageFragment.newInstance(d.getId()));
                } else {
                    FragmentHelper.addPage(OnMyListFragment.this, NewDreamFragment.newInstance(d.getId()));
                }
            }
        }
    }

    @Override
    public void autoAddToListResponse(final boolean success, final String msg, final DreamEntity dream) {
        // Callbacks are skipped when the fragment is no longer attached. Otherwise the UI work is
        // posted to the main thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (success) {
                    FragmentHelper.reinitMenu(OnMyListFragment.this);
                    // Every row with the added item's id is set to status 5, and the adapter is
                    // notified on each loop pass.
                    for (int i = 0; i < adapter.getTab().size(); i++) {
                        if (dream != null && dream != null && ((DreamEntity) adapter.getTab().get(i)).getId() == dream.getId()) {
                            ((DreamEntity) adapter.getTab().get(i)).setStatus(getActivity(), 5);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText(msg == null ? "Sorry... Something went wrong... Please try again later..." : msg)
                            .show();
                }
            });
        }
    }

    @Override
    public void autoCheckOffResponse(final boolean success, final String msg, boolean hasMandatory, final DreamEntity dream) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (success) {
                    // Matching rows get status 1, the value the CHECK button treats as checked
                    // off.
                    for (int i = 0; i < adapter.getTab().size(); i++) {
                        if (dream != null && ((DreamEntity) adapter.getTab().get(i)).getId() == dream.getId()) {
                            ((DreamEntity) adapter.getTab().get(i)).setStatus(getActivity(), 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText(msg == null ? "Sorry... Something went wrong... Please try again later..." : msg)
                            .show();
                }
            });
        }
    }

    @Override
    public void responseWSNearby(final ArrayList<DreamEntity> dreams, int offset, ArrayList<CategoryRealmModel> content) {
        // Items are appended before the attach check, so they are kept even when no UI update
        // follows.
        allDream.addAll(dreams);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                CompanionDetailRealm companionsRealm = Companions.getOrLoad(getActivity());
                clear();
                // The pin flag comes from the companion's map clustering list and is passed on to
                // setPinForMap.
                boolean isShowPin = companionsRealm!=null&&companionsRealm.getMap_clustering().contains(12);
                // Nearby results replace the whole list, are sorted using the current location,
                // and turn paging off.
                itemCount = adapter.refresh(dreams, selectedSortOrder, ((MainActivity) getActivity()).getlocation());
                grid.setMoreResult(false);
                // Compared with the wantCount left over from the last list request. With nearby
                // results, for example, 12 against 25 makes loadedAll true.
                loadedAll = (itemCount != wantCount);
                no_content.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);

                setPinForMap(dreams, null, isShowPin, true);
                // A positive zoom distance puts that distance, as a float, into the empty-list
                // message. Otherwise the map is cleared and the nothing-near-you message is shown.
                if ((int) Companions.getCompanion().getNearby_zoom_distance_works() > 0) {
                    no_content.setText(String.format(Locale.getDefault(), getString(R.string.we_couldnt_find), (float) Companions.getCompanion().getNearby_zoom_distance_works()));
                    clear();
                } else {
                    getMapView().clear(null);
                    clear();
                    no_content.setText(getString(R.string.nothing_near_you));
                }
            });
        }
    }

    @Override
    public void myListResponse(final ArrayList<DreamEntity> dreams, int offset) {
        allDream.addAll(dreams);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // While nearby mode is on the list shows the nearby results, so a plain list
                // response that arrives late is dropped.
                if (isNearbyActive) return;
                CompanionDetailRealm companionsRealm = Companions.getOrLoad(getActivity());
                clear();
                boolean isShowPin = companionsRealm!=null&&companionsRealm.getMap_clustering().contains(12);

                // A positive offset is a later page, so it is appended and the load-more spinner
                // is stopped. Offset 0 replaces the list.
                if (offset > 0) {
                    itemCount = adapter.add(dreams, selectedSortOrder);
                    grid.onLoadMoreComplete();
                } else {
                    itemCount = adapter.refresh(dreams, selectedSortOrder);
                }
                // Paging stays on only for a full page: with wantCount 50, a total of 50 keeps it
                // going, while 43 marks everything loaded.
                grid.setMoreResult(itemCount == wantCount);
                loadedAll = (itemCount != wantCount);
                no_content.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                setPinForMap(dreams, null, isShowPin, true);
                // The empty-list text is chosen by the same zoom-distance rule as in nearby mode,
                // but here the map is left as it is.
                if ((int) Companions.getCompanion().getNearby_zoom_distance_works() > 0) {
                    no_content.setText(String.format(Locale.getDefault(), getString(R.string.we_couldnt_find), (float) Companions.getCompanion().getNearby_zoom_distance_works()));
                } else {
                    no_content.setText(getString(R.string.nothing_near_you));
                }
            });
        }
    }

    @Override
    public void myListError() {
        if (getActivity() != null) {
            // Any list failure shows the same generic error dialog, and the list keeps whatever it
            // already held.
            getActivity().runOnUiThread(() -> new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("")
                    .setContentText("Sorry... Something went wrong... Please try again later...")
                    .show());
        }
    }

    @Override
    public void removeFromListResponse(final boolean success, final String msg, final DreamEntity dream) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (success) {
                    // Removes only the first row with the item's id and then stops. If no row
                    // matches, the list is left as it is.
                    for (int i = 0; i < adapter.getTab().size(); i++) {
                        if (dream != null && ((DreamEntity) adapter.getTab().get(i)).getId() == dream.getId()) {
                            adapter.getTab().remove(i);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText(msg == null ? "Sorry... Something went wrong... Please try again later..." : msg)
                            .show();
                }
            });
        }
    }

    @Override
    public void responseWSNearbyError() {

    }

    /**
     * Sort orders handed to the adapter with each response.
     */
    public enum SORT_BY {
        NAME, STATUS, DISTANCE
    }
}
