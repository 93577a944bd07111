/*
 * Hosts the app's shell: a sliding menu, a content container where pages are swapped as fragments,
 * banner and interstitial ad overlays, a hint layer and an offline banner. Menu picks, deep links,
 * beacon broadcasts and back presses all go through setPage, addPage and closeFragment. These hide
 * ads before a page change, may show one after, and key ads by the page class name held in
 * fragmentname. onResume registers receivers, beacon scanning, Wi-Fi detection and location
 * updates, and onPause releases them. Web-service callbacks post their view work to the UI thread;
 * analytics go to Firebase and login and invites go through the Facebook SDK.
 */
package com.melrorel.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brews.sandiego.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapsInitializer;
import com.google.firebase.analytics.FirebaseAnalytics;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.component.DreamFromBeacon;
import com.melrorel.component.HintView;
import com.melrorel.component.MainMenu;
import com.melrorel.component.ProgressBarWithBall;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.SlidingLayout;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.config.Target;
import com.melrorel.dialog.UnReviewDreamDialog;
import com.melrorel.dialog.WiFiDetectDialog;
import com.melrorel.entities.AdsEntity;
import com.melrorel.entities.BeaconInfoEntity;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DeeplinkEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.MapGroup;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.WhatsNewPopupEntity;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.fragment.AboutFragment;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.CategoriesFragment;
import com.melrorel.fragment.CurrentWeatherForcast;
import com.melrorel.fragment.CurrentWeatherFragment;
import com.melrorel.fragment.FacilitiesCategoryListFragment;
import com.melrorel.fragment.FaqCategoriesFragment;
import com.melrorel.fragment.FeedbackFragment;
import com.melrorel.fragment.FindMyCarFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.FragmentInterface;
import com.melrorel.fragment.FriendsActivitiesFragment;
import com.melrorel.fragment.HappyHoursFragment;
import com.melrorel.fragment.HelfpullInfoCategoryFragment;
import com.melrorel.fragment.HelpfulInfoFragment;
import com.melrorel.fragment.LatestArticlesFragment;
import com.melrorel.fragment.LatestNews;
import com.melrorel.fragment.MapListFragment;
import com.melrorel.fragment.MasterAppManager;
import com.melrorel.fragment.NewMoreFragment;
import com.melrorel.fragment.NewSearchFragment;
import com.melrorel.fragment.OfflineManagerFragment;
import com.melrorel.fragment.PackageFragment;
import com.melrorel.fragment.PermissionFragment;
import com.melrorel.fragment.PreferencesFragment;
import com.melrorel.fragment.ServicesListFragment;
import com.melrorel.fragment.TicketsListFragment;
import com.melrorel.fragment.TrailsListFragment;
import com.melrorel.fragment.Trip.MyTripsListFragment;
import com.melrorel.fragment.UpcomingCalendarEventsFragment;
import com.melrorel.fragment.UpcomingEventsFragment;
import com.melrorel.fragment.VideoListFragment;
import com.melrorel.fragment.WhatsNearMeFragment;
import com.melrorel.fragment.WhatsNewFragment;
import com.melrorel.fragment.adddream.AddDreamSearchFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.games.ScavengerHuntsFragment;
import com.melrorel.fragment.games.TriviaListFragment;
import com.melrorel.fragment.treasureHunt.TreasureHuntList;
import com.melrorel.fragment.homescreen.HomeSwipeFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.nearMe.NearbyBeaconsBuildingMapFragment;
import com.melrorel.fragment.nearMe.NearbyBeaconsGeoMapFragment;
import com.melrorel.fragment.nearMe.NearbyMiddleViewFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.fragment.trails.TrailsDetailFragment;
import com.melrorel.helpers.OnMenuItemClickListener;
import com.melrorel.utils.APP_LANGUAGE_AVAILABLE;
import com.melrorel.utils.BlurBuilder;
import com.melrorel.utils.EventManager;
import com.melrorel.utils.FacebookInviteListener;
import com.melrorel.utils.LLog;
import com.melrorel.utils.MapOfTbHelper;
import com.melrorel.utils.PermissionGranted;
import com.melrorel.utils.ProgressView;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.WifiHelper;
import com.melrorel.ws.WSAds;
import com.melrorel.ws.WSCompanionDetails;
import com.melrorel.ws.WSDreamDetails;
import com.melrorel.ws.WSFacebookLogin;
import com.melrorel.ws.WSHome;
import com.melrorel.ws.WSMapDrawings;
import com.melrorel.ws.WSMyList;
import com.melrorel.ws.WSTrails;

import io.realm.Realm;
import io.realm.internal.IOException;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements the callback interfaces of several web-service calls so the activity can pass itself
 * as the listener; several of those callbacks have empty bodies.
 */
