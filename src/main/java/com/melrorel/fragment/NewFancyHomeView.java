/*
 * Builds and drives the app's home screen: it inflates the layout, applies branding stored in
 * Realm, starts several web-service requests and fills a RecyclerView of section containers from
 * their callbacks. It also turns every click on the page into navigation to a detail page. Control
 * starts in createContentView, which requests the home page definition. responseWSNewHomePage then
 * either builds fixed default sections through defaultConfig, whose own requests fill them later,
 * or hands the configured options to DataManagerForHomePage, which answers through
 * itemsResponseListener. The callbacks share homeConteinerEntities, find their section by type id,
 * and record returned ids in homeSaveConfigEntity, a Realm object they persist after each
 * response. Beacon ranging runs between onStart and onStop; onBeaconsDiscovered matches found
 * beacons against the lists delivered by beaconResponse to fill the nearby section through
 * updateList.
 */
package com.melrorel.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;

import com.brews.sandiego.R;
import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.squareup.picasso.Picasso;
import com.melrorel.activity.ARActivity;
import com.melrorel.activity.BaseActivity;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.home.NewHomeAdapter;
import com.melrorel.component.CompanionSwitchView;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.SquareAppCompatImageView;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.dialog.SwitchAppDialog;
import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.CountDownEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HomeBottomItem;
import com.melrorel.entities.HomeConteinerEntity;
import com.melrorel.entities.HomeSaveConfigEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.NewHomeEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.PromoContentEntity;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.TicketEntity;
import com.melrorel.entities.TripEntity;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.fragment.Trip.MyTripsListFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.nearMe.NearbyBeaconsBuildingMapFragment;
import com.melrorel.fragment.nearMe.NearbyBeaconsGeoMapFragment;
import com.melrorel.fragment.nearMe.NearbyMiddleViewFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.fragment.trails.TrailsDetailFragment;
import com.melrorel.helpers.HomeItemsResponseListener;
import com.melrorel.utils.DataManagerForHomePage;
import com.melrorel.utils.DetailsTransition;
import com.melrorel.utils.EventManager;
import com.melrorel.utils.LLog;
import com.melrorel.utils.MapOfTbHelper;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSBeaconDreams;
import com.melrorel.ws.WSCompanionApps;
import com.melrorel.ws.WSMapDrawings;
import com.melrorel.ws.WSMostPopular;
import com.melrorel.ws.WSMyList;
import com.melrorel.ws.WSNewHomePage;
import com.melrorel.ws.WSNews;
import com.melrorel.ws.WSPackages;

