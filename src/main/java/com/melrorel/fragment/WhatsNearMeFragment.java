/*
 * Shows places near the user's location as a paged, pull-to-refresh list with a map overlay, a
 * category filter and an only-open toggle. createContentView reads the activity's location, and
 * setLocations centres the map and calls refresh_manual. refresh_manual checks that the user is
 * close enough to the companion, then sends a WSNearby request for either the first page or the
 * chosen categories. responseWSNearby appends or replaces adapter rows, copies them into
 * dreamsAll, re-applies the open filter and updates the empty message. Camera moves of over a
 * kilometre store a new lat and lon and show the redo button, which reloads there; scrolling loads
 * further pages.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.Marker;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.NewCategoryListAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.NavbarButtons;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.component.SlidingLayout;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.config.Target;
import com.melrorel.dialog.CategoryFilterMultiChooseDialog;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.UniCameraPosition;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.EndlessRecyclerViewScrollListener;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.utils.maps.UniOnCameraChangeListener;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSEmpty;
import com.melrorel.ws.WSNearby;
import com.melrorel.ws.WSRemoveFromList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class WhatsNearMeFragment extends MapBaseFragment implements
		WSNearby.WSNearbyRespones, WSAutoAddToList.WSAutoAddToListResponse,
		WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse,
		NewCategoryListAdapter.itemCountAfterFilter,
		ChangeDreamStatusInterface,
		UniOnCameraChangeListener, RemoveDreamFromList,
        WSEmpty.EmptyResponse, DreamCoolView.DreamCoolViewListener {

	/**
	 * Number of items per nearby page; it is used both for the first request's size and for the
	 * offset arithmetic in onLoadMore.
	 */
	private int PAGE_SIZE = 25;
	/**
	 * Last page number accepted by onLoadMore; it is written there but not read elsewhere in this
	 * class.
	 */
	private int mCurrentPage = 0;
	/**
	 * Codes accepted by getErrorMessage and handleErrorMessage; NOT_ERROR hides the empty message,
	 * and the other three pick which message is shown.
	 */
	private static final int NOT_ERROR = 0;
	private static final int LOCATION_SERVICE_DISABLED_ERROR = 1;
	private static final int TOO_FAR_AWAY_FROM_COMPANION_ERROR = 2;
	private static final int DREAMS_ENTITIES_NOT_FOUND_ERROR = 3;
	private RecyclerView list;
	private SwipeRefreshLayout swipe;
	private View list_content;
	private TextView no_content;
	private LinearLayout catView;
	private FrameLayout map;
	private View alpha;
	private NewCategoryListAdapter dreamAdapter;
	private Button redoBtn;
	private Animation toMap;
	private Animation fromMap;
	private SlidingLayout.OnPanelStateListener listener;
	Marker m;
	private double lat;
	private double lon;
	/**
	 * Item count returned by the adapter after each add, refresh or show-all; it starts at 1 and
	 * is reset to 1 on each unfiltered first-page load.
	 */
	private int itemCount = 1;
	private int wantCount = 0;
	/**
	 * Becomes 1 once dreamAdapter has been attached to the list, so later responses do not attach
	 * it again and reset the scroll position.
	 */
	private int adapterType = 0;
	/**
	 * locOld is the camera target when the map was opened or last reloaded, and locNew is the
	 * current target; onCameraChange compares them to decide when to offer a reload.
	 */
	private Location locNew;
	private Location locOld;
	private float distanceInMeters = 0;
	private ArrayList<CategoryRealmModel> categories;
    /**
     * Selected category ids for the filter; null or empty means no category filter, and
     * refresh_manual then loads by page instead.
     */
    private ArrayList<Integer> catId = new ArrayList<>();
    //temp id for diff
    private ArrayList<Integer> tempcatId = new ArrayList<>();
    //all loaded dreams
    private ArrayList<DreamEntity> dreamsAll;
    DreamEntity dream;
    private boolean mDialogIsShow = false;
    private boolean showOnlyOpen;
    private OnClickDreamList mOnClick;
    /**
     * Limits the int parameters of getErrorMessage and handleErrorMessage to the four error codes
     * at compile time; it is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NOT_ERROR, LOCATION_SERVICE_DISABLED_ERROR, TOO_FAR_AWAY_FROM_COMPANION_ERROR, DREAMS_ENTITIES_NOT_FOUND_ERROR})
    private @interface ErrorMessageType {
    }

    public WhatsNearMeFragment() {
        // Required empty public constructor
    }

    /**
     * Uses the "title" argument when the fragment was created with one, and the nearby menu label
     * otherwise.
     */
    @Override
    public String getTitle(Resources res) {
        if (getArguments() != null && getArguments().containsKey("title")) {
            return getArguments()
                    .getString("title");
        } else {
            return getString(R.string.menu_nearme);
        }
    }

    /**
     * Starts a reload for the current lat and lon. When the user is out of range, it installs a
     * panel listener and shows the distance error instead. With categories selected, it joins the
     * ids with commas, so [3, 7] becomes "3,7", and requests them all in one call. Without
     * categories, it requests the first PAGE_SIZE items from offset 0. A lat of 0 counts as having
     * no location, so the not-found message is shown and the spinner is stopped.
     */
    private void refresh_manual() {
        if (checkDistanceCondition()) {
            if (catId != null && catId.size() > 0) {
                StringBuilder categories_ids = new StringBuilder();
                List<Integer> catInts = new ArrayList<>();
                for (int i = 0; i < catId.size(); i++) {
                    categories_ids.append(catId.get(i));
                    catInts.add(catId.get(i));
                    if ((i + 1) < catId.size()) {
                        categories_ids.append(",");
                    }
                }
                new WSNearby(getActivity(), lat, lon, categories_ids.toString(), catInts, this).async(FragmentHelper.getNewProgress(this));
            } else {
                if (lat != 0) {
                    new WSNearby(getActivity(), lat, lon, 0, PAGE_SIZE, this).async(FragmentHelper.getNewProgress(this));
                    // Resets the paging counters because this request replaces the list from its
                    // first page.
                    itemCount = 1;
                    wantCount = PAGE_SIZE;
                } else {
                    if (swipe != null) {
                        swipe.setRefreshing(false);
                    }
                    handleErrorMessage(DREAMS_ENTITIES_NOT_FOUND_ERROR);
                    FragmentHelper.getProgress(this).setVisibility(View.GONE);
                }
            }
        } else {
            // The listener is created once and kept until onPause clears it, so repeated refreshes
            // while out of range do not register more than one listener.
            if (listener == null) {
                listener = new SlidingLayout.OnPanelStateListener() {
                    @Override
                    public void onOpen() {

                    }

                    @Override
                    public void onClose() {
                        // Each time the panel closes while the user is still out of range, the
                        // distance dialog is shown again, unless one is already open.
                        LLog.INSTANCE.e("WhatsNearMeFragment", "onClose: " + mDialogIsShow + " " + checkDistanceCondition());
                        if (!checkDistanceCondition() && !mDialogIsShow) {
                            showDialogDistance();
                        }
                    }
                };
                registerPageListener(listener);
            }
            if (swipe != null) {
                swipe.setRefreshing(false);
            }
            handleErrorMessage(TOO_FAR_AWAY_FROM_COMPANION_ERROR);
        }
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    /**
     * Returns false while the map is hidden, so the caller handles back as usual. Otherwise it
     * closes the map overlay with its exit animation, hides the redo button and deselects the map
     * navbar button, so back closes the map rather than the page.
     */
    @Override
    public boolean onBack() {
        if (map.getVisibility() == View.GONE)
            return false;
        if (map != null) {
            redoBtn.setVisibility(View.GONE);
            map.startAnimation(fromMap);
            map.setVisibility(View.GONE);
            View btn = findExtraNavbarButton(R.id.new_map_button);
            if (btn != null) {
                btn.setSelected(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Dropping the listener here lets refresh_manual register a fresh one the next time the
     * distance check fails.
     */
    @Override
    public void onPause() {
        if (listener != null) {
            LLog.INSTANCE.e("WhatsNearMeFragment", "onPause: ");
            listener = null;
            unregisterPageListener();
        }
        super.onPause();
    }

    /**
     * Besides the base refresh, it redraws the rows and brings the map button's selected state
     * back in line with the map's visibility.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (dreamAdapter != null)
            dreamAdapter.notifyDataSetChanged();
        showNavbarIcon();
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    /**
     * These three navbar buttons are handled in onClick as the filter, map and only-open toggles.
     */
    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{R.id.new_filter_button, R.id.new_map_button, R.id.new_open_button};
    }

    /**
     * Builds the list, map overlay, category panel and swipe handlers, then starts the first load
     * when the activity reports GPS on and a known location. With GPS off or no location yet, the
     * location error is shown and nothing is requested.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View parentView = inflater.inflate(R.layout.whats_near_me_fragment, null);
        final BrandingCompanion brandingCompanion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        // With a white background, the empty message text and its top image are tinted with the
        // first brand colour; mutate keeps the tint from reaching other users of the same
        // drawable.
        if (brandingCompanion != null && brandingCompanion.isUse_white_background()) {
            ((TextView) parentView.findViewById(R.id.no_content)).setTextColor(getFirstColor());
            Drawable noContentImg = ContextCompat.getDrawable(getActivity(), com.melrorel.nationalparks.R.drawable.no_content);
            if (noContentImg != null) {
                noContentImg = noContentImg.mutate();
                noContentImg.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP);
                ((TextView) parentView.findViewById(R.id.no_content)).setCompoundDrawablesRelativeWithIntrinsicBounds(null, noContentImg, null, null);
            }
        }
        toMap = AnimationUtils.loadAnimation(getActivity(), R.anim.map_in);
        fromMap = AnimationUtils.loadAnimation(getActivity(), R.anim.map_out);
        int dd = MainActivity.screen_height / 4;
        int screen_width = MainActivity.screen_width - dd;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screen_width, LinearLayout.LayoutParams.MATCH_PARENT);
        alpha = parentView.findViewById(R.id.cat_alpha);
        alpha.setVisibility(View.GONE);
        catView = (LinearLayout) parentView.findViewById(R.id.cat_list_view);
        // A one-millisecond translate with fillAfter moves the category panel a full screen width
        // to the right and keeps it there, so it starts off screen as well as hidden.
        TranslateAnimation anim = new TranslateAnimation(0, MainActivity.screen_width, 0, 0);
        anim.setFillAfter(true);
        anim.setDuration(1);
        catView.startAnimation(anim);
        catView.setVisibility(View.GONE);
        alpha.setOnClickListener(this);

        map = (FrameLayout) parentView.findViewById(R.id.map_fragment);
        redoBtn = (Button) parentView.findViewById(R.id.redo_btn);
        redoBtn.setOnClickListener(this);

        // The map overlay is inflated into the map_fragment container, which onClick and onBack
        // later show and hide.
        setupMap(map, inflater, container, savedInstanceState, 1, false, true);

        list = (RecyclerView) parentView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        swipe = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe);
        list_content = parentView.findViewById(R.id.list_content);
        no_content = (TextView) list_content.findViewById(R.id.no_content);

        // The adapter is given the fragment's location and a click handler; mOnClick is a second
        // handler used only for the side actions in onSideItemClicked.
        dreamAdapter = new NewCategoryListAdapter(getActivity(), inflater, this, FragmentHelper.getlocation(this), new OnClickDreamList(getActivity(), this, this, this, this), this, this);
        mOnClick = new OnClickDreamList(getActivity(), this, this, this, this, null, null);
        // Pull to refresh is ignored while only-open is selected, since that view filters the rows
        // already loaded.
        swipe.setOnRefreshListener(() -> {
            if (findExtraNavbarButton(R.id.new_open_button) != null) {
                if (findExtraNavbarButton(R.id.new_open_button).isSelected()) {
                    swipe.setRefreshing(false);
                    return;
                }
            }
            refresh_manual();
        });

        list.addOnScrollListener(new EndlessRecyclerViewScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                LLog.INSTANCE.e("onLoadMore", totalItemsCount + " " + page + " " + PAGE_SIZE);
                // Smallest loaded count needed before the next page is fetched: page 1 needs 25
                // items, page 3 needs (3 - 1) * 25 = 50, and page 0 or below needs none.
                int pref_lastpage;
                if (page == 1) {
                    pref_lastpage = PAGE_SIZE * page;
                } else if (page > 1) {
                    pref_lastpage = (page - 1) * PAGE_SIZE;
                } else {
                    pref_lastpage = 0;
                }
                if (totalItemsCount >= pref_lastpage) {
                    mCurrentPage = page;
                    if (findExtraNavbarButton(R.id.new_open_button) != null) {
                        if (findExtraNavbarButton(R.id.new_open_button).isSelected()) {
                            return;
                        }
                    }
                    // A category filtered list is loaded in one request without paging, so no
                    // further pages are fetched for it.
                    if (catId != null && catId.size() > 0) {
                        return;
                    }
                    // Requests 25 items starting at page * PAGE_SIZE, so page 2 asks for items 50
                    // to 74; the response is appended because its server count is positive.
                    new WSNearby(getActivity(), lat, lon, (page * PAGE_SIZE), 25, WhatsNearMeFragment.this).async(FragmentHelper.getNewProgress(WhatsNearMeFragment.this));
                }
            }
        });

        // The first load needs both GPS on and a last known location from the activity.
        if (((MainActivity) getActivity()).checkgps()) {
            Location location = ((MainActivity) getActivity()).getlocation();
            if (location != null) {
                LLog.INSTANCE.e("locationWNMF", location.getLatitude() + " " + location.getLongitude());
                setLocations(location);
            } else {
                FragmentHelper.getProgress(this).setVisibility(View.GONE);
                handleErrorMessage(LOCATION_SERVICE_DISABLED_ERROR);
            }
        } else {
            handleErrorMessage(LOCATION_SERVICE_DISABLED_ERROR);
        }
        FragmentHelper.analytic(this, "nearby.screen");
        // The camera trackers start at 0,0, which onCameraChange treats as unset.
        locNew = new Location("");
        locOld = new Location("");
        return parentView;
    }

    /**
     * Turns off zoom controls and registers this fragment for camera moves, which drive the redo
     * button.
     */
    @Override
    public void setMapSettings() {
        super.setMapSettings();
        setZoomControlsEnabled(false);
        setOnCameraChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The navbar buttons stay disabled until responseWSNearby finds at least one row.
        if (extrabuttonContainer != null) {
            extrabuttonContainer.setEnabled(false);
        }
        showNavbarIcon();
    }

    /**
     * Unregisters the panel listener and releases views so the destroyed view hierarchy is not
     * kept alive. swipe is set to null, which makes later nearby responses return early.
     */
    @Override
    public void onDestroyView() {
        if (listener != null) {
            unregisterPageListener();
        }
        cleanView(list_content);
        cleanView(no_content);
        if (swipe != null) {
            swipe.setOnRefreshListener(null);
            swipe.removeAllViews();
            swipe = null;
        }
        cleanView(list);
        cleanView(map);
        cleanView(redoBtn);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            unregisterPageListener();
        }
        // Clears the only-open selection, so the shared navbar button does not start selected on
        // the next screen.
        if (findExtraNavbarButton(R.id.new_open_button) != null) {
            findExtraNavbarButton(R.id.new_open_button).setSelected(false);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stores the coordinates used by every request, centres the map and loads the first page. The
     * zoom distance is 30 unless the companion's nearby zoom distance is positive, in which case
     * the companion's zoom distance is used.
     */
    private void setLocations(Location location) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        double zoomDist = 30;
        if (Companions.getCompanion() != null) {
            if (Companions.getCompanion().getNearby_zoom_distance() > 0) {
                zoomDist = Companions.getCompanion().getZoom_distance();
            }
        }
        setMapPosition(lat, lon, zoomDist);
        refresh_manual();
    }

    /**
     * Returns true for a world-covering target. Otherwise it returns true only when both a
     * companion and a location are known and the user is within 1.75 times the larger of the two
     * companion distances, treated as miles. For example, distances of 10 and 5 give 10 * 1609.344
     * * 1.75, about 28,164 m.
     */
    private boolean checkDistanceCondition() {
        CompanionDetailRealm companion = Companions.getCompanion();
        boolean visible = false;
        Location currentLoc = getLocation();

        if (Target.coveringWorldRegion())
            return true;
        if (companion != null && currentLoc != null) {
            Location locCompanion = new Location("companion");
            double distAsMeters = 0;
            // The larger of the two distances sets the radius, so a small nearby value cannot
            // shrink it below the zoom distance.
            if (companion.getNearby_zoom_distance_works() > companion.getZoom_distance()) {
                distAsMeters = companion.getNearby_zoom_distance_works() * 1609.344;
            } else {
                distAsMeters = companion.getZoom_distance() * 1609.344;
            }
            distAsMeters = distAsMeters * 1.75;
            locCompanion.setLatitude(companion.getLat());
            locCompanion.setLongitude(companion.getLon());
            Location loc = currentLoc;
            if (loc.distanceTo(locCompanion) <= distAsMeters) {
                visible = true;
            }
        }
        return visible;
    }

    private void showDialogDistance() {
        showDialogDistance(getErrorMessage(TOO_FAR_AWAY_FROM_COMPANION_ERROR));
    }

    /**
     * mDialogIsShow stays true until confirm is pressed, which stops the panel listener from
     * stacking dialogs. The dialog cannot be cancelled, so the only way out is confirm, which
     * opens the menu.
     */
    private void showDialogDistance(String errorMessage) {
        mDialogIsShow = true;
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(errorMessage).setConfirmText(getString(R.string.go_back)).setConfirmClickListener(sweetAlertDialog1 -> {
            sweetAlertDialog1.dismiss();
            openMenu();
            mDialogIsShow = false;
        });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    @Override
    public void updateWS() {
    }

    /**
     * Deselects the map button whenever the map is hidden; it never selects the button.
     */
    private void showNavbarIcon() {
        View btn;
        if ((btn = findExtraNavbarButton(R.id.new_map_button)) != null && map.getVisibility() == View.GONE) {
            btn.setSelected(false);
        }
    }

    /**
     * Runs on the UI thread and does nothing once the view is destroyed. A positive server count
     * appends the rows as a further page; otherwise the rows replace the list. In both cases
     * dreamsAll becomes a copy of the adapter's rows, so turning only-open off can restore them.
     * The only-open filter and the empty message are then applied again.
     */
    @Override
    public void responseWSNearby(final ArrayList<DreamEntity> dreamEntities, final int countServerItems, final ArrayList<CategoryRealmModel> cats) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (swipe == null) {
                    return;
                }
                swipe.setRefreshing(false);
                if (dreamsAll == null) {
                    dreamsAll = new ArrayList<>();
                }
                if (countServerItems > 0) {
                    itemCount = dreamAdapter.add(dreamEntities);
                    dreamsAll = new ArrayList<>(dreamAdapter.getTab());
                } else {
                    dreamsAll.clear();
                    itemCount = dreamAdapter.refresh(dreamEntities);
                    dreamsAll = new ArrayList<>(dreamAdapter.getTab());
                    swipe.setRefreshing(false);
                }
                if (adapterType != 1) {
                    list.setAdapter(dreamAdapter);
                    adapterType = 1;
                }
                // Marks returned categories that are already selected, so the filter dialog opens
                // with them checked, and keeps the list for the dialog.
                if (cats != null && catId != null && cats.size() > 0) {
                    for (int i = 0; i < cats.size(); i++) {
                        for (int j = 0; j < catId.size(); j++) {
                            if (cats.get(i).getId() == catId.get(j)) {
                                cats.get(i).setIsCheck(true);
                            }
                        }
                    }
                    categories = cats;
                }
                if (extrabuttonContainer != null) {
                    extrabuttonContainer.setEnabled((dreamAdapter.getCount() > 0) ? true : false);
                }
                // Re-applies the current open filter to the new rows, which also redraws the map
                // pins.
                showOnlyOpen(showOnlyOpen);
                if (dreamAdapter.getCount() == 0){
                    handleErrorMessage(DREAMS_ENTITIES_NOT_FOUND_ERROR);
                } else {
                    handleErrorMessage(NOT_ERROR);
                }
            });
        }
    }

    @Override
    public void responseWSNearbyError() {
    }

    /**
     * On success, every adapter row with the same id gets status 1 and the list is redrawn. On
     * failure, the server message is shown, or a generic one when it is null.
     */
    @Override
    public void autoCheckOffResponse(boolean success, String errorMessage, boolean autoAddToList, DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // On success the item's status is updated; otherwise the error dialog is shown.
                if (success) {
                    for (int i = 0; i < dreamAdapter.getTab().size(); i++) {
                        if (((DreamEntity) dreamAdapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                            ((DreamEntity) dreamAdapter.getTab().get(i)).setStatus(getActivity(), 1);
                            dreamAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(errorMessage == null ? "Sorry... Something went wrong... Please try again later..." : errorMessage).show();
                }
            });
        }
    }

    /**
     * When the error flag is true, matching rows get status 5 and the list is reloaded; when it is
     * false, a dialog shows the message.
     */
    @Override
    public void autoAddToListResponse(boolean error, String errorMessage, DreamEntity dreamEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (error) {
                    for (int i = 0; i < dreamAdapter.getTab().size(); i++) {
                        if (((DreamEntity) dreamAdapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                            ((DreamEntity) dreamAdapter.getTab().get(i)).setStatus(getActivity(), 5);
                        }
                    }
                    refresh_manual();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(errorMessage == null ? "Sorry... Something went wrong... Please try again later..." : errorMessage).show();
                }
            });
        }
    }

    @Override
    public void removeFromListResponse(boolean error, String errorMessage, DreamEntity dreamEntity) {

    }

    //onClick functions

    @Override
    public void onClick(View view) {
        if (view == null)
            return;
        // The filter, map and only-open cases each collapse the navbar menu before acting.
        switch (view.getId()) {
            case R.id.filter_icon:
            case R.id.new_filter_button:
            case R.id.cat_alpha:

                if (extrabuttonContainer instanceof NavbarButtons) {
                    ((NavbarButtons) extrabuttonContainer).collapse();
                }
                // The dialog cannot open until a response has supplied a non-empty category list.
                if (categories == null)
                    return;
                if (categories.size() == 0)
                    return;
                // Snapshot of the current selection, so the choice made in the dialog can be
                // compared with it.
                tempcatId.clear();
                if (catId != null) {
                    for (int catIdNow :
                            catId) {
                        tempcatId.add(catIdNow);
                    }
                }
                // An empty or null choice clears the filter and reloads by page. Otherwise catId
                // is rebuilt from the chosen categories and a reload happens only if the set
                // changed.
                new CategoryFilterMultiChooseDialog<CategoryRealmModel>(getActivity(), LayoutInflater.from(getActivity()), categories, categories -> {
                    if (categories != null && categories.size() > 0) {
                        if (catId == null) {
                            catId = new ArrayList<>();
                        } else {
                            catId.clear();
                        }
                        for (Object object :
                                categories) {
                            if (object instanceof CategoryRealmModel) {
                                catId.add(((CategoryRealmModel) object).getId());
                            }
                        }
                        if (catId != null && catId.size() > 0) {
                            // With equal sizes, flag counts the ids found in both lists; for
                            // example [2,5] against [5,2] gives 2, which equals the size, so
                            // nothing reloads. A different size always reloads.
                            if (tempcatId != null && tempcatId.size() == catId.size()) {
                                int flag = 0;
                                for (int i = 0; i < catId.size(); i++) {
                                    for (int j = 0; j < tempcatId.size(); j++) {
                                        if (tempcatId.get(j).equals(catId.get(i)))
                                            flag++;
                                    }
                                }
                                if (flag != catId.size())
                                    refresh_manual();
                            } else {
                                refresh_manual();
                            }
                        } else {
                            catId = null;
                            refresh_manual();
                        }
                    } else {
                        catId = null;
                        refresh_manual();
                    }
                }, "Category Filters").show();
                break;
            case R.id.globe_icon: // button for map
                // Animate the map when going in or out
                map.setVisibility(View.VISIBLE);
                map.startAnimation(toMap);
                // Records where the camera was when the map opened, so onCameraChange measures
                // later moves from here.
                locOld.setLatitude(getCameraPosition().target.latitude);
                locOld.setLongitude(getCameraPosition().target.longitude);
                view.setVisibility(View.GONE);
                redoBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.new_map_button:
                // Toggles the map overlay and keeps the button's selected state matching whether
                // the map is visible.
                view.setSelected(!view.isSelected());
                if (extrabuttonContainer instanceof NavbarButtons) {
                    ((NavbarButtons) extrabuttonContainer).collapse();
                }
                if (map != null && map.getVisibility() == View.VISIBLE) {
                    map.startAnimation(fromMap);
                    map.setVisibility(View.GONE);
                    redoBtn.setVisibility(View.GONE);
                } else {
                    if (map != null) {
                        map.setVisibility(View.VISIBLE);
                        map.startAnimation(toMap);
                        locOld.setLatitude(getCameraPosition().target.latitude);
                        locOld.setLongitude(getCameraPosition().target.longitude);
                        redoBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.new_open_button:
                if (extrabuttonContainer instanceof NavbarButtons) {
                    ((NavbarButtons) extrabuttonContainer).collapse();
                }
                // Switching only-open filters the loaded rows locally; no request is made.
                view.setSelected(!view.isSelected());
                showOnlyOpen(view.isSelected());
                break;
            case R.id.x_icon:
                map.startAnimation(fromMap);
                map.setVisibility(View.GONE);
                redoBtn.setVisibility(View.GONE);
                break;
            // Reloads around the lat and lon set by the last large camera move, clearing any
            // category filter. It then resets locOld to that point, so the next move is measured
            // from the new centre.
            case R.id.redo_btn:
                if (catId != null) {
                    catId.clear();
                }
                refresh_manual();
                locOld.setLatitude(lat);
                locOld.setLongitude(lon);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the choice for later responses. On, the adapter's filter narrows the rows and
     * itemCountAfter updates the empty message. Off, the rows are restored from dreamsAll and the
     * empty message is hidden when any remain. Pins are redrawn either way.
     */
    private void showOnlyOpen(boolean showOnlyOpen) {
        this.showOnlyOpen = showOnlyOpen;
        if (showOnlyOpen) {
            dreamAdapter.getFilter().filter("test");
        } else {
            if (list != null) {
                itemCount = dreamAdapter.refresh(dreamsAll);
                if (itemCount > 0) {
                    no_content.setVisibility(View.GONE);
                }
            }
        }
        prepareMap();
    }


    /**
     * Shows the empty message when the filtered result has no rows, and hides it otherwise.
     */
    @Override
    public void itemCountAfter(int count) {
        if (count == 0) {
            no_content.setVisibility(View.VISIBLE);
        } else {
            no_content.setVisibility(View.GONE);
        }
    }

    /**
     * The first event after reset only records the starting point. Later events measure from
     * locOld, and once the camera is more than 1000 m away the new centre becomes lat and lon and
     * redo is shown. distanceInMeters keeps its last value between events.
     */
    @Override
    public void onCameraChange(UniCameraPosition cameraPosition) {
        locNew.setLatitude(getCameraPosition().target.latitude);
        locNew.setLongitude(getCameraPosition().target.longitude);
        if (locOld.getLongitude() == 0 && locOld.getLatitude() == 0) {
            locOld.setLatitude(getCameraPosition().target.latitude);
            locOld.setLongitude(getCameraPosition().target.longitude);
        } else {
            distanceInMeters = locOld.distanceTo(locNew);
        }
        if (distanceInMeters > 1000) {
            UniLatLng l = new UniLatLng(locNew.getLatitude(),
                    locNew.getLongitude());
            redoBtn.setVisibility(View.VISIBLE);
            lat = l.latitude;
            lon = l.longitude;
        }
    }

    /**
     * Copies status and icons onto the first row with the same id, then stops searching.
     */
    @Override
    public void onDreamChange(DreamEntity de) {
        // Update dream if it is the same as the current dream
        if (dreamAdapter != null) {
            int count = dreamAdapter.getCount();
            for (int i = 0; i < count; i++) {
                DreamEntity tempDe = (DreamEntity) dreamAdapter
                        .getItem(i);
                if (tempDe.getId() == de.getId()) {
                    tempDe.setStatus(getActivity(), de.getStatus());
                    tempDe.setIcon(de.getIcon());
                    tempDe.setIconArray(de.geticonArray());
                    dreamAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Sends the removal request and then a WSEmpty request; the WSEmpty response triggers a full
     * reload through emptyResponse.
     */
    @Override
    public void removeDreamFromList(DreamEntity de) {
        new WSRemoveFromList(getActivity(), de.getId(), this, "nearby.screen").async(FragmentHelper.getNewProgress(this));
        new WSEmpty(getActivity(), this).async(FragmentHelper.getNewProgress(this));
    }

    /**
     * Reloads on the UI thread after the WSEmpty request answers, so the removed row disappears.
     */
    @Override
    public void emptyResponse() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                refresh_manual();
            });
        }
    }

    /**
     * Replaces all pins with the adapter's current rows, so the map matches the filtered list, and
     * recentres on the user with the companion's nearby zoom distance, or 0 without a companion.
     */
    private void prepareMap() {
        clear();
        setPinForMap(dreamAdapter.getTab(), null,false);
        Location location = getLocation();
        if (location != null) {
            float zoomDist = 0;
            if (Companions.getCompanion() != null) {
                zoomDist = (float) Companions
                        .getCompanion().getNearby_zoom_distance();
            }
            setMapPosition(location.getLatitude(), location.getLongitude(), zoomDist);
        }
    }

    /**
     * Builds the text for each error code; the distance message includes the companion's name when
     * a companion is loaded.
     */
    private String getErrorMessage(@ErrorMessageType int errorMessageType) {
        CompanionDetailRealm companionDetailRealm = Companions.getCompanion();
        String errorMessage = null;
        switch (errorMessageType) {
            case NOT_ERROR:
                errorMessage = "";
                break;
            case LOCATION_SERVICE_DISABLED_ERROR:
                errorMessage = getString(R.string.make_sure_location_service);
                break;
            case TOO_FAR_AWAY_FROM_COMPANION_ERROR:
                errorMessage = String.format(getString(R.string.not_close_enough), companionDetailRealm != null ? companionDetailRealm.getName() : "");
                break;
            case DREAMS_ENTITIES_NOT_FOUND_ERROR:
                errorMessage = getString(R.string.nothing_found);
                break;
        }
        return errorMessage;
    }

    /**
     * Routes each code to its display: NOT_ERROR hides the empty message, location and not-found
     * errors set and show it, and the distance error opens the blocking dialog.
     */
    private void handleErrorMessage(@ErrorMessageType int errorMessageType) {
        String errorMessage = getErrorMessage(errorMessageType);
        if (errorMessage != null) {
            switch (errorMessageType) {
                case NOT_ERROR:
                    if (no_content != null && no_content.getVisibility() == View.VISIBLE) {
                        no_content.setVisibility(View.GONE);
                    }
                    break;
                case LOCATION_SERVICE_DISABLED_ERROR:
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText(errorMessage).show();
                    // falls through to also show the message in the list
                case DREAMS_ENTITIES_NOT_FOUND_ERROR:
                    no_content.setText(errorMessage);
                    no_content.setVisibility(View.VISIBLE);
                    break;
                case TOO_FAR_AWAY_FROM_COMPANION_ERROR:
                    showDialogDistance(errorMessage);
                    break;
            }
        }
    }

    /**
     * Opens the detail page for the tapped row: limited or full dream pages for dreams, dream or
     * things-to-do pages for ThingsToDo, and facility details for facilities, using the facility
     * id as an argument.
     */
    @Override
    public void onCenterClicked(final ListConteinerEntity entity) {
        if (entity != null && entity.getObject() instanceof DreamEntity) {
            DreamEntity dreamEntity = ((DreamEntity) entity.getObject());
            // Limited-feature dreams open the limited page only when the companion turns that
            // feature on. A null companion counts as the feature being off.
            if (dreamEntity.isLimitedFeatures() && Companions.getCompanion() != null && Companions.getCompanion().isEnable_limited_feature()) {
                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(dreamEntity.getId()));
            } else {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dreamEntity.getId()));
            }
        } else if (entity != null && entity.getObject() instanceof ThingsToDo) {
            ThingsToDo thingsToDo = (ThingsToDo) entity.getObject();
            // ThingsToDo items that are dreams open the dream page by id; the others open their
            // own detail page with the whole object.
            if (thingsToDo.isIs_dream()) {
                FragmentHelper.addPage(this,
                        NewDreamFragment.newInstance(thingsToDo.getId()));
            } else {
                FragmentHelper.addPage(WhatsNearMeFragment.this, T2Ddetaildream.newInstance(thingsToDo));
            }
        }

        if (entity != null && entity.getObject() instanceof FacilityRealmModelNew) {
            Bundle args = new Bundle();
            args.putInt("facility_id", ((FacilityRealmModelNew) entity.getObject()).getId());
            FacilityDetailsFragment whatsAroundFragment = new FacilityDetailsFragment();
            whatsAroundFragment.setArguments(args);
            FragmentHelper.addPage(this, whatsAroundFragment);
        }
    }

    /**
     * Hands the side action for a dream or ThingsToDo row to mOnClick; other row types are
     * ignored.
     */
    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM item, ListConteinerEntity entity) {
        LLog.INSTANCE.e("onSideItemClicked", "onSideItemClicked");

        if (entity != null && entity.getObject() instanceof DreamEntity) {
            DreamEntity dreamEntity = ((DreamEntity) entity.getObject());
            mOnClick.onClickV2(dreamEntity, item);
        } else if (entity != null && entity.getObject() instanceof ThingsToDo) {
            ThingsToDo thingsToDo = (ThingsToDo) entity.getObject();
            mOnClick.onClickV2(thingsToDo, item);
        }
    }
}
