/*
 * Builds and drives a companion's home screen. onCreate reads the cached companion record to pick
 * a layout style (homeType). onViewCreated then either shows a third-party-app page or calls
 * callWS, which uses the cached HomeEntity or fetches one through WSHome. Web-service callbacks
 * return on background threads and move to the UI thread before touching views. updateHomeView
 * assembles the top pager (countdown, next event, highlighted dream), the deep-link bottom menu
 * and the item grid or list. Taps go first to categoryClickHandle by item type, then to onClick by
 * view id. Pull-to-refresh re-requests both the companion details and the home data.
 */
package com.melrorel.fragment.homescreen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.ARActivity;
import com.melrorel.activity.BaseActivity;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.HomeAdapter;
import com.melrorel.adapters.HomeScaledItemsAdapter;
import com.melrorel.component.CompanionSwitchView;
import com.melrorel.component.CustomConstraintLayout;
import com.melrorel.component.CustomListView;
import com.melrorel.component.PagerProgressDots;
import com.melrorel.component.RecyclerItemClickListener;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.RoundedFrameLayout;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.CompanionItems;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HomeBottomItem;
import com.melrorel.entities.HomeEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.realm.ArRealmObject;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.fragment.ArFragment;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.CategoriesFragment;
import com.melrorel.fragment.CurrentWeatherFragment;
import com.melrorel.fragment.EventCountDownDetailFragment;
import com.melrorel.fragment.EventDetailFragment;
import com.melrorel.fragment.FacilitiesCategoryListFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.GetDirectionFragment;
import com.melrorel.fragment.HappyHoursFragment;
import com.melrorel.fragment.HelfpullInfoCategoryFragment;
import com.melrorel.fragment.HelpfulInfoFragment;
import com.melrorel.fragment.LatestNews;
import com.melrorel.fragment.LimitedFeaturesDreamPageFragment;
import com.melrorel.fragment.MapListFragment;
import com.melrorel.fragment.NewSearchFragment;
import com.melrorel.fragment.NewestDreamFragment;
import com.melrorel.fragment.ServicesListFragment;
import com.melrorel.fragment.TicketsListFragment;
import com.melrorel.fragment.TrailsListFragment;
import com.melrorel.fragment.UpcomingCalendarEventsFragment;
import com.melrorel.fragment.UpcomingEventsFragment;
import com.melrorel.fragment.WhereToGoNextFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.nearMe.NearbyBeaconsBuildingMapFragment;
import com.melrorel.fragment.nearMe.NearbyBeaconsGeoMapFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.trails.TrailContentGateFragment;
import com.melrorel.utils.EventManager;
import com.melrorel.utils.GridSpacingItemDecoration;
import com.melrorel.utils.LLog;
import com.melrorel.utils.MapOfTbHelper;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RemoteFontUtils;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSCompanionDetails;
import com.melrorel.ws.WSHome;
import com.melrorel.ws.WSMapDrawings;
import com.melrorel.ws.WSMyList;

