/*
 * Shows a home screen as a horizontally swiped pager in which each page is a HomeScreen for either
 * a main companion or one of its subcompanions, repeated in a long cycle. onViewCreated loads the
 * companion from Realm and builds the adapter at once if home data is already stored; otherwise it
 * requests it through WSHome, and wsHomeResponse builds the adapter instead. Each page selection
 * writes the shared statics Config.wsCompanion and BaseActivity.homePosition. Later adapter
 * rebuilds read homePosition to restore the page. A companion key given to newInstance, or a call
 * to setHomePage, moves the pager to the nearest page for that companion or opens a new home page.
 */
package com.melrorel.fragment.homescreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brews.sandiego.R;
import com.melrorel.activity.BaseActivity;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.CompanionSwitchView;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HomeEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.NewFancyHomeView;
import com.melrorel.utils.EventManager;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSCompanionDetails;
import com.melrorel.ws.WSHome;
import com.melrorel.ws.WSMyList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class HomeSwipeFragment extends BaseFragment implements WSMyList.WSMyListResponse, WSCompanionDetails.WSCompanionDetailsRespones, WSHome.wsHome, CompanionSwitchView.changeHomePage {




    public static HomeSwipeFragment newInstance() {
        return new HomeSwipeFragment();
    }
    /**
     * The key is not applied here; it is read once the adapter exists, in reinitHomeAdapter or
     * wsHomeResponse, then removed from the arguments.
     */
    public static HomeSwipeFragment newInstance(String companionKey) {

        Bundle args = new Bundle();
        args.putString(KEY_COMPANION_KEY,companionKey);
        HomeSwipeFragment fragment = new HomeSwipeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private View view;

    private ViewPager homeViewpager;
    private HomeSwipeAdapter adapter;

    private HomeScreen m1stFragment;


    /**
     * Argument key under which newInstance stores the companion code to show first.
     */
    private static final String KEY_COMPANION_KEY = "COMPANION_KEY";

    protected Hashtable<Integer, WeakReference<Fragment>> fragmentReferences;



    /**
     * Companion whose subcompanions fill the pager; it is loaded from Realm by code and may be
     * null, in which case the pager has a single page.
     */
    private CompanionDetailRealm companion;



    /**
     * Swipe-tracking state that onPageSelected resets to its defaults on each new page.
     */
    private float lastOffset = 0;
    private boolean firstmove = true;
    private int count = 0;
    private boolean stop = false;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Beacon handling is re-enabled only when the host is MainActivity and already has a
        // beacons helper.
        if (getContext() instanceof MainActivity) {
            if (((MainActivity) getContext()).getBeaconsHelper() != null) {
                ((MainActivity) getContext()).getBeaconsHelper().blockBeacons = false;
            }
        }
    }



    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_swipe_fragment, container, false);

        return view;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }



    /**
     * Builds one HomeScreen per position; a cycle of size positions holds the main companion
     * followed by each subcompanion in list order.
     */
    private class HomeSwipeAdapter extends FragmentStatePagerAdapter {
        int size = 0;

        public HomeSwipeAdapter() {
            super(HomeSwipeFragment.this.getChildFragmentManager());
            // size is subcompanions plus one for the main page, or 1 when there is no companion or
            // it has no subcompanions. Example: two subcompanions give size 3.
            size = (companion != null &&companion.getSubcompanionArray()!=null&& companion.getSubcompanionArray().size() > 0) ? companion.getSubcompanionArray().size() + 1 : 1;

        }

        // Large multiple of size so the pager can be swiped endlessly in both directions
        @Override
        public int getCount() {
            // With size 3: 16383 / 3 = 5461, times 3 = 16383, times 2 = 32766 pages. Each count is
            // a whole number of cycles, so every cycle has the same layout.
            return size == 1 ? 1 : size > 0 ? 16383 / size * size * 2 : 0;
        }

        @Override
        public Fragment getItem(int position) {


            // Passes a null code and false to HomeScreen when no CompanionDetailRealm with that
            // code is stored.
            CompanionDetailRealm entity = RealmManager.getSingleObject("code", getCompanion(position), CompanionDetailRealm.class);
            LLog.INSTANCE.e("getItemcompanion", getCompanion(position));
            return HomeScreen.newInstance(entity != null ? entity.getCode() : null, entity != null ? entity.isThirdApp() : false, HomeSwipeFragment.this);

        }

        public String getCompanion(int position) {

            // Position 0 of each cycle is the main companion (the adapter's companion); position p %
            // size = k (k >= 1) maps to subcompanion k - 1. Example: size 3, position 32768 gives
            // 32768 % 3 = 2, so subcompanion index 1.
            return (position % size == 0) ? (companion != null ? companion.getCode() : Config.wsCompanion) : companion.getSubcompanionArray().get(position % (companion.getSubcompanionArray().size() + 1) - 1).getCode();

        }

        /**
         * Returns null for main-companion positions and the subcompanion entity otherwise.
         */
        public CompanionDetailRealm getCompanionEntity(int position) {

            return (position % size == 0) ? null : companion.getSubcompanionArray().get(position % (companion.getSubcompanionArray().size() + 1) - 1);

        }

        /**
         * Number of subcompanions, and so the farthest distance movePagerToCompanion searches on
         * each side.
         */
        public int getSubCompanionCount() {
            return companion != null&&companion.getSubcompanionArray()!=null ? companion.getSubcompanionArray().size() : 0;
        }
    }

    /**
     * Called on every page selection. It decides from position modulo (subcompanions + 1) whether
     * the page is the main companion or a subcompanion, then points the app at that companion.
     */
    private void changeView(int position) {
        if (companion == null) return;
        // A remainder of 0 marks the main companion. For example, with size 3, position 16383
        // gives 16383 % 3 = 0.
        if (position % (companion.getSubcompanionArray().size() + 1) == 0) {
            if (BaseActivity.mainCompanion != null) {
                // Restores the main companion as the active one, unless mainCompanion was never
                // set.
                Config.wsCompanion = BaseActivity.mainCompanion;
            }
            // Stored so a later adapter rebuild reopens this page instead of the middle one.
            BaseActivity.homePosition = position;
            // The menu stays closed for companions marked as a third app; the Realm lookup uses
            // wsCompanion, falling back to mainCompanion.
            if (RealmManager.getSingleObject("code", Config.wsCompanion != null ? Config.wsCompanion : BaseActivity.mainCompanion, CompanionDetailRealm.class).isThirdApp()) {
                ((MainActivity) getActivity()).menuKeepClose(true);

            } else
                ((MainActivity) getActivity()).menuKeepClose(false);
            FragmentHelper.reinitMenu(HomeSwipeFragment.this);

            ((MainActivity) getActivity()).reinitProgreesGraphic();


        } else {
            // Remainder k selects subcompanion k - 1. It is written to Config.wsCompanion first,
            // because the Realm lookups below read that value.
            Config.wsCompanion = companion.getSubcompanionArray().get(position % (companion.getSubcompanionArray().size() + 1) - 1).getCode();

            BaseActivity.homePosition = position;
            FragmentHelper.reinitMenu(HomeSwipeFragment.this);
            if (RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class).isThirdApp()) {
                ((MainActivity) getActivity()).menuKeepClose(true);

            } else
                ((MainActivity) getActivity()).menuKeepClose(false);
            ((MainActivity) getActivity()).reinitProgreesGraphic();

            // The swipe hint is offered only for subcompanions whose home layout type is
            // HomeScreen.ROWS.
            if (RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class).getUi_type_on_home() == HomeScreen.ROWS) {


                showHints(homeViewpager);

                LLog.INSTANCE.e("show_hint", "true");


            }
        }




    }

    /**
     * Shows or hides the search icon in the extra navbar buttons; both methods do nothing when the
     * button is not found.
     */
    public void showNavbarIcon() {
        View someView = findExtraNavbarButton(R.id.search_icon);
        if (someView != null) {
            someView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNavbarIcon() {
        View someView = findExtraNavbarButton(R.id.search_icon);
        if (someView != null) {
            someView.setVisibility(View.GONE);

        }

    }

    /**
     * Rebuilds the pager adapter from the main companion, or from wsCompanion when mainCompanion
     * is null or empty. It does nothing before onViewCreated has set homeViewpager.
     */
    public void reinitHomeAdapter() {
        if (homeViewpager != null) {
            companion = RealmManager.getSingleObject("code", (BaseActivity.mainCompanion != null && BaseActivity.mainCompanion.length() > 0) ? BaseActivity.mainCompanion : Config.wsCompanion, CompanionDetailRealm.class);
            // A new adapter is made only while the fragment is attached, because it uses the child
            // fragment manager. If the fragment is not added, the earlier adapter stays, or it is
            // still null and the position is not set.
            if(isAdded())homeViewpager.setAdapter(adapter = new HomeSwipeAdapter());
            int count = companion != null&&companion.getSubcompanionArray()!=null ? companion.getSubcompanionArray().size() + 1 : 1;
            if(adapter!=null)
                homeViewpager.setCurrentItem(BaseActivity.homePosition>-1?BaseActivity.homePosition:count * (adapter.getCount() /2/ count));
            // A companion key passed to newInstance is applied after the default position is set,
            // so it overrides that position and the search around it stays on the pager. The
            // arguments are cleared afterwards so a later reinit does not jump to it again.
            if (getArguments() != null && getArguments().containsKey(KEY_COMPANION_KEY)) {
                movePagerToCompanion(getArguments().getString(KEY_COMPANION_KEY));
                getArguments().clear();
            }
        }
    }


    @Override
    public void onClick(View v) {
        LLog.INSTANCE.e("oncli", "n");
        // The warning close button hides the weather block; every click is then passed to the base
        // fragment.
        if (v.getId() == R.id.warning_close) {
            rootView.findViewById(R.id.weather_include).setVisibility(View.GONE);
        }
        super.onClick(v);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Handler handler = new Handler(Looper.getMainLooper());
        // The stored-events check runs 1.5 seconds after the view is created, on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance(getActivity()).performValidCheck(EventManager.CHECK_STORED);
            }
        }, 1500);


        // For logged-in users whose added-events check passes, the first page of the user's list
        // is requested; myListResponse handles the result.
        if (TBSession.getInstance(getActivity()).isLoggedIn()) {
            if (EventManager.getInstance(getActivity()).setType(EventManager.CHECK_ADDED).validateBlock(getContext())) {
                WSMyList wsMyList = new WSMyList(getActivity(), 1, this, 0);
                wsMyList.async(FragmentHelper.getNewProgress(HomeSwipeFragment.this));
            }
        }

        makeNavbarClickable(false);


        FragmentHelper.showHintOverly(this);
        // The first companion seen becomes the main companion when none is recorded yet.
        if (BaseActivity.mainCompanion == null) {
            BaseActivity.mainCompanion = Config.wsCompanion;
        }
        companion = RealmManager.getSingleObject("code", Config.wsCompanion != null && Config.wsCompanion.length() > 0 ? Config.wsCompanion : BaseActivity.mainCompanion, CompanionDetailRealm.class);
        homeViewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // Keeps only one page on each side of the current page alive.
        homeViewpager.setOffscreenPageLimit(1);

        // Stored home data for the active companion, plus a loaded companion, lets the pager be
        // built at once; otherwise the build waits for the WSHome response.
        if (RealmManager.getSingleObject("code", (Config.wsCompanion != null&&Config.wsCompanion.length()>0)?Config.wsCompanion:BaseActivity.mainCompanion, HomeEntity.class) != null && companion != null) {
            // Subcompanions are sorted by ascending order before the adapter is built, because the
            // adapter maps positions to indices in this list.
            Collections.sort(companion.getSubcompanionArray(), (o1, o2) -> {
                return o1.getOrder() > o2.getOrder() ? 1 : -1;
            });
            reinitHomeAdapter();

        } else {
            WSHome wsHome = new WSHome(getActivity(), Config.wsCompanion, this);
            wsHome.async(FragmentHelper.getNewProgress(this));
        }


        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page resets the swipe-tracking fields and switches the active
                // companion to the one on this page.
                changeNavbar();
                firstmove = true;
                lastOffset = 0;
                stop = false;
                changeView(position);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        homeViewpager.addOnPageChangeListener(onPageChangeListener);


    }

    @Override
    public void myListResponse(ArrayList<DreamEntity> listReturned, int offset) {
        // Skipped once the fragment has no activity. Non-empty results are added to EventManager
        // on the UI thread before the added-events check runs; an empty or null list is ignored.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (listReturned != null && listReturned.size() > 0) {
                    EventManager.getInstance(getActivity()).addDreams(listReturned).performValidCheck(EventManager.CHECK_ADDED);
                }
            });
        }
    }

    @Override
    public void myListError() {

    }

    /**
     * Moves to the nearest page showing key, checking one step ahead and then one step behind for
     * each distance from 1 up to the subcompanion count. The first match wins, and nothing happens
     * if key is on no page in reach.
     */
    public void movePagerToCompanion(String key) {
        // Posted to the main looper, so it runs after any setCurrentItem call made just before it,
        // and it reads the current item from that call.
        new Handler(Looper.getMainLooper()).post(() -> {
            int position = homeViewpager.getCurrentItem();

            if (key.contentEquals(adapter.getCompanion(position))) return;

            // One full cycle spans subcompanions + 1 positions, so searching this far in one
            // direction reaches every companion in the cycle.
            for (int i = 1; i <= adapter.getSubCompanionCount(); i++) {
                LLog.INSTANCE.e("companionPager", adapter.getCompanion(position + i));
                if (key.contentEquals(adapter.getCompanion(position + i))) {
                    homeViewpager.setCurrentItem(position + i,true);
                    break;


                } else if (key.contentEquals(adapter.getCompanion(position - i))) {
                    homeViewpager.setCurrentItem(position - i,true);
                    break;
                }
            }
        });

    }

    @Override
    public void responseWSCompanionDetails(final CompanionDetailRealm entity) {
        // Reloads the active companion from Realm and re-sorts its subcompanions by order. The
        // pager adapter is not rebuilt here.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                companion = RealmManager.getSingleObject("code", (Config.wsCompanion != null && Config.wsCompanion.length() > 0) ? Config.wsCompanion : BaseActivity.mainCompanion, CompanionDetailRealm.class);
                if (companion != null) {
                    Collections.sort(companion.getSubcompanionArray(), (o1, o2) -> {
                        return o1.getOrder() > o2.getOrder() ? 1 : -1;
                    });
                }

            });
        }
    }

    @Override
    public void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> list) {

    }

    @Override
    public void responseWSCompanionDetailsError() {

    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    /**
     * Clears the pending hint entry, then shows the hint only while the fragment is resumed,
     * visible and attached.
     */
    private void showHints(View viewPager) {
        FragmentHelper.cleanHintEntry(this);
        if (viewPager != null && isResumed() && isVisible() && !isRemoving() && !isDetached() ) {
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            final int widthDpi = displayMetrics.widthPixels;
            final int heightDpi = displayMetrics.heightPixels;
            // The "home_move" hint is registered only until FragmentHelper records it as shown;
            // showHint still runs afterwards.
            boolean showed = FragmentHelper.isHintShowed(this, "home_move");

            if (!showed) {

                if (viewPager.getVisibility() != View.VISIBLE) return;
                final int textWight = MainActivity.screen_height / 2;
                final int textHeight = MainActivity.screen_height / 2;
                int sizes[] = {textWight, textHeight};
                // The hint sits 50 dp right of and 150 dp below the pager's top-left corner. The
                // hint box is half the screen height scaled by 0.5 and 0.65. Example:
                // screen_height 1920 gives 960, so 480 by 624 pixels; density 2 gives an offset of
                // 100 and 300 pixels.
                FragmentHelper.setHintEntry(this, "home_move", viewPager.getLeft() + (int) (50 * displayMetrics.density), viewPager.getTop() + (int) (150 * displayMetrics.density), getString(R.string.scroll_down_hint), (int) (textWight * 0.5F), (int) (textHeight * 0.65F));
            }
            FragmentHelper.showHint(this);

        }
    }

    @Override
    public void wsHomeResponse(HomeEntity entity) {
        // Builds the adapter on the UI thread once the requested home data has arrived. It uses
        // the same start position and companion-key steps as reinitHomeAdapter, but keeps the
        // companion that is already loaded.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if(isAdded()) {
                    homeViewpager.setAdapter(adapter = new HomeSwipeAdapter());
                    int count = companion != null &&companion.getSubcompanionArray()!=null ? companion.getSubcompanionArray().size() + 1 : 1;
                    homeViewpager.setCurrentItem(BaseActivity.homePosition>-1?BaseActivity.homePosition:count * (adapter.getCount()/2 / count));

                    if (getArguments() != null && getArguments().containsKey(KEY_COMPANION_KEY)) {
                        movePagerToCompanion(getArguments().getString(KEY_COMPANION_KEY));
                        getArguments().clear();
                    }
                }
            });
        }

    }

    /**
     * Switches the home screen to the named companion. The main companion, matched ignoring case,
     * opens NewFancyHomeView. A subcompanion of the current companion scrolls the pager to it. Any
     * other stored companion becomes active and opens a new HomeSwipeFragment.
     */
    @Override
    public void setHomePage(String companion) {
        LLog.INSTANCE.e("name", companion + " " + BaseActivity.mainCompanion);
        boolean moved = false;

        if (companion.equalsIgnoreCase(BaseActivity.mainCompanion)) {
            Config.wsCompanion = companion;

            ((MainActivity) getActivity()).reinitMenu(companion);
            ((MainActivity) getActivity()).reinitProgreesGraphic();
            FragmentHelper.thirdAppFirebaseAnalitics(getContext(), Companions.getCompanion().getName(), "app_launch");
            setPage(NewFancyHomeView.newInstance());
        } else {
            int position = homeViewpager.getCurrentItem();

            // Nothing is done if the current page already shows this companion.
            if (companion.contentEquals(adapter.getCompanion(position))) return;

            // Absolute positions 1 through the subcompanion count each map to one subcompanion, so
            // this loop tests every subcompanion name.
            for (int i = 1; i <= adapter.getSubCompanionCount(); i++) {
                if (adapter.getCompanion(i).equalsIgnoreCase(companion)) {
                    moved = true;
                    movePagerToCompanion(companion);
                }

            }
            // A companion outside this pager is opened only if Realm holds its details; otherwise
            // the call has no effect.
            if (RealmManager.getSingleObject("code", companion, CompanionDetailRealm.class) != null && !moved) {
                Config.wsCompanion = companion;

                ((MainActivity) getActivity()).reinitMenu(companion);
                ((MainActivity) getActivity()).reinitProgreesGraphic();
                FragmentHelper.thirdAppFirebaseAnalitics(getContext(), Companions.getCompanion().getName(), "app_launch");

                setPage(HomeSwipeFragment.newInstance());
            }
        }


    }

}
