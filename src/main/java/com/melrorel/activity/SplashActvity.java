/*
 * Runs the launch screen and decides where to send the user. onCreate records any deep link and
 * checks connectivity on a worker thread. When offline, it either enters offline mode from cached
 * data or shows a retry dialog; when online, it asks for the what's-new popup. The popup callback
 * either jumps to MainActivity or calls getContent. getContent starts the advertising-id task
 * (whose result triggers the opening log), device registration, companion detail requests, a Play
 * Services check and the asset download service. A handler then polls until the companion-details,
 * opening-log and remote-font flags are all true, after which startNext opens the next screen and
 * finishes.
 */
package com.melrorel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrorel.config.Config;
import com.melrorel.config.Target;
import com.melrorel.dialog.NoInternetDialog;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.WhatsNewPopupEntity;
import com.melrorel.services.UnityAssetsDownloadService;
import com.melrorel.utils.DownloadImages;
import com.melrorel.utils.LLog;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RemoteFontUtils;
import com.melrorel.ws.WSCompanionDetails;
import com.melrorel.ws.WSLogOpeningApp;
import com.melrorel.ws.WSRegisterDevice;
import com.melrorel.ws.WSWhatsNewPopup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class SplashActvity extends BaseActivity implements WSRegisterDevice.WSRegisterDeviceInterface, AdvertisIdResponse, ProgressListener, WSCompanionDetails.WSCompanionDetailsRespones, WSLogOpeningApp.wsLogOpeningApp, RemoteFontUtils.RemoteFontDownloadListener, WSWhatsNewPopup.WSWHatsNewPopupInterface {
    private Handler mHandler;
    /**
     * Delay in milliseconds between statusChecker polls; the first poll is posted by getContent,
     * so the splash stays up at least 5 s even when everything is already loaded.
     */
    private int mInterval = 5000;
    private boolean downloadBrandForMainComp = true;
    private boolean mLogOpeningAppLoaded = false;
    /**
     * Static, so it keeps its value across instances of this activity in the same process. It is
     * set by the cached-companion branch of getContent, by getProgress once every image is
     * downloaded, by responseWSCompanionDetails when there is nothing to download, and by the
     * error callback.
     */
    private static boolean mCompanionDetailsLoaded = false;
    /**
     * Set by the font download callback onFinish, whether or not it succeeded, or by
     * responseWSCompanionDetailsError.
     */
    private boolean mRemoteFontsLoaded;
    private NoInternetDialog noInternetDialog;
    private static final int PERMISSION_REQUEST_ID = 1233;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private View progress;
    private TextView progressText;
    private Uri datadeeplink;
    /**
     * Images from the latest companion-details response; its size is both the denominator shown in
     * the progress text and the count getProgress must reach to mark the details loaded.
     */
    private ArrayList<String> urlsToDownload;
    private int subNum = 0;
    private WhatsNewPopupEntity whatsNewPopupEntity;
    private CompanionDetailRealm companionDetailRealm;
    private int downloadCount = 0;
    private int totalToDownloadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, pendingDynamicLinkData -> {
            if (pendingDynamicLinkData != null) {
                datadeeplink = pendingDynamicLinkData.getLink();
            }

        }).addOnFailureListener(this, e -> Log.e("DEEPLINK", "getDynamicLink:onFailure", e));
        datadeeplink = getIntent().getData();
        HashSet<String> per = new HashSet<>();

        // checkCallingOrSelfPermission returns 0 for a granted permission, so any other value adds
        // the permission to the set.
        if (checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            per.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            per.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            per.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }



        LLog.INSTANCE.e("confi", Config.wsCompanion + " " + mainCompanion);
        progressText = findViewById(R.id.ct);
        progress = findViewById(R.id.companion_download_progress);
        // Seeds the inherited companion code with the configured one; getContent replaces it with
        // the cached companion's code when that companion has a stored version.
        mainCompanion = Config.wsCompanion;

        CookieSyncManager.createInstance(getApplicationContext());
        // The connection check resolves a host name, which Android refuses on the main thread, so
        // it runs on a worker thread and the result is handled on the main thread.
        new Thread(() -> {
            boolean online = MainActivity.isInternetAvailable();
            runOnUiThread(() -> onInternetChecked(online));
        }).start();
    }

    /**
     * Online, this goes straight to the popup request. Offline, it waits 500 ms and then prefers
     * offline mode when cached data exists; otherwise it builds and shows a dialog whose button
     * re-checks the connection.
     */
    private void onInternetChecked(boolean online) {
        if (!online) {
            new Handler().postDelayed(() -> {
                if (OfflineUtils.hasOfflineData(this)) {
                    OfflineUtils.enterOfflineMode(SplashActvity.this, null);
                    startNext();
                } else {
                    if (!online || !isFinishing()) {
                        try {
                            // The retry button repeats the reachability check off the main thread.
                            // If the connection is back, the normal flow resumes with getNewPopUp.
                            // If not, a stored popup (id 1) that hides its continue button but
                            // redirects to the main app opens MainActivity with the popup flag;
                            // otherwise the dialog is shown again.
                            noInternetDialog = new NoInternetDialog(SplashActvity.this, v -> new Thread(() -> {
                                boolean back = MainActivity.isInternetAvailable();
                                runOnUiThread(() -> {
                                    if (back) {
                                        getNewPopUp();
                                    } else {
                                        if (RealmManager.getSingleObject(1, WhatsNewPopupEntity.class) != null && !RealmManager.getSingleObject(1, WhatsNewPopupEntity.class).isDisplay_continue_button() && RealmManager.getSingleObject(1, WhatsNewPopupEntity.class).isRedirect_to_main_app()) {
                                            Intent intent = new Intent(SplashActvity.this, MainActivity.class);
                                            intent.putExtra("whats_new_popup", true);
                                            startActivity(intent);
                                        } else {
                                            if (noInternetDialog != null) {
                                                noInternetDialog.show();
                                            }
                                        }
                                    }
                                });
                            }).start());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The first display of the dialog happens here, right after construction;
                        // the click handler above only reshows it on later failed retries.
                        if (noInternetDialog != null) {
                            noInternetDialog.show();
                        }
                    }
                }
            }, 500);

        } else {
            getNewPopUp();
        }
    }

    /**
     * The reply arrives in wsWhatsNew, which is the only caller of getContent.
     */
    private void getNewPopUp() {
        WSWhatsNewPopup ws = new WSWhatsNewPopup(SplashActvity.this, SplashActvity.this);
        ws.async();
    }

    private void getContent() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        // statusChecker reposts itself on this handler, so getContent must run before any poll;
        // the first poll comes mInterval ms later.
        mHandler = new Handler();
        mHandler.postDelayed(statusChecker, mInterval);

        task = new AdvertIdClient(SplashActvity.this);
        task.execute();
        try {
            SharedPreferences spUserInfo = getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
            // Registration is requested only while the stored flag is false.
            // wsRegisterDeviceInterface sets the flag after a successful call, so a failed
            // registration is retried on the next launch.
            if (FirebaseInstanceId.getInstance() != null && !spUserInfo.getBoolean("DEVICE_IS_REGISTERED", false)) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((result) -> {
                    WSRegisterDevice registerDevice = new WSRegisterDevice(SplashActvity.this, SplashActvity.this, result.getToken());
                    registerDevice.async();
                });
            }
        } catch (Exception ignored) {
        }
        // Looks up the cached record of the current companion by code. A tbversion above 0 means a
        // version was stored before, so launch can proceed on cached data.
        final CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", mainCompanion != null ? BaseActivity.mainCompanion : Config.wsCompanion, CompanionDetailRealm.class);
        // Both branches request details for every cached companion with its stored version, or for
        // the configured companion with version 0 when none is cached. The cached branch also
        // starts the home font download and marks details as loaded at once, so the poll does not
        // wait for the network reply or for its image downloads.
        if (companionDetailRealm != null && companionDetailRealm.getTbversion() > 0L) {
            ArrayList<CompanionDetailRealm> companions = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));
            if (companions.size() > 0) {
                for (int i = 0; i < companions.size(); i++) {
                    WSCompanionDetails wsCompanionDetails = new WSCompanionDetails(SplashActvity.this, companions.get(i).getTbversion(), companions.get(i).getCode(), SplashActvity.this, "splash");
                    wsCompanionDetails.async();
                }
            } else {
                WSCompanionDetails wsCompanionDetails = new WSCompanionDetails(SplashActvity.this, 0, Config.wsCompanion, SplashActvity.this, "splash");
                wsCompanionDetails.async();
            }
            mainCompanion = companionDetailRealm.getCode();
            RemoteFontUtils.downloadFontIfNeeded(this, companionDetailRealm.getHome_font(), this);
            mCompanionDetailsLoaded = true;

        } else {
            ArrayList<CompanionDetailRealm> companions = new ArrayList<>(RealmManager.getRealmListAllObject(CompanionDetailRealm.class));
            if (companions.size() > 0) {
                for (int i = 0; i < companions.size(); i++) {
                    WSCompanionDetails wsCompanionDetails = new WSCompanionDetails(SplashActvity.this, companions.get(i).getTbversion(), companions.get(i).getCode(), SplashActvity.this, "splash");
                    wsCompanionDetails.async();
                }
            } else {
                WSCompanionDetails wsCompanionDetails = new WSCompanionDetails(SplashActvity.this, 0, Config.wsCompanion, SplashActvity.this, "splash");
                wsCompanionDetails.async();
            }
        }
        // The boolean result is not used here; an unresolvable status finishes the activity.
        checkPlayServices();

        try {
            if (!UnityAssetsDownloadService.isRunning) {
                startService(new Intent(this, UnityAssetsDownloadService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for SUCCESS. A user-resolvable status shows the Play Services dialog under
     * request code 9000; any other status finishes the activity. Both of those cases return false.
     */
    private boolean checkPlayServices() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, status, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    // Polls until companion details, the opening log and remote fonts are all loaded, then moves on.
    Runnable statusChecker = new Runnable() {
        public void run() {
            try {
                if (mCompanionDetailsLoaded && mLogOpeningAppLoaded && mRemoteFontsLoaded) {
                    mHandler.removeCallbacks(statusChecker);
                    startNext();
                } else {
                    mHandler.postDelayed(statusChecker, mInterval);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * A deep link takes priority: it opens MainActivity only when the link has a non-empty host.
     * Otherwise the choice depends on first launch and on whether a popup was kept. finish runs in
     * every case.
     */
    private void startNext() {
        if (datadeeplink != null) {
            LLog.INSTANCE.e("deeplink", datadeeplink.getHost() + " " + datadeeplink.getPath() + " " + datadeeplink.getScheme());
            if (datadeeplink.getHost() != null && datadeeplink.getHost().length() > 0) {
                Intent intent = new Intent(SplashActvity.this, MainActivity.class);
                intent.putExtra("deeplink", datadeeplink);
                startActivity(intent);
            }
        } else {
            // runFirstTime writes its flag on the first call, so this check is true only once per
            // install.
            if (runFirstTime()) {
                LLog.INSTANCE.e("new", "new");
                if (whatsNewPopupEntity != null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("whats_new_popup", true);
                    // The redirect extra is forwarded only when the launching intent carries it;
                    // getExtras is assumed non-null once hasExtra is true.
                    if (getIntent() != null && getIntent().hasExtra("open_app_redirect_to")) {
                        intent.putExtra("open_app_redirect_to", getIntent().getExtras().getString("open_app_redirect_to"));
                    }
                    startActivity(intent);

                } else {
                    // On first launch with no popup, Target decides between the age check screen
                    // and MainActivity opened on its login page.
                    if (Target.showAgeActivity()) {
                        startActivity(new Intent(SplashActvity.this, AgeActivity.class));

                    } else {
                        Intent intent = new Intent(SplashActvity.this, MainActivity.class);
                        intent.putExtra("login_page", true);
                        startActivity(intent);
                    }
                }
            } else {
                LLog.INSTANCE.e("new1", "new1");
                if (whatsNewPopupEntity != null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("whats_new_popup", true);
                    if (getIntent() != null && getIntent().hasExtra("open_app_redirect_to")) {
                        intent.putExtra("open_app_redirect_to", getIntent().getExtras().getString("open_app_redirect_to"));
                    }
                    startActivity(intent);

                } else {
                    startActivity(new Intent(SplashActvity.this, MainActivity.class));
                }
            }
        }

        // Finishing in every branch removes the splash from the back stack; with a deep link whose
        // host is empty, no activity is started before this.
        finish();


    }

    @Override
    public void onFinish(boolean success) {
        // Failure also sets the flag, so a missing font never holds the splash.
        mRemoteFontsLoaded = true;
    }

    @Override
    public void wsLogOpeningResponse() {
        mLogOpeningAppLoaded = true;
    }

    @Override
    public void wsLogOpeningError() {
        // An error also counts as loaded, so a failed opening log does not block navigation.
        mLogOpeningAppLoaded = true;
    }

    /**
     * Empty on purpose of the shown behaviour: back does nothing while the splash is waiting.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Runs once per requested companion. Each reply replaces urlsToDownload and
     * companionDetailRealm, collects branding staff images and navigation images, and either
     * starts DownloadImages with this activity as progress listener or marks details loaded when
     * the list is empty.
     */
    @Override
    public void responseWSCompanionDetails(CompanionDetailRealm object) {
        runOnUiThread(() -> {
            subNum = object.getSubcompanionArray().size() - 1;
            companionDetailRealm = object;
            RemoteFontUtils.downloadFontIfNeeded(this, object.getHome_font(), this);
            urlsToDownload = new ArrayList<>();
            if (companionDetailRealm.getBranding() != null && companionDetailRealm.getBranding().getStaffToDownload() != null && companionDetailRealm.getBranding().getStaffToDownload().size() > 0) {
                urlsToDownload.addAll(companionDetailRealm.getBranding().getStaffToDownload());
            }

            if (companionDetailRealm.getNavigationItems() != null) {
                urlsToDownload.addAll(companionDetailRealm.getNavigationItems().getImagesToDownload());
            }

            if (urlsToDownload != null && urlsToDownload.size() > 0) {
                new DownloadImages(SplashActvity.this, SplashActvity.this).execute(urlsToDownload);
                progress.setVisibility(View.VISIBLE);

            } else {
                mCompanionDetailsLoaded = true;
            }
        });
    }

    @Override
    public void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> companionDetailRealm) {
    }

    /**
     * Reads and sets the first-run flag in one step: it returns true only when the flag was still
     * false, and every later call returns false.
     */
    private boolean runFirstTime() {
        SharedPreferences spUserInfo = getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        if (!spUserInfo.getBoolean("WAS_ALREDY_RUNNING", false)) {
            spUserInfo.edit().putBoolean("WAS_ALREDY_RUNNING", true).apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records a successful registration so getContent skips it on later launches.
     */
    @Override
    public void wsRegisterDeviceInterface() {
        SharedPreferences spUserInfo = getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        if (!spUserInfo.getBoolean("DEVICE_IS_REGISTERED", false)) {
            spUserInfo.edit().putBoolean("DEVICE_IS_REGISTERED", true).apply();
        }
    }

    /**
     * Sets the font flag too, because a failed details request never starts a font download that
     * would set it.
     */
    @Override
    public void responseWSCompanionDetailsError() {
        mCompanionDetailsLoaded = true;
        mRemoteFontsLoaded = true;
    }

    private AdvertIdClient task;

    /**
     * advertisId may be null when the lookup failed. The log request is still sent, and its
     * response or error callback sets mLogOpeningAppLoaded.
     */
    @Override
    public void getAdvertisId(String advertisId) {
        runOnUiThread(() -> {
            WSLogOpeningApp w = new WSLogOpeningApp(SplashActvity.this, SplashActvity.this, advertisId);
            w.async();
        });

    }

    /**
     * progress is the number of images finished. For example, 3 of 5 URLs shows "3 of 5", and
     * reaching 5 marks details loaded. With no list yet, the denominator shown is 1.
     */
    @Override
    public void getProgress(int progress) {
        runOnUiThread(() -> {
            try {
                progressText.setText(String.format(Locale.getDefault(), "%d of %d",
                        progress, urlsToDownload != null ? urlsToDownload.size() : 1));
                if (urlsToDownload != null && progress >= urlsToDownload.size()) {
                    mCompanionDetailsLoaded = true;
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Fetches the advertising id on a background thread and hands it, or null, to the listener on
     * the main thread through onPostExecute.
     */
    private static class AdvertIdClient extends AsyncTask<Void, Void, String> {

        AdvertIdClient(AdvertisIdResponse listener) {
            this.listener = listener;
        }

        AdvertisIdResponse listener;

        @Override
        protected String doInBackground(Void... voids) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyApplication.getAppContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the lookup above failed, adInfo is null. The getId call then throws, the
            // exception is caught, and null is returned.
            String advertId = null;
            try {
                advertId = adInfo.getId();
                LLog.INSTANCE.e("advertId", advertId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return advertId;
        }

        @Override
        protected void onPostExecute(String s) {
            if (listener != null) {
                listener.getAdvertisId(s);
            }
        }
    }

    /**
     * A popup applies only when its Android version is at most the hard-coded 5.33. With a
     * continue button, the popup is kept so that startNext adds the popup flag, and loading goes
     * on through getContent. Without one, MainActivity opens in blocking mode and getContent is
     * never called. A popup above 5.33, or none at all, clears the field and loads normally.
     */
    @Override
    public void wsWhatsNew(WhatsNewPopupEntity whatsNewPopupEntity) {
        runOnUiThread(() -> {
            Double currentAppVersion = 5.33;
            if (whatsNewPopupEntity != null && whatsNewPopupEntity.getAndroid_app_version() <= currentAppVersion) {
                if (whatsNewPopupEntity.isDisplay_continue_button()) {
                    this.whatsNewPopupEntity = whatsNewPopupEntity;
                    getContent();
                } else {
                    Intent intent = new Intent(SplashActvity.this, MainActivity.class);
                    intent.putExtra("whats_new_popup_block", true);
                    startActivity(intent);
                }
            } else {
                this.whatsNewPopupEntity = null;
                getContent();
            }
        });
    }

}