import io.realm.RealmList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class HomeScreen extends BaseFragment implements WSHome.wsHome, WSMyList.WSMyListResponse, RecyclerItemClickListener.OnItemClickListener, WSCompanionDetails.WSCompanionDetailsRespones, CustomListView.OnItemClickListener, WSMapDrawings.WSMapDrawingsForNearbyInterface {
    /**
     * Default companion-switch callback. It overwrites the global Config.wsCompanion, logs an
     * analytics launch event, rebuilds the menu and progress graphic of the host and reopens the
     * home screen. It casts getActivity() to MainActivity, so the fragment must be hosted there.
     * createHomeView hands this field to the switch view, so a replacement through setListener has
     * to happen before the view is created.
     */
    CompanionSwitchView.changeHomePage listener = new CompanionSwitchView.changeHomePage() {
        @Override
        public void changePage(final String wsCompanion) {
            Config.wsCompanion = wsCompanion;
            FragmentHelper.thirdAppFirebaseAnalitics(getContext(), Companions.getCompanion().getName(), "app_launch");
            ((MainActivity) getActivity()).reinitMenu(wsCompanion);
            ((MainActivity) getActivity()).reinitProgreesGraphic();
            FragmentHelper.goToHomeScreen(getActivity());
        }
    };
    /**
     * Layout styles stored in homeType. Values 1 to 5 come from the companion record's
     * ui_type_on_home. THIRD_APP_HOME is never read from the record: onCreate assigns it when the
     * record marks a third-party app. Any other value matches no case in the styling switches, so
     * those steps leave the views untouched.
     */
    public static final int THIRD_APP_HOME = -1;
    public static final int TWO_COLUMN_LARGE_BACKGROUND_PHOTO = 1;
    public static final int ROWS = 2;
    public static final int TWO_COLUMN_ICON_PHOTO = 3;
    public static final int PHOTO_HOME = 4;
    public static final int ROWS_ALL_SAME_SIZE = 5;
    /**
     * Countdown digit views. prepareCountDownEvent assigns them each time a countdown page is
     * inflated, and setTimer rewrites them on every tick.
     */
    private TypefacedTextView dayTV, mTV, hTV;
    private CompanionSwitchView companionSwitchView;
    private String companionName;
    /**
     * Set only by the factory overloads that take it. It is kept as a plain field and not in the
     * argument bundle.
     */
    public boolean isthirdapp;
    private HomeEntity homeEntity;


    private View homeScreen;
    private boolean tempInF;
    private SwipeRefreshLayout mSwipe;
    /**
     * Chosen in onCreate and possibly replaced in responseWSCompanionDetails. Every styling step
     * (background, logo, navbar tint, pager padding, grid sizing, bottom-menu tint) switches on
     * it, so a change takes effect only on the next rebuild.
     */
    @HomeType
    private int homeType;
    /**
     * Both flags are cleared when a swipe refresh starts. mHomeLoaded is set again by callWS or
     * wsHomeResponse. mCompanionDetailsLoaded is set again after the font download that follows a
     * details response, or on a details error.
     */
    private boolean mCompanionDetailsLoaded = true;
    private boolean mHomeLoaded = true;
    /**
     * setBottomMenu sets this to true, and sets it back to false when a bottom item's deep link
     * contains "search", so the search icon never shows twice. createThirdAppHome also sets it to
     * false. refresh() applies it to the navbar search icon.
     */
    private boolean mShouldShowSearchOnNavbar;
    private CustomListView list;
    private HomeScaledItemsAdapter scaledAdapter;
    private NestedScrollView scroll;
    private HomeAdapter adapter;
    /**
     * Filled from the companion items by prepareGrid, prepareList and prepareLinearRecyclerView,
     * and never cleared, so each rebuild appends again. getCategory returns the first match by id,
     * so the repeated entries do not change a lookup.
     */
    private ArrayList<CategoryRealmModel> categories;
    /**
     * Millisecond units for the countdown. They are longs because one year, 1000*60*60*24*365 =
     * 31,536,000,000 ms, is larger than an int can hold.
     */
    final long secondInMs = 1000;
    final long minutInMs = secondInMs * 60;
    final long hoursInMs = minutInMs * 60;
    final long daysInMs = hoursInMs * 24;
    final long yearInMs = daysInMs * 365;
    /**
     * Countdown target in epoch milliseconds, 0 until setCountDownEvent runs. The timer task
     * re-reads it to decide whether to keep ticking.
     */
    private long eventTime = 0;
    private ArRealmObject ar_intro;
    private EventRealmModel event;
    /**
     * The spacing decoration currently attached to the grid. It is kept so the next rebuild can
     * remove it before adding a new one, because repeated decorations would add their spacing more
     * than once.
     */
    private RecyclerView.ItemDecoration spaceIterator = null;
    /**
     * The current grid touch listener. prepareRecyclerview removes it before adding a fresh one,
     * so a rebuilt grid does not dispatch each tap twice.
     */
    private RecyclerItemClickListener gridClickListener = null;
    /**
     * The Timer of the latest countdown tick. It is cancelled before a new one is scheduled, so
     * only one tick chain updates the digit views at a time.
     */
    private Timer countdownTimer = null;
    /**
     * Counts the WSHome fetches callWS starts when no HomeEntity is cached, capped at 3. No method
     * here resets it, so the cap covers the whole life of this fragment instance.
     */
    private int homeRepeatCount = 0;

    /**
     * The companion code travels in the argument bundle under "com", which onCreate reads back
     * into companionName.
     */
    public static HomeScreen newInstance(String companion, boolean isthirdapp) {

        Bundle args = new Bundle();
        args.putString("com", companion);
        HomeScreen fragment = new HomeScreen();
        fragment.setArguments(args);
        fragment.isthirdapp = isthirdapp;
        return fragment;
    }

    public static HomeScreen newInstance(String companion) {
        Bundle args = new Bundle();
        args.putString("com", companion);
        HomeScreen fragment = new HomeScreen();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same as the single-argument factory, but the given switch callback replaces the default one
     * before the view exists.
     */
    public static HomeScreen newInstance(String companion, CompanionSwitchView.changeHomePage listener) {
        Bundle args = new Bundle();
        args.putString("com", companion);
        HomeScreen fragment = new HomeScreen();
        fragment.setListener(listener);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Combines the third-app flag and a custom switch callback. The value returned by
     * showMenuButton is discarded here.
     */
    public static HomeScreen newInstance(String companion, boolean isthirdapp, CompanionSwitchView.changeHomePage listener) {
        Bundle args = new Bundle();
        args.putString("com", companion);
        HomeScreen fragment = new HomeScreen();
        fragment.isthirdapp = isthirdapp;
        fragment.showMenuButton();

        fragment.setListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(CompanionSwitchView.changeHomePage listener) {
        this.listener = listener;
    }

    /**
     * Chooses the navbar extra buttons. Search is always present. The companion switch is added
     * when more than one CompanionDetailRealm is stored, or when the main companion's record has
     * at least one sub-companion. Example: a single stored record with two sub-companions fails
     * the size check, then fails the "no sub-companions" test, so both buttons are returned.
     */
    @Override
    public int[] getExtraImgButtonIds() {
        CompanionDetailRealm item = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);

        ArrayList<CompanionDetailRealm> list = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));
        if (list.size() > 1) {
            return new int[]{R.id.search_icon, R.id.switch_companion};
        } else {
            if (RealmManager.getCountItems(CompanionDetailRealm.class) <= 1 && (item == null || item.getSubcompanionArray() == null || item.getSubcompanionArray().size() <= 0)) {
                return new int[]{R.id.search_icon};
            } else {
                return new int[]{R.id.search_icon, R.id.switch_companion};
            }
        }
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public boolean showMenuButton() {
        return true;
    }

    /**
     * Syncs the navbar search icon with mShouldShowSearchOnNavbar. setBottomMenu calls it after
     * deciding whether the bottom menu already offers search.
     */
    @Override
    public void refresh() {
        if (mShouldShowSearchOnNavbar) {
            showNavbarIcon();
        } else {
            hideNavbarIcon();
        }
    }

    /**
     * Detaches the refresh listener and drops mSwipe. finishRefresh checks mSwipe for null, so
     * web-service replies that arrive after destruction do nothing to the spinner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSwipe != null) {
            mSwipe.setOnRefreshListener(null);
        }
        mSwipe = null;
    }

    /**
     * Resolves the companion from the arguments, falling back to the global Config.wsCompanion. If
     * no record exists, homeType keeps its default 0, which matches none of the style constants.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companionName = getArguments().getString("com");
        }
        CompanionDetailRealm item = RealmManager.getSingleObject("code", companionName != null ? companionName : Config.wsCompanion,
                CompanionDetailRealm.class);
        if (item != null) {
            // A third-party-app companion always gets THIRD_APP_HOME, whatever its stored
            // ui_type_on_home is.
            homeType = item.isThirdApp() ? THIRD_APP_HOME : item.getUi_type_on_home();

        }
        showMenuButton();
        categories = new ArrayList<>();

    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createHomeView(inflater, container);
    }

    /**
     * Wires the navbar so that tapping it opens the companion list. When online and the record has
     * a heat-warning location, it shows weather for the first location. It then chooses between
     * the third-app page and the normal load. Nothing is built when no companion record is cached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CompanionDetailRealm item = RealmManager.getSingleObject("code", companionName != null ? companionName : Config.wsCompanion,
                CompanionDetailRealm.class);
        View navbar = getNavbar();
        if (navbar != null) {
            navbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LLog.INSTANCE.e("navbar", "navbar");
                    if (companionSwitchView != null) {
                        companionSwitchView.manageList(null);
                    }
                }
            });
        }
        if (item != null) {
            // Weather is skipped offline because it needs live data.
            if (!OfflineUtils.isOffline(getContext())) {
                if (item.getHeat_warining_location() != null && item.getHeat_warining_location().size() > 0) {
                    showWeatherInfo(item.getHeat_warining_location().get(0).getWeather_code(),
                            item.getHeat_warining_location().get(0).getTemp_max(),
                            item.getHeat_warining_location().get(0).getTemp_min());
                }
            }
            if (item.isThirdApp()) {
                createThirdAppHome(getView());
            } else {
                callWS();
            }

        }
        // The switch button exists only when getExtraImgButtonIds includes it. When it is absent,
        // the lookup yields nothing to attach to, and the resulting exception is swallowed so view
        // setup continues.
        try {
            findExtraNavbarButton(R.id.switch_companion).setOnClickListener(this);
        } catch (Exception e) {

        }


    }


    /**
     * Grid tap callback. The position is ignored: the tapped cell's tag, a CompanionItems, decides
     * the destination.
     */
    @Override
    public void onItemClick(View view, int position) {
        categoryClickHandle(view);

    }

    /**
     * Routes a companion item by its numeric type. It returns true when the view's tag is a
     * CompanionItems with a handled type, even if that branch ends up opening nothing, so onClick
     * stops there. Any other tag, or an unhandled type such as 14 or 15, returns false and onClick
     * falls back to its view-id switch.
     */
    private boolean categoryClickHandle(View view) {
        if (!(view.getTag() instanceof CompanionItems)) {
            return false;
        }
        switch (((CompanionItems) view.getTag()).getType()) {

            case 1:
                addPage(new CategoriesFragment());
                return true;
            case 2:
                // Events: an external event-list URL, when configured, opens in the in-app web
                // dialog. Otherwise the companion's show_calendar_event flag picks the calendar or
                // the plain list.
                if (Companions.getCompanion() != null && Companions.getCompanion().getEvent_list_url() != null && !Companions.getCompanion().getEvent_list_url().equals("")) {
                    FragmentHelper.showInternetDialog(getActivity(), Companions.getCompanion().getEvent_list_url(), getActivity().getString(R.string.event));
                } else {
                    if (Companions.getCompanion().isShow_calendar_event()) {
                        addPage(new UpcomingCalendarEventsFragment());
                    } else {
                        addPage(new UpcomingEventsFragment());
                    }

                }
                return true;
            case 3:
                // Map: the list-of-maps page when enabled, otherwise whatever MapOfTbHelper
                // supplies. If that is null, nothing opens but the tap still counts as handled.
                if (Companions.getCompanion().isDisplay_map_list_page()) {
                    addPage(new MapListFragment());
                } else {
                    Fragment f = MapOfTbHelper.getMapFragment();
                    if (f != null) {
                        addPage(f);
                    }
                }
                return true;
            case 4:
                addPage(MapWithListFragment.newInstance(R.id.app_popular_dream));
                return true;
            case 5:

                // My list requires a session. Without one, a confirm dialog offers the join page,
                // and cancelling just closes the dialog.
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    FragmentHelper.openOnMyList(this);

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setCancelText("  " + getString(R.string.no_big) + "  ")
                            .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                            .setTitleText(getActivity().getString(R.string.not_loggedin))
                            .setContentText(getActivity().getString(R.string.do_you_want_login))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismissWithAnimation();
                                    FragmentHelper.addPage(HomeScreen.this, JoinNowFragment.newInstance());
                                }
                            }).show();

                }

                return true;
            case 6:
                // With beacon-based nearby, the map drawings are fetched asynchronously and
                // wsMapDrawings picks the page once they arrive. Otherwise the standard nearby map
                // opens at once.
                if (Companions.getCompanion() != null && Companions.getCompanion().isUse_beacons_for_nearby()) {
                    new WSMapDrawings(getContext(), this).async(FragmentHelper.getNewProgress(this));
                } else {
                    addPage(MapWithListFragment.newInstance(R.id.app_whats_nearby));
                }
                return true;
            case 7:
                addPage(new LatestNews());
                return true;
            case 8:
                addPage(new NewestDreamFragment());
                return true;
            case 9:
                addPage(MapWithListFragment.newInstance(R.id.app_tour_packages));
                return true;
            case 10:
                // Trails: a companion configured with a single trail id (any value above -1) jumps
                // straight to that trail's gate page and skips the list.
                CompanionDetailRealm item = RealmManager.getSingleObject("code", companionName != null ? companionName : Config.wsCompanion,
                        CompanionDetailRealm.class);
                if (item != null && item.getSingle_trail_id() > -1) {
                    addPage(TrailContentGateFragment.newInstance(item.getSingle_trail_id()));

                } else {
                    addPage(new TrailsListFragment());
                }
                return true;
            case 11:
                // Facilities read the main companion's record, not this screen's companion, to
                // decide between the filtered map and the category list.
                CompanionDetailRealm item2 = RealmManager.getSingleObject("code", BaseActivity.mainCompanion,
                        CompanionDetailRealm.class);

                if (item2 != null && item2.isUser_filter_on_map()) {

                    addPage(MapWithListFragment.newInstance(R.id.app_find_facilities));

                } else {
                    addPage(new FacilitiesCategoryListFragment());
                }
                return true;

            case 12:
                // Category items look up the collected category by id, falling back to the first
                // collected category when the id is not found. The map page receives the
                // category's id and name.
                CategoryRealmModel cat = getCategory(((CompanionItems) view.getTag()).getCategory().getId());
                if (cat == null) {
                    cat = categories.get(0);
                }
                LLog.INSTANCE.e("category", cat.getName() + " aa");
                Bundle b = new Bundle();
                b.putInt("id", cat.getId());
                b.putInt("filter", 0);
                addPage(MapWithListFragment.newInstance(R.id.app_category, cat.getId(), cat.getName(), null));
                return true;
            case 13:
                addPage(new HappyHoursFragment());
                return true;
            case 16:
                addPage(new ServicesListFragment());
                return true;
            case 17:
                addPage(NewDreamFragment.newInstance(((CompanionItems) view.getTag()).getDream().getId()));
                return true;
            case 18:
                // Tickets: an external ticket URL, when present and non-empty, opens in the web
                // dialog. Otherwise the in-app ticket list opens. The ticketing bottom button in
                // onClick uses the same rule.
                if (Companions.getCompanion().getHome_ticket_url() != null && Companions.getCompanion().getHome_ticket_url().length() > 0) {

                    FragmentHelper.showInternetDialog(getActivity(), Companions.getCompanion().getHome_ticket_url());
                } else {
                    FragmentHelper.addPage(this, new TicketsListFragment());

                }
                return true;
            case 19:
                addPage(new GetDirectionFragment());
                return true;
            case 20:
                addPage(new WhereToGoNextFragment());
                return true;
            case 21:
                // Unlike type 12, the category id and name come straight from the item, with no
                // lookup in categories.
                CompanionItems ci = (CompanionItems) view.getTag();
                addPage(MapWithListFragment.newInstance(R.id.app_category, ci.getCatId(), ci.getCatName()));
                return true;
            case 22:
                // Same choice as type 3, but through setPage instead of addPage.
                if (Companions.getCompanion().isDisplay_map_list_page()) {
                    setPage(new MapListFragment());
                } else {
                    Fragment f = MapOfTbHelper.getMapFragment();
                    if (f != null) {
                        setPage(f);
                    }
                }
                return true;

        }

        return false;
    }


    /**
     * CustomListView row taps share onClick, so list rows and grid cells follow the same routing.
     */
    @Override
    public void onItemClicked(View view) {
        onClick(view);
    }

    /**
     * Dispatch order: the switch button opens the companion list first, then typed companion items
     * are tried, and only untyped or unhandled views reach the id switch. Ids this switch doesn't
     * handle go to BaseFragment.onClick.
     */
    @Override
    public void onClick(View view) {
        LLog.INSTANCE.e("click", view.getId() + " 2131363412");
        if (view.getId() == R.id.switch_companion) {
            LLog.INSTANCE.e("switch","companion");
            companionSwitchView.manageList(null);
        }
        if (categoryClickHandle(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ar_home_bottom:
            FragmentHelper.addPage(this, new ArFragment());
            break;
            // The limited-features page opens only when the dream is marked limited and the
            // companion enables that feature. Otherwise the full dream page opens.
            case R.id.highlight_dream:
                if (!(view.getTag() instanceof DreamEntity)) {
                    return;
                }
                DreamEntity dream = ((DreamEntity) view.getTag());
                if (dream.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature()) {
                    FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(dream.getId()));
                } else {
                    FragmentHelper.addPage(this, NewDreamFragment.newInstance(dream.getId()));
                }
                break;
            // Countdown cells are tagged with the HomeEntity by setCountDownEvent. The detail page
            // opens only while the entity still has the countdown flag, and it receives the
            // entity's code.
            case R.id.click:
            case R.id.count_down_view:
                if (!(view.getTag() instanceof HomeEntity)) {
                    return;
                }
                if (((HomeEntity) view.getTag()).isCountdown_on_home()) {
                    EventCountDownDetailFragment fragment = new EventCountDownDetailFragment();
                    FragmentHelper.addPage(this, fragment, "countDownEvent", ((HomeEntity) view.getTag()).getCode());
                }
                break;
            // These ids belong to the next-event cell, whose views are tagged with the event in
            // setNextEvent. The event id is passed to the detail page under "event_id".
            case R.id.event_image:
            case R.id.event_date:
            case R.id.event_name:
            case R.id.event:
                if (!(view.getTag() instanceof EventRealmModel)) {
                    return;
                }
                EventRealmModel event = (EventRealmModel) view.getTag();
                Bundle b = new Bundle();
                b.putInt("event_id", event.getEventId());

                EventDetailFragment frgm = new EventDetailFragment();
                frgm.setArguments(b);
                addPage(frgm);

                break;
            //            bottom menu
            case R.id.food_home_bottom:
                FragmentHelper.addPage(this, MapWithListFragment.newInstance(R.id.app_food_and_drinks));
                break;
            case R.id.lodging_home_bottom:
                FragmentHelper.addPage(this, MapWithListFragment.newInstance(R.id.app_lodging));
                break;
            case R.id.events_home_bottom:
                // Here the companion is null-checked before its calendar flag is read. Without a
                // companion, the plain upcoming-events list opens.
                if (Companions.getCompanion() != null && Companions.getCompanion().isShow_calendar_event()) {
                    FragmentHelper.addPage(this, new UpcomingCalendarEventsFragment());
                } else {
                    FragmentHelper.addPage(this, new UpcomingEventsFragment());

                }
                break;
            case R.id.ticketing_home_bottom:
                if (Companions.getCompanion().getHome_ticket_url() != null && Companions.getCompanion().getHome_ticket_url().length() > 0) {

                    FragmentHelper.showInternetDialog(getActivity(), Companions.getCompanion().getHome_ticket_url());
                } else {
                    FragmentHelper.addPage(this, new TicketsListFragment());

                }
                break;
            case R.id.search_home_bottom:
            case R.id.search_icon:
                FragmentHelper.addPage(this, NewSearchFragment.newInstance());
                break;
            case R.id.service_home_bottom:
                FragmentHelper.addPage(this, new ServicesListFragment());
                break;
            // The switch button was already handled at the top of onClick. This empty case keeps
            // it from reaching the default branch.
            case R.id.switch_companion:
                break;
            case R.id.weather_home_bottom:
                FragmentHelper.addPage(this, new CurrentWeatherFragment());
                break;
            case R.id.on_my_list_home_bottom:
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    FragmentHelper.openOnMyList(this);

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setCancelText("  " + getString(R.string.no_big) + "  ")
                            .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                            .setTitleText(getActivity().getString(R.string.not_loggedin))
                            .setContentText(getActivity().getString(R.string.do_you_want_login))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismissWithAnimation();
                                    FragmentHelper.addPage(HomeScreen.this, JoinNowFragment.newInstance());
                                }
                            }).show();

                }
                break;
            // A helpful-info category page opens when the companion has categories. Otherwise the
            // flat info list opens with -1 as its argument.
            case R.id.info_home_bottom:
                if (Companions.getCompanion().getHelpfulinfo_category_count() > 0) {
                    FragmentHelper.addPage(this, new HelfpullInfoCategoryFragment());
                } else {
                    FragmentHelper.addPage(this, HelpfulInfoFragment.newInstance(-1));
                }
                break;


            default:
                super.onClick(view);

        }
    }

    /**
     * Linear scan by id over the categories collected from the companion items. It returns null
     * for an empty list or no match.
     */
    private CategoryRealmModel getCategory(int i) {
        if (categories == null || categories.size() <= 0) {
            return null;
        }
        for (CategoryRealmModel ci : categories) {
            if (ci.getId() == i) {
                return ci;
            }
        }
        return null;
    }

    /**
     * Loads home content, using the fragment's companion or, when none was passed, the global
     * Config.wsCompanion. If a HomeEntity is cached, it is used at once. If not, a WSHome fetch
     * starts (at most three over this instance's life) and the method returns, leaving
     * wsHomeResponse to rebuild the screen. After the third attempt, it falls through with a null
     * homeEntity, which makes updateHomeView show the normal group with no content.
     */
    private void callWS() {
        if (companionName != null) {
            homeEntity = RealmManager.getSingleObject("code", companionName, HomeEntity.class);
            //if there is no cached item on home, query to server
            if (homeEntity == null) {
                if (homeRepeatCount < 3) {
                    homeRepeatCount++;
                    LLog.INSTANCE.e("callWs", homeRepeatCount + " re");
                    new WSHome(getActivity(), companionName, this).async(FragmentHelper.getNewProgress(this));
                    return;
                }
            }
            mHomeLoaded = true;
            finishRefresh();
            updateHomeView(getView());


        } else {
            homeEntity = RealmManager.getSingleObject("code", Config.wsCompanion, HomeEntity.class);
            if (homeEntity == null) {
                if (homeRepeatCount < 3) {
                    homeRepeatCount++;
                    LLog.INSTANCE.e("callWs", homeRepeatCount + " else");
                    new WSHome(getActivity(), Config.wsCompanion, this).async(FragmentHelper.getNewProgress(this));
                    return;
                }
            }
            mHomeLoaded = true;
            finishRefresh();
            updateHomeView(getView());


        }
    }

    /**
     * The refresh spinner is cleared on the UI thread because callers may be web-service
     * callbacks. It does nothing once onDestroy has dropped mSwipe.
     */
    private void finishRefresh() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (mSwipe != null && mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
            });
        }
    }

    /**
     * findExtraNavbarButton is called again after the null check; both calls look up the same
     * button.
     */
    public void showNavbarIcon() {
        if (findExtraNavbarButton(R.id.search_icon) != null) {
            findExtraNavbarButton(R.id.search_icon).setVisibility(View.VISIBLE);
        }
    }

    public void hideNavbarIcon() {
        if (findExtraNavbarButton(R.id.search_icon) != null) {
            findExtraNavbarButton(R.id.search_icon).setVisibility(View.GONE);
        }
    }


    /**
     * Inflates the constraint layout and sets the background before homeType-specific styling. It
     * connects the companion switch view to the switch callback and sets the initial logo. It
     * installs the pull-to-refresh handler. The view returned is also kept in homeScreen.
     */
    private View createHomeView(LayoutInflater inflater, ViewGroup container) {

        homeScreen = inflater.inflate(R.layout.home_screen_constraint, container, false);

        prepareBG(homeScreen.findViewById(R.id.home_bg));

        companionSwitchView = (CompanionSwitchView) homeScreen.findViewById(R.id.CompanionSwitchView);

        companionSwitchView.setListener(listener);
        // Tapping the switch view opens the companion list for the current global companion. The
        // navbar handler in onViewCreated passes null instead.
        companionSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LLog.INSTANCE.e("clic", "c");
                companionSwitchView.manageList(Config.wsCompanion);

            }
        });
        prepareLogo();


        mSwipe = (SwipeRefreshLayout) homeScreen.findViewById(R.id.swipe);
        // Refresh clears both loaded flags and stops the spinner at once; each request shows its
        // own progress. Companion details are requested for the main companion when one is set,
        // home data for this screen's companion. Cached versions are sent when a record exists:
        // the details version or 0L, and the home tbver or the version-less WSHome constructor.
        // This lets the server tell whether the client copy is current. Both requests run
        // independently.
        mSwipe.setOnRefreshListener(() -> {
                    mCompanionDetailsLoaded = false;
                    mHomeLoaded = false;
                    mSwipe.setRefreshing(false);
                    String compName = BaseActivity.mainCompanion != null && BaseActivity.mainCompanion.length() > 0 ? BaseActivity.mainCompanion : Config.wsCompanion;
                    CompanionDetailRealm item11 = RealmManager.getSingleObject("code",
                            compName,
                            CompanionDetailRealm.class);
                    String compName2 = companionName != null ? companionName : Config.wsCompanion;
                    HomeEntity entity = RealmManager.getSingleObject("code",
                            compName2,
                            HomeEntity.class);
                    if (item11 != null) {
                        if (entity != null) {
                            new WSCompanionDetails(getActivity(), item11.getTbversion(), compName, this, "home").async(FragmentHelper.getNewProgress(this));
                            new WSHome(getActivity(), entity.getTbver(), compName2, this).async(FragmentHelper.getNewProgress(this));
                        } else {
                            new WSCompanionDetails(getActivity(), item11.getTbversion(), compName, this, "home").async(FragmentHelper.getNewProgress(this));
                            new WSHome(getActivity(), compName2, this).async(FragmentHelper.getNewProgress(this));
                        }
                    } else {
                        if (entity != null) {
                            new WSCompanionDetails(getActivity(), 0l, compName, this, "home").async(FragmentHelper.getNewProgress(this));
                            new WSHome(getActivity(), entity.getTbver(), compName2, this).async(FragmentHelper.getNewProgress(this));
                        } else {
                            new WSCompanionDetails(getActivity(), 0l, compName, this, "home").async(FragmentHelper.getNewProgress(this));
                            new WSHome(getActivity(), compName2, this).async(FragmentHelper.getNewProgress(this));
                        }
                    }

                }
        );
        return homeScreen;
    }


    /**
     * Replaces the normal home with a page for a separate app. It hides the normal group and
     * navbar search, then styles the background. It then checks whether the app is installed: if
     * so, the button launches it; if not, the button sends the user to the store listing. item is
     * read only by companionName, with no global fallback.
     */
    private void createThirdAppHome(View view) {
        LLog.INSTANCE.e("createthirdapp", "createthird" + " " + companionName);

        CompanionDetailRealm item = RealmManager.getSingleObject("code", companionName, CompanionDetailRealm.class);
        view.findViewById(R.id.group_normal_view).setVisibility(View.GONE);
        mShouldShowSearchOnNavbar = false;
        view.findViewById(R.id.group_third_app).setVisibility(View.VISIBLE);
        prepareBG(view.findViewById(R.id.home_bg));


        ResourceImageView icon = (ResourceImageView) view.findViewById(R.id.app_logo);
        TypefacedTextView firstLineDesc = (TypefacedTextView) view.findViewById(R.id.first_line_desc);
        TypefacedTextView secondLineDesc = (TypefacedTextView) view.findViewById(R.id.second_line_desc);
        TypefacedTextView buttonForApp = (TypefacedTextView) view.findViewById(R.id.button_for_app);

        if (view.findViewById(R.id.menu_back_button) instanceof ImageView) {
            view.findViewById(R.id.menu_back_button).setVisibility(View.GONE);
        }
        if (findExtraNavbarButton(R.id.search_icon) instanceof ImageView) {
            findExtraNavbarButton(R.id.search_icon).setVisibility(View.GONE);
        }

        // One fixed main-companion code uses a bundled logo. Other companions use their remote
        // icon when one is set.
        if (BaseActivity.mainCompanion.equalsIgnoreCase("israel")) {
            icon.setImageDrawable(getResources().getDrawable(com.melrorel.nationalparks.R.drawable.baedeker));
        } else {
            if (item.getIcon() != null && item.getIcon().length() > 0) {
                icon.setImageUrl(item.getIcon());
            }
        }
        // The Android scheme name is used as a package name, both for the install check and for
        // getLaunchIntentForPackage.
        if (appInstalledOrNot(item.getThirdPartApp().getThird_party_droid_scheme_name())) {
            firstLineDesc.setText(getString(R.string.open_this_app));
            secondLineDesc.setText(getString(R.string.this_is_separate_app));
            buttonForApp.setText(getString(R.string.open_app));
            buttonForApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure, including a missing launch intent, is swallowed, so the tap
                    // then does nothing beyond the analytics event.
                    try {
                        FragmentHelper.thirdAppFirebaseAnalitics(getContext(), item.getName(), "app_launch");
                        Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(item.getThirdPartApp().getThird_party_droid_scheme_name());

                        startActivity(LaunchIntent);
                    } catch (Exception e) {

                    }

                }
            });


        } else {
            firstLineDesc.setText(getString(R.string.download_app));
            secondLineDesc.setText(getString(R.string.you_dont_have_app));
            buttonForApp.setText(getString(R.string.go_to_store));
            buttonForApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        FragmentHelper.thirdAppFirebaseAnalitics(getContext(), item.getName(), "app_store");
                        // Opens the store URL with ACTION_VIEW. When no app can handle it,
                        // ActivityNotFoundException is caught and ignored.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getThirdPartApp().getDroid_store_url())));
                    } catch (ActivityNotFoundException anfe) {

                    }

                }
            });

        }

    }


    /**
     * Rebuilds the normal home from homeEntity. The third-app view is hidden and the normal group
     * shown, then navbar icons, background, logo, pager, bottom menu and content are styled in
     * that order. The order matters: prepareGrid sizes its rows from the visibility of the pager,
     * dots and bottom menu, so those must be settled first. A null view, as after destruction,
     * does nothing.
     */
    private void updateHomeView(View view) {
        LLog.INSTANCE.e("updatehome", "updatehome " + companionName);

        if (view != null) {
            View thirdAppView = view.findViewById(R.id.thirdapp);
            Group normalView = view.findViewById(R.id.group_normal_view);
            View menuBackButton = view.findViewById(R.id.menu_back_button);
            View searchButton = findExtraNavbarButton(R.id.search_icon);
            View homeBg = view.findViewById(R.id.home_bg);
            View bottomMenu = view.findViewById(R.id.bottom_menu);


            if (thirdAppView != null) {
                thirdAppView.setVisibility(View.GONE);
            }
            if (normalView != null) {
                normalView.setVisibility(View.VISIBLE);
            }
            if (homeEntity != null) {
                if (menuBackButton instanceof ImageView) {
                    prepareNavbarIcon((ImageView) menuBackButton);
                }
                if (searchButton instanceof ImageView) {
                    prepareNavbarIcon((ImageView) searchButton);
                }
                prepareBG(homeBg);
                setnavbarUnderlogo(view);
                prepareLogo();
                prepareViewPager(homeEntity, view);
                // The bottom menu is built only when the entity has items. Otherwise it is hidden,
                // so prepareGrid does not reserve space for it.
                if (homeEntity.getHomeBottomItems() != null && homeEntity.getHomeBottomItems().size() > 0) {
                    setBottomMenu(homeEntity.getHomeBottomItems(), view);
                } else {
                    bottomMenu.setVisibility(View.GONE);
                }
                // The AR intro details are kept only when the entity reports having them.
                if (homeEntity.isHasArgumentedRealityInfoDetails()) {
                    ar_intro = homeEntity.getArgumentedRealityInfoDetails();

                }
                // Only the ROWS style uses the vertical list; every other style, including 0, uses
                // the grid.
                if (homeType != ROWS) {
                    prepareGrid(view, LayoutInflater.from(getActivity()));
                } else {
                    prepareList(view);
                }
            }
            // The switch-app hint appears when more than one companion record is stored and the
            // "show_switch_app_hint" preference is missing or false. The compound test reduces to
            // getBoolean(key, false) being false: a missing key or false shows the hint, true
            // hides it.
            final SharedPreferences prefs = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
            ArrayList<CompanionDetailRealm> list = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));
            if (list.size() > 1) {
                if (!prefs.contains("show_switch_app_hint") || (prefs.contains("show_switch_app_hint") &&
                        !prefs.getBoolean("show_switch_app_hint", false))) {
                    showAppChangeHintView();

                }
            }

        }

    }

    /**
     * Paints the root background per style. PHOTO_HOME uses the companion's main colour, prefixed
     * with "#" so a stored value like "1A73E8" becomes "#1A73E8", falling back to first_color.
     * Three styles cast bg to CustomConstraintLayout, so their layouts must use that class.
     * TWO_COLUMN_ICON_PHOTO gets a plain colour, and other values leave bg untouched. A null bg
     * does nothing.
     */
    private void prepareBG(View bg) {
        if (bg != null) {
            switch (homeType) {
                case PHOTO_HOME:
                    CompanionDetailRealm item = RealmManager.getSingleObject("code", companionName,
                            CompanionDetailRealm.class);
                    if (item != null && item.getBranding() != null && item.getBranding().getMain_color() != null && item.getBranding().getMain_color().length() > 0) {
                        bg.setBackgroundColor(Color.parseColor("#" + item.getBranding().getMain_color()));
                    } else {
                        bg.setBackgroundResource(R.color.first_color);
                    }
                    break;
                case THIRD_APP_HOME:
                    ((CustomConstraintLayout) bg).init(getContext(), com.melrorel.nationalparks.R.drawable.bg_merged, companionName);
                    break;
                case ROWS_ALL_SAME_SIZE:
                    ((CustomConstraintLayout) bg).init(getContext(), com.melrorel.nationalparks.R.drawable.bg12, companionName);
                    break;
                case TWO_COLUMN_LARGE_BACKGROUND_PHOTO:
                    ((CustomConstraintLayout) bg).init(getContext(), com.melrorel.nationalparks.R.drawable.bghome, companionName);
                    break;
                case ROWS:
                    ((CustomConstraintLayout) bg).init(getContext(), com.melrorel.nationalparks.R.drawable.bg12, companionName);
                    break;
                case TWO_COLUMN_ICON_PHOTO:
                    bg.setBackgroundResource(R.color.background);
                    break;
            }
        }
    }

    /**
     * Styles the strip under the logo. The photo and two-column styles get a transparent strip.
     * The row styles call changeNavbar, then use the branding image when navbar_beamstr is set,
     * else the main colour, else first_color. Branding is looked up by its "companion" field, not
     * "code".
     */
    private void setnavbarUnderlogo(View view) {
        BrandingCompanion branding = RealmManager.getSingleObject("companion",
                companionName != null ? companionName : Config.wsCompanion,
                BrandingCompanion.class);
        switch (homeType) {
            case PHOTO_HOME:
            case TWO_COLUMN_ICON_PHOTO:
            case TWO_COLUMN_LARGE_BACKGROUND_PHOTO:

                companionSwitchView.setBackgroundUnderLogo(Color.TRANSPARENT);
                break;
            case ROWS:

            case ROWS_ALL_SAME_SIZE:
                changeNavbar();
                if (branding != null && branding.getNavbar_beamstr() != null && branding.getNavbar_beamstr().length() > 0) {
                    companionSwitchView.setBackgroundImageUnderLogo(branding);
                } else if (branding != null && branding.getMain_color() != null && branding.getMain_color().length() > 0) {
                    companionSwitchView.setBackgroundUnderLogo(Color.parseColor("#" + branding.getMain_color()));
                } else {
                    companionSwitchView.setBackgroundUnderLogo(ContextCompat.getColor(getContext(), R.color.first_color));

                }
                break;
        }
    }

    /**
     * Tints a navbar icon to contrast with the style's background. Dark-backed styles get white.
     * The two-column styles switch to the companion's first colour when branding asks for a white
     * background. TWO_COLUMN_ICON_PHOTO otherwise uses first_color. A null button or another style
     * leaves the icon as is.
     */
    public void prepareNavbarIcon(ImageView button) {
        BrandingCompanion branding = RealmManager.getSingleObject("companion",
                companionName != null ? companionName : Config.wsCompanion,
                BrandingCompanion.class);
        if (button != null) {
            switch (homeType) {
                case PHOTO_HOME:
                    button.setColorFilter(Color.WHITE);

                    break;
                case ROWS:
                case ROWS_ALL_SAME_SIZE:

                    button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
                    break;
                case TWO_COLUMN_LARGE_BACKGROUND_PHOTO:
                    if (branding != null && branding.isUse_white_background()) {
                        button.setColorFilter(getFirstColor());
                    } else {
                        button.setColorFilter(Color.WHITE);
                    }
                    break;
                case TWO_COLUMN_ICON_PHOTO:
                    if (branding != null && branding.isUse_white_background()) {
                        button.setColorFilter(getFirstColor());
                    } else {
                        button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.first_color));
                    }
                    break;
            }
        }
    }

    /**
     * Sets the logo in the switch view. A fixed main-companion code always gets the bundled
     * alternate logo. Other companions get a per-style logo: the default branch, also taken for
     * homeType 0, uses toplogo, while the listed styles use toplogohs. For PHOTO_HOME and the row
     * styles, a non-empty navbar_beam byte array is first applied as the strip image. The switch
     * view must already exist; otherwise nothing is set.
     */
    private void prepareLogo() {
        CompanionDetailRealm item = RealmManager.getSingleObject("code", companionName,
                CompanionDetailRealm.class);
        if (BaseActivity.mainCompanion != null && BaseActivity.mainCompanion.equalsIgnoreCase("israel")

                ) {
            if (companionSwitchView != null) {
                companionSwitchView.setLogoImage(companionName, com.melrorel.nationalparks.R.drawable.baedeker);
            }
        } else {
            if (companionSwitchView != null) {
                switch (homeType) {
                    case THIRD_APP_HOME:
                    case TWO_COLUMN_LARGE_BACKGROUND_PHOTO:
                        companionSwitchView.setLogoImage(companionName, com.melrorel.nationalparks.R.drawable.toplogohs);

                        break;
                    case PHOTO_HOME:
                        if (item != null && item.getBranding() != null && item.getBranding().getNavbar_beam() != null &&
                                item.getBranding().getNavbar_beam().length > 0
                                ) {
                            companionSwitchView.setBackgroundImageUnderLogo(item.getBranding());
                            companionSwitchView.setLogoImage(companionName, com.melrorel.nationalparks.R.drawable.toplogohs);
                        } else {
                            companionSwitchView.setLogoImage(companionName, com.melrorel.nationalparks.R.drawable.toplogohs);
                        }
                        break;
                    case ROWS:
                    case ROWS_ALL_SAME_SIZE:
                        if (item != null && item.getBranding() != null && item.getBranding().getNavbar_beam() != null &&
                                item.getBranding().getNavbar_beam().length > 0
                                ) {
                            companionSwitchView.setBackgroundImageUnderLogo(item.getBranding());
                            companionSwitchView.setLogoImage(companionName, com.melrorel.nationalparks.R.drawable.toplogohs);
                        } else {
                            companionSwitchView.setLogoImage(companionName, com.melrorel.nationalparks.R.drawable.toplogohs);
                        }
                        break;
                    case TWO_COLUMN_ICON_PHOTO:
                        companionSwitchView.setLogoImage(companionName, com.melrorel.nationalparks.R.drawable.toplogohs);

                        break;
                    default:
                        companionSwitchView.setLogoImage(companionName, com.melrorel.nationalparks.R.drawable.toplogo);

                }


                // On a white background, the two-column styles tint the logo with the first colour
                // so it stays visible.
                if (item != null && item.getBranding() != null && item.getBranding().isUse_white_background() &&
                        (homeType == TWO_COLUMN_ICON_PHOTO || homeType == TWO_COLUMN_LARGE_BACKGROUND_PHOTO)) {
                    companionSwitchView.setTint(getFirstColor());

                }

            }
        }
    }

    /**
     * Collects the top pages in a fixed order: a countdown only while its time is still ahead, the
     * next event when flagged, then the highlighted dream when flagged. Example: an expired
     * countdown, a flagged event and a flagged dream give two pages, so the dots appear at
     * position 0 of 2. An empty collection hides both pager and dots, which then frees grid space
     * in prepareGrid.
     */
    private void prepareViewPager(HomeEntity homeEntity, View view) {

        ArrayList<Object> data = new ArrayList<>();
        if (homeEntity.isCountdown_on_home() && homeEntity.getCountdown_datetime() - System.currentTimeMillis() > 0) {
            data.add(this.homeEntity);

        }
        if (this.homeEntity.isShow_next_event_on_home()) {
            data.add(homeEntity.getNext_event());
        }

        if (homeEntity.isHasHighlightDream()) {
            data.add(homeEntity.getHighlightDream());
        }

        if (view != null) {
            ViewPager pager = (ViewPager) view.findViewById(R.id.home_top_items);
            final PagerProgressDots progressDotsFriends = (PagerProgressDots) view.findViewById(R.id.progressDotsFriends);
            if (pager == null) {
                return;
            } else {
                // The two-column styles inset the pages by 10 dp to line up with their padded
                // grid. The other styles run edge to edge.
                if (homeType == TWO_COLUMN_LARGE_BACKGROUND_PHOTO || homeType == TWO_COLUMN_ICON_PHOTO) {
                    pager.setPadding(convertDpToPx(10), 0, convertDpToPx(10), 0);
                } else {
                    pager.setPadding(0, 0, 0, 0);
                }
                pager.setPageMargin(convertDpToPx(10));
                if (data.size() > 0) {
                    pager.setVisibility(View.VISIBLE);
                    // The offscreen limit is set to the page count, so every page stays built and
                    // the countdown views keep being updated while off screen.
                    pager.setOffscreenPageLimit(data.size());
                    pager.setAdapter(new HomeTopViewPagerAdapter(data));
                    if (progressDotsFriends != null) {
                        progressDotsFriends.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
                        if (data.size() > 1) {
                            // The dot colour follows the background: first_color on the
                            // light-backed styles, white on the photo-backed ones.
                            progressDotsFriends.setDotsColor(
                                    homeType == TWO_COLUMN_ICON_PHOTO || homeType == ROWS || homeType == ROWS_ALL_SAME_SIZE ?
                                            ContextCompat.getColor(getActivity(), R.color.first_color) : Color.WHITE);
                            progressDotsFriends.setPosAndCount(0, data.size());

                            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    progressDotsFriends.setPosition(position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        }
                    }
                } else {
                    pager.setVisibility(View.GONE);
                    if (progressDotsFriends != null) {
                        progressDotsFriends.setVisibility(View.GONE);
                    }
                }
            }


        }


    }

    /**
     * Inflates a highlighted-dream page. The image, the name and the root view are tagged with the
     * dream, so taps reach onClick carrying it. A dream with no image URL gets FIT_XY and a
     * cleared image, which shows the noimage50 default. prepareTopItemsBg then styles the frame to
     * match homeType.
     */
    private View setHighlightedDream(DreamEntity item, ViewGroup container) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_cell_highlighted, container, false);

        ResourceImageView img = (ResourceImageView) view.findViewById(R.id.highlight_dream_image);

        img.setDrawCover(true, ContextCompat.getColor(getActivity(), R.color.black_alpha)).setTag(item);
        TypefacedTextView name = (TypefacedTextView) view.findViewById(R.id.highlight_dream_name);
        TextView highlight = (TextView) view.findViewById(R.id.highlight_header);
        name.setTag(item);

        LLog.INSTANCE.e("hhdream", item.toString());
        name.setText(item.getName());
        setTextColorAndFont(name);
        setTextColorAndFont(highlight);

        RoundedFrameLayout frame = (RoundedFrameLayout) view.findViewById(R.id.highlight_dream);

        img
                .setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage50).setDrawCover(true);

        if (item.getImage() != null) {

            img.setScaleType(RESOURCE_RESIZE.CENTER_CROP).setImageUrl(item.getImage());


        } else {

            img.setScaleType(RESOURCE_RESIZE.FIT_XY);
            img.clear();

        }
        view.setOnClickListener(this);
        view.setTag(item);
        prepareTopItemsBg(frame, img);
        return view;
    }

    /**
     * Inflates a countdown page and binds the three digit views to fields, which setTimer updates.
     * Each call replaces the fields, so the most recently inflated countdown page is the one that
     * ticks. It returns null only when inflation or the entity fails, and the pager adapter then
     * substitutes an empty view.
     */
    private View prepareCountDownEvent(HomeEntity homeEntity, ViewGroup container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_cell_countdown, container, false);

        if (view != null && homeEntity != null) {
            long countdown_datetime = Long.parseLong(Long.toString(homeEntity.getCountdown_datetime()));
            dayTV = (TypefacedTextView) view.findViewById(R.id.days_nr);
            hTV = (TypefacedTextView) view.findViewById(R.id.hours_nr);
            mTV = (TypefacedTextView) view.findViewById(R.id.mins_nr);
            setCountDownEvent(homeEntity, view);
            return view;
        }
        return null;

    }


    /**
     * Fills a countdown page. Both count_down_view and click get the entity as tag, matching
     * onClick's countdown case. The same remote image is used for the logo and for the background
     * layer. Ticking starts only when the target is still ahead. An empty or null short
     * description hides its text view.
     */
    private void setCountDownEvent(HomeEntity entity, View view) {
        if (view != null) {
            view.findViewById(R.id.count_down_view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.count_down_view).setTag(entity);
            view.findViewById(R.id.click).setTag(entity);
            view.findViewById(R.id.click).setOnClickListener(this);
            RoundedFrameLayout frame = (RoundedFrameLayout) view.findViewById(R.id.click);
            ResourceImageView img = (ResourceImageView) view.findViewById(R.id.logo);
            prepareTopItemsBg(frame, img);
            changeFontAndColorInChildren(frame);
            img.setScaleType(RESOURCE_RESIZE.CENTER_CROP)
                    .setDrawCover(true, ContextCompat.getColor(getActivity(), R.color.black_alpha))
                    .setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage160)
                    .setImageUrl(entity.getCountdown_image_on_home());
            eventTime = entity.getCountdown_datetime();
            ((ResourceImageView) view.findViewById(R.id.imagebg))
                    .setImageUrl(entity.getCountdown_image_on_home());

            if (eventTime > System.currentTimeMillis()) {
                setTimer();
            }


            TypefacedTextView shortDesc = (TypefacedTextView) view.findViewById(R.id.short_desc);
            shortDesc.setText(entity.getCountdown_short_desc() != null ? entity.getCountdown_short_desc() : "");
            if (shortDesc.getText().length() == 0) {
                shortDesc.setVisibility(View.GONE);
            } else {
                shortDesc.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Splits the time left into calendar parts by repeated division and subtraction. Example:
     * 93,810,000 ms gives 0 years and 1 day, leaving 7,410,000; then 2 hours, leaving 210,000;
     * then 3 minutes, leaving 30,000; seconds are computed but not shown. Days, hours and minutes
     * are written with English digits.
     */
    private void setTimer() {
        long diff = eventTime - System.currentTimeMillis();
        long years = diff / yearInMs;
        diff = diff - years * yearInMs;
        long days = diff / daysInMs;
        diff = diff - (days * daysInMs);

        long hours = diff / hoursInMs;

        diff = diff - (hours * hoursInMs);

        long mins = diff / minutInMs;
        diff = diff - (mins * minutInMs);

        long secs = diff / secondInMs;
        dayTV.setText(String.format(Locale.ENGLISH, "%d", days));
        hTV.setText(String.format(Locale.ENGLISH, "%d", hours));
        mTV.setText(String.format(Locale.ENGLISH, "%d", mins));


        setTextColorAndFont(dayTV);
        setTextColorAndFont(hTV);
        setTextColorAndFont(mTV);


        // Cancelling the previous Timer before scheduling keeps several ticking chains from
        // writing to the same views.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        final Timer timer = new Timer();
        countdownTimer = timer;
        // A one-shot task 10 s out. It cancels its own Timer thread, returns to the UI thread and
        // calls setTimer again only while the target is still ahead and the fragment is still
        // added. The chain ends by itself at the deadline or after detachment.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (eventTime > System.currentTimeMillis() && isAdded()) {
                            setTimer();
                        }
                    });
                }
            }
        }, 10000);


    }

    /**
     * Inflates the next-event page. The image, date, name and root are all tagged with the event
     * so any of them opens its detail in onClick. The date text is a range from prepareDateFormat
     * over the event's start and end dates. A missing photo URL falls back to the noimage50
     * default with FIT_XY.
     */
    private View setNextEvent(EventRealmModel event, ViewGroup container) {
        View next_event = LayoutInflater.from(getActivity()).inflate(R.layout.home_cell_next_event, container, false);
        ResourceImageView img = (ResourceImageView) next_event.findViewById(R.id.event_image);
        img.setTag(event);
        TypefacedTextView dateTV = (TypefacedTextView) next_event.findViewById(R.id.event_date);
        dateTV.setTag(event);
        SimpleDateFormat dt1 = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());


        String date1 = dt1.format(new Date(event.getStart_date()));


        String date2 = dt1.format(new Date(event.getStart_date()));
        long start_date = event.getStart_date();
        long end_date = event.getEnd_date();
        long start_time = event.getStart_time();
        long end_time = event.getEnd_time();

        String date = prepareDateFormat(date1, date2, start_date, end_date);

        safeSetTextInTextHolder(dateTV,
                String.format(Locale.US, "%s", date)
        );

        TypefacedTextView nameTV = (TypefacedTextView) next_event.findViewById(R.id.event_name);
        nameTV.setTag(event);
        String dateString = DateFormat.format("dd MMM yyyy", new Date(start_date)).toString();

        nameTV.setText(event.getName());
        img
                .setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage50).setDrawCover(true);

        if (event.getPhotoUrl() != null) {
            img.setDrawCover(true, ContextCompat.getColor(getActivity(), R.color.black_alpha))
                    .setScaleType(RESOURCE_RESIZE.CENTER_CROP).setImageUrl(event.getPhotoUrl());
        } else {
            img.setScaleType(RESOURCE_RESIZE.FIT_XY);
            img.clear();
        }
        next_event.setTag(event);
        next_event.setOnClickListener(this);

        prepareTopItemsBg((RoundedFrameLayout) next_event.findViewById(R.id.event), img);
        changeFontAndColorInChildren((ViewGroup) next_event);
        return next_event;
    }

    /**
     * Builds an optional time line for an event. A start on an exact UTC day boundary with an end
     * at 86,399,000 ms into a day (one second before midnight) counts as all day and gives "".
     * Otherwise times are formatted in UTC as "hh : mm a". Example: start 34,200,000 and end 0
     * give "\n 09 : 30 AM". When start is not positive, the result is "".
     */
    private String prepareTime(long start_time, long end_time) {
        String extra = "";
        if (start_time % 86400000 == 0 && end_time % 86400000 == 86399000) {
            return "";
        }
        final SimpleDateFormat formatter = new SimpleDateFormat("hh : mm a", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (start_time > 0 && end_time > 0) {
            extra = "\n " + formatter.format(new Date(start_time)) + " - " +
                    formatter.format(new Date(end_time));
        } else {
            if (start_time > 0) {
                extra = "\n " + formatter.format(new Date(start_time));
            }
        }
        return extra;
    }

    /**
     * Formats the shortest date range in UTC, so dates stored as UTC midnights do not shift a day
     * on devices in other zones. Month names follow the device locale. A single day gives "MMM d,
     * yyyy". The same month gives "MMM d - d, yyyy". The same year gives "MMM d - MMM d, yyyy".
     * Otherwise both ends carry the full "MMM d, yyyy". The two string parameters are not read.
     */
    private String prepareDateFormat(String date1, String date2, long start, long end) {
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        endCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        startCalendar.setTimeInMillis(start);
        endCalendar.setTimeInMillis(end);

        boolean sameYear = startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR);
        boolean sameMonth = startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH);
        boolean sameDay = startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH);

        if (sameYear && sameMonth && sameDay) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
            simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDate.format(start);
        }
        if (sameYear && sameMonth) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("MMM d", Locale.getDefault());
            simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat simpleDate2 = new SimpleDateFormat("d, yyyy", Locale.getDefault());
            simpleDate2.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDate.format(start) + " - " + simpleDate2.format(end);
        }
        if (sameYear) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("MMM d", Locale.getDefault());
            simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat simpleDate2 = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
            simpleDate2.setTimeZone(TimeZone.getTimeZone("UTC"));
            LLog.INSTANCE.e("Date same", " new : " + simpleDate.format(start) + " - " + simpleDate2.format(end));
            return simpleDate.format(start) + " - " + simpleDate2.format(end);
        }

        SimpleDateFormat simpleDate = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat simpleDate2 = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        simpleDate2.setTimeZone(TimeZone.getTimeZone("UTC"));

        return simpleDate.format(start) + " - " + simpleDate2.format(end);
    }

    /**
     * Like prepareGrid, but it uses a fixed 150 dp cell height, no spacing decoration and no
     * offline filtering. It makes the grid visible and hides the list, then loads the companion
     * items sorted by their order field. It needs a non-null homeEntity for the tag line.
     */
    private void prepareLinearRecyclerView(View view, LayoutInflater inflater) {
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.home_grid);
        if (grid.getVisibility() == View.GONE) {
            grid.setVisibility(View.VISIBLE);
        }
        View list = view.findViewById(R.id.list);
        if (list.getVisibility() != View.GONE) {
            list.setVisibility(View.GONE);
        }
        if (mSwipe.getVisibility() == View.GONE) {
            mSwipe.setVisibility(View.VISIBLE);
        }
        if (spaceIterator != null) {
            grid.removeItemDecoration(spaceIterator);
            spaceIterator = null;

        }
        grid.setBackgroundColor(Color.TRANSPARENT);
        ArrayList<CompanionItems> data = new ArrayList<>();
        CompanionDetailRealm item = RealmManager.getSingleObject("code",
                companionName != null ? companionName : Config.wsCompanion,
                CompanionDetailRealm.class);
        if (item != null && item.getCompanionItemses() != null && item.getCompanionItemses().size() > 0) {
            data = item.getCompanionItemses();

            Collections.sort(data, (item1, item2) -> item1.getOrder() < item2.getOrder() ? -1 : 1);
        }

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCategory() != null) {
                categories.add(data.get(i).getCategory());
            }
        }

        adapter = new HomeAdapter(inflater, data, homeType, convertDpToPx(150), homeEntity.getTag_line(), this.companionName);
        prepareRecyclerview(grid);
    }

    /**
     * Shows the recycler grid and hides the list. It sizes the rows so the items fill the space
     * left on screen. PHOTO_HOME gets a white background with 2 dp gaps between cells; other
     * styles stay transparent. Items are sorted by their order field before the category ids are
     * collected.
     */
    private void prepareGrid(View v, LayoutInflater inflater) {

        RecyclerView grid = (RecyclerView) v.findViewById(R.id.home_grid);
        if (grid.getVisibility() == View.GONE) {
            grid.setVisibility(View.VISIBLE);
        }
        View list = v.findViewById(R.id.list);
        if (list.getVisibility() != View.GONE) {
            list.setVisibility(View.GONE);
        }
        if (mSwipe.getVisibility() == View.GONE) {
            mSwipe.setVisibility(View.VISIBLE);
        }
        if (spaceIterator != null) {
            grid.removeItemDecoration(spaceIterator);
            spaceIterator = null;

        }
        if (homeType == PHOTO_HOME) {
            grid.setBackgroundColor(Color.WHITE);
            grid.addItemDecoration(spaceIterator = new GridSpacingItemDecoration(convertDpToPx(2)));
        } else {
            grid.setBackgroundColor(Color.TRANSPARENT);
        }
        ArrayList<CompanionItems> data = new ArrayList<>();
        CompanionDetailRealm item = RealmManager.getSingleObject("code",
                companionName != null ? companionName : Config.wsCompanion,
                CompanionDetailRealm.class);
        if (item != null && item.getCompanionItemses() != null && item.getCompanionItemses().size() > 0) {


            // Offline, item types that open online-only pages are dropped. In categoryClickHandle
            // these types open happy hours, my list, tour packages, trails, facilities, services
            // and tickets.
            if (OfflineUtils.isOffline(getContext())) {
                // offline: leave out the items that need a connection
                for (CompanionItems ci : item.getCompanionItemses()) {
                    if (ci.getType() != 13 &&
                            ci.getType() != 5 &&
                            ci.getType() != 9 &&
                            ci.getType() != 10 &&
                            ci.getType() != 11 &&
                            ci.getType() != 16 &&
                            ci.getType() != 18) {
                        data.add(ci);
                    }
                }
            } else {


                data = item.getCompanionItemses();
            }
            Collections.sort(data, (item1, item2) -> item1.getOrder() < item2.getOrder() ? -1 : 1);
        }

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCategory() != null) {
                categories.add(data.get(i).getCategory());
            }
        }
        int dimen = convertDpToPx(50);
        if (data.size() > 0) {
            // Two items per row, rounded up: 7 items make 4 rows. PHOTO_HOME always divides by 3.
            int rowsCount = data.size() % 2 == 0 ? data.size() / 2 : (data.size() / 2 + 1);
            if (homeType == PHOTO_HOME) {
                rowsCount = 3;
            }
            // Row height is the screen height minus 90 dp and the top padding, minus 90 dp for a
            // visible pager, 55 dp for a visible bottom menu and 35 dp for visible dots.
            // TWO_COLUMN_ICON_PHOTO skips the three visibility deductions. Example at 3 px per dp
            // with 0 px top padding: 1920 - 270 = 1650, pager -270 = 1380, bottom menu -165 =
            // 1215, divided by 4 rows = 303 px. With no items the height stays 50 dp.
            int availableSpace = BaseActivity.screen_height - convertDpToPx(90) - (int) getResources().getDimension(R.dimen.home_top_padding);
            if (homeType != TWO_COLUMN_ICON_PHOTO) {
                if (v.findViewById(R.id.home_top_items).getVisibility() == View.VISIBLE) {
                    availableSpace = availableSpace - convertDpToPx(90);
                }
                if (v.findViewById(R.id.bottom_menu).getVisibility() == View.VISIBLE) {
                    availableSpace = availableSpace - convertDpToPx(55);
                }
                if (v.findViewById(R.id.progressDotsFriends).getVisibility() == View.VISIBLE) {
                    availableSpace = availableSpace - convertDpToPx(35);
                }
            }
            dimen = availableSpace / rowsCount;
        }

        adapter = new HomeAdapter(inflater, data, homeType, dimen, homeEntity.getTag_line(), this.companionName);
        prepareRecyclerview(grid);
    }

    /**
     * Each call installs a new layout manager and adapter. The old tap listener is removed before
     * the new one is added, so the adapter and listener always match the latest build.
     */
    private void prepareRecyclerview(RecyclerView list) {
        if (list != null) {
            list.setLayoutManager(createLayoutManager());
            list.setAdapter(adapter);
            if (gridClickListener != null) {
                list.removeOnItemTouchListener(gridClickListener);
            }
            gridClickListener = new RecyclerItemClickListener(getActivity(), list, this);
            list.addOnItemTouchListener(gridClickListener);


        }
    }

    /**
     * Uses a six-column grid so cells can span all, half or a third of a row. The adapter's view
     * types 11, 12 and 13 map to 6, 3 and 2 spans, and anything else takes half. Example: three
     * type-13 cells share one row, and one type-11 cell fills a row alone. Before an adapter
     * exists, every cell takes half.
     */
    private GridLayoutManager createLayoutManager() {


        GridLayoutManager lm = new GridLayoutManager(getActivity(), 6);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) {
                    return 3;
                }
                switch (adapter.getItemViewType(position)) {
                    case 11:
                        return 6;
                    case 12:
                        return 3;
                    case 13:
                        return 2;
                    default:
                        return 3;
                }
            }
        });
        return lm;
    }

    /**
     * Layout for the ROWS style. It hides the grid and shows the scaled-item list, which gets a
     * fresh adapter and this fragment as its row listener. It sorts the companion items by order
     * and collects their categories. It then hands the items and homeEntity to the adapter.
     */
    private void prepareList(final View ll) {
        View grid = ll.findViewById(R.id.home_grid);
        if (grid.getVisibility() != View.GONE) {
            grid.setVisibility(View.GONE);
        }
        View list = ll.findViewById(R.id.list);
        if (list.getVisibility() != View.VISIBLE) {
            list.setVisibility(View.VISIBLE);
        }
        scroll = (NestedScrollView) ll.findViewById(R.id.scroll);
        scroll.setOnClickListener(this);

        this.list = (CustomListView) ll.findViewById(R.id.list);
        this.list.setAdapter(scaledAdapter = new HomeScaledItemsAdapter(getContext()));
        this.list.setOnItemClickListener(this);
        ArrayList<CompanionItems> data = new ArrayList<>();
        CompanionDetailRealm item = RealmManager.getSingleObject("code",
                companionName != null ? companionName : Config.wsCompanion,
                CompanionDetailRealm.class);
        if (item != null && item.getCompanionItemses() != null && item.getCompanionItemses().size() > 0) {
            data = item.getCompanionItemses();

            Collections.sort(data, new Comparator<CompanionItems>() {
                public int compare(CompanionItems item1, CompanionItems item2) {

                    return item1.getOrder() < item2.getOrder() ? -1 : 1;
                }
            });
        }


        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCategory() != null) {
                categories.add(data.get(i).getCategory());
            }
        }

        // The layout listener removes itself on the first pass and does nothing else.
        ll.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        scroll.setPadding(0, 0, 0, 0);
        scaledAdapter.refresh(data, homeEntity);
    }


    /**
     * Shows hints: pending entries are cleared first, then it returns unless the fragment is
     * resumed, visible, not being removed and not detached. The "home_move" hint is registered
     * only once, pointing at 50% of the screen width and 65% of the height. The list must be
     * visible for it to be added.
     */
    private void showHints(View view) {

        FragmentHelper.cleanHintEntry(this);
        if (view == null) {
            return;
        }
        if (!isResumed() || !isVisible() || isRemoving() || isDetached()) {
            return;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        if (!FragmentHelper.isHintShowed(this, "home_move")) {

            addHintIfVisible("home_move", view.findViewById(R.id.list), R.string.scroll_down_hint,
                    width * 0.5f, height * 0.65f, false);
        }
        FragmentHelper.showHint(this);
    }

    /**
     * @param k      Unique hint key
     * @param target View on which to put information
     * @param res    message id
     * @param x      x point to which arrow point
     * @param y      y point to which arrow point
     */
    private void addHintIfVisible(String k, View target, int res, float x, float y, boolean top) {
        // The hint is anchored 20 dp in from the target's right edge and 50 dp below its top. It
        // is registered on the parent fragment rather than on this one.
        if (target.getVisibility() != View.VISIBLE) {
            return;
        }

        FragmentHelper.setHintEntry(getParentFragment(), k, target.getRight() - convertDpToPx(20),
                target.getTop() + convertDpToPx(50), getString(res), (int) x, (int) y);

    }


    /**
     * Builds the bottom icon strip from the entity's deep-link items. Each slot's width is
     * screen_width divided by the full item count, taken before any item is skipped. Example: 5
     * items on 1080 px give 216 px slots; if two are skipped offline, the three remaining 216 px
     * icons are centred. Items are skipped as follows: my-list when login is hidden; AR when the
     * device can't run it; and, offline, facilities, my-list, weather and ticketing whenever an
     * external ticket URL exists.
     */
    private void setBottomMenu(RealmList<HomeBottomItem> homeBottomItemses, View view) {

        if (view != null) {
            mShouldShowSearchOnNavbar = true;
            LinearLayout bottom_menu = (LinearLayout) view.findViewById(R.id.bottom_menu);
            bottom_menu.removeAllViews();
            view.findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
            bottom_menu.setGravity(Gravity.CENTER);
            int widthForItems = BaseActivity.screen_width / homeBottomItemses.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthForItems, convertDpToPx(50));
            params.gravity = Gravity.CENTER;
            CompanionDetailRealm item = RealmManager.getSingleObject("code",
                    companionName != null ? companionName : Config.wsCompanion,
                    CompanionDetailRealm.class);

            BrandingCompanion branding = RealmManager.getSingleObject("companion", companionName != null ?
                            companionName : Config.wsCompanion, BrandingCompanion.class
            );
            for (int i = 0; i < homeBottomItemses.size(); i++) {
                if (homeBottomItemses.get(i) != null && homeBottomItemses.get(i).getDeep_link() != null &&
                        homeBottomItemses.get(i).getDeep_link().contains("mylist") && item != null && item.isHide_tb_login()) {
                    continue;
                }
                if (homeBottomItemses.get(i) != null && homeBottomItemses.get(i).getDeep_link() != null &&
                        homeBottomItemses.get(i).getDeep_link().contains("melrorel://ar") &&
                        !ARActivity.canStartAR(getActivity())) {
                    continue;
                }

                if (OfflineUtils.isOffline(getContext())) {
                    if (homeBottomItemses.get(i) != null && homeBottomItemses.get(i).getDeep_link() != null &&
                            homeBottomItemses.get(i).getDeep_link().contains("facilities")) {
                        continue;
                    }
                    if (homeBottomItemses.get(i) != null && homeBottomItemses.get(i).getDeep_link() != null &&
                            homeBottomItemses.get(i).getDeep_link().contains("mylist")) {
                        continue;
                    }
                    if (homeBottomItemses.get(i) != null && homeBottomItemses.get(i).getDeep_link() != null &&
                            homeBottomItemses.get(i).getDeep_link().contains("weather")) {
                        continue;
                    }
                    if (homeBottomItemses.get(i) != null && homeBottomItemses.get(i).getDeep_link() != null &&
                            homeBottomItemses.get(i).getDeep_link().contains("ticketing")) {
                        if (Companions.getCompanion().getHome_ticket_url() != null &&
                                Companions.getCompanion().getHome_ticket_url().length() > 0) {
                            continue;
                        }

                    }
                }
                // A bottom search entry replaces the navbar search icon, so search is not shown
                // twice.
                if (homeBottomItemses.get(i).getDeep_link().contains("search")) {
                    View searchIcon = findExtraNavbarButton(R.id.search_icon);
                    mShouldShowSearchOnNavbar = false;
                    if (searchIcon != null) {
                        searchIcon.setVisibility(View.GONE);
                    }
                }
                ResourceImageView img = new ResourceImageView(getActivity());
                img.setScaleType(RESOURCE_RESIZE.CENTER_FIT);
                img.setTag(homeBottomItemses.get(i).getDeep_link());
                img.setPadding(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5));
                LLog.INSTANCE.e("bottomIcon", homeBottomItemses.get(i).getLargeIcon());
                img.setImageUrl(homeBottomItemses.get(i).getLargeIcon());
                // Each icon carries its deep link both as its tag and in its click handler.
                img.setOnClickListener(new DeepLinkOnClickListener(homeBottomItemses.get(i).getDeep_link()));
                // A white-background brand always tints icons with its main colour. Otherwise the
                // main colour is used except on the two photo-backed styles, which get
                // home_bottom_icon_color; with no branding, the rest get first_color.
                if (branding != null && branding.isUse_white_background()) {
                    img.setColorFilter(Color.parseColor("#" + branding.getMain_color()));
                } else if (branding != null && branding.getMain_color() != null && homeType != TWO_COLUMN_LARGE_BACKGROUND_PHOTO && homeType != PHOTO_HOME) {
                    img.setColorFilter(Color.parseColor("#" + branding.getMain_color()));
                } else {
                    img.setColorFilter(ContextCompat.getColor(getActivity(), homeType == TWO_COLUMN_LARGE_BACKGROUND_PHOTO || homeType == PHOTO_HOME ? R.color.home_bottom_icon_color : R.color.first_color));
                }
                bottom_menu.addView(img, params);
            }
            // Applies the final search decision made while building the menu to the navbar.
            refresh();
        }
    }

    /**
     * Styles a top-page frame and image to match homeType. The row styles go flush and
     * transparent. PHOTO_HOME gets a 2 dp white border. The large-photo style gets a 3 dp border
     * in home_bg1_stroke. The icon style gets 10 dp rounded corners. Null views are skipped, and
     * other types leave both untouched.
     */
    private void prepareTopItemsBg(RoundedFrameLayout frame, ImageView img) {

        switch (homeType) {
            case ROWS:
            case ROWS_ALL_SAME_SIZE:

                if (frame != null) {
                    frame.setCornerRadius(0);
                    frame.setPadding(0, 0, 0, 0);
                    frame.setBackgroundColor(Color.TRANSPARENT);

                }
                if (img != null) {


                    img.setPadding(0, 0, 0, 0);
                    img.setBackgroundColor(Color.TRANSPARENT);
                }
                break;

            case PHOTO_HOME:
                if (frame != null) {
                    frame.setCornerRadius(0);
                    frame.setPadding(convertDpToPx(2), convertDpToPx(2),
                            convertDpToPx(2), convertDpToPx(2));
                    frame.setBackgroundColor(Color.WHITE);

                }
                if (img != null) {


                    img.setPadding(0, 0, 0, 0);
                    img.setBackgroundColor(Color.TRANSPARENT);

                }
                break;
            case TWO_COLUMN_LARGE_BACKGROUND_PHOTO:
                if (frame != null) {
                    frame.setCornerRadius(0);
                    frame.setPadding(convertDpToPx(3), convertDpToPx(3),
                            convertDpToPx(3), convertDpToPx(3));
                    frame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.home_bg1_stroke));

                }
                if (img != null) {


                    img.setPadding(0, 0, 0, 0);
                    img.setBackgroundColor(Color.TRANSPARENT);

                }
                break;
            case TWO_COLUMN_ICON_PHOTO:
                if (frame != null) {
                    frame.setCornerRadius(convertDpToPx(10));
                    frame.requestLayout();
                    frame.setPadding(0, 0, 0, 0);
                    frame.setBackgroundColor(Color.TRANSPARENT);

                }
                if (img != null) {


                    img.setPadding(0, 0, 0, 0);
                    img.setBackgroundColor(Color.TRANSPARENT);

                }
                break;
        }

    }

    /**
     * Walks the view tree depth first. Every TextView gets the home cell colour and font, and
     * plain ImageViews get the same tint. ResourceImageView instances are left alone so remote
     * photos are not tinted. An empty or null container returns at once.
     */
    private void changeFontAndColorInChildren(ViewGroup container) {


        if (container == null || container.getChildCount() <= 0) {
            return;
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);

            if (v instanceof ViewGroup) {
                changeFontAndColorInChildren((ViewGroup) v);
            }
            if (v instanceof TextView) {
                setTextColorAndFont((TextView) v);


            }
            if (v instanceof ImageView && !(v instanceof ResourceImageView)) {
                ((ImageView) v).setColorFilter(ContextCompat.getColor(getActivity(), R.color.home_cell_text_color));
            }

        }

    }

    /**
     * Applies the home cell text colour, then the companion's remote font when its font id is
     * above 0. The companion record is re-read from Realm on every call.
     */
    private void setTextColorAndFont(TextView item) {
        item.setTextColor(ContextCompat.getColor(getActivity(), R.color.home_cell_text_color));
        CompanionDetailRealm companionDetailRealm =
                RealmManager.getSingleObject("code", companionName != null ? companionName : Config.wsCompanion, CompanionDetailRealm.class);

        if (companionDetailRealm != null && companionDetailRealm.getHome_font() > 0) {
            RemoteFontUtils.setRemoteFont(item, companionDetailRealm.getHome_font());

        }

    }

    /**
     * Runs on the UI thread, stores the new entity and rebuilds the whole home. A null response
     * changes nothing. This path does not go through callWS, so homeRepeatCount is unaffected.
     */
    @Override
    public void wsHomeResponse(final HomeEntity homeResponse) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (homeResponse != null) {
                        homeEntity = homeResponse;
                        mHomeLoaded = true;

                        finishRefresh();

                        updateHomeView(getView());
                    }
                }
            });

        }
    }

    /**
     * Feeds any returned dreams into the EventManager and runs its added-items check, then clears
     * the refresh spinner. An empty or null list just clears the spinner.
     */
    @Override
    public void myListResponse(final ArrayList<DreamEntity> dreams, final int offset) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dreams != null && dreams.size() > 0) {
                        EventManager.getInstance(getActivity()).addDreams(dreams).performValidCheck(EventManager.CHECK_ADDED);
                    }
                    finishRefresh();
                }
            });

        }
    }


    @Override
    public void myListError() {

    }


    @Override
    public void onLongItemClick(View view, int position) {

    }

    /**
     * Makes sure the companion's home font is downloaded before the new style is recorded. After
     * the download finishes, success or not, homeType comes from the details when their code
     * matches this screen's companion, else from a matching sub-companion. The view is not rebuilt
     * here, so the new style appears on the next updateHomeView. If no code matches, homeType
     * stays as it was.
     */
    @Override
    public void responseWSCompanionDetails(final CompanionDetailRealm details) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    finishRefresh();
                    RemoteFontUtils.downloadFontIfNeeded(getActivity(), details.getHome_font(),
                            new RemoteFontUtils.RemoteFontDownloadListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishRefresh();
                                                mCompanionDetailsLoaded = true;
                                                if (details.getCode().equalsIgnoreCase(
                                                        companionName != null ? companionName : Config.wsCompanion)) {
                                                    homeType = details.getUi_type_on_home();
                                                } else {
                                                    if (details.getSubcompanionArray() != null) {
                                                        for (int i = 0; i < details.getSubcompanionArray().size(); i++) {
                                                            if (details.getSubcompanionArray().get(i).getCode().equalsIgnoreCase(
                                                                    companionName != null ? companionName : Config.wsCompanion)
                                                                    ) {
                                                                homeType = details.getSubcompanionArray().get(i).getUi_type_on_home();


                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        });
                                    }


                                }
                            });


                }
            });

        }
    }

    /**
     * On failure the details flag is set anyway, so a refresh is never left waiting, and the
     * spinner is cleared.
     */
    @Override
    public void responseWSCompanionDetailsError() {
        mCompanionDetailsLoaded = true;

        finishRefresh();
    }

    @Override
    public void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> companionDetailRealms) {

    }

    /**
     * Picks the nearby map by drawing count: more than one opens building selection, exactly one
     * opens that building, and none opens the geo map. A response that arrives once the activity
     * is gone is dropped.
     */
    @Override
    public void wsMapDrawings(final ArrayList<MapDrawingsEntity> drawingsEntities, final ArrayList<PinsForDrawMap> pinsForDrawMaps, ArrayList<MapGroup> map_group) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {

                    if (drawingsEntities.size() > 1) {
                        addPage(NearbyBeaconsBuildingMapFragment.newInstance(true));
                    } else if (drawingsEntities.size() > 0) {
                        addPage(NearbyBeaconsBuildingMapFragment.newInstance(drawingsEntities.get(0)));
                    } else {
                        addPage(NearbyBeaconsGeoMapFragment.newInstance());

                    }
                }
        );
    }

    /**
     * Pager adapter for the top pages. Each page is built by the outer fragment's builder for its
     * runtime type: a next event, a highlighted dream, or a countdown entity. An item with no
     * builder, or a null item such as an absent next event, gets an empty placeholder View, so the
     * pager always receives a non-null page object.
     */
    class HomeTopViewPagerAdapter extends PagerAdapter {
        private ArrayList<Object> data;

        HomeTopViewPagerAdapter(ArrayList<Object> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = data != null ? data.get(position) : null;
            View view = null;
            if (item instanceof EventRealmModel) {
                view = setNextEvent((EventRealmModel) item, container);
            }
            if (item instanceof DreamEntity) {
                view = setHighlightedDream((DreamEntity) item, container);
            }
            if (item instanceof HomeEntity) {
                if (((HomeEntity) item).isCountdown_on_home()) {
                    view = prepareCountDownEvent((HomeEntity) item, container);
                }

            }
            if (view != null) {
                container.addView(view);
            }
            return view != null ? view : new View(getContext());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Each page object is its own root view, so a plain reference check is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    /**
     * Lint-only constraint limiting homeType to the listed style constants. SOURCE retention keeps
     * it out of compiled code.
     */
    @IntDef({ROWS, TWO_COLUMN_LARGE_BACKGROUND_PHOTO, TWO_COLUMN_ICON_PHOTO, PHOTO_HOME, THIRD_APP_HOME, ROWS_ALL_SAME_SIZE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomeType {

    }
}