public class MainActivity extends ARActivity implements View.OnClickListener,
        WSCompanionDetails.WSCompanionDetailsRespones,
        WSDreamDetails.WSDreamDetailsResponse,
        WSAds.wsAds,
        ResourceImageView.NotifyWhenDownloaded,
        View.OnLongClickListener,
        WSMyList.WSMyListResponse,
        WSTrails.WSTrailsResponse,
        WifiHelper.WiFiListener,
        WSMapDrawings.WSMapDrawingsForNearbyInterface, OnMenuItemClickListener {


    /**
     * Request code shared by the startup batch in onCreate and by callPermissionRequest;
     * onRequestPermissionsResult does not branch on the code, only on which permissions were
     * granted.
     */
    private final static int PERMISSION_REQUEST_ID = 1233;
    /**
     * Public request code for callers of callPermission; onRequestPermissionsResult does not
     * compare the code it receives against it.
     */
    public final static int MY_PERMISSIONS_REQUEST_CAMERA = 103;
    /**
     * banerC and interC are the banner and interstitial containers, shown or hidden together by
     * hideAds, showAddAgain and OnImageLoadedSuccessfully; offlineMode is the offline banner.
     */
    private View banerC, interC, offlineMode;
    private SlidingLayout slidingpane;
    private Button retryBtn, cancelBtn;
    private View progress_view;
    private SensorManager mSensorManager;
    private ProgressView new_progress;
    /**
     * All ads from the last WSAds response; showAds and showAddAgain pick from it, and each entry
     * keeps a list of page class names it was shown on.
     */
    private ArrayList<AdsEntity> adsy;
    /**
     * Subset of adsy whose type equals the companion's ad_open_type, built in wsAdsResponse and
     * read only by showFirstAd for the launch ad.
     */
    private ArrayList<AdsEntity> interstitalArray;

    private ResourceImageView adImage, adBanerImage;
    /**
     * Created lazily by logOutFB and anew by onFblogin and continueInvite; onActivityResult
     * forwards Facebook results to whichever one is current.
     */
    private CallbackManager callbackmanager;

    private MainMenu main_menu;
    private FrameLayout main_content;
    /**
     * Class name of the page last shown, updated by every navigation method; ads record it, and
     * hideAds and showAddAgain compare against it ignoring case.
     */
    private String fragmentname;
    /**
     * Created in onCreate and recreated in onResume if missing, only when Target.useBeacon() is
     * true; stays null otherwise.
     */
    private BeaconsHelper beaconsHelper;
    private HintView hint;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Loaded by startFragmentSequence and checkOpenCount; showSwipeHintOverly shows nothing while
     * it is still null.
     */
    private SharedPreferences preferences;

    Location l = null;

    /**
     * Receives the outcome of the location settings request once, in onPostResume, and is then
     * cleared.
     */
    private AskLocationPermissionInterface permissionInterface = null;

    /**
     * Callback for location changes, held either in the single listener slot or in the listener
     * list managed below.
     */
    public interface locationInterface {
        public void locationChange(Location location);
    }

    private LocationCallback mLocationCallback;

    /**
     * Resolves a fixed host name on the calling thread and returns true whenever the lookup
     * returns an address; any exception, including a failed lookup, yields false. Because the
     * lookup blocks, the retry button runs it on a background thread.
     */
    public static boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("www.travelguide.example");
            return !ipAddr.equals("");
        } catch (Exception e) {
            return false;
        }


    }


    /**
     * Writes a copy of the default Realm to export.realm in the external cache directory,
     * replacing an earlier export, then opens a share chooser with that file attached through the
     * app's FileProvider authority.
     */
    public void exportDatabase() {
        // init realm
        Realm realm = Realm.getDefaultInstance();
        File exportRealmFile = null;
        try {
            // create a backup file
            exportRealmFile = new File(getExternalCacheDir(), "export.realm");

            // if backup file already exists, delete it
            exportRealmFile.delete();

            // copy current realm to backup file
            realm.writeCopyTo(exportRealmFile);


        } catch (IOException e) {

            e.printStackTrace();
        }

        // Closed after the copy attempt on both the success and the exception path, before the
        // share intent is built.
        realm.close();

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, "developer@mail.example");
        i.putExtra(Intent.EXTRA_SUBJECT, "dsfsd");
        i.putExtra(Intent.EXTRA_TEXT, "fdsf");
        // The file is passed as a content URI from the FileProvider so that the receiving app can
        // read it without direct file access.
        i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.brews.sandiego.provider", exportRealmFile));
        startActivity(Intent.createChooser(i, "YOUR CHOOSER TITLE"));
    }


    /**
     * Flips the flag instead of setting it, so two calls restore the original value.
     */
    public void changesEmergencyMessageShown() {
        wasEmergencyMessageShown = !wasEmergencyMessageShown;
    }

    public boolean isWasEmergencyMessageShown() {
        return wasEmergencyMessageShown;
    }


    @Override
    protected void onStart() {

        super.onStart();


    }

    /**
     * Also stops location updates, as onPause does, so they are off whenever the activity is not
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        stopLocationUpdates();
    }


    /**
     * Location updates start only when fine location is already granted; otherwise they wait for a
     * later resume after the grant. The receivers, beacon scanning, Wi-Fi helper and location
     * updates started here are all stopped again in onPause.
     */
    @Override
    protected void onResume() {
        if (checkPermission("onresume")) {

            checkLocationRequest();
            startLocationUpdates();

        }
        // Cached for the sensor registration methods; registerSensorListenerForPanorama does
        // nothing until this has run.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The helper object survives a pause: onPause calls destroy on it but keeps the reference,
        // and init restarts it here.
        if (Target.useBeacon()) {
            if (beaconsHelper == null) {
                beaconsHelper = new BeaconsHelper(this);
            }
            beaconsHelper.init(this);
        }
        // Registered as not exported, so only broadcasts sent from inside this app reach these
        // receivers.
        ContextCompat.registerReceiver(this, offlineReciver, new IntentFilter("com.melrorel.untils.OfflineUtils.OFFLINE_MODE_STATUS_CHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, checkAndOnMyListReciver, new IntentFilter("com.melrorel.CheckAndOnMyListAction"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, modifyOnMyListReceiver, new IntentFilter("com.melrorel.ModifyOnMyListAction"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Beacon receivers are registered only when beacon support is on and the helper exists;
        // with beacons off both receiver fields are null.
        if (Target.useBeacon()) {
            if (beaconsHelper != null) {
                ContextCompat.registerReceiver(this, foundedDreamFromBeaconReceiver, new IntentFilter("com.melrorel.FoundedDreamFromBeacon"), ContextCompat.RECEIVER_NOT_EXPORTED);
                ContextCompat.registerReceiver(this, foundedCampanion, new IntentFilter("com.melrorel.FoundedCampanion"), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }
        // Fetches companion details when no main companion code is known yet; the response
        // rebuilds the menu.
        if (mainCompanion == null || mainCompanion.isEmpty()) {
            new WSCompanionDetails(this, 0, null, "mainacity").async();
        }

        if (wifiHelper != null) {
            wifiHelper.onResume();

        }

        super.onResume();
    }

    /**
     * Each unregister is wrapped because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, for example a beacon receiver that onResume skipped.
     */
    @Override
    protected void onPause() {
        if (Target.useBeacon()) {
            if (beaconsHelper != null) {
                beaconsHelper.destroy();
                try {
                    unregisterReceiver(foundedCampanion);
                } catch (IllegalArgumentException e) {
                }
                try {
                    unregisterReceiver(foundedDreamFromBeaconReceiver);
                } catch (IllegalArgumentException e) {
                }

            }
        }
        try {
            unregisterReceiver(offlineReciver);
        } catch (Exception e) {

        }
        try {
            unregisterReceiver(checkAndOnMyListReciver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(modifyOnMyListReceiver);
        } catch (IllegalArgumentException e) {
        }

        stopLocationUpdates();

        if (wifiHelper != null) {
            wifiHelper.onPause();
        }
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        // Stops beacon scanning a final time; onPause may already have called destroy.
        if (Target.useBeacon()) {
            if (beaconsHelper != null) {
                beaconsHelper.destroy();
            }
        }
        super.onDestroy();
    }


    /**
     * Requests missing permissions, starts the ads request, sets up beacons, inflates the layout
     * and wires its views, opens a deep-linked dream, then chooses the first page only on a fresh
     * start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Set<String> permis = new HashSet<>();
        // Only permissions not yet granted are collected, so no dialog appears when storage and
        // fine location are all held.
        if (checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permis.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permis.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permis.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Runtime permission requests exist only from API 23; below that the set is built but not
        // requested.
        if (Build.VERSION.SDK_INT >= 23) {

            if (permis.size() > 0) {

                String[] array = permis.toArray(new String[permis.size()]);
                requestPermissions(array, PERMISSION_REQUEST_ID);
            }

        }

        // The request carries the screen size as width x height, for example "1080x1920"; the
        // result arrives in wsAdsResponse.
        if (adsy == null || interstitalArray == null) {

            new WSAds(this, BaseActivity.screen_width + "x" + BaseActivity.screen_height, this).async();

        }
        if (Target.useBeacon()) {
            // Created with beacons blocked; blockBeacons is set back to false by the companion
            // switch dialog and by goToCompanion.
            beaconsHelper = new BeaconsHelper(this);
            beaconsHelper.blockBeacons = true;
            beaconsHelper.init(this);
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Initialises the Maps SDK before any map page is created.
        MapsInitializer.initialize(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.main_activity);

        StringBuilder request = new StringBuilder();
        banerC = findViewById(R.id.ad_baner_conteiner);
        interC = findViewById(R.id.ad_inter_container);
        // Both ad images report finished loads to OnImageLoadedSuccessfully, which reveals the
        // container chosen by the ad flags.
        adImage = (ResourceImageView) findViewById(R.id.ad_interstitial_image);
        adImage.setNotifier(this);
        adBanerImage = (ResourceImageView) findViewById(R.id.ad_baner_image);
        adBanerImage.setNotifier(this);
        request.append(BaseActivity.screen_width);
        request.append("x");
        request.append(BaseActivity.screen_height);

        isInternetAvailable();

        hint = (HintView) findViewById(R.id.hint);

        // A launch URI with a numeric id query parameter, for example ?id=42, pushes that dream
        // onto the back stack; a non-numeric id is ignored.
        Uri data = getIntent().getData();
        if (data != null) {
            String id = data.getQueryParameter("id");
            if (id != null){
                try {
                    int newId = Integer.parseInt(id);
                    addPage(NewDreamFragment.newInstance(newId));
                }catch (NumberFormatException exception){

                }


            }
        }


        main_content = (FrameLayout) findViewById(R.id.main_content);
        slidingpane = (SlidingLayout) findViewById(R.id.slidingpanelayout);


        retryBtn = (Button) findViewById(R.id.retry_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        retryBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        main_menu = (MainMenu) findViewById(R.id.main_menu);
        main_menu.setOnMenuClickListener(this);
        progress_view = findViewById(R.id.progress_view);
        new_progress = (ProgressView) findViewById(R.id.new_progress);
        offlineMode = findViewById(R.id.off_line_mode);

        getlocation();

        // A restored instance skips page selection, since the fragment manager restores the pages
        // that were shown.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().hasExtra("whats_new_popup_block")
                    && getIntent().getBooleanExtra("whats_new_popup_block", false)) {
                startPopUpWithBlock();
            } else {
                startFragmentSequence();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            int test = 1;
            outState.putInt("test", test);
        } catch (Exception e) {

        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows only the What's New page, without the permission, deep link or login checks of
     * startFragmentSequence.
     */
    public void startPopUpWithBlock() {
        setPage(WhatsNewFragment.newInstance());
    }

    /**
     * Picks the first page by priority: What's New, the permission page, a deep link, the join
     * page, then the home screen; only the first matching branch runs.
     */
    public void startFragmentSequence() {
        preferences = getSharedPreferences("tbPreferencesbrewsandiegoprod", 0);

        CompanionDetailRealm c = Companions.getCompanion();
        Double versionPreferences = 0.0;
        // versionPreferences stays 0.0 when nothing is stored or the stored text is not a number,
        // which counts as never having seen the popup.
        if (preferences != null && preferences.getString("popup_version_to_show", "").length() != 0) {
            try {
                versionPreferences = Double.parseDouble(preferences.getString("popup_version_to_show", ""));

            } catch (Exception e) {
            }
        }
        WhatsNewPopupEntity WhatsNewPopupEntity = RealmManager.getSingleObject(1, WhatsNewPopupEntity.class);

        // What's New shows only when the intent asks for it and either no version was stored or
        // the stored version is at most 5.33 and differs from the cached popup entity's version.
        // For example, stored 5.2 with entity 5.3 shows it; stored 5.3 with entity 5.3 does not.
        if (preferences != null && (versionPreferences == 0 ||
                (versionPreferences <= Double.parseDouble("5.33")
                        && WhatsNewPopupEntity != null
                        && versionPreferences.doubleValue() != WhatsNewPopupEntity.getAndroid_app_version().doubleValue()))
                && getIntent() != null && getIntent().getBooleanExtra("whats_new_popup", false)) {
            setPage(WhatsNewFragment.newInstance());
        } else if (preferences != null && preferences.getBoolean("showPref", true)) {
            setPage(new PermissionFragment());
        } else if (getIntent().hasExtra("deeplink")) {
            Uri uri = getIntent().getParcelableExtra("deeplink");
            if (uri != null && uri.getPath() != null && uri.getPath().length() > 0) {
                // Path "/dreams/dream/42" becomes "//42" once the prefix is removed and "42" once
                // slashes are removed; an id that does not parse falls back to the home screen.
                if (uri.getPath().contains("dreams/dream") ) {
                    try {
                        String id = uri.getPath().replace("dreams/dream", "").replace("/", "");

                        setPage(NewDreamFragment.newInstance(Integer.parseInt(id)));
                    } catch (Exception e) {
                        FragmentHelper.goToHomeScreen(this);
                    }
                } else if (!uri.getPath().equalsIgnoreCase("dream")) {

                    // Host "trails" opens the trails list; any other host containing "trails"
                    // takes the id from the path, so "/trails/7" opens trail 7.
                    if (uri.getHost().equalsIgnoreCase("trails")){
                        setPage(new TrailsListFragment());
                    }else {
                        if (uri.getHost().contains("trails")){
                            try {

                                String id = uri.getPath().replace("trails", "").replace("/", "");

                                setPage(TrailsDetailFragment.newInstance(Integer.parseInt(id)));

                            } catch (Exception e) {
                                FragmentHelper.goToHomeScreen(this);

                            }

                        }else {
                            FragmentHelper.goToHomeScreen(this);
                        }

                    }


                }

            }


        } else if (c != null && !c.isHide_tb_login() && !TBSession.getInstance(this).isLoggedIn() &&
                getIntent() != null && getIntent().hasExtra("login_page") && getIntent().getBooleanExtra("login_page", false)) {
            // The join page is offered only when the launch intent asks for it, the companion does
            // not hide login and the user is not logged in.
            setPage(JoinNowFragment.newInstanceAndGoHomeScreen());
        } else {
            FragmentHelper.goToHomeScreen(this);
            initWifiDialog();
        }
        // Runs after whichever branch was taken; initWifiDialog returns at once when a helper
        // already exists, so the home branch's earlier call is not repeated in effect.
        initWifiDialog();

    }


    /**
     * The language falls back from the argument to the saved app language, then to the system
     * language. Companion details and home data are refetched with the cached tbversion when it is
     * above zero, otherwise with 0.
     */
    public void recreateActivity(String language) {
        if (language == null) {
            language = TBSession.getInstance(this).getTbAppLanguage();
        }
        if (language == null || language.length() <= 0) {
            language = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        CompanionDetailRealm companionObj = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        if (companionObj != null && companionObj.getTbversion() > 0) {
            new WSCompanionDetails(this, companionObj.getTbversion(), null, "mainacity").async();
            new WSHome(this, Config.wsCompanion, null).async();
        } else {
            new WSCompanionDetails(this, 0, null, "mainacity").async();
            new WSHome(this, Config.wsCompanion, null).async();
        }
        if (main_menu != null) {
            main_menu.init();
        }

        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        // Recreates only when the new locale's display language differs from the current one and
        // the current language is on the available list; otherwise only the default locale
        // changes.
        if (!config.locale.getDisplayLanguage().equalsIgnoreCase(myLocale.getDisplayLanguage()) &&
                APP_LANGUAGE_AVAILABLE.checkIsOnList(config.locale.getLanguage())) {
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
            recreate();
        }
    }

    /**
     * Passes through to the sliding layout, which keeps the menu shut while close is true.
     */
    public void menuKeepClose(boolean close) {
        slidingpane.shouldBeAlwaysClose(close);
    }

    /**
     * Shows the swipe hint once, and only when the main companion has subcompanions; show_home is
     * stored as false as soon as it is shown.
     */
    public void showSwipeHintOverly() {
        CompanionDetailRealm companionObj = RealmManager.getSingleObject("code", mainCompanion, CompanionDetailRealm.class);
        if (preferences != null && preferences.getBoolean("show_home", true) && companionObj != null
                && companionObj.getSubcompanionArray() != null && companionObj.getSubcompanionArray().size() > 0) {
            findViewById(R.id.swipe_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.swipe_hint).setOnClickListener(this);

            getSharedPreferences("tbPreferencesbrewsandiegoprod", 0).edit().putBoolean("show_home", false).apply();

        }
    }

    /**
     * Recolours the progress views for the current companion. The branding main_color is stored
     * without a leading '#', so "1A2B3C" becomes "#1A2B3C"; without one, the first_color resource
     * is used. When Target.isNewZealand() the ball gets -1 and new_progress keeps its colour.
     */
    public void reinitProgreesGraphic(){
        if (hint != null) {
            hint.reinit();

        }
        new_progress.changeLogo();
        BrandingCompanion bc ;
        ProgressBarWithBall ball = (ProgressBarWithBall) progress_view.findViewById(R.id.ball);
        if (Target.isNewZealand()) {
            ball.init( -1);

        }else {

            bc = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
            if (bc != null && bc.getMain_color() != null && bc.getMain_color().length() > 0) {
                new_progress.changeColor(Color.parseColor("#" + bc.getMain_color()));
                ball.init( Color.parseColor("#" + bc.getMain_color()));

            }else {
                new_progress.changeColor( ContextCompat.getColor(this, R.color.first_color));
                ball.init( ContextCompat.getColor(this, R.color.first_color));
            }
        }

    }

    /**
     * The hint methods here delegate to the HintView overlay; onBackPressed lets hideHint consume
     * a back press before anything else.
     */
    public void cleanHintEntry(){
        hint.cleanEntry();
    }
    public boolean isHintShowed(String id){
       return  hint.isShowed(id);
    }
    public void setHintEntry( String id, int locationX, int locationY, String messsage, int with, int height){
        hint.setEntry(id,  locationX, locationY, messsage,  with,  height);
    }

    public void showHint(){
        hint.showHint();
    }

    /**
     * Unlike recreateActivity, switches the locale and recreates unconditionally, without
     * refetching any companion or home data.
     */
    public void setLangRecreate(String lang) {


        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        recreate();
    }


    /**
     * The menu key toggles the sliding menu and always consumes the event; opening it also starts
     * a companion fetch when none is cached, whose response rebuilds the menu.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (slidingpane.isOpen()) {
                slidingpane.close();
                hideKeyBoard();

            } else {

                CompanionDetailRealm companion = Companions.getCompanion();
                if (companion == null) {
                    new WSCompanionDetails(this, 0, null, "mainacity").async();
                }
                slidingpane.open();
                hideKeyBoard();

            }
            return true;
        }

        return super.onKeyDown(keyCode, event);


    }

    /**
     * Back is offered in order to the soft keyboard, the hint overlay, the open menu and the
     * current page or back stack, and only then is exit confirmed with a dialog.
     */
    @Override
    public void onBackPressed() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                try {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (NullPointerException ex) {

                }
            }
        }

        // hideHint returns true when it closed a visible hint, which uses up this back press.
        if (hint.hideHint()) {

            return;
        }
        if (slidingpane.isOpen()) {
            slidingpane.close();
            hideKeyBoard();
        } else {
            if (backFragment()) {
                return;
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Exit application?")
                        .setConfirmText("  Yes  ")
                        .setCancelText("  No  ")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                finish();
                            }
                        }).show();
            }

        }
    }


    /**
     * Returns 1 for a null entity and 0 otherwise, whether or not a page opened. Most items
     * replace the main page with setPage; the single-trail and helpful info items use addPage and
     * so stay on the back stack. Most cases log a navigation event named after the item with
     * source "menu".
     */
    @Override
    public int menuClick(DeeplinkEntity url
    ) {
        if (url == null) {
            return 1;
        }
        slidingpane.close();
        hideKeyBoard();
        switch (url.getId()) {
            case R.id.about_page:
                navigationFirebaseAnalitics(null, "about", "menu");
                setPage(new AboutFragment());
                break;
            case R.id.app_add_dream:
                navigationFirebaseAnalitics(null, "adddream", "menu");
                setPage(AddDreamSearchFragment.newInstance());
                break;
            case R.id.app_category:
                // The category id is the first path segment and its title the name query
                // parameter; a non-numeric segment is logged and leaves the page unchanged.
                if (url.getPathSegments().size() > 0) {
                    try {
                        int i = Integer.parseInt(url.getPathSegments().get(0));
                        String name = url.getQueryParameter("name");
                        setPage(MapWithListFragment.newInstance(url.getId(), i, name));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.app_current_weather:
                navigationFirebaseAnalitics(null, "weather", "menu");
                // With exactly one configured location the forecast page opens directly; otherwise
                // the weather page that covers several locations.
                if (Companions.getCompanion().getLocationsArr() != null && Companions.getCompanion().getLocationsArr().size() == 1) {
                    setPage(new CurrentWeatherForcast());

                } else {
                    setPage(new CurrentWeatherFragment());

                }
                break;
            case R.id.app_map_of_tb:
                navigationFirebaseAnalitics(null, "mainmap", "menu");
                // When the companion has no map list page, MapOfTbHelper chooses the map fragment,
                // and a null result leaves the page unchanged.
                if (Companions.getCompanion().isDisplay_map_list_page()) {
                    setPage(new MapListFragment());
                } else {


                    Fragment fragment = MapOfTbHelper.getMapFragment();
                    if (fragment != null) {
                        setPage(fragment);
                    }

                }
                break;


            case R.id.app_events:
                navigationFirebaseAnalitics(null, "events", "menu");
                openEvents();
                break;
            case R.id.app_faq:
                navigationFirebaseAnalitics(null, "faq", "menu");
                setPage(new FaqCategoriesFragment());
                break;
            case R.id.app_feedback:

                navigationFirebaseAnalitics(null, "feedback", "menu");
                setPage(new FeedbackFragment());
                break;
            case R.id.app_find_by_category:
                navigationFirebaseAnalitics(null, "categories", "menu");
                setPage(new CategoriesFragment());
                break;
            case R.id.app_find_facilities:
                // Opens a filterable map list when the main companion enables user_filter_on_map,
                // otherwise the facilities category list.
                CompanionDetailRealm article = RealmManager.getSingleObject("code", mainCompanion, CompanionDetailRealm.class);
                if (article != null && article.isUser_filter_on_map()) {
                    navigationFirebaseAnalitics(null, "facilities", "menu");
                    setPage(MapWithListFragment.newInstance(url.getId()));
                } else {
                    navigationFirebaseAnalitics(null, "facilitycategories", "menu");
                    setPage(new FacilitiesCategoryListFragment());
                }
                break;
            case R.id.app_find_my_car:
                navigationFirebaseAnalitics(null, "findonmap", "menu");
                setPage(new FindMyCarFragment());
                break;
            case R.id.app_food_and_drinks:
                navigationFirebaseAnalitics(null, "foodanddrinks", "menu");

                setPage(MapWithListFragment.newInstance(url.getId()));

                break;
            case R.id.app_friends_activity:
                setPage(new FriendsActivitiesFragment());

                break;

            case R.id.app_home_screen:
                navigationFirebaseAnalitics(null, "home", "menu");
                FragmentHelper.goToHomeScreen(this);
                break;
            case R.id.app_latest_news:
                navigationFirebaseAnalitics(null, "news", "menu");
                setPage(new LatestNews());

                break;

            case R.id.app_more:
                setPage(new NewMoreFragment());
                break;

            case R.id.app_my_account:
                navigationFirebaseAnalitics(null, "account", "menu");
                setPage(NewProfileFragment.newInstance());
                break;
            case R.id.app_on_my_list:
                navigationFirebaseAnalitics(null, "mylist", "menu");
                setPage(MapWithListFragment.newInstance(url.getId()));
                break;

            case R.id.app_preferences:
                navigationFirebaseAnalitics(null, "preferences", "menu");
                setPage(new PreferencesFragment());
                break;

            case R.id.app_search:
                navigationFirebaseAnalitics(null, "search", "menu");
                setPage(NewSearchFragment.newInstance());
                break;


            case R.id.app_sign_up:
                navigationFirebaseAnalitics(null, "auth", "menu");
                setPage(JoinNowFragment.newInstanceAndGoHomeScreen());
                break;


            case R.id.app_trails:
                CompanionDetailRealm companion = Companions.getCompanion();
                // A single_trail_id of -1 or lower means there is no single trail; otherwise that
                // trail opens directly and is logged as selected content of type tour.
                if (companion != null && companion.getSingle_trail_id() > -1) {
                    selectContentFirebaseAnalitics(Integer.toString(companion.getSingle_trail_id()), "", "menu", "tour");
                    addPage(TrailsDetailFragment.newInstance(companion.getSingle_trail_id()));
                } else {
                    navigationFirebaseAnalitics(null, "trails", "menu");
                    setPage(new TrailsListFragment());
                }
                break;

            case R.id.app_my_trip:
                navigationFirebaseAnalitics(null, "trips", "menu");
                setPage(new MyTripsListFragment());

                break;
            case R.id.app_last_articles:
                navigationFirebaseAnalitics(null, "articles", "menu");
                setPage(new LatestArticlesFragment());

                break;
            case R.id.app_helpful_info:
                navigationFirebaseAnalitics(null, "info", "menu");
                // The categories page opens when any helpful info categories exist, otherwise the
                // flat list.
                if (Companions.getCompanion().getHelpfulinfo_category_count() > 0)
                    addPage(new HelfpullInfoCategoryFragment());
                else
                    addPage(new HelpfulInfoFragment());

                break;
            case R.id.app_happy_hours:
                navigationFirebaseAnalitics(null, "happyhours", "menu");
                setPage(HappyHoursFragment.newInstance(null));
                break;
            case R.id.app_services:
                navigationFirebaseAnalitics(null, "service", "menu");
                setPage(new ServicesListFragment());
                break;
            case R.id.app_scavenger_hunt:
                navigationFirebaseAnalitics(null, "scavengerhunt", "menu");
                setPage(new ScavengerHuntsFragment());
                break;
            case R.id.app_video_list:
                navigationFirebaseAnalitics(null, "videos", "menu");
                setPage(new VideoListFragment());
                break;

            case R.id.app_newest_dream:
                navigationFirebaseAnalitics(null, "newest", "menu");
                setPage(MapWithListFragment.newInstance(url.getId()));
                break;

            case R.id.app_popular_dream:
                navigationFirebaseAnalitics(null, "popular", "menu");
                setPage(MapWithListFragment.newInstance(url.getId()));
                break;

            case R.id.app_lodging:
                navigationFirebaseAnalitics(null, "lodging", "menu");
                setPage(MapWithListFragment.newInstance(url.getId()));

                break;

            case R.id.app_trivia:
                navigationFirebaseAnalitics(null, "trivia", "menu");
                setPage(new TriviaListFragment());
                break;
            case R.id.app_treasure_hunt:
                navigationFirebaseAnalitics(null, "treasurehunt", "menu");
                setPage(new TreasureHuntList());
                break;
            case R.id.app_whats_nearby:
                navigationFirebaseAnalitics(null, "nearme", "menu");

                // Beacon-based nearby uses the middle view page; otherwise the map list for this
                // menu id.
                if (Companions.getCompanion() != null && Companions.getCompanion().isUse_beacons_for_nearby()) {
                    setPage(NearbyMiddleViewFragment.newInstance());

                } else {
                    setPage(MapWithListFragment.newInstance(url.getId()));
                }
                break;

            case R.id.app_tour_packages:
                navigationFirebaseAnalitics(null, "packages", "menu");
                setPage(MapWithListFragment.newInstance(url.getId()));
                break;
            case R.id.app_tb_apps:
                navigationFirebaseAnalitics(null, "apps", "menu");


                setPage(MasterAppManager.newInstanceInitPage());
                break;
            case R.id.master_app_manager:
                navigationFirebaseAnalitics(null, "apps", "menu");

                setPage(MasterAppManager.newInstanceInitPage());
                break;
            case R.id.app_ticketing:
                navigationFirebaseAnalitics(null, "ticketing", "menu");
                // A configured home ticket URL opens in the web dialog; otherwise the tickets list
                // is pushed onto the back stack through FragmentHelper.
                if (Companions.getCompanion().getHome_ticket_url() != null && Companions.getCompanion().getHome_ticket_url().length() > 0) {
                    FragmentHelper.showInternetDialog(this, Companions.getCompanion().getHome_ticket_url());

                } else {
                    FragmentHelper.addPage(this,new TicketsListFragment());
                }
                break;

            case R.id.app_offline_manager:
                setPage(new OfflineManagerFragment());
                break;
        }
        return 0;
    }

    /**
     * Every click first closes the menu and hides the keyboard. Ad clicks open the ad's URL and
     * then hide the ad, which also removes the current page from that ad's page list so
     * showAddAgain will not bring it back here.
     */
    @Override
    public void onClick(View v) {
        slidingpane.close();
        hideKeyBoard();


        switch (v.getId()) {
            case R.id.ad_baner_image:
                if (v.getTag() != null) {
                    AdsEntity entity = (AdsEntity) v.getTag();

                    FragmentHelper.showInternetDialog(this, entity.getUrl());
                    hideAds(entity);
                }
                break;
            case R.id.ad_interstitial_image:
                if (v.getTag() != null) {
                    AdsEntity entity = (AdsEntity) v.getTag();

                    FragmentHelper.showInternetDialog(this, entity.getUrl());
                    hideAds(entity);
                }
                break;
            case R.id.cancel_btn:
                // close off line mode
                offlineMode.setVisibility(View.GONE);
                break;
            case R.id.close_baner:
                if (v.getTag() != null) {
                    AdsEntity entity = (AdsEntity) v.getTag();
                    hideAds(entity);
                }
                break;
            case R.id.close_inter:
                if (v.getTag() != null) {
                    AdsEntity entity = (AdsEntity) v.getTag();
                    hideAds(entity);
                }
                break;
            case R.id.close_small_review_dialog:
                closeReviewedDreamsSmallPopUp();
                break;
            case R.id.retry_btn:
                // The name lookup blocks, so it runs on a new thread and only the visibility
                // change returns to the UI thread; if the lookup fails the offline banner stays.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isInternetAvailable()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    offlineMode.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }).start();

                break;
            case R.id.show_reviewed_dialog:
                // The dialog receives the list before closeReviewedDreamsSmallPopUp clears
                // unreviedDreams, so these two calls must stay in this order.
                UnReviewDreamDialog unReviewDreamDialog = new UnReviewDreamDialog(this, this, unreviedDreams);
                unReviewDreamDialog.show();
                closeReviewedDreamsSmallPopUp();
                break;
            case R.id.swipe_hint:
                findViewById(R.id.swipe_hint).setVisibility(View.GONE);
                break;
        }

    }


    /**
     * The sliding layout holds one panel listener, so registering replaces any earlier one;
     * unregisterPageListener clears it.
     */
    public void registerPageListener(SlidingLayout.OnPanelStateListener panelStateListener) {
        if (slidingpane != null) {
            slidingpane.setOnPanelStateListener(panelStateListener);
        }
    }

    public void unregisterPageListener() {
        if (slidingpane != null) {
            slidingpane.setOnPanelStateListener(null);
        }
    }

    public void openMenu() {
        if (slidingpane != null) {

            slidingpane.open();
        }
    }

    /**
     * Shows or hides the offline banner; its cancel and retry buttons hide it again from onClick.
     */
    public void setOfflineMode(boolean onOff) {
        if (onOff) {
            offlineMode.setVisibility(View.VISIBLE);
        } else {
            offlineMode.setVisibility(View.GONE);
        }
    }

    /**
     * Dreams handed to the small review popup, kept until the full dialog is opened or the popup
     * closes.
     */
    private ArrayList<DreamEntity> unreviedDreams;

    /**
     * Does nothing when the layout has no small review popup; the two buttons route to onClick.
     */
    public void showReviewedDreamsSmallPopUp(ArrayList<DreamEntity> dreams) {
        View dialog = findViewById(R.id.small_review_dream);
        if (dialog != null) {
            dialog.setVisibility(View.VISIBLE);
            View showPopUp = dialog.findViewById(R.id.show_reviewed_dialog);
            View closePopUp = dialog.findViewById(R.id.close_small_review_dialog);
            unreviedDreams = dreams;
            showPopUp.setOnClickListener(this);
            closePopUp.setOnClickListener(this);
        }
    }

    /**
     * Closing the popup for any reason also postpones the review reminder through EventManager and
     * drops the stored dreams.
     */
    public void closeReviewedDreamsSmallPopUp() {
        View dialog = findViewById(R.id.small_review_dream);
        if (dialog != null) {
            dialog.setVisibility(View.GONE);
            View showPopUp = dialog.findViewById(R.id.show_reviewed_dialog);
            View closePopUp = dialog.findViewById(R.id.close_small_review_dialog);
            showPopUp.setOnClickListener(null);
            closePopUp.setOnClickListener(null);
            unreviedDreams = null;
            EventManager.getInstance(this).postponeReviewDream();
        }
    }

    /**
     * Gives view a blurred copy of the content behind its bottom edge. The work is posted so it
     * runs after pending layout: view is measured at full screen width and up to screen height,
     * and a strip as tall as view is cut from the bottom of the content's drawing cache. With a
     * 1700-pixel content bitmap and a 300-pixel view, rows 1400 to 1699 are blurred.
     */
    public synchronized void updateBlurBg(final View view) {
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                view.measure(View.MeasureSpec.makeMeasureSpec(BaseActivity.screen_width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(BaseActivity.screen_height, View.MeasureSpec.AT_MOST));
                View backView = findViewById(R.id.content);
                backView.setDrawingCacheEnabled(true);
                backView.buildDrawingCache();
                Bitmap b = backView.getDrawingCache();
                Bitmap bmp = Bitmap.createBitmap(b, 0, b.getHeight() - view.getMeasuredHeight(), BaseActivity.screen_width, view.getMeasuredHeight());
                backView.destroyDrawingCache();

                // When the blur returns null the background is left unchanged.
                Bitmap b1 = BlurBuilder.blur(MainActivity.this, bmp);

                if (b1 != null) {
                    view.setBackground(new BitmapDrawable(getResources(), b1));
                }
            }
        });
    }

    /**
     * An event list URL opens in the web dialog titled Events; without one, show_calendar_event
     * picks the calendar page or the plain events list.
     */
    public void openEvents() {
        if (Companions.getCompanion() != null && Companions.getCompanion().getEvent_list_url() != null && !Companions.getCompanion().getEvent_list_url().equals("")) {
            FragmentHelper.showInternetDialog(this, Companions.getCompanion().getEvent_list_url(), "Events");
        } else {

            if (Companions.getCompanion().isShow_calendar_event())
                setPage(new UpcomingCalendarEventsFragment());
            else
                setPage(new UpcomingEventsFragment());
        }
    }

    /**
     * Handles clicks wired from layouts. A selected menu_back_button behaves as the menu key
     * instead of back.
     */
    public void buttonClickHandler(View view) {
        switch (view.getId()) {
            case R.id.menu_button:
                onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                break;
            case R.id.menu_back_button:
                if (view.isSelected()) {
                    onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                } else {
                    onBackPressed();
                }
                break;
            case R.id.back_button:
                onBackPressed();
        }
    }


    /**
     * These analytics helpers all funnel into sendAnalytics, which chooses the event from its id;
     * the positional values valueA to valueH mean different things for each event.
     */
    public void selectContentFirebaseAnalitics(String itemId, String name, String source, String contentType) {

        sendAnalytics(R.id.select_content_firebase, itemId, name, source, contentType, null, null, null, null);
    }

    /**
     * The page name goes into content_type and the optional item id into item_id.
     */
    public void navigationFirebaseAnalitics(String itemId, String name, String source) {
        sendAnalytics(R.id.navigation_firebase, itemId, null, source, name, null, null, null, null);
    }


    public void companionFirebaseAnalitics(String name) {

        sendAnalytics(R.id.companion_firebase, null, name, null, null, null, null, null, null);
    }

    public void thirdAppFirebaseAnalitics(String itemName, String eventName) {

        sendAnalytics(R.id.third_party_app_firebase, null, itemName, null, eventName, null, null, null, null);
    }

    public void trailStopFirebaseAnalitics(String StopId, String stopName, String trailId, String trailName) {

        sendAnalytics(R.id.select_trail_stop_change, null, null, null, null, StopId, stopName, trailId, trailName);
    }

    /**
     * Empty or null optional values are left out of the bundle, while content_type and the custom
     * event parameter are put as given. An id not listed here logs nothing.
     */
    public void sendAnalytics(int id, String valueA, String valueB, String valueC, String valueD, String valueE, String valueF, String valueG, String valueH) {
        Bundle bundle = new Bundle();

        switch (id) {
            case R.id.companion_firebase:
                if (valueB != null && valueB.length() > 0) {
                    bundle.putString("item_name", valueB);
                }
                // Companion events always carry app_launch as their event parameter.
                bundle.putString(getString(R.string.firebase_custom_paramentr_event), "app_launch");
                this.mFirebaseAnalytics.logEvent(getString(R.string.firebase_custom_event_type_companion), bundle);
                break;
            case R.id.navigation_firebase:
                if (valueA != null && valueA.length() > 0) {
                    bundle.putString("item_id", valueA);
                }
                bundle.putString("content_type", valueD);
                this.mFirebaseAnalytics.logEvent(getString(R.string.firebase_custom_event_type_navigation), bundle);
                break;
            case R.id.third_party_app_firebase:
                if (valueB != null && valueB.length() > 0) {
                    bundle.putString("item_name", valueB);
                }
                bundle.putString(getString(R.string.firebase_custom_paramentr_event), valueD);
                this.mFirebaseAnalytics.logEvent(getString(R.string.firebase_custom_event_type_third_app), bundle);
                break;
            case R.id.select_content_firebase:
                if (valueA != null && valueA.length() > 0) {
                    bundle.putString("item_id", valueA);
                }
                if (valueB != null && valueB.length() > 0) {
                    bundle.putString("item_name", valueB);
                }
                if (valueC != null && valueC.length() > 0) {
                    bundle.putString("source", valueC);
                }
                bundle.putString("content_type", valueD);
                this.mFirebaseAnalytics.logEvent("select_content", bundle);
                break;
            // Trail stop changes use valueE to valueH for stop id, stop name, trail id and trail
            // name.
            case R.id.select_trail_stop_change:
                if (valueE != null && valueE.length() > 0) {
                    bundle.putString("stop_id", valueE);
                }
                if (valueF != null && valueF.length() > 0) {
                    bundle.putString("stop_name", valueF);
                }
                if (valueG != null && valueG.length() > 0) {
                    bundle.putString("trail_id", valueG);
                }
                if (valueH != null && valueH.length() > 0) {
                    bundle.putString("trail_name", valueH);
                }
                this.mFirebaseAnalytics.logEvent(getString(R.string.firebase_trail_stop_change), bundle);
                break;

        }

    }


    /**
     * Hides the keyboard only when some view has focus.
     */
    public void hideKeyBoard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Makes f the new main page. The most recent back stack entry named after f's class and every
     * entry above it are popped first; if there is none nothing is popped. The replace itself is
     * not added to the back stack.
     */
    public void setPage(Fragment f) {
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).setMainPage(true);
        }
        FragmentManager fm = getSupportFragmentManager();


        // Ads are hidden before the change, and showAds runs after fragmentname holds the new
        // page, so any ad chosen is recorded against the new page.
        hideAds(null);
        fm.popBackStack(f.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = fm
                .beginTransaction();

        transaction.replace(R.id.content, f, f.getClass().getName());
        // commitAllowingStateLoss lets the change proceed even after state was saved, though it is
        // then lost if the activity is restored from that state.
        transaction.commitAllowingStateLoss();
        fragmentname = f.getClass().getName();

        showAds();

    }

    public void addPage(Fragment f) {
        addPage(f, -1, -1);
    }

    /**
     * Adds f on top of the current page without removing it, tagged and named on the back stack by
     * its class name, so back returns to the page below. Custom animations apply only when both
     * ids are positive, the exit id also serving as both pop animations.
     * executePendingTransactions makes the page present before returning.
     */
    public void addPage(Fragment f, int animationEnter, int animationExit) {
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).setMainPage(false);
        }
        hideAds(null);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (animationEnter > 0 && animationExit > 0) {
            transaction.setCustomAnimations(animationEnter, animationExit, animationExit, animationExit);
        }
        fragmentname = f.getClass().getName();
        transaction.add(R.id.content, f, fragmentname);
        // showAds runs before the commit, but fragmentname already holds the new name, so the ad
        // is recorded against the new page.
        showAds();

        transaction.addToBackStack(fragmentname);
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();

    }

    public void addPageWithElement(Fragment f, int animationEnter, int animationExit, View sharedElement, String name) {
        addPageWithElement(f, animationEnter, animationExit, sharedElement, name, null, null);

    }

    /**
     * Replaces the current page instead of adding over it, and is still on the back stack so back
     * restores it. Each shared element is added only when both its view and its name are non-null.
     */
    public void addPageWithElement(Fragment f, int animationEnter, int animationExit, View sharedElement, String name, View sharedElement2, String name2) {
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).setMainPage(false);
        }

        hideAds(null);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (sharedElement != null && name != null) {
            transaction.addSharedElement(sharedElement, name);

        }
        if (sharedElement2 != null && name2 != null) {
            transaction.addSharedElement(sharedElement2, name2);
        }
        fragmentname = f.getClass().getName();
        transaction.replace(R.id.content, f, fragmentname);
        showAds();


        transaction.addToBackStack(fragmentname);

        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();

    }

    /**
     * Like setPage but on the back stack, so back returns to the replaced page; it does not pop
     * earlier entries of the same class.
     */
    public void replacePage(Fragment f) {
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).setMainPage(false);
        }
        hideAds(null);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        fragmentname = f.getClass().getName();
        transaction.replace(R.id.content, f, fragmentname);
        showAds();

        transaction.addToBackStack(fragmentname);

        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();

    }

    /**
     * Goes back one step with backFragment first, then adds f, so f takes the place of the current
     * page on the stack.
     */
    public void addPageForForecastOnly(Fragment f, boolean isMain) {
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).setMainPage(false);
        }
        hideAds(null);
        backFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        fragmentname = f.getClass().getName();

        transaction.add(R.id.content, f, fragmentname);
        showAds();

        transaction.addToBackStack(fragmentname);

        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * Returns true when back was handled, either by the current page's onBack when it implements
     * FragmentInterface or by popping one entry. With an empty back stack it returns false, which
     * makes onBackPressed ask to exit.
     */
    public boolean backFragment() {
        hideAds(null);

        BaseFragment fragment = getCurrentFragment();
        if (fragment instanceof FragmentInterface && fragment.onBack()) {
            return true;
        }
        if (this.getSupportFragmentManager().getBackStackEntryCount() < 1) {
            return false;
        }
        closeFragment();
        return true;
    }


    /**
     * Repeats backFragment steps times and ignores each result; zero or negative steps do nothing,
     * and the method always returns true.
     */
    public boolean backFragment(int steps) {
        if (steps >= 0) {
            for (int i = 0; i < steps; i++) {
                backFragment();
            }
        }
        return true;

    }

    /**
     * Back stack name that the next closeFragment pops down to; null means pop only the top entry.
     */
    public String back_fragment_name = null;

    /**
     * With a single-trail companion goes to the home screen; otherwise pops back to the most
     * recent TrailsDetailFragment entry and keeps it.
     */
    public void backToIntro() {
        CompanionDetailRealm companion = Companions.getCompanion();
        if (companion != null && companion.getSingle_trail_id() > -1) {
            FragmentHelper.goToHomeScreen(this);
        } else {
            back_fragment_name = TrailsDetailFragment.class.getName();
            closeFragment();
        }
    }

    public void closeFragment() {
        hideAds(null);

        FragmentManager fm = this.getSupportFragmentManager();
        // With back_fragment_name null, this pops only the top entry. With a name and flag 0, it
        // pops everything above that named entry and keeps the entry itself. back_fragment_name is
        // reset after the pop, so a name set by backToIntro applies to one call only.
        fm.popBackStackImmediate(back_fragment_name, 0);
        back_fragment_name = null;
        // Runs any transactions still queued so the lookup below sees the final top page.
        fm.executePendingTransactions();

        // Remember the name of the fragment now on top
        BaseFragment fragment = getCurrentFragment();
        fragmentname = fragment.getClass().getName();

        // Re-shows an ad already recorded for the page now on top, if there is one.
        showAddAgain();


        // Pages implementing FragmentInterface are refreshed when they come back to the top.
        if (fragment instanceof FragmentInterface) {
            fragment.refresh();
        }
    }


    /**
     * Returns the fragment in the content container, or null when there is none or it is not a
     * BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        Fragment f = this.getSupportFragmentManager().findFragmentById(R.id.content);
        if (f instanceof BaseFragment) {
            return (BaseFragment) f;
        } else {
            return null;
        }
    }

    public ProgressView getNewProgress() {
        return new_progress;

    }

    public View getProgress() {
        return progress_view;
    }

    /**
     * Maps list types to MapWithListFragment list modes: 0 to 0, 1 and 3 to 3, 5 to 1; any other
     * type opens nothing. Always returns 0.
     */
    public int setOnMyListPage(int type) {

        switch (type) {
            case 0:
                setPage(MapWithListFragment.newInstanceOnMyList(0));
                break;
            case 1:
            case 3:
                setPage(MapWithListFragment.newInstanceOnMyList(3));
                break;
            case 5:
                setPage(MapWithListFragment.newInstanceOnMyList(1));
                break;
        }

        return 0;
    }

    public void reinitMenu() {
        reinitMenu(null);
    }


    /**
     * Looks up the companion by the given code, or by Config.wsCompanion when null. For a
     * logged-in user whose companion does not hide login it also fetches the user's list, and
     * myListResponse rebuilds the menu again; otherwise only the menu is rebuilt, posted to the UI
     * thread.
     */
    public void reinitMenu(String companion) {
        CompanionDetailRealm companionObj;
        if (companion == null)
            companionObj = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        else
            companionObj = RealmManager.getSingleObject("code", companion, CompanionDetailRealm.class);

        if (companionObj != null && !companionObj.isHide_tb_login()
                && TBSession.getInstance(this).isLoggedIn() && main_menu != null) {
            new WSMyList(this, this, true, true).async();
            main_menu.init();
        } else if (main_menu != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main_menu.init();
                }
            });
        }
    }


    /**
     * The menu is rebuilt on the UI thread because it is a view; the companion passed in is not
     * read here.
     */
    @Override
    public void responseWSCompanionDetails(CompanionDetailRealm article) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main_menu.init();
            }
        });

    }

    @Override
    public void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> array) {

    }

    @Override
    public void responseWSCompanionDetailsError() {
    }

    public boolean isMenuOpen() {
        return slidingpane.isOpen();
    }


    /**
     * Stores the listener and requests one permission on API 23 and above; below that neither
     * happens and the listener is never called.
     */
    public void callPermission(String permissionName, int permissionRequestCode, PermissionGranted permissionGrantedListener) {


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            this.permissionListener = permissionGrantedListener;

            requestPermissions(new String[]{permissionName}, permissionRequestCode);
        }

    }

    /**
     * Requests fine location alone, with the same request id as the startup batch.
     */
    @Override
    public void callPermissionRequest(String reason) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_ID);
        }
    }

    /**
     * Returns true only when fine location is granted, on every API level.
     */
    @Override
    public boolean checkPermission(String reason) {


        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            }
            return false;
        }

    }

    /**
     * A grant result of 0 is PERMISSION_GRANTED. A location grant moves on to the location
     * settings check; a camera grant is the only case that notifies permissionListener, and the
     * listener is cleared after any result so it fires at most once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LLog.INSTANCE.e("requestPermi",requestCode);
        boolean allow = false;
        for (int i=0;i<permissions.length;i++){
            if (permissions[i].equals( Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == 0){

                getCurrentLocationSettings();

            }
            if (permissions[i].equals( Manifest.permission.CAMERA) && grantResults[i] == 0){
                allow = true;


            }
        }
        if (permissionListener != null && allow){
            permissionListener.permissionGranted(Manifest.permission.CAMERA);
            permissionListener = null;
        }
        if (permissionListener != null ) {
            permissionListener = null;
        }
    }


    /**
     * Makes sure a callback manager exists, then logs out of the Facebook session.
     */
    public void logOutFB() {
        if (callbackmanager == null) {
            callbackmanager = CallbackManager.Factory.create();
        }
        LoginManager.getInstance().logOut();

    }

    /**
     * Last user object returned by the Graph request in onFblogin.
     */
    private JSONObject temp;

    /**
     * Starts a fresh Facebook login with email and public_profile read permissions, logging out
     * first. The result comes back through onActivityResult into callbackmanager, so this callback
     * still receives it although it is registered after the login call. On success a Graph me
     * request fetches the profile; cancel and error are ignored and the listener is not told.
     */
    public void onFblogin(final Activity mMainActivity, final WSFacebookLogin.WSFacebookLoginResponse listener) {
        callbackmanager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
        loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        loginManager.registerCallback(callbackmanager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (result != null && result.getAccessToken() != null) {
                                    GraphRequest request = GraphRequest.newMeRequest(
                                            result.getAccessToken(),
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(final JSONObject object, GraphResponse response) {


                                                    if (response != null) {
                                                        if (response.getError() != null) {
                                                            // handle error

                                                            System.out.println("ERROR");

                                                        } else {

                                                            System.out.println("Success");
                                                            try {
                                                                temp = object;

                                                            } catch (Exception e) {
                                                            }

                                                            AccessToken t = AccessToken.getCurrentAccessToken();
                                                            if (t != null && t.getToken() != null) {
                                                                // Uses the SDK's current token, which the login has
                                                                // just set, and passes it with the Graph response to
                                                                // WSFacebookLogin while the progress view is shown.
                                                                new WSFacebookLogin(mMainActivity, response, t.getToken(), listener).async(getNewProgress());

                                                            }


                                                        }
                                                    }
                                                }
                                            });

                                    Bundle parameters = new Bundle();
                                    // Requested profile fields: id, first and last name, picture
                                    // and email.
                                    parameters.putString("fields", "id,first_name,last_name, picture,email");
                                    request.setParameters(parameters);
                                    request.executeAsync();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }


                });
    }

    /**
     * Without a current access token it starts login with no listener and does not go on to the
     * invite afterwards.
     */
    public void inviteFriendsByFacebook(final Activity mMainActivity, final FacebookInviteListener listener) {
        AccessToken t = AccessToken.getCurrentAccessToken();
        if (t != null) {
            continueInvite(mMainActivity, listener);
        } else {
            onFblogin(mMainActivity, null);
        }
    }

    /**
     * Shows the app invite dialog only when the SDK reports it can; otherwise nothing happens and
     * the listener is not called. Success notifies the listener and then finishes this activity,
     * an error reports false and a cancel is silent.
     */
    private void continueInvite(Activity mMainActivity, final FacebookInviteListener listener) {
        callbackmanager = CallbackManager.Factory.create();


        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl("https://fb.me/APP_LINK_ID")
                        .setPreviewImageUrl("http://someurl/13_dp.png")
                        .build();
            AppInviteDialog inviteDialog = new AppInviteDialog(mMainActivity);
            inviteDialog.registerCallback(callbackmanager, new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            if (listener != null) {
                                listener.onInvite(true);
                            }
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException e) {
                            if (listener != null) {
                                listener.onInvite(false);
                            }
                        }
                    });
                    inviteDialog.show(content);
                }


    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook SDK's login and app invite request codes are forwarded to the current
        // CallbackManager. onFblogin and continueInvite each create a new one, so only the latest
        // registration receives the result.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
                || requestCode == CallbackManagerImpl.RequestCodeOffset.AppInvite.toRequestCode()) {
            if (callbackmanager != null) {

                callbackmanager.onActivityResult(requestCode, resultCode, data);

            }

        }

        // Location settings results are stored as 1 for accepted and 2 for cancelled and delivered
        // later in onPostResume; other result codes and other requests go to the superclass.
        switch (requestCode) {
        case LOCATION_SETTINGS_REQUEST:
            switch (resultCode) {
                case Activity.RESULT_OK:

                    try {
                        // On acceptance the last known location is read at once; a
                        // SecurityException, thrown when location permission is missing, is
                        // ignored.
                        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    } catch (SecurityException e) {

                    }
                    mSettingReturnedWithResult = 1;

                    break;
                case Activity.RESULT_CANCELED:
                    mSettingReturnedWithResult = 2;
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;

            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;


    }
}

    /**
     * -1 means no settings result is pending; 1 and 2 are set by onActivityResult.
     */
    private int mSettingReturnedWithResult = -1;
    /**
     * Delivers the pending settings outcome after the activity has resumed: true for 1, false for
     * 2. The listener is called once and cleared, and the state returns to -1 either way.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mSettingReturnedWithResult >0){
            if (permissionInterface != null) {
                permissionInterface.enableLocation(mSettingReturnedWithResult == 1);
                permissionInterface = null;
            }
            mSettingReturnedWithResult = -1;
        }
    }

    /**
     * Enables the adapter only when it is currently off; turnOffBT mirrors this.
     */
    public void turnOnBT() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }

    }

    public void turnOffBT() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Returns false on a device without a Bluetooth adapter.
     */
    public boolean isBluetoothOn() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }


    /**
     * Only the GPS provider counts; network location on its own returns false.
     */
    public boolean checkgps() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {

            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the single listener slot; addLocationInterface keeps a separate list, and each remove
     * method clears only its own kind.
     */
    public void setLocationInterface(locationInterface listener) {

      this.listener = listener;

    }

    /**
     * The list is created on first use; the same listener can be added twice, and the matching
     * remove takes out one occurrence.
     */
    public void addLocationInterface(locationInterface listener) {

        if (this.listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }
    public void removeLocationInterface( ) {

        listener = null;
    }

    public void removeLocationInterface(locationInterface listener) {

        if (this.listeners == null){
            return;
        }
        listeners.remove(listener);
    }


    /**
     * Tells OnImageLoadedSuccessfully which ad container to reveal; every method that sets one
     * clears the other, so at most one is true.
     */
    private boolean showBaner = false;

    private boolean showInter = false;

    /**
     * With an entity, removes the first entry equal to the current page name, ignoring case, from
     * that ad's page list so showAddAgain stops showing it here. Then clears both flags and hides
     * both containers.
     */
    private void hideAds(AdsEntity entity) {
        if (entity != null && entity.getFragmentName() != null && entity.getFragmentName().size() > 0) {
            for (int i = 0; i < entity.getFragmentName().size(); i++) {
                if (entity.getFragmentName().get(i).equalsIgnoreCase(fragmentname)) {
                    entity.delFragmentName(i);
                    break;
                }
            }
        }


        showBaner = false;
        showInter = false;
        findViewById(R.id.ad_baner_conteiner).setVisibility(View.GONE);
        findViewById(R.id.ad_inter_container).setVisibility(View.GONE);


    }

    /**
     * Page changes counted by showAds since the last ad was chosen.
     */
    private int openViewCount = 0;

    /**
     * Finds the first ad in adsy whose page list holds the current page name and shows it at once:
     * type 1 in the banner, type 2 as an interstitial, any other type nothing. The search stops at
     * that first match, and the container is made visible directly instead of waiting for the
     * image load.
     */
    public void showAddAgain() {
        if (adsy != null && adsy.size() > 0) {
            for (int i = 0; i < adsy.size(); i++) {
                if (adsy.get(i).getFragmentName() != null && adsy.get(i).getFragmentName().size() > 0) {

                    for (int j = 0; j < adsy.get(i).getFragmentName().size(); j++) {

                        if (adsy.get(i).getFragmentName().get(j).equalsIgnoreCase(fragmentname)) {
                            switch (adsy.get(i).getType()) {
                                case 1:
                                    showBaner = true;
                                    showInter = false;
                                    adBanerImage.clearBitmap();
                                    adBanerImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
                                    adBanerImage.setImageResource(adsy.get(i).getImage().getFeature());
                                    adBanerImage.setTag(adsy.get(i));
                                    adBanerImage.setOnClickListener(this);
                                    banerC.setVisibility(View.VISIBLE);
                                    findViewById(R.id.close_baner).setOnClickListener(this);
                                    break;
                                case 2:
                                    showBaner = false;
                                    showInter = true;
                                    adImage.clearBitmap();
                                    adImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
                                    adImage.setImageResource(adsy.get(i).getImage().getFeature());
                                    adImage.setTag(adsy.get(i));
                                    adImage.setOnClickListener(this);
                                    interC.setVisibility(View.VISIBLE);
                                    findViewById(R.id.close_inter).setOnClickListener(this);
                                    break;


                            }
                            return;
                        }


                    }

                }

            }
        }
    }

    /**
     * Shows the launch ad: a random entry of interstitalArray, for example index 0 to 2 when it
     * holds three ads, whose page list gains the current page name. ad_open_type 2 loads it as an
     * interstitial and 1 as a banner; containers appear only when the image has loaded.
     */
    public void showFirstAd() {

        if (interstitalArray != null) {
            int index = 0;
            if (interstitalArray.size() > 1) {
                Random r = new Random();
                index = r.nextInt(interstitalArray.size());

            }
            if (Companions.getCompanion() != null) {
                switch (Companions.getCompanion().getAd_open_type()) {
                    case 2:
                        showBaner = false;
                        showInter = true;
                        adImage.clearBitmap();

                        if (interstitalArray != null && interstitalArray.size() > index) {

                            adImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
                            adImage.setImageResource(interstitalArray.get(index).getImage().getFeature());
                            // The page name is recorded on the adsy entry at the entity's getIndex
                            // position, so showAddAgain, which searches adsy, can find it.
                            adsy.get(interstitalArray.get(index).getIndex()).addFragmentName(fragmentname);
                            adImage.setTag(interstitalArray.get(index));
                            adImage.setOnClickListener(this);
                            findViewById(R.id.close_inter).setTag(interstitalArray.get(index));
                            findViewById(R.id.close_inter).setOnClickListener(this);
                        }

                        break;
                    case 1:
                        // Type 1 fills the banner image and sets showBaner.
                        // OnImageLoadedSuccessfully reveals containers from these flags, not from
                        // which image was loaded.
                        showBaner = true;
                        showInter = false;
                        adBanerImage.clearBitmap();
                        if (interstitalArray != null && interstitalArray.size() > index) {
                            adsy.get(interstitalArray.get(index).getIndex()).addFragmentName(fragmentname);
                            adBanerImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
                            adBanerImage.setImageResource(interstitalArray.get(index).getImage().getFeature());
                            adBanerImage.setTag(interstitalArray.get(index));
                            adBanerImage.setOnClickListener(this);
                            findViewById(R.id.close_baner).setTag(interstitalArray.get(index));
                            findViewById(R.id.close_baner).setOnClickListener(this);
                        }

                        break;

                }
            }

        }
    }

    /**
     * Counts every page change once ads are loaded; when ad_repeat is on and the count reaches
     * ad_open_app_frequency, resets it and loads one ad, picked at random when there are several.
     * With frequency 3 the third, sixth and ninth page changes show an ad; a frequency of 0 or
     * below shows one on every change.
     */
    private void showAds() {
        if (Companions.getCompanion() != null && adsy != null) {
            openViewCount++;
            if (Companions.getCompanion() != null && Companions.getCompanion().isAd_repeat() && Companions.getCompanion().getAd_open_app_frequency() <= openViewCount) {
                openViewCount = 0;
                if (adsy.size() == 1) {
                    switch (adsy.get(0).getType()) {
                        case 1:
                            showBaner = true;
                            showInter = false;
                            adBanerImage.clearBitmap();
                            adsy.get(0).addFragmentName(fragmentname);
                            adBanerImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
                            adBanerImage.setImageResource(adsy.get(0).getImage().getFeature());
                            adBanerImage.setTag(adsy.get(0));
                            adBanerImage.setOnClickListener(this);
                            findViewById(R.id.close_baner).setTag(adsy.get(0));
                            findViewById(R.id.close_baner).setOnClickListener(this);
                            break;
                        case 2:
                            showBaner = false;
                            showInter = true;
                            adImage.clearBitmap();
                            adsy.get(0).addFragmentName(fragmentname);
                            adImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
                            adImage.setImageResource(adsy.get(0).getImage().getFeature());
                            adImage.setTag(adsy.get(0));
                            adImage.setOnClickListener(this);
                            findViewById(R.id.close_inter).setTag(adsy.get(0));
                            findViewById(R.id.close_inter).setOnClickListener(this);
                            break;


                    }
                } else if (adsy.size() > 1) {

                    Random r = new Random();
                    // nextInt picks uniformly from 0 to size - 1, for example 0 to 3 for four ads.
                    int key = r.nextInt(adsy.size());
                    switch (adsy.get(key).getType()) {
                        case 1:
                            showBaner = true;
                            showInter = false;
                            adBanerImage.clearBitmap();
                            adsy.get(key).addFragmentName(fragmentname);
                            adBanerImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
                            adBanerImage.setImageResource(adsy.get(key).getImage().getFeature());
                            adBanerImage.setTag(adsy.get(key));
                            adBanerImage.setOnClickListener(this);
                            findViewById(R.id.close_baner).setTag(adsy.get(key));
                            findViewById(R.id.close_baner).setOnClickListener(this);
                            break;
                        case 2:
                            showBaner = false;
                            showInter = true;
                            adImage.clearBitmap();
                            adsy.get(key).addFragmentName(fragmentname);
                            adImage.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
                            adImage.setImageResource(adsy.get(key).getImage().getFeature());
                            adImage.setTag(adsy.get(key));
                            adImage.setOnClickListener(this);
                            findViewById(R.id.close_inter).setTag(adsy.get(key));
                            findViewById(R.id.close_inter).setOnClickListener(this);
                            break;


                    }
                }

            }
        }
    }




    /**
     * Estimates the screen diagonal in inches from pixels over dots per inch on each axis; 7
     * inches or more counts as a tablet. For 1200 by 1920 pixels at 213 dpi the sides are 5.63 and
     * 9.01 inches, giving about 10.6.
     */
    public boolean checkIsTablet() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        return diagonalInches >= 7;
    }

    /**
     * Decides whether this launch shows the launch ad. The first call only records firstOpen and
     * returns false without counting. Later calls return true and reset openAppCount once it
     * reaches ad_open_app_frequency, otherwise add one and return false. With frequency 2: call 2
     * stores 1, call 3 stores 2, call 4 returns true and stores 0.
     */
    public boolean checkOpenCount() {
        preferences = getSharedPreferences("tbPreferencesbrewsandiegoprod", 0);
        if (preferences != null && !preferences.contains("firstOpen")) {
            // The key is absent in this branch, so getBoolean returns its default true and
            // firstOpen is always written.
            boolean first = preferences.getBoolean("firstOpen", true);
            if (first) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("firstOpen", false);
                editor.apply();
            }

        } else {
            int count = preferences.getInt("openAppCount", 0);
            // Without a companion this branch is never taken, so the count keeps rising and the
            // method returns false.
            if (Companions.getCompanion() != null && Companions.getCompanion().getAd_open_app_frequency() <= count) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("openAppCount", 0);
                editor.apply();
                return true;
            } else {
                // increment the open counter
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("openAppCount", count + 1);
                editor.apply();
                return false;
            }
        }
        return false;

    }

    /**
     * Stores the ads, then on the UI thread adds those whose type equals the companion's
     * ad_open_type to interstitalArray; with no companion the type is -1 and nothing is added.
     * checkOpenCount then decides whether the launch ad is shown.
     */
    @Override
    public void wsAdsResponse(ArrayList<AdsEntity> ads) {
        adsy = ads;
        if (ads != null) {
            LLog.INSTANCE.e("res",ads.toString());
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (interstitalArray == null) {
                    interstitalArray = new ArrayList<>();
                }
                int type = -1;
                if (Companions.getCompanion() != null ){
                    type =Companions.getCompanion().getAd_open_type();
                }

                if (adsy != null){
                    for (AdsEntity entity : adsy){
                        if (entity.getType() == type) {
                            interstitalArray.add(entity);
                        }
                    }
                }

                if (checkOpenCount()) {
                    showFirstAd();
                }

            }
        });

    }

    /**
     * Called when an ad image finishes loading; reveals the container chosen by the flags and
     * hides the other, or hides both when neither flag is set, for example after hideAds ran
     * during the load.
     */
    @Override
    public void OnImageLoadedSuccessfully() {
        if (showBaner) {

            interC.setVisibility(View.GONE);
            banerC.setVisibility(View.VISIBLE);
        } else if (showInter) {
            banerC.setVisibility(View.GONE);
            interC.setVisibility(View.VISIBLE);
        }else {
            banerC.setVisibility(View.GONE);
            interC.setVisibility(View.GONE);
        }
    }

    /**
     * A long press on menu_back_button always toggles the menu, whether or not the button is
     * selected.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.menu_back_button:
                onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                return true;
        }
        return false;
    }


    /**
     * Registers for the rotation vector sensor at the fastest rate. registerListener returns false
     * when the sensor is missing, and the listener is then unregistered. Does nothing until
     * onResume has set mSensorManager.
     */
    public void registerSensorListenerForPanorama(final SensorEventListener listener) {
        if (listener != null && mSensorManager != null) {

            boolean supportsSensor = mSensorManager.registerListener(listener, mSensorManager.getDefaultSensor(
                    Sensor.TYPE_ROTATION_VECTOR),
                    SensorManager.SENSOR_DELAY_FASTEST);

            if (!supportsSensor) {
                try {
                    mSensorManager.unregisterListener(listener);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Uses the orientation sensor at game rate, fetching the sensor manager itself if onResume has
     * not run yet.
     */
    public void registerSensorListener(final SensorEventListener listener) {
        if (mSensorManager == null) {
            mSensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        }
        if (mSensorManager != null) {
            mSensorManager.registerListener(listener, mSensorManager.getDefaultSensor(
                    Sensor.TYPE_ORIENTATION),

                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensorListener(final SensorEventListener listener) {

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(listener);
        }
    }

    /**
     * Rebuilds the menu after the list request started by reinitMenu completes.
     */
    @Override
    public void myListResponse(ArrayList<DreamEntity> dreams, int offset) {
        if (main_menu != null) {

            main_menu.init();

        }
    }

    @Override
    public void myListError() {

    }


    /**
     * Active Wi-Fi detector; set by initWifiDialog and dropped once the network is found.
     */
    private WifiHelper wifiHelper;

    /**
     * On finding the companion's network, shows the Wi-Fi dialog, then stops and drops the helper,
     * so detection ends until initWifiDialog creates a new one.
     */
    @Override
    public void wifiFoundSSID() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Companions.getCompanion() != null && Companions.getCompanion().getWifi_ssid() != null) {
                    new WiFiDetectDialog(MainActivity.this, Companions.getCompanion().getWifi_ssid()).show();
                }
                if (wifiHelper != null) {

                    wifiHelper.onPause();
                }
                wifiHelper = null;
            }
        });

    }

    /**
     * Starts Wi-Fi detection only when no helper exists, WifiHelper.checkTimeCondition allows it
     * and the companion has a non-empty SSID.
     */
    protected void initWifiDialog() {
        if (wifiHelper == null && WifiHelper.checkTimeCondition()) {
            CompanionDetailRealm companion = Companions.getCompanion();
            String ssid = null;
            if (companion != null && companion.getWifi_ssid() != null) {
                ssid = companion.getWifi_ssid();
            }
            if (!TextUtils.isEmpty(ssid)) {
                wifiHelper = new WifiHelper(this, this, ssid);
                wifiHelper.init();
            }
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onTrailListResponse(ArrayList<NewTrailRealmModel> trails) {

    }


    /**
     * More than one drawing opens the building map created with true, exactly one opens the
     * building map for that drawing, and none falls back to the geographic map.
     */
    @Override
    public void wsMapDrawings(final ArrayList<MapDrawingsEntity> drawings, ArrayList<PinsForDrawMap> pins, final ArrayList<MapGroup> groups) {

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (drawings.size() > 1) {
                    setPage(NearbyBeaconsBuildingMapFragment.newInstance(true));
                } else if (drawings.size() > 0) {
                    setPage(NearbyBeaconsBuildingMapFragment.newInstance(drawings.get(0)));
                } else {
                    setPage(NearbyBeaconsGeoMapFragment.newInstance());
                }


            }

        });

    }

    @Override
    public void responseWSDreamDetails(DreamEntity dream) {

    }

    @Override
    public void responseWSDreamDetailsError() {

    }

    public BeaconsHelper getBeaconsHelper(){
        return beaconsHelper;
    }

    /**
     * Callback for the result of the location settings request, delivered from onPostResume.
     */
    public interface AskLocationPermissionInterface{
        void enableLocation(boolean enable);
    }


    /**
     * Any offline status broadcast that carries extras sends the user to the home screen; the
     * extras' values are not read.
     */
    private BroadcastReceiver offlineReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {
                FragmentHelper.goToHomeScreen(MainActivity.this);
            }
        }
    };
    /**
     * Stores the checked-off and on-my-list counts only when both keys are present; trip_count is
     * optional and stored only together with them.
     */
    private BroadcastReceiver checkAndOnMyListReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {


                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("checked_off") &&
                        bundle.containsKey("on_my_list")) {
                    TBSession.getInstance(MainActivity.this).setCheckOffCount(bundle.getInt("checked_off"));
                    TBSession.getInstance(MainActivity.this).setWantToDoCount(bundle.getInt("on_my_list"));
                    if ( bundle.containsKey("trip_count")) {
                        TBSession.getInstance(MainActivity.this).setTripCount(bundle.getInt("trip_count"));
                    }
                }

            }
        }
    };


    /**
     * Read and toggled through isWasEmergencyMessageShown and changesEmergencyMessageShown; starts
     * false for each activity instance.
     */
    private boolean wasEmergencyMessageShown = false;

    /**
     * Same as checkAndOnMyListReciver except that it never updates the trip count.
     */
    private BroadcastReceiver modifyOnMyListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {


                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("checked_off") &&
                        bundle.containsKey("on_my_list")) {
                    TBSession.getInstance(MainActivity.this).setCheckOffCount(bundle.getInt("checked_off"));
                    TBSession.getInstance(MainActivity.this).setWantToDoCount(bundle.getInt("on_my_list"));
                }

            }
        }
    };

    /**
     * Null when beacons are off, and then never registered. A reported companion code that differs
     * from the current one and matches the main companion or one of its subcompanions opens a
     * dialog offering to switch home pages. Beacon handling stays blocked while the dialog is open
     * and is unblocked on confirm or dismiss.
     */
    private BroadcastReceiver foundedCampanion = !Target.useBeacon() ? null : new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("campanion")) {


                    final String campanion = bundle.getString("campanion");


                    if (campanion != null && campanion.length() > 0 && !campanion.equals(Config.wsCompanion)) {
                        final CompanionDetailRealm mainCompanionAtb = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);
                        CompanionDetailRealm companionAtb = null;
                        if (mainCompanionAtb != null) {
                            if (campanion.equals(mainCompanionAtb.getCode())) {
                                companionAtb = mainCompanionAtb;
                            } else {

                                if (mainCompanionAtb.getSubcompanionArray() != null && mainCompanionAtb.getSubcompanionArray().size() > 0) {

                                    for (CompanionDetailRealm companion : mainCompanionAtb.getSubcompanionArray()) {
                                        if (campanion.equals(companion.getCode())) {
                                            companionAtb = companion;
                                            break;
                                        }

                                    }
                                }
                            }
                        }

                        if (companionAtb != null) {
                            if (beaconsHelper != null) {
                                beaconsHelper.blockBeacons = true;
                            }
                            SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE).setTitleText(" ").setCustomImage(R.drawable.ic_help_outline_black_24dp)
                                    .setContentText(String.format("You are now in the area covered by the %s portion of this app. Do you want to switch to this more focused home page? You can also swipe left or right to go back to the main app at any time.", companionAtb.getName()))
                                    .setConfirmText("YES").setCancelText("NO")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            // When home is the only page and already present, its
                                            // pager just moves to the companion; otherwise a new
                                            // home page for that companion becomes the main page.
                                            Fragment f = getSupportFragmentManager().findFragmentByTag(HomeSwipeFragment.class.getName());
                                            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && f != null) {
                                                HomeSwipeFragment home = (HomeSwipeFragment) f;
                                                home.movePagerToCompanion(campanion);
                                            } else {
                                                setPage( HomeSwipeFragment.newInstance(campanion));

                                            }
                                            sDialog.dismissWithAnimation();
                                            if (beaconsHelper != null) {
                                                beaconsHelper.blockBeacons = false;
                                            }
                                        }
                                    });
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {

                                    if (beaconsHelper != null) {
                                        beaconsHelper.blockBeacons = false;
                                    }
                                }
                            });
                            dialog.show();

                        }


                    }
                }

            }
        }
    };

    /**
     * Shows a DreamFromBeacon popup inside main_content for each beacon broadcast; the listener
     * below turns the user's choice into navigation.
     */
    private BroadcastReceiver foundedDreamFromBeaconReceiver = !Target.useBeacon() ? null : new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {


                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("beacon")) {
                    BeaconInfoEntity beacon = bundle.getParcelable("beacon");
                    if (main_content != null) {


                        DreamFromBeacon dreamFromBeacon = new DreamFromBeacon(MainActivity.this, beacon, new DreamFromBeacon.DreamFromBeaconListener() {
                            @Override
                            public void goToDream(int id, String companionCode) {

                                // When the dream belongs to another known companion, the app
                                // switches companion and the dream becomes the main page;
                                // otherwise it is pushed onto the back stack.
                                if (changeCompanionIfNeeded(companionCode)) {
                                    setPage(NewDreamFragment.newInstance(id));

                                } else {

                                    addPage(NewDreamFragment.newInstance(id));
                                }
                            }

                            @Override
                            public void goToPackage(int id, String companion) {

                                if (changeCompanionIfNeeded(companion)) {
                                    setPage(PackageFragment.newInstance(id));

                                } else {

                                    addPage(PackageFragment.newInstance(id));
                                }

                            }

                            @Override
                            public void goToCompanion(final String companionCode) {


                                // Uses the same companion lookup as foundedCampanion but switches
                                // without asking, then unblocks beacons.
                                if (companionCode != null && companionCode.length() > 0 && !companionCode.equals(Config.wsCompanion)) {
                                    final CompanionDetailRealm mainCompanionAtb = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);
                                    CompanionDetailRealm companionAtb = null;
                                    if (mainCompanionAtb != null) {
                                        if (companionCode.equals(mainCompanionAtb.getCode())) {
                                            companionAtb = mainCompanionAtb;
                                        } else {

                                            if (mainCompanionAtb.getSubcompanionArray() != null && mainCompanionAtb.getSubcompanionArray().size() > 0) {

                                                for (CompanionDetailRealm companion : mainCompanionAtb.getSubcompanionArray()) {
                                                    if (companionCode.equals(companion.getCode())) {
                                                        companionAtb = companion;
                                                        break;
                                                    }

                                                }
                                            }
                                        }
                                    }

                                    if (companionAtb != null) {

                                        Fragment f = getSupportFragmentManager().findFragmentByTag(HomeSwipeFragment.class.getName());
                                        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && f != null) {
                                            HomeSwipeFragment home = (HomeSwipeFragment) f;

                                            home.movePagerToCompanion(companionCode);

                                        } else {
                                            setPage( HomeSwipeFragment.newInstance(companionCode));

                                        }

                                        if (beaconsHelper != null) {
                                            beaconsHelper.blockBeacons = false;
                                        }

                                    }


                                }


                            }

                            @Override
                            public void goToNearby() {
                                // With beacons used for nearby, the map drawings are fetched first
                                // and the same choice as wsMapDrawings picks the page; otherwise
                                // the plain nearby page opens.
                                if (Companions.getCompanion() != null && Companions.getCompanion().isUse_beacons_for_nearby()) {

                                    WSMapDrawings wsMapDrawings = new WSMapDrawings(getApplicationContext(), (drawings, pins, group) ->
                                            MainActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (drawings.size() > 1) {
                                                        setPage(NearbyBeaconsBuildingMapFragment.newInstance(true));
                                                    } else if (drawings.size() > 0) {

                                                        setPage(NearbyBeaconsBuildingMapFragment.newInstance(drawings.get(0)));
                                                    } else {
                                                        setPage(NearbyBeaconsGeoMapFragment.newInstance());
                                                    }
                                                }

                                            }));
                                    wsMapDrawings.async(getNewProgress());

                                } else {
                                    setPage(new WhatsNearMeFragment());
                                }


                            }

                            // Tries the store app's market URI first and falls back to the store's
                            // web page when no app can handle it.
                            @Override
                            public void goToStore(String packageid) {

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + packageid)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageid)));
                                }


                            }

                            @Override
                            public void goToWebpage(String url) {

                                FragmentHelper.showInternetDialog(MainActivity.this, url);

                            }

                            // Returns true after switching Config.wsCompanion when the code
                            // differs from the current one and is the main companion or listed in
                            // its subcompanion ids; the menu and progress colours are refreshed
                            // and homePosition is set for the home pager. Null, current or unknown
                            // codes return false and change nothing.
                            private boolean changeCompanionIfNeeded(String companionCode) {

                                if (companionCode != null && !companionCode.equals(Config.wsCompanion)) {
                                    CompanionDetailRealm mainCompanionAtb = RealmManager.getSingleObject("code", BaseActivity.mainCompanion, CompanionDetailRealm.class);

                                    if (mainCompanionAtb != null && mainCompanionAtb.getSubcompanionIdArray() != null) {

                                        boolean have = false;

                                        if (companionCode.equals(mainCompanionAtb.getCode())) {
                                            have = true;

                                        } else {

                                            for (RealmStrObject companion : mainCompanionAtb.getSubcompanionIdArray()) {
                                                if (companionCode.equals(companion.getObStr())) {
                                                    have = true;

                                                }

                                            }

                                        }
                                        if (have) {
                                            Config.wsCompanion = companionCode;

                                            reinitMenu();
                                            reinitProgreesGraphic();
                                            // place the home pager in the middle of a repeated page range
                                            int partes = mainCompanionAtb.getSubcompanionIdArray().size() + 1;
                                            int maxValue = 16383;
                                            // With three subcompanions partes is 4: 16383 / 4 =
                                            // 4095, times 4 is 16380, times 2 is 32760. Half is
                                            // 16380, already a multiple of 4, so the subcompanion
                                            // at index 1 gets homePosition 16380 + 1 + 1 = 16382;
                                            // the main companion gets -1.
                                            int newSize = (maxValue / partes) * partes * 2;
                                            if (companionCode.equals(BaseActivity.mainCompanion)) {

                                                BaseActivity.homePosition = -1;
                                            } else {

                                                BaseActivity.homePosition = (newSize / 2) / partes * (partes) + mainCompanionAtb.getSubcompanionIdArray().indexOf(new RealmStrObject(companionCode)) + 1;
                                            }

                                            return true;

                                        }
                                    }

                                }
                                return false;

                            }
                        });
                        dreamFromBeacon.show(main_content);

                    }
                }

            }
        }
    };


    private ArrayList<String> fragmentList = new ArrayList<>();

}