import io.realm.Realm;
import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class NewFancyHomeView extends BaseFragment implements View.OnClickListener, WSMapDrawings.WSMapDrawingsForNearbyInterface, WSCompanionApps.wsCompanionApps, WSNewHomePage.WSNewHomePageResponse, WSMostPopular.WSMostPopularRespones, WSNews.WSNewsRespones, WSPackages.WSPackagesRespones, CompanionSwitchView.changeHomePage, MainActivity.locationInterface, WSMyList.WSMyListResponse, HomeItemsResponseListener, BeaconManager.BeaconRangingListener, WSBeaconDreams.WSBeaconDreamsResponse {
    /**
     * Clicking this view opens NewSearchFragment with a shared-element transition; it is hidden
     * while that transition runs.
     */
    private SearchView searchView;
    private AppCompatImageView image;
    /**
     * Looked up only when the top image is clicked, not while the view is created.
     */
    private MotionLayout mMotionLayout;

    /**
     * Used as the log tag when the profile entries are clicked.
     */
    private String TAG = NewFancyHomeView.class.getSimpleName();

    /**
     * Sections shown in the recycler. Each web-service callback finds its own section by comparing
     * getType() with a resource id. defaultConfig and updateList reassign this field from
     * recyclerAdapter.getActualList(), so after those calls it holds whatever list the adapter
     * returns.
     */
    private ArrayList<HomeConteinerEntity> homeConteinerEntities;

    /**
     * Banner section built from the home page response when it has a countdown, a highlighted
     * dream or a next event. It is inserted at index 0 whenever a list has no banner_highlith
     * section yet.
     */
    private HomeConteinerEntity highlightedConteiner;


    private RecyclerView homeRecycler;

    /**
     * Kept so updateList can scroll back to the first row after the nearby section changes.
     */
    private LinearLayoutManager linearLayoutManager;
    private NewHomeAdapter recyclerAdapter;

    /**
     * Set on the first location that locationChange acts on, so the location-based requests run
     * once per fragment instance.
     */
    private boolean dataLoaded = false;
    /**
     * Starts true and is cleared when the activity's GPS check fails or the user is too far away.
     * It chooses between the "Nearby Deals" and "Deals" titles, and decides whether
     * DataManagerForHomePage receives the current location.
     */
    private boolean nearbyDeals = true;
    /**
     * Set when the home page response has no configured options and defaultConfig builds the fixed
     * sections; locationChange does nothing unless it is true.
     */
    private boolean staticHome = false;

    private View toolbar;
    private SquareAppCompatImageView topImage;
    /**
     * Its elevation is toggled between 0 and 5 dp each time the companion switch list is opened or
     * closed, by any of the four handlers that call manageList.
     */
    private CardView cardView;
    private View blue;

    private CompanionSwitchView switchApp;
    private View mainView;
    /**
     * Cached ids of the last news, popular dreams, deals and nearby apps, plus a timestamp. It is
     * loaded in defaultConfig, and every response callback that adds ids to it needs it to be
     * non-null already.
     */
    private HomeSaveConfigEntity homeSaveConfigEntity;
    /**
     * Only assigned when the response carries featured trails or featured dreams, so a non-null
     * value always has at least one of the two lists non-empty.
     */
    private PromoContentEntity promoContentEntity;

    /**
     * Created in onCreate and connected in onStart; all ranging results arrive in
     * onBeaconsDiscovered.
     */
    private BeaconManager beaconManager;
    /**
     * Region ranged for beacons with the fixed UUID set in onCreate. Major and minor are left
     * null, so beacons with any major and minor value under that UUID are reported.
     */
    private BeaconRegion museum_region;
    /**
     * Together with isRanging it defines a 9-second warm-up. During that time onBeaconsDiscovered
     * only collects beacons and does not build a list.
     */
    private long rangingStartTime;
    /**
     * Starts true with rangingStartTime at 0, so the warm-up window has already passed on the
     * first callback unless startRanging resets both.
     */
    private boolean isRanging = true;
    /**
     * Filled by beaconResponse; while either this or beaconsFromWs is null, onBeaconsDiscovered
     * collects beacons but never rebuilds the nearby list.
     */
    protected List<DreamEntity> dreamsFromWs;
    protected List<BeaconInfoEntity> beaconsFromWs;
    /**
     * Beacons collected across ranging callbacks. It is emptied after each rebuild, so every
     * rebuild only reflects beacons seen since the previous one.
     */
    private Set<Beacon> foundBeacons;
    /**
     * Reused buffer for the dreams matched to beacons, cleared at the start of each rebuild.
     */
    private ArrayList<DreamEntity> dreamsAll;

    /**
     * Time of the last nearby rebuild. Rebuilds happen at most once every 10 seconds, and the
     * starting value 0 lets the first one through.
     */
    private long lastListRefresh = 0;

    public static NewFancyHomeView newInstance() {
        return new NewFancyHomeView();
    }

    public NewFancyHomeView() {
    }

    @Override
    public void onPause() {
        super.onPause();
        LLog.INSTANCE.e("onPause", "onPsuseHome");
    }

    @Override
    public void onResume() {
        super.onResume();
        LLog.INSTANCE.e("onResume", "onResumeHome");
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitle(Resources r) {
        BrandingCompanion brandingCompanion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if (brandingCompanion != null && brandingCompanion.getTb_home_header() != null && brandingCompanion.getTb_home_header().length() > 0) {
            return "app_logo";
        }
        return "";
    }

    @Override
    public boolean setExtraSpace() {
        BrandingCompanion brandingCompanion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if (brandingCompanion != null && brandingCompanion.getHome_navbar_beam() != null && brandingCompanion.getHome_navbar_beam().length() > 0) {
            return false;
        }
        return true;
    }

    @Override
    public int[] getExtraImgButtonIds() {
        CompanionDetailRealm currentCobrand = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);
        ArrayList<CompanionDetailRealm> cobrands = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));
        if (cobrands.size() > 1) {
            return new int[]{R.id.switch_companion};
        } else {
            if (currentCobrand != null && currentCobrand.isUse_tb_home()) {
                if (currentCobrand.getSubcompanionArray() != null && currentCobrand.getSubcompanionArray().size() > 0) {
                    return new int[]{R.id.switch_companion};
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UUID.fromString throws IllegalArgumentException for a malformed string, so a bad value
        // here would fail in onCreate.
        UUID tbUUID = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");
        museum_region = new BeaconRegion("city", tbUUID, null, null);
        // The manager is created once per fragment instance. Connecting happens in onStart and
        // disconnecting in onStop and onDestroyView.
        beaconManager = new BeaconManager(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();

        if (beaconManager != null)
            beaconManager.connect(() -> {
                // Scans in the background for one second with no wait between scans.
                beaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
                beaconManager.setRangingListener(NewFancyHomeView.this);

                try {
                    beaconManager.startRanging(museum_region);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (beaconManager != null)
            beaconManager.disconnect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (beaconManager != null)
            beaconManager.disconnect();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.home_page_new, null);
        LLog.INSTANCE.e("createContentView", "createContentView");
        toolbar = mainView.findViewById(R.id.toolbar);
        topImage = mainView.findViewById(R.id.top_image);

        BrandingCompanion brandingCompanion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        // The header image is loaded asynchronously by Picasso, and only when the branding URL is
        // non-empty.
        if (brandingCompanion != null && brandingCompanion.getTb_home_image() != null && brandingCompanion.getTb_home_image().length() > 0) {

            Picasso.get().load(brandingCompanion.getTb_home_image()).into(topImage);
        }
        // There are three header modes. Both text lines are hidden when the companion asks for it.
        // Otherwise a single line is shown at 48 sp with a 40 dp top margin and the second line is
        // hidden. Failing that, a first line is shown, plus the second line when it is present and
        // otherwise that line is hidden. If none of these apply, the layout's own text is left
        // alone.
        CompanionDetailRealm companionDetail = Companions.getCompanion();
        if (companionDetail != null && companionDetail.isHide_header_text()) {
            AppCompatTextView appCompatTextView = mainView.findViewById(R.id.text_container_first_line);
            AppCompatTextView appCompatTextView2 = mainView.findViewById(R.id.text_container_second_line);
            appCompatTextView.setVisibility(View.GONE);
            appCompatTextView2.setVisibility(View.GONE);
        } else {
            if (companionDetail != null && companionDetail.getSingle_line_text_on_new_home() != null && companionDetail.getSingle_line_text_on_new_home().length() > 0) {
                AppCompatTextView appCompatTextView = mainView.findViewById(R.id.text_container_first_line);
                appCompatTextView.setText(companionDetail.getSingle_line_text_on_new_home());
                appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                textParams.setMargins(0, (int) convertDpToPx(40), 0, 0);
                appCompatTextView.setLayoutParams(textParams);
                mainView.findViewById(R.id.text_container_second_line).setVisibility(View.GONE);
            } else {
                if (companionDetail != null && companionDetail.getFirst_line_text_on_new_home() != null && companionDetail.getFirst_line_text_on_new_home().length() > 0) {
                    AppCompatTextView appCompatTextView = mainView.findViewById(R.id.text_container_first_line);
                    appCompatTextView.setText(companionDetail.getFirst_line_text_on_new_home());
                    if (companionDetail.getSecond_line_text_on_new_home() != null && companionDetail.getSecond_line_text_on_new_home().length() > 0) {
                        AppCompatTextView appCompatTextView2 = mainView.findViewById(R.id.text_container_second_line);
                        appCompatTextView2.setText(companionDetail.getSecond_line_text_on_new_home());
                    } else {
                        mainView.findViewById(R.id.text_container_second_line).setVisibility(View.GONE);
                    }
                }
            }
        }


        // Posted on the main looper with a 1500 ms delay, so the stored-event check runs after the
        // view has been set up rather than during inflation.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            EventManager.getInstance(getActivity()).performValidCheck(EventManager.CHECK_STORED);
        }, 1500);

        homeRecycler = mainView.findViewById(R.id.home_recycler);
        // The adapter gets this fragment along with the context and activity; rows are later
        // replaced wholesale through refresh(list).
        recyclerAdapter = new NewHomeAdapter(getContext(), this, getActivity());
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        homeRecycler.setLayoutManager(linearLayoutManager);
        homeRecycler.setAdapter(recyclerAdapter);

        // Every fixed button is routed to onClick, which tells them apart by view id.
        mainView.findViewById(R.id.profile_img).setOnClickListener(this);
        mainView.findViewById(R.id.profile_txt).setOnClickListener(this);
        mainView.findViewById(R.id.map_img).setOnClickListener(this);
        mainView.findViewById(R.id.category_btn).setOnClickListener(this);
        mainView.findViewById(R.id.cat_img).setOnClickListener(this);
        mainView.findViewById(R.id.nearby_btn).setOnClickListener(this);
        mainView.findViewById(R.id.nearby_img).setOnClickListener(this);
        mainView.findViewById(R.id.event_btn).setOnClickListener(this);
        mainView.findViewById(R.id.event_img).setOnClickListener(this);
        switchApp = mainView.findViewById(R.id.CompanionSwitchView);
        switchApp.setLogoImage("melrorel", 0);
        // The switch control is shown only when more than one CompanionDetailRealm row is stored;
        // otherwise it is hidden and gets no listeners.
        if (RealmManager.getCountItems(CompanionDetailRealm.class) > 1) {
            switchApp.setVisibility(View.VISIBLE);
            switchApp.setOnClickListener(this);
            switchApp.setListener(this);
            // A view keeps only one click listener, so this lambda replaces the fragment listener
            // set two lines above. The switch's clicks therefore toggle the card and the companion
            // list here, not in onClick.
            switchApp.setOnClickListener(v -> {
                LLog.INSTANCE.e("clic", "c");
                if (Build.VERSION.SDK_INT >= 21) {
                    // cardView is assigned further down in this method. The lambda only reads it
                    // when clicked, which happens after createContentView has returned.
                    if (cardView.getElevation() > 0) {
                        cardView.setElevation(0);
                    } else {
                        cardView.setElevation(convertDpToPx(5));
                    }

                }
                switchApp.manageList(Config.wsCompanion);
            });
        } else {
            switchApp.setVisibility(View.GONE);
        }
        searchView = mainView.findViewById(R.id.search);
        cardView = mainView.findViewById(R.id.card_view);
        cardView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        blue = mainView.findViewById(R.id.blueview);
        image = mainView.findViewById(R.id.image);
        // The list lives on the fragment instance, so a recreated view keeps the sections already
        // built instead of starting empty.
        if (homeConteinerEntities == null) {
            homeConteinerEntities = new ArrayList<>();
        }

        // This cast needs the host to be MainActivity. Without a GPS fix the page treats deals as
        // non-local from the start.
        if (!((MainActivity) getActivity()).checkgps()) {
            nearbyDeals = false;
        }
        // My-list data is fetched only for a logged-in user and only when the added-events check
        // passes; the result goes to myListResponse.
        if (TBSession.getInstance(getActivity()).isLoggedIn()) {
            if (EventManager.getInstance(getActivity()).setType(EventManager.CHECK_ADDED).validateBlock(getContext())) {
                WSMyList wsMyList = new WSMyList(getActivity(), 1, this, 0);
                wsMyList.async(FragmentHelper.getNewProgress(this));
            }

        }

        // Beacon dreams are requested only for companions that use beacons for nearby. Any
        // exception, such as a missing companion, is swallowed and beacons are skipped.
        try {
            if (Companions.getCompanion().isUse_beacons_for_nearby()) {
                new WSBeaconDreams(getContext(), this).async();
            }
        } catch (Exception e) {
        }


        // The main page request; everything after it, whether default sections, configured
        // sections or the bottom menu, depends on responseWSNewHomePage.
        WSNewHomePage wsNewHomePage = new WSNewHomePage(getContext(), this, Config.wsCompanion);
        wsNewHomePage.async(FragmentHelper.getNewProgress(this));
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setLocationInterface(this);
        View v = getNavbar();
        if (v != null) {
            // A navbar click does nothing when switchApp is null; otherwise it toggles the card
            // elevation and the companion list, like the switch view's own handler.
            v.setOnClickListener((View.OnClickListener) view1 -> {
                if (switchApp != null) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (cardView.getElevation() > 0) {
                            cardView.setElevation(0);
                        } else {
                            cardView.setElevation(convertDpToPx(5));
                        }
                    }
                    switchApp.manageList(Config.wsCompanion);
                }
            });
        }
        // If the extra navbar button is missing, the resulting exception is swallowed and the
        // button simply has no listener.
        try {
            View switch_companion = findExtraNavbarButton(R.id.switch_companion);
            switch_companion.setOnClickListener(this);
        } catch (Exception e) {
        }
        mainView.findViewById(R.id.top_image).setOnClickListener(v1 -> {
            mMotionLayout = mainView.findViewById(R.id.motion_layout);
            // Moves the motion scene a tiny step from its start state on click.
            mMotionLayout.setProgress(0.001f);

        });
    }

    /**
     * Builds the fixed home sections when the server sent no configuration. Each section starts
     * from cached ids when some exist and otherwise as a placeholder. The news, popular and deals
     * requests are then fired, so their callbacks find a section of their type. It also handles an
     * app-redirect extra on the activity intent and may show the switch-app hint.
     */
    private void defaultConfig() {
        // Loads the cached config stored under key 1. If there is none, a fresh one stamped with
        // the current time is used, which is not saved until a response callback persists it.
        homeSaveConfigEntity = (HomeSaveConfigEntity) RealmManager.getSingleObject(1, HomeSaveConfigEntity.class);
        if (homeSaveConfigEntity == null) {
            homeSaveConfigEntity = new HomeSaveConfigEntity(System.currentTimeMillis());
        }

        // Turns the time elapsed since the cached timestamp into a date, formats it with pattern
        // HH in the default time zone, and parses that text in each section check below.
        long defaultDifTime = System.currentTimeMillis() - homeSaveConfigEntity.getData();
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String result = sdf.format(new Date(defaultDifTime));
        // A missing list starts with only the promo container, when one exists. Otherwise the
        // adapter's current list is adopted, so the sections below are appended to what is already
        // displayed.
        if (homeConteinerEntities == null) {
            homeConteinerEntities = new ArrayList<>();
            if (promoContentEntity != null) {
                homeConteinerEntities.add(new HomeConteinerEntity(promoContentEntity));
            }
        } else {
            if (recyclerAdapter != null) {
                homeConteinerEntities = recyclerAdapter.getActualList();
            }
        }
        // The nearby apps section is added only when deals are treated as local. Cached app ids
        // are resolved through Realm; without them a placeholder with a null list is added for
        // wsCompanionAppsResponse to fill.
        if (nearbyDeals) {
            if (homeConteinerEntities == null) {
                homeConteinerEntities = new ArrayList<>();
            }
            if (Integer.parseInt(result) < 24 && homeSaveConfigEntity.getNearbyapps() != null && homeSaveConfigEntity.getNearbyapps().size() > 0) {
                homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tb_apps, "Nearby Apps", new ArrayList<>(RealmManager.getRealmListObject(TBAppEntity.class, homeSaveConfigEntity.getNearbyapps())), false));
                // The adapter is refreshed after each section is added, so cached sections appear
                // one by one instead of all at the end.
                recyclerAdapter.refresh(homeConteinerEntities);
            } else {
                homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tb_apps, "Nearby Apps", null, true));
                recyclerAdapter.refresh(homeConteinerEntities);
            }
        }


        if (homeConteinerEntities == null) {
            homeConteinerEntities = new ArrayList<>();
        }
        // Latest news comes from cached news ids when there are any. Otherwise a placeholder is
        // added, and responseWSNews later fills it and turns its progress off.
        if (Integer.parseInt(result) < 24 && homeSaveConfigEntity.getNews() != null && homeSaveConfigEntity.getNews().size() > 0) {
            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_latest_news, "Latest News", new ArrayList<>(RealmManager.getRealmListObject(NewsRealmModel.class, homeSaveConfigEntity.getNews())), false));
            recyclerAdapter.refresh(homeConteinerEntities);
        } else {
            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_latest_news, "Latest News", null, true));
            recyclerAdapter.refresh(homeConteinerEntities);
        }

        // Popular dreams are resolved from the cached ids through RealmManager.getDreamItems;
        // responseWSMostPopular updates this section later.
        if (Integer.parseInt(result) < 24 && homeSaveConfigEntity.getDreams() != null && homeSaveConfigEntity.getDreams().size() > 0) {
            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_popular_dream, "Popular Dreams", new ArrayList<>(RealmManager.getDreamItems(homeSaveConfigEntity.getDreams())), false));
            recyclerAdapter.refresh(homeConteinerEntities);
        } else {
            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_popular_dream, "Popular Dreams", null, true));
            recyclerAdapter.refresh(homeConteinerEntities);
        }


        // The title follows nearbyDeals at the moment this runs. responseWSPackages later replaces
        // the list but keeps this title.
        if (Integer.parseInt(result) < 24 && homeSaveConfigEntity.getDeals() != null && homeSaveConfigEntity.getDeals().size() > 0) {
            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tour_packages, nearbyDeals ? "Nearby Deals" : "Deals", new ArrayList<>(RealmManager.getRealmListObject(DreamPackageRealmModel.class, homeSaveConfigEntity.getDeals())), false));
            recyclerAdapter.refresh(homeConteinerEntities);
        } else {
            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tour_packages, nearbyDeals ? "Nearby Deals" : "Deals", null, true));
            recyclerAdapter.refresh(homeConteinerEntities);
        }

        // Fired only after the placeholders exist, so the callbacks always find a section of their
        // type to update.
        WSNews wsNews = new WSNews(getActivity(), 25, 0, this);
        wsNews.async();

        WSMostPopular wsPopulardream = new WSMostPopular(getActivity(), 0, 25, this, "&sort=order", true);
        wsPopulardream.async();
        // Without GPS, generic packages are requested here. With GPS, locationChange requests them
        // instead, either near the user or generic depending on distance.
        if (!((MainActivity) getActivity()).checkgps()) {
            nearbyDeals = false;
            WSPackages wsPackages = new WSPackages(getActivity(), 0, 25, this);
            wsPackages.async();
        }
        // When the activity was opened with a redirect code, a companion already stored locally
        // becomes the active one and the app goes back to the home screen. An unknown code is
        // looked up through WSCompanionApps instead.
        if (getActivity() != null && getActivity() instanceof MainActivity && getActivity().getIntent() != null && getActivity().getIntent().hasExtra("open_app_redirect_to")) {
            String code = getActivity().getIntent().getStringExtra("open_app_redirect_to");
            CompanionDetailRealm redirectCompanion = RealmManager.getSingleObject("code", code, CompanionDetailRealm.class);
            if (redirectCompanion != null) {
                Config.wsCompanion = code;

                ((MainActivity) getActivity()).reinitMenu(code);
                ((MainActivity) getActivity()).reinitProgreesGraphic();
                FragmentHelper.goToHomeScreen(getActivity());
            } else {
                WSCompanionApps wsCompanionApps = new WSCompanionApps(getActivity(), code, this);
                wsCompanionApps.async();
            }

        }
        // The hint appears only when more than one companion exists and the preference is absent
        // or false, which together is the same as the flag not being true.
        SharedPreferences sharedPreference = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);

        ArrayList<CompanionDetailRealm> cobrands = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));

        if (cobrands.size() > 1) {
            if (!sharedPreference.contains("show_switch_app_hint") || (sharedPreference.contains("show_switch_app_hint") && sharedPreference.getBoolean("show_switch_app_hint", false) == false)) {
                showAppChangeHintView();
            }
        }
    }

    /**
     * Rebuilds the icon row and the label row of the bottom toolbar from the server items, with
     * one icon and one label for each item that is kept. The caller only passes a non-empty list,
     * which avoids dividing by zero below.
     */
    private void setBottomMenu(RealmList<HomeBottomItem> homeBottomItems) {

        if (mainView != null) {
            LinearLayout toolbar = (LinearLayout) mainView.findViewById(R.id.toolbar);
            LinearLayout toollbar_txt = (LinearLayout) mainView.findViewById(R.id.toollbar_txt);
            toolbar.removeAllViews();
            toolbar.setGravity(Gravity.CENTER);
            toollbar_txt.removeAllViews();
            toollbar_txt.setGravity(Gravity.CENTER);
            // Width is shared out over every item, including those skipped below. On a 1080 px
            // screen with 4 items, each slot is 270 px; if one is skipped, three 270 px slots sit
            // centred.
            int width = BaseActivity.screen_width / homeBottomItems.size();
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(width, (int) convertDpToPx(36));
            childParams.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams childParamsTxt = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            childParamsTxt.gravity = Gravity.CENTER;
            CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
            for (int i = 0; i < homeBottomItems.size(); i++) {
                // Items are skipped in three cases: my-list links when the companion hides login,
                // AR links when the device cannot start AR, and, while offline, facilities,
                // my-list and weather links plus ticketing links when an external ticket URL is
                // configured.
                if (homeBottomItems.get(i) != null && homeBottomItems.get(i).getDeep_link() != null
                        && homeBottomItems.get(i).getDeep_link().contains("mylist") && companionDetailRealm != null && companionDetailRealm.isHide_tb_login()) {
                    continue;
                }
                if (homeBottomItems.get(i).getDeep_link() != null && homeBottomItems.get(i).getDeep_link().contains("melrorel://ar") && !ARActivity.canStartAR(getActivity())) {
                    continue;
                }
                if (OfflineUtils.isOffline(getContext()) && homeBottomItems.get(i).getDeep_link() != null && (homeBottomItems.get(i).getDeep_link().contains("facilities")
                        || homeBottomItems.get(i).getDeep_link().contains("mylist") || homeBottomItems.get(i).getDeep_link().contains("weather") ||
                        (homeBottomItems.get(i).getDeep_link().contains("ticketing") && Companions.getCompanion().getHome_ticket_url() != null && Companions.getCompanion().getHome_ticket_url().length() > 0))) {
                    continue;
                }
                ResourceImageView imageView = new ResourceImageView(getActivity());
                imageView.setScaleType(RESOURCE_RESIZE.CENTER_FIT);
                // The deep link is stored as the tag, and the icon and the label each get their
                // own DeepLinkOnClickListener for the same link, so either one navigates.
                imageView.setTag(homeBottomItems.get(i).getDeep_link());
                imageView.setImageUrl(homeBottomItems.get(i).getLargeIcon());
                DeepLinkOnClickListener deepLinkOnClickListener = new DeepLinkOnClickListener(homeBottomItems.get(i).getDeep_link());
                imageView.setOnClickListener(deepLinkOnClickListener);
                AppCompatTextView tv = new AppCompatTextView(getActivity());
                tv.setTextColor(getContext().getResources().getColor(R.color.white));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setGravity(Gravity.CENTER);
                tv.setText(homeBottomItems.get(i).getName());
                tv.setOnClickListener(new DeepLinkOnClickListener(homeBottomItems.get(i).getDeep_link()));
                toolbar.addView(imageView, childParams);
                toollbar_txt.addView(tv, childParamsTxt);
            }
        }
    }

    @Override
    public void onClick(View item) {

        // Unlike the other switch handlers, this one calls manageList with null instead of the
        // current companion code.
        if (item.getId() == R.id.switch_companion && switchApp != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (cardView.getElevation() > 0) {
                    cardView.setElevation(0);
                } else {
                    cardView.setElevation(convertDpToPx(5));
                }
            }
            switchApp.manageList(null);
        }

        // Event banners are skipped here because the banner_event case below opens the event
        // through an id bundle instead.
        if (item.getTag() instanceof EventRealmModel && item.getId() != R.id.banner_event) {
            EventRealmModel eventModel = (EventRealmModel) item.getTag();
            FragmentHelper.selectContentFirebaseAnalitics(getContext(), eventModel.getId(), eventModel.getName(), "home_screen", "event");
            Fragment fragmentEvent = EventDetailFragment.newInstance(eventModel, this);
            addPage(fragmentEvent);
        }

        if (item.getTag() instanceof ThingsToDo) {
            ThingsToDo dream = (ThingsToDo) item.getTag();
            // Items marked as dreams open the dream page by id; all other things-to-do items open
            // the T2D detail page with the whole object.
            if (dream.isIs_dream()) {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dream.getId()));
            } else {
                FragmentHelper.addPage(this, T2Ddetaildream.newInstance(dream));
            }
        }
        if (item.getTag() instanceof NewTrailRealmModel) {
            NewTrailRealmModel trail = (NewTrailRealmModel) item.getTag();
            FragmentHelper.selectContentFirebaseAnalitics(getContext(), Integer.toString(trail.getId()), trail.getName(), "home_screen", "tour");
            Fragment fragmentTrail = TrailsDetailFragment.newInstance(trail.getId());
            addPage(fragmentTrail);
        }
        if (item.getTag() instanceof TicketEntity) {
            TicketEntity ticketEntity = (TicketEntity) item.getTag();
            // Only a non-empty ticket URL opens the browser; the intent is started without a check
            // for a matching activity.
            if (ticketEntity != null && ticketEntity.getUrl() != null && ticketEntity.getUrl().length() > 0) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ticketEntity.getUrl()));
                getActivity().startActivity(browserIntent);
            }
        }
        if (item.getTag() instanceof CategoryRealmModel) {
            Fragment fragment;
            CategoryRealmModel categoryEntity = (CategoryRealmModel) item.getTag();
            FragmentHelper.selectContentFirebaseAnalitics(getContext(), Integer.toString(categoryEntity.getId()), categoryEntity.getName(), "home_screen", "category");
            // Categories with subcategories open the category browser; categories without them go
            // straight to the map list for that category id.
            if (categoryEntity.getSubcategories() != null && categoryEntity.getSubcategories().size() > 0) {
                fragment = CategoriesFragment.newInstance(this, categoryEntity.getId(), -1, null);
                addPage(fragment);
            } else {
                fragment = MapWithListFragment.newInstance(R.id.app_category, categoryEntity.getId(), categoryEntity.getName(), null);
                addPage(fragment);
            }
        }

        // Trip tags are recognised but do nothing.
        if (item.getTag() instanceof TripEntity) {
        }

        if (item.getTag() instanceof DreamEntity) {
            DreamEntity dreamItem = (DreamEntity) item.getTag();
            FragmentHelper.selectContentFirebaseAnalitics(getContext(), Integer.toString(dreamItem.getId()), dreamItem.getName(), "home_screen", "dream");
            NewDreamFragment dreamFragment = NewDreamFragment.newInstance(dreamItem.getId());
            addPage(dreamFragment);
        }
        if (item.getTag() instanceof NewsRealmModel) {
            NewsRealmModel newsEntity = (NewsRealmModel) item.getTag();
            Fragment fragment = NewsFragment.newInstance(newsEntity.getId());
            addPage(fragment);
        }
        if (item.getTag() instanceof DreamPackageRealmModel) {
            Fragment fragment;
            DreamPackageRealmModel packageEntity = (DreamPackageRealmModel) item.getTag();
            fragment = PackageFragment.newInstance(packageEntity.getId());
            FragmentHelper.addPage(this, fragment);
        }
        if (item.getTag() instanceof TBAppEntity) {
            TBAppEntity appEntity = (TBAppEntity) item.getTag();
            FragmentHelper.selectContentFirebaseAnalitics(getContext(), appEntity.getCode(), appEntity.getName(), "home_screen", "app");
            // A stored companion that is a third-party app with a scheme name and a store URL
            // either launches the installed package or opens its store page, and a failure of
            // either is ignored. Every other app, whether it is not third-party, lacks one of
            // those values or is not stored locally, opens SwitchAppDialog.
            if (appEntity != null) {

                CompanionDetailRealm companion = RealmManager.getSingleObject("code", appEntity.getCode(), CompanionDetailRealm.class);
                if (companion != null) {
                    if (appEntity.isThirdApp() && appEntity.getThirdPartApp() != null && appEntity.getThirdPartApp().getThird_party_droid_scheme_name() != null && appEntity.getThirdPartApp().getThird_party_droid_scheme_name().length() > 0 && appEntity.getThirdPartApp().getDroid_store_url() != null && appEntity.getThirdPartApp().getDroid_store_url().length() > 0) {
                        boolean isAppInstalled = appInstalledOrNot(appEntity.getThirdPartApp().getThird_party_droid_scheme_name());
                        if (isAppInstalled) {
                            //This intent will help you to launch if the package is already installed
                            try {
                                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appEntity.getThirdPartApp().getThird_party_droid_scheme_name());
                                FragmentHelper.thirdAppFirebaseAnalitics(getContext(), appEntity.getName(), "app_launch");
                                startActivity(launchIntent);
                            } catch (Exception ignored) {
                            }
                        } else {
                            try {
                                FragmentHelper.thirdAppFirebaseAnalitics(getContext(), appEntity.getName(), "app_store");
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appEntity.getThirdPartApp().getDroid_store_url())));

                            } catch (ActivityNotFoundException ignored) {
                            }

                        }
                    } else {
                        SwitchAppDialog dialog = new SwitchAppDialog(getContext(), appEntity, this);
                        dialog.show();
                    }
                } else {
                    SwitchAppDialog dialog = new SwitchAppDialog(getContext(), appEntity, this);
                    dialog.show();
                }
            }
        }
        int id = item.getId();
        Fragment fragment = null;
        switch (id) {

            case R.id.banner_highlith: {
                // The highlight banner needs an Integer dream id as its tag; any other tag type
                // makes this cast throw.
                Fragment dreamsFragment = NewDreamFragment.newInstance((int) item.getTag());
                FragmentHelper.addPage(this, dreamsFragment);
                break;
            }
            case R.id.banner_count_down: {
                CountDownEntity countDownNewEntity = (CountDownEntity) item.getTag();
                // The countdown entity's code is passed to EventCountDownDetailFragment under the
                // key "countDownNewEntity".
                FragmentHelper.addPage(this, new EventCountDownDetailFragment(), "countDownNewEntity", countDownNewEntity.getCode());
                break;
            }

            case R.id.banner_event: {
                if (item.getTag() instanceof EventRealmModel) {
                    EventRealmModel event = (EventRealmModel) item.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putInt("event_id", event.getEventId());
                    EventDetailFragment fragmentEvent = new EventDetailFragment();
                    fragmentEvent.setArguments(bundle);
                    addPage(fragmentEvent);
                }
                break;
            }

            case R.id.banner: {

                // With both featured lists the combined promo page opens. With trails only, one
                // trail opens its detail page and several open the trail list for the promo code.
                // With dreams only, one dream opens its page and several open the promo map list.
                // A click before any promo has arrived does nothing.
                if (promoContentEntity != null) {
                    FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "promocontent", "home_screen");
                    if (promoContentEntity.getFeatured_dreams() != null && promoContentEntity.getFeatured_dreams().size() > 0 && promoContentEntity.getFeatured_trails() != null && promoContentEntity.getFeatured_trails().size() > 0) {
                        Fragment promoFragment = NewHomeViewBannersElementsFragment.newInstance();
                        addPage(promoFragment);
                    } else if (promoContentEntity.getFeatured_trails() != null && promoContentEntity.getFeatured_trails().size() > 0) {
                        if (promoContentEntity.getFeatured_trails().size() == 1) {
                            Fragment trailFragment = TrailsDetailFragment.newInstance(promoContentEntity.getFeatured_trails().get(0).getId());
                            addPage(trailFragment);
                        } else {
                            Fragment trailFragment = TrailsListFragment.newInstance(promoContentEntity.getCode());
                            addPage(trailFragment);
                        }

                    } else if (promoContentEntity.getFeatured_dreams() != null && promoContentEntity.getFeatured_dreams().size() > 0) {
                        if (promoContentEntity.getFeatured_dreams().size() == 1) {
                            Fragment dreamsFragment = NewDreamFragment.newInstance(promoContentEntity.getFeatured_dreams().get(0).getId());
                            addPage(dreamsFragment);
                        } else {
                            addPage(MapWithListFragment.newInstanceForPromo(promoContentEntity.getCode()));
                        }
                    }
                }
                break;
            }
            case R.id.show_all_btn: {
                // Show-all buttons carry their section as the tag; the section's type id decides
                // which full-list page opens.
                if (item.getTag() instanceof HomeConteinerEntity) {
                    HomeConteinerEntity homeConteinerEntity = (HomeConteinerEntity) item.getTag();
                    switch (homeConteinerEntity.getType()) {
                        case R.id.app_category: {
                            // The category id is read from the first path segment of the section's
                            // deep link and the name from its "name" query parameter. For example,
                            // segments ["12"] give id 12. A non-numeric segment is caught and only
                            // printed.
                            if (homeConteinerEntity.getDeeplinkEntity() != null && homeConteinerEntity.getDeeplinkEntity().getPathSegments().size() > 0) {
                                try {
                                    int category_id = Integer.parseInt(homeConteinerEntity.getDeeplinkEntity().getPathSegments().get(0));
                                    String category_name = homeConteinerEntity.getDeeplinkEntity().getQueryParameter("name");
                                    FragmentHelper.navigationFirebaseAnalitics(getContext(), Integer.toString(category_id), "category", "home_screen");
                                    fragment = MapWithListFragment.newInstance(homeConteinerEntity.getDeeplinkEntity().getId(), category_id, category_name);
                                    addPage(fragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        case R.id.app_events: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "events", "home_screen");
                            // A configured event list URL opens in an in-app internet dialog.
                            // Otherwise the calendar or the plain upcoming events list opens,
                            // depending on the companion flag.
                            if (Companions.getCompanion() != null && Companions.getCompanion().getEvent_list_url() != null && !Companions.getCompanion().getEvent_list_url().equals("")) {
                                FragmentHelper.showInternetDialog(getActivity(), Companions.getCompanion().getEvent_list_url(), "Events");
                            } else {
                                if (Companions.getCompanion().isShow_calendar_event()) {
                                    Fragment upcoming = new UpcomingCalendarEventsFragment();
                                    addPage(upcoming);
                                } else {
                                    Fragment upcoming = new UpcomingEventsFragment();
                                    addPage(upcoming);
                                }

                            }
                            break;
                        }

                        case R.id.app_newest_dream: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "newest", "home_screen");
                            setPage(MapWithListFragment.newInstance(homeConteinerEntity.getType()));
                            break;
                        }

                        case R.id.app_lodging: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "lodging", "home_screen");
                            setPage(MapWithListFragment.newInstance(homeConteinerEntity.getType()));
                            break;
                        }
                        case R.id.app_food_and_drinks: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "foodanddrinks", "home_screen");
                            setPage(MapWithListFragment.newInstance(homeConteinerEntity.getType()));
                            break;
                        }

                        // Every element of the section list is cast to TBAppEntity, so these two
                        // section types must hold only apps.
                        case R.id.top_apps:
                        case R.id.app_tb_apps: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "apps", "home_screen");
                            ArrayList<TBAppEntity> apps = new ArrayList<>();
                            for (int i = 0; i < homeConteinerEntity.getList().size(); i++) {
                                apps.add((TBAppEntity) homeConteinerEntity.getList().get(i));
                            }
                            Fragment fragment_2 = MasterAppManager.newInstance(apps);
                            addPage(fragment_2);
                            break;
                        }

                        case R.id.app_trails: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "trails", "home_screen");
                            Fragment trailFragment;
                            CompanionDetailRealm companion = Companions.getCompanion();
                            // A companion with a single trail id of 0 or more opens that trail
                            // directly instead of the list.
                            if (companion != null && companion.getSingle_trail_id() > -1) {
                                trailFragment = TrailsDetailFragment.newInstance(companion.getSingle_trail_id());
                                addPage(trailFragment);
                            } else {
                                trailFragment = new TrailsListFragment();
                                addPage(trailFragment);
                            }
                            break;
                        }

                        case R.id.app_popular_dream: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "popular", "home_screen");
                            setPage(MapWithListFragment.newInstance(homeConteinerEntity.getType()));
                            break;
                        }
                        case R.id.app_ticketing: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "ticketing", "home_screen");
                            // Uses the external ticket URL when the companion has one, otherwise
                            // the built-in ticket list.
                            if (Companions.getCompanion().getHome_ticket_url() != null && Companions.getCompanion().getHome_ticket_url().length() > 0) {
                                FragmentHelper.showInternetDialog(getContext(), Companions.getCompanion().getHome_ticket_url());
                            } else {
                                Fragment ticketingFragment = new TicketsListFragment();
                                FragmentHelper.addPage(this, ticketingFragment);
                            }
                            break;
                        }

                        case R.id.app_tour_packages: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "packages", "home_screen");
                            setPage(MapWithListFragment.newInstance(homeConteinerEntity.getType()));
                            break;
                        }
                        case R.id.app_services: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "service", "home_screen");
                            Fragment fragment_2 = new ServicesListFragment();
                            addPage(fragment_2);
                            break;
                        }
                        case R.id.app_my_trip: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "trips", "home_screen");
                            fragment = new MyTripsListFragment();
                            addPage(fragment);
                            break;
                        }
                        case R.id.app_latest_news: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "news", "home_screen");
                            Fragment news = new LatestNews();
                            addPage(news);
                            break;
                        }
                        case R.id.app_on_my_list: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "mylist", "home_screen");
                            setPage(MapWithListFragment.newInstance(homeConteinerEntity.getType()));
                            break;
                        }
                        case R.id.app_whats_nearby: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "nearme", "home_screen");
                            addPage(MapWithListFragment.newInstance(homeConteinerEntity.getType()));
                            break;
                        }
                        case R.id.app_find_by_category: {
                            FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "categories", "home_screen");
                            Fragment categoryFragment = new CategoriesFragment();
                            addPage(categoryFragment);
                            break;
                        }
                        case R.id.app_find_facilities: {
                            // Reads the main companion rather than the active one; its
                            // filter-on-map flag chooses the facilities map or the facility
                            // category list.
                            CompanionDetailRealm companion = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);
                            if (companion != null && companion.isUser_filter_on_map()) {
                                FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "facilities", "home_screen");
                                addPage(MapWithListFragment.newInstance(R.id.app_find_facilities));
                            } else {
                                FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "facilitycategories", "home_screen");
                                Fragment facilitiesCategories = new FacilitiesCategoryListFragment();
                                addPage(facilitiesCategories);
                            }

                        }
                        break;


                    }
                }
                break;
            }

            case R.id.cat_img:
            case R.id.category_btn: {
                FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "categories", "home_screen");
                fragment = new CategoriesFragment();
                addPage(fragment);
                break;
            }
            case R.id.map_img:
            case R.id.map_btn: {
                FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "mainmap", "home_screen");
                if (Companions.getCompanion().isDisplay_map_list_page()) {
                    fragment = new MapListFragment();
                } else {
                    // The map helper may return null, so the page is added only when a fragment
                    // was obtained.
                    fragment = MapOfTbHelper.getMapFragment();
                }
                if (null != fragment) {
                    addPage(fragment);
                }

                break;
            }
            case R.id.nearby_img:
            case R.id.nearby_btn: {
                FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "nearme", "home_screen");
                // Beacon companions get the nearby middle view; everyone else gets the nearby map
                // list.
                if (Companions.getCompanion() != null && Companions.getCompanion().isUse_beacons_for_nearby()) {

                    addPage(NearbyMiddleViewFragment.newInstance());
                } else
                    addPage(MapWithListFragment.newInstance(R.id.app_whats_nearby));
                break;
            }
            case R.id.event_img:
            case R.id.event_btn: {
                FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "events", "home_screen");
                FragmentHelper.openEvents(this);
                break;
            }
            case R.id.profile_img:
            case R.id.profile_txt: {
                LLog.INSTANCE.e(TAG, "onclick");
                // Logged-in users see their profile; others are sent to sign-up. Each path logs
                // its own navigation event.
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "account", "home_screen");
                    fragment = NewProfileFragment.newInstance();
                } else {
                    FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "auth", "home_screen");
                    fragment = JoinNowFragment.newInstance();
                }
                addPage(fragment);
                break;
            }
            case R.id.search: {
                FragmentHelper.navigationFirebaseAnalitics(getContext(), null, "search", "home_screen");
                // The animated search opens only on API 21 and above; on older versions a click on
                // the search view does nothing. The search box and card are hidden, a 300 ms fade
                // is set on both fragments, and the blue backdrop is tinted before the
                // shared-element transition starts from searchView and blue.
                if (Build.VERSION.SDK_INT >= 21) {
                    NewSearchFragment newSearchFragment = NewSearchFragment.newInstance();

                    searchView.setVisibility(View.INVISIBLE);
                    cardView.setVisibility(View.INVISIBLE);

                    Fade fade = new Fade();
                    fade.setDuration(300);
                    newSearchFragment.setEnterTransition(fade);
                    setExitTransition(fade);
                    blue.setBackgroundColor(getFirstColor());
                    newSearchFragment.setSharedElementEnterTransition
                            (new DetailsTransition(getActivity()));

                    blue.setVisibility(View.VISIBLE);
                    addPageWithElement(newSearchFragment, searchView, searchView.getTransitionName(), blue, blue.getTransitionName());
                }
            }
        }
    }

    @Override
    public void responseWSNewsError() {

    }

    @Override
    public void responseWSNews(List<NewsRealmModel> response, boolean forceCachedData) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                for (int i = 0; i < response.size(); i++) {
                    homeSaveConfigEntity.addNews(response.get(i).getId());
                }
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    // A save failure is only logged; the section is still updated below. The Realm
                    // instance is closed in finally in every case.
                    realm.executeTransaction(realm1 -> realm1.insertOrUpdate(homeSaveConfigEntity));
                } catch (Exception e) {
                    LLog.INSTANCE.e("crashonsave", e.toString());
                } finally {
                    if (realm != null) {
                        realm.close();

                    }
                }

                // An empty response leaves the news section with no list and stops its progress.
                // The loop keeps going after a match, so every news section is updated and the
                // adapter is refreshed once per match.
                if (response.size() == 0 && homeConteinerEntities != null) {
                    for (int i = 0; i < homeConteinerEntities.size(); i++) {
                        if (homeConteinerEntities.get(i).getType() == R.id.app_latest_news) {
                            homeConteinerEntities.get(i).setList(null);
                            homeConteinerEntities.get(i).setShowProgress(false);
                            recyclerAdapter.refresh(homeConteinerEntities);
                        }
                    }
                } else {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_latest_news) {
                                homeConteinerEntities.get(i).setList(new ArrayList<>(response));
                                homeConteinerEntities.get(i).setShowProgress(false);
                                recyclerAdapter.refresh(homeConteinerEntities);
                            }
                        }
                    } else {
                        // When no list exists, only an empty Latest News section without progress
                        // is added; the returned items are not placed in it.
                        if (homeConteinerEntities == null) {
                            homeConteinerEntities = new ArrayList<>();
                        }
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_latest_news, "Latest News", null, false));
                        recyclerAdapter.refresh(homeConteinerEntities);
                    }
                }
            });
        }

    }


    @Override
    public void responseWSMostPopularError() {
    }

    @Override
    public void responseWSMostPopular(ArrayList<DreamEntity> response, int offset) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                for (int i = 0; i < response.size(); i++) {
                    homeSaveConfigEntity.addDream(response.get(i).getId());
                }
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.executeTransaction(realm1 -> realm1.insertOrUpdate(homeSaveConfigEntity));
                } catch (Exception e) {
                    LLog.INSTANCE.e("crashonsave", e.toString());
                } finally {
                    if (realm != null) {
                        realm.close();

                    }
                }

                if (response.size() == 0 && homeConteinerEntities != null) {
                    for (int i = 0; i < homeConteinerEntities.size(); i++) {
                        if (homeConteinerEntities.get(i).getType() == R.id.app_popular_dream) {
                            homeConteinerEntities.get(i).setList(null);
                            homeConteinerEntities.get(i).setShowProgress(false);
                            recyclerAdapter.refresh(homeConteinerEntities);
                        }
                    }
                } else {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_popular_dream) {
                                homeConteinerEntities.get(i).setList(new ArrayList<>(response));
                                homeConteinerEntities.get(i).setShowProgress(false);
                                recyclerAdapter.refresh(homeConteinerEntities);
                            }
                        }
                    } else {
                        if (homeConteinerEntities == null) {
                            homeConteinerEntities = new ArrayList<>();
                        }
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_popular_dream, "Popular Dreams", null, false));
                        recyclerAdapter.refresh(homeConteinerEntities);
                    }
                }
            });
        }

    }

    @Override
    public void responseWSPackagesError() {
    }

    @Override
    public void responseWSPackages(ArrayList<DreamPackageRealmModel> response,
                                   int offset) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                for (int i = 0; i < response.size(); i++) {
                    homeSaveConfigEntity.addDeals(response.get(i).getId());
                }
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.executeTransaction(realm1 -> realm1.insertOrUpdate(homeSaveConfigEntity));
                } catch (Exception e) {
                    LLog.INSTANCE.e("crashonsave", e.toString());
                } finally {
                    if (realm != null) {
                        realm.close();

                    }
                }

                if (response.size() == 0 && homeConteinerEntities != null) {
                    for (int i = 0; i < homeConteinerEntities.size(); i++) {
                        if (homeConteinerEntities.get(i).getType() == R.id.app_tour_packages) {
                            homeConteinerEntities.get(i).setList(null);
                            homeConteinerEntities.get(i).setShowProgress(false);
                            recyclerAdapter.refresh(homeConteinerEntities);
                        }
                    }
                } else {
                    if (homeConteinerEntities != null) {
                        for (int i = 0; i < homeConteinerEntities.size(); i++) {
                            if (homeConteinerEntities.get(i).getType() == R.id.app_tour_packages) {
                                homeConteinerEntities.get(i).setList(new ArrayList<>(response));
                                homeConteinerEntities.get(i).setShowProgress(false);
                                recyclerAdapter.refresh(homeConteinerEntities);
                            }
                        }
                    } else {
                        if (homeConteinerEntities == null) {
                            homeConteinerEntities = new ArrayList<>();
                        }
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tour_packages, nearbyDeals ? "Nearby Deals" : "Deals", null, false));
                        recyclerAdapter.refresh(homeConteinerEntities);
                    }
                }
            });
        }

    }

    @Override
    public void wsCompanionAppsResponse(ArrayList<TBAppEntity> response) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {
                for (int i = 0; i < response.size(); i++) {
                    homeSaveConfigEntity.addNearbyApps(response.get(i).getId());
                }
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.executeTransaction(realm1 -> realm1.insertOrUpdate(homeSaveConfigEntity));
                } catch (Exception e) {
                    LLog.INSTANCE.e("crashonsave", e.toString());
                } finally {
                    if (realm != null) {
                        realm.close();

                    }
                }
                if (homeConteinerEntities != null) {
                    boolean nearbyExist = false;
                    for (int i = 0; i < homeConteinerEntities.size(); i++) {
                        if (homeConteinerEntities.get(i).getType() == R.id.app_tb_apps) {
                            homeConteinerEntities.get(i).setList(new ArrayList<>(response));
                            recyclerAdapter.refresh(homeConteinerEntities);
                            nearbyExist = true;
                        }
                    }
                    // The section is prepended by building a new list and copying it back with
                    // clear and addAll, so the field keeps the same list object. For example,
                    // [news, dreams] becomes [apps, news, dreams].
                    if (!nearbyExist) {
                        if (homeConteinerEntities.size() > 0) {
                            ArrayList<HomeConteinerEntity> newList = new ArrayList<>();
                            newList.add(new HomeConteinerEntity(R.id.app_tb_apps, "Nearby Apps", new ArrayList<>(response)));
                            for (HomeConteinerEntity item : homeConteinerEntities) {
                                newList.add(item);
                            }
                            homeConteinerEntities.clear();
                            homeConteinerEntities.addAll(newList);
                        } else {
                            homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tb_apps, "Nearby Apps", new ArrayList<>(response)));
                        }

                        recyclerAdapter.refresh(homeConteinerEntities);
                    }
                } else {
                    if (homeConteinerEntities == null) {
                        homeConteinerEntities = new ArrayList<>();
                    }
                    if (homeConteinerEntities.size() > 0) {
                        ArrayList<HomeConteinerEntity> newList = new ArrayList<>();
                        newList.add(new HomeConteinerEntity(R.id.app_tb_apps, "Nearby Apps", new ArrayList<>(response)));
                        for (HomeConteinerEntity item : homeConteinerEntities) {
                            newList.add(item);
                        }
                        homeConteinerEntities.clear();
                        homeConteinerEntities.addAll(newList);
                    } else {
                        homeConteinerEntities.add(new HomeConteinerEntity(R.id.app_tb_apps, "Nearby Apps", new ArrayList<>(response)));
                    }
                    recyclerAdapter.refresh(homeConteinerEntities);
                }
            });
        }

    }

    @Override
    public void wsCompanionSingleAppResponse(TBAppEntity entity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                SwitchAppDialog switchAppDialog = new SwitchAppDialog(getContext(), entity, this);
                switchAppDialog.show();
            });
        }
    }

    @Override
    public void wsMapDrawings(ArrayList<MapDrawingsEntity> response,
                              ArrayList<PinsForDrawMap> pins, ArrayList<MapGroup> polygons) {
        if (this.getActivity() == null)
            return;
        this.getActivity().runOnUiThread(() -> {
            if (response.size() > 1) {
                addPage(NearbyBeaconsBuildingMapFragment.newInstance(true));
            } else if (response.size() > 0) {
                addPage(NearbyBeaconsBuildingMapFragment.newInstance(response.get(0)));
            } else {
                addPage(NearbyBeaconsGeoMapFragment.newInstance());
            }
        });
    }

    @Override
    public void setHomePage(String code) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (cardView != null) {
                if (cardView.getElevation() > 0) {
                    cardView.setElevation(0);
                } else {
                    cardView.setElevation(convertDpToPx(5));

                }
            }
        }
        Config.wsCompanion = code;
        CompanionDetailRealm brandingCompanion = Companions.getCompanion();
        // Companions.getCompanion() is read after Config.wsCompanion changes, so the name logged
        // belongs to the newly chosen companion.
        FragmentHelper.thirdAppFirebaseAnalitics(getContext(), brandingCompanion.getName(), "app_launch");
        ((MainActivity) getActivity()).reinitMenu(code);
        ((MainActivity) getActivity()).reinitProgreesGraphic();
        FragmentHelper.goToHomeScreen(getActivity());
    }

    @Override
    public void locationChange(Location location) {
        if (staticHome && location != null && !dataLoaded) {
            dataLoaded = true;
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            Location zoom_location = new Location("");
            zoom_location.setLatitude(Companions.getCompanion().getLat());
            zoom_location.setLongitude(Companions.getCompanion().getLon());
            // The distance in metres is multiplied by the metres-to-miles factor. For example,
            // 8046.72 m gives 5.0 miles.
            float zoom_distance = (float) (location.distanceTo(zoom_location) * 0.000621371192);
            // The stored last location is only compared for logging; a new location is saved only
            // when none was stored yet.
            if (TBSession.getInstance(getActivity()).getLastKnownUserLocation() != null) {
                float difDistance = (float) (location.distanceTo(TBSession.getInstance(getActivity()).getLastKnownUserLocation()) * 0.000621371192);
                LLog.INSTANCE.e("distance", difDistance + "");
            } else {
                TBSession.getInstance(getActivity()).setLastKnownUserLocation(location);
            }
            // The cut-off is 1.25 times the companion's zoom distance. With a zoom distance of 4
            // the cut-off is 5 miles, so 4.9 miles asks for deals near the user and 5.1 miles asks
            // for generic ones.
            if (zoom_distance < Companions.getCompanion().getZoom_distance() * 1.25) {
                nearbyDeals = true;
                WSPackages wsPackages = new WSPackages(getActivity(), lat, lon, 0, 25, this);
                wsPackages.async();
            } else {
                nearbyDeals = false;
                WSPackages wsPackages = new WSPackages(getActivity(), 0, 25, this);
                wsPackages.async();
            }
            WSCompanionApps wsNearbyApps = new WSCompanionApps(getActivity(), lat, lon, this);
            wsNearbyApps.async();
            // If the host is not a MainActivity, or removal fails, the exception is swallowed and
            // the fragment stays registered; dataLoaded still stops any further runs.
            try {
                ((MainActivity) getActivity()).removeLocationInterface();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void myListError() {

    }

    @Override
    public void myListResponse(ArrayList<DreamEntity> response, int offset) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (response != null && response.size() > 0) {
                    EventManager.getInstance(getActivity())
                            .addDreams(response)
                            .performValidCheck(EventManager.CHECK_ADDED);
                }
            });
        }
    }

    @Override
    public void responseWSNewHomePage(NewHomeEntity entity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (entity != null && entity.getPromoContentEntity() != null &&
                        ((entity.getPromoContentEntity().getFeatured_trails() != null && entity.getPromoContentEntity().getFeatured_trails().size() > 0)
                                || (entity.getPromoContentEntity().getFeatured_dreams() != null && entity.getPromoContentEntity().getFeatured_dreams().size() > 0))) {
                    promoContentEntity = entity.getPromoContentEntity();
                }
                // Banner items are added in a fixed order: countdown, when flagged for the home
                // page; highlighted dream; next event, when flagged. A banner container is created
                // only if at least one item was added.
                ArrayList<Object> highlightedObj = new ArrayList<>();
                if (entity != null) {
                    if (entity.getHighlightCountdown() != null && entity.getHighlightCountdown().isCountdown_on_home()) {
                        highlightedObj.add(entity.getHighlightCountdown());
                    }
                    if (entity.getHighlightedDream() != null) {
                        highlightedObj.add(entity.getHighlightedDream());
                    }
                    if (entity.getNext_event() != null && entity.isShow_next_event_on_home()) {
                        highlightedObj.add(entity.getNext_event());
                    }
                }
                if (highlightedObj.size() > 0) {
                    highlightedConteiner = new HomeConteinerEntity(R.id.banner_highlith, "", highlightedObj);
                }
                // A null entity also leads to the fixed home, so staticHome is set before
                // defaultConfig and before any location update that locationChange would act on.
                if (entity == null || entity.getHome_page_options() == null || entity.getHome_page_options().size() == 0) {
                    staticHome = true;
                    defaultConfig();

                } else {
                    if (entity.getHomeBottomItems() != null && entity.getHomeBottomItems().size() > 0) {
                        setBottomMenu(entity.getHomeBottomItems());
                    }
                    if (!nearbyDeals) {
                        // Without nearby deals the data manager gets no location. With them, the
                        // host activity, cast from getContext, provides the current one.
                        new DataManagerForHomePage(getActivity(), entity.getHome_page_options(), this, null, false, entity.getCode(), this);
                    } else {
                        new DataManagerForHomePage(getActivity(), entity.getHome_page_options(), this, ((MainActivity) getContext()).getlocation(), true, entity.getCode(), this);
                    }
                    if (Companions.getCompanion().isUse_beacons_for_nearby()) {
                        for (int i = 0; i < entity.getHome_page_options().size(); i++) {
                            // Each configured option whose deep link id is the nearby section
                            // restarts the beacon warm-up window.
                            if (entity.getHome_page_options().get(i).getDeepLink().getId() == R.id.app_whats_nearby) {
                                //BEACON
                                startRanging();

                            }
                        }
                    }

                    // Same hint rule as in defaultConfig, applied here to the configured home.
                    SharedPreferences sharedPreference = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);

                    ArrayList<CompanionDetailRealm> cobrands = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));

                    if (cobrands.size() > 1) {
                        if (!sharedPreference.contains("show_switch_app_hint") || (sharedPreference.contains("show_switch_app_hint") && sharedPreference.getBoolean("show_switch_app_hint", false) == false)) {
                            showAppChangeHintView();
                        }
                    }


                }
            });
        }


    }

    @Override
    public void responseWSNewHomePageError() {

    }

    @Override
    public void itemsResponseListener(ArrayList<HomeConteinerEntity> items) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (recyclerAdapter != null) {
                    if (highlightedConteiner != null) {
                        boolean addHighLight = true;
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getType() == R.id.banner_highlith) {
                                addHighLight = false;
                            }
                        }
                        if (addHighLight) {
                            // For example, with items [A, B] and both extras set, the list becomes
                            // [H, A, B] and then [H, P, A, B].
                            items.add(0, highlightedConteiner);
                        }

                    }
                    if (promoContentEntity != null) {
                        boolean addPromo = true;
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getType() == R.id.banner) {
                                addPromo = false;
                            }
                        }
                        if (addPromo) {
                            // When there is no highlight, the promo goes to index 0. This check
                            // reads the first element, so the list must not be empty at this
                            // point.
                            if (items.get(0).getType() == R.id.banner_highlith) {
                                items.add(1, new HomeConteinerEntity(promoContentEntity));
                            } else {
                                items.add(0, new HomeConteinerEntity(promoContentEntity));
                            }
                        }
                    }
                    recyclerAdapter.refresh(items);

                }
            });
        }

    }

    @Override
    public void onBeaconsDiscovered(BeaconRegion region, List<Beacon> list) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (foundBeacons == null) {
                        foundBeacons = new HashSet<>();
                    }
                    if (list != null) {
                        foundBeacons.addAll(list);
                        for (Beacon beacon : list) {
                            LLog.INSTANCE.e("Found beacon: ", beacon.toString());
                        }
                    }

                    // Warm-up check. If startRanging ran at time t, a call at t+5000 returns
                    // early, while a call at t+9500 goes on and clears isRanging, so later calls
                    // skip this check entirely.
                    if (isRanging && ((rangingStartTime + 9000) > System.currentTimeMillis())) {
                        return;
                    }

                    isRanging = false;

                    // Throttle check. If the last rebuild was at time r, nothing is rebuilt before
                    // r+10000 ms. Beacons found in between stay in foundBeacons for the next
                    // rebuild.
                    if ((lastListRefresh + 10000) < System.currentTimeMillis() && dreamsFromWs != null && beaconsFromWs != null) {
                        lastListRefresh = System.currentTimeMillis();
                        if (dreamsAll == null) {
                            dreamsAll = new ArrayList<>();

                        }
                        dreamsAll.clear();
                        for (Beacon beacon : foundBeacons) {


                            try {
                                for (BeaconInfoEntity item1 : beaconsFromWs) {
                                    // Whether a beacon matches is decided by
                                    // BeaconInfoEntity.equals with the SDK Beacon. Only the first
                                    // matching info entry per beacon is used, because of the break
                                    // after its dreams are scanned.
                                    if (item1.equals(beacon)) {
                                        for (DreamEntity dreamEntity : dreamsFromWs) {
                                            LLog.INSTANCE.e("Found dream", dreamEntity.getId() + " " + item1.getDream_id());
                                            // A dream is added once per matching info entry when
                                            // its id is in that entry's dream list; the inner
                                            // break stops scanning ids after the first hit.
                                            for (Integer dreamId : item1.getDreams_list()) {
                                                if (dreamEntity.getId() == dreamId) {
                                                    dreamsAll.add(dreamEntity);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Duplicates from several beacons are removed through a HashSet, which
                        // relies on DreamEntity equality and does not keep the earlier order.
                        Set<DreamEntity> uniqueItems = new HashSet<DreamEntity>();
                        uniqueItems.addAll(dreamsAll);
                        dreamsAll.clear();

                        dreamsAll.addAll(uniqueItems);
                        updateList(dreamsAll);
                        // Clearing here means a beacon must be seen again before the next rebuild
                        // for its dreams to stay on the list.
                        foundBeacons.clear();
                    }
                }
            });
        }


    }

    @Override
    public void beaconResponseError() {

    }

    @Override
    public void beaconResponse(ArrayList<BeaconInfoEntity> beacons, ArrayList<DreamEntity> dreams) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                beaconsFromWs = beacons == null ? new ArrayList<>() : beacons;
                dreamsFromWs = dreams == null ? new ArrayList<>() : dreams;
                onBeaconsDiscovered(null, null);
            });
        }
    }

    private void startRanging() {

        rangingStartTime = System.currentTimeMillis();
        isRanging = true;
    }

    private void updateList(ArrayList<DreamEntity> triplists) {

        homeConteinerEntities = recyclerAdapter.getActualList();
        if (highlightedConteiner != null) {
            boolean addHighLight = true;
            for (int i = 0; i < homeConteinerEntities.size(); i++) {
                if (homeConteinerEntities.get(i).getType() == R.id.banner_highlith) {
                    addHighLight = false;
                }
            }
            if (addHighLight) {
                homeConteinerEntities.add(0, highlightedConteiner);
            }

        }
        if (promoContentEntity != null) {
            boolean addPromo = true;
            for (int i = 0; i < homeConteinerEntities.size(); i++) {
                if (homeConteinerEntities.get(i).getType() == R.id.banner) {
                    addPromo = false;
                }
            }
            if (addPromo) {
                // The promo goes right after the highlight banner when one is first, otherwise to
                // the front. This check reads the first element, so the list must not be empty at
                // this point.
                if (homeConteinerEntities.get(0).getType() == R.id.banner_highlith) {
                    homeConteinerEntities.add(1, new HomeConteinerEntity(promoContentEntity));
                } else {
                    homeConteinerEntities.add(0, new HomeConteinerEntity(promoContentEntity));
                }

            }
        }
        // An empty match list clears the nearby section and stops its progress. Otherwise the
        // dreams are copied into every nearby section found, with one adapter refresh per match.
        if (triplists.size() == 0 && homeConteinerEntities != null) {
            for (int i = 0; i < homeConteinerEntities.size(); i++) {
                if (homeConteinerEntities.get(i).getType() == R.id.app_whats_nearby) {
                    homeConteinerEntities.get(i).setList(null);
                    homeConteinerEntities.get(i).setShowProgress(false);
                    if (recyclerAdapter != null) {
                        recyclerAdapter.refresh(homeConteinerEntities);
                    }
                }
            }
        } else {
            if (homeConteinerEntities != null) {
                for (int i = 0; i < homeConteinerEntities.size(); i++) {
                    if (homeConteinerEntities.get(i).getType() == R.id.app_whats_nearby) {
                        homeConteinerEntities.get(i).setList(new ArrayList<>(triplists));
                        homeConteinerEntities.get(i).setShowProgress(false);
                        if (recyclerAdapter != null) {
                            recyclerAdapter.refresh(homeConteinerEntities);
                        }
                    }
                }
            }
        }
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }
}
