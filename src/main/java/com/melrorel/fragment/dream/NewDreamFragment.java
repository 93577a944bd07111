/*
 * Shows the detail screen for one dream entity whose id comes from the fragment arguments.
 * preperData looks the dream up in Realm, requests fresh details through WSDreamDetails, and
 * attaches a Realm change listener; setView then builds the header, floating menu, status bar and
 * body list from the stored object. Each status web-service callback writes a new status onto the
 * stored dream, which fires the change listener and redraws the screen through setView. Clicks
 * from the body adapter go to four listeners that open other pages, dialogs or outside apps. The
 * companion logo can switch the app to another companion, first downloading that companion's
 * details and images when needed.
 */
package com.melrorel.fragment.dream;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.activity.ProgressListener;
import com.melrorel.adapters.ImageScrollTopDreamAdapter;
import com.melrorel.adapters.commonviewadapter.DreamViewFragmentAdapter;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ShowOverlayViewForPlayer;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.dialog.AddPhoto;
import com.melrorel.dialog.DreamDirectionsDialog;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HappyHourEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.TagEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.TicketEntity;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.entities.realm.ArticleRealmModel;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.entities.realm.RealmStrObject;
import com.melrorel.fragment.AddReviewFragment;
import com.melrorel.fragment.ArFragment;
import com.melrorel.fragment.ArticleDetailFragment;
import com.melrorel.fragment.CurrentWeatherFragment;
import com.melrorel.fragment.DrawingMapFragment;
import com.melrorel.fragment.EventDetailFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.HappyHoursFragment;
import com.melrorel.fragment.LatestNews;
import com.melrorel.fragment.NewFancyHomeView;
import com.melrorel.fragment.NewsFragment;
import com.melrorel.fragment.PackageFragment;
import com.melrorel.fragment.PanoramaVideoPlayerFragment;
import com.melrorel.fragment.PhotoGalleryList;
import com.melrorel.fragment.ReviewDetail;
import com.melrorel.fragment.T2Ddetaildream;
import com.melrorel.fragment.TicketsListFragment;
import com.melrorel.fragment.TourPhotoGallery;
import com.melrorel.fragment.TrailsListFragment;
import com.melrorel.fragment.TransitInfoFragament;
import com.melrorel.fragment.Trip.AddDreamToTripListFragment;
import com.melrorel.fragment.dream.dream_view_elements.NewDreamMapFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.fragment.panorama.PanoramaDetailFragment;
import com.melrorel.fragment.panorama.PanoramaListFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.fragment.trails.TrailsDetailFragment;
import com.melrorel.utils.DownloadImages;
import com.melrorel.utils.LLog;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAddPhoto;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSCompanionDetails;
import com.melrorel.ws.WSDreamDetails;
import com.melrorel.ws.WSRemoveFromList;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObjectChangeListener;

import java.util.ArrayList;

/**
 * Implements the response interfaces of the web services it starts, plus ProgressListener for
 * image downloads, so each request can pass this fragment as its callback target.
 */
public class NewDreamFragment extends NewDreamBaseFragment implements WSAddPhoto.WSAddPhotoResponse, WSAutoAddToList.WSAutoAddToListResponse, WSAutoCheckOff.WSAutoCheckOffResponse,
        WSRemoveFromList.WSRemoveFromListResponse, ShowOverlayViewForPlayer, WSCompanionDetails.WSCompanionDetailsRespones,ProgressListener {
    /**
     * Companion code waiting to be opened. responseWSCompanionDetails sets it, and getProgress
     * reads it once every image has been downloaded.
     */
    private String codeOfCompanionToOpen;
    /**
     * Activity-level progress view made visible while companion images download; getProgress hides
     * it before opening the companion.
     */
    private View progress;
    /**
     * URLs queued for the current companion download; its size is the count that getProgress
     * compares the reported progress against.
     */
    private ArrayList<String> urlsToDownload;

    /**
     * The id is stored under "id", which createContentView reads back; an id of 0 makes preperData
     * skip loading altogether.
     */
    public static NewDreamFragment newInstance(int id) {
        NewDreamFragment fragment = new NewDreamFragment();
        Bundle b = new Bundle();
        b.putInt("id", id);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Dismisses the inherited bubble if it is still showing and closes the floating menu.
     */
    @Override
    public void refresh() {
        if (bubble != null && bubble.isShowing()) {
            bubble.dismiss();
        }
        closeFABMenu();
    }

    /**
     * Picks the floating-button ids by login state alone. setView later calls prepareFabMenu with
     * lists that also depend on the dream's status.
     */
    @Override
    public int[] getButtonsListForFloatingButton() {

        if (TBSession.getInstance(getContext()).isLoggedIn()) {
            return new int[]{R.id.fab_menu_id, R.id.fab_home_id,
                    R.id.fab_my_profile_id, R.id.fab_check_off_id, R.id.fab_share_id, R.id.fab_add_trip};
        } else {
            return new int[]{
                    R.id.fab_home_id, R.id.fab_home_id,
                    R.id.fab_check_off_id, R.id.fab_add_to_list_id, R.id.fab_share_id, R.id.fab_add_trip
            };
        }
    }

    /**
     * Removes the listener before closing the Realm, so the object is still valid when it is
     * detached; onResume reverses both steps.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dreamObject != null)
            dreamObject.removeChangeListener(changeObjectFromRealmListener);
        if (realm != null)
            realm.close();
    }

    /**
     * Reopens the default Realm and reattaches the change listener that onPause removed, so stored
     * updates keep redrawing the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        realm = Realm.getDefaultInstance();
        if (dreamObject != null)
            dreamObject.addChangeListener(changeObjectFromRealmListener);
    }

    /**
     * Inflates the layout, applies branding colours and the header-fade rule, reads the dream id,
     * then builds the lists before loading data.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.dream_fragment, container, false);
        toolbar = mainView.findViewById(R.id.app_bar);
        nameHeader = mainView.findViewById(R.id.name);
        collapsingToolbarLayout = mainView.findViewById(R.id.resizing);
        // Looks up the active companion by Config.wsCompanion. Its main colour is stored without a
        // leading '#', so one is prepended; "1A2B3C" becomes "#1A2B3C". Color.parseColor throws
        // IllegalArgumentException for text it cannot parse. With no usable colour, the app's
        // first_color resource is used.
        CompanionDetailRealm realmCompanion = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        if (realmCompanion != null && realmCompanion.getBranding() != null && realmCompanion.getBranding().getMain_color() != null &&
                realmCompanion.getBranding().getMain_color().length() > 0) {
            collapsingToolbarLayout.setBackgroundColor(Color.parseColor("#" + realmCompanion.getBranding().getMain_color()));
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#" + realmCompanion.getBranding().getMain_color()));
        }else {
            collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.first_color));
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getContext(),R.color.first_color));
        }

        // Fades the name in only near full collapse. An offset of 0 hides it, and full collapse
        // shows it at alpha 1. In between, the name shows only past 80% of the range, with alpha
        // set to |offset|/1000. With a range of 500, an offset of -450 passes the 400 threshold
        // and gives 0.45, while -300 gives 0.
        toolbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (verticalOffset == 0)
                nameHeader.setAlpha(0.0f);
            else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange())
                nameHeader.setAlpha(1.0f);
            else {
                if (Math.abs(verticalOffset) >= (appBarLayout.getTotalScrollRange() * 0.8))
                    nameHeader.setAlpha(Math.abs(verticalOffset) / 1000.0f);
                else
                    nameHeader.setAlpha(0.0f);

            }
        });

        // With no arguments, or no "id" key, dreamObjectID stays at or becomes 0, and preperData
        // then loads nothing.
        if (getArguments() != null) {
            dreamObjectID = getArguments().getInt("id", 0);
        }
        // Runs before preperData because preperData may post setView, which fills the recyclers
        // and adapters created here.
        initComponent();
        preperData();
        return mainView;
    }


    /**
     * Handles three cases. If the dream is absent, it inserts a placeholder, fetches details with
     * a progress view, and waits for the change listener. If it is stored with tbversion 0, it
     * fetches with a progress view and also waits. If it is stored with a non-zero tbversion, it
     * refreshes quietly and draws the cached copy at once.
     */
    private void preperData() {
        if (dreamObjectID != 0) {
            // Opens the Realm used for the query below; onPause closes the instance held in the
            // realm field.
            realm = Realm.getDefaultInstance();
            companionDetail = Companions.getOrLoad(getActivity());
            // findFirst returns a managed object or null; only a managed object can take the
            // change listener.
            dreamObject = realm.where(DreamEntity.class).equalTo("id", dreamObjectID).findFirst();
            if(dreamObject!=null) dreamObject.addChangeListener(changeObjectFromRealmListener);
            WSDreamDetails getData = null;
            if (dreamObject == null) {
                // An unmanaged placeholder holding only the id, created so that there is a stored
                // row for the service response to update.
                dreamObject = new DreamEntity(dreamObjectID);
                getData = new WSDreamDetails(getActivity(), dreamObjectID, (dreamObject != null) ? dreamObject.getTbversion() : 0L, null, false);
                // The progress view is shown because nothing can be drawn until the details
                // arrive.
                getData.async(FragmentHelper.getNewProgress(this));
                // After the insert, the dream is queried again to get the managed copy. Realm
                // rejects change listeners on unmanaged objects, so the placeholder itself could
                // not be watched.
                RealmManager.insertRecordinRealm(dreamObject);
                dreamObject = realm.where(DreamEntity.class).equalTo("id", dreamObjectID).findFirst();
                if(dreamObject!=null) dreamObject.addChangeListener(changeObjectFromRealmListener);
            } else {
                // A non-zero tbversion means full details are already stored, so the refresh runs
                // without a progress view.
                if (dreamObject.getTbversion() != 0) {
                    getData = new WSDreamDetails(getActivity(), dreamObjectID, (dreamObject != null) ? dreamObject.getTbversion() : 0L, null, false);
                    getData.async();
                } else {
                    getData = new WSDreamDetails(getActivity(), dreamObjectID, (dreamObject != null) ? dreamObject.getTbversion() : 0L, null, false);
                    getData.async(FragmentHelper.getNewProgress(this));

                }
            }
            // Created on the thread running createContentView, so posted work runs on that
            // thread's looper.
            dataHanlder = new Handler();

            // Draws only when real data is stored; a placeholder with tbversion 0 is drawn later
            // by changeObjectFromRealmListener.
            if (dreamObject != null && dreamObject.getTbversion() != 0L) {
                if (dataHanlder == null) {
                    dataHanlder = new Handler();
                }
                // Posting defers setView to a later message on the main thread, so it runs after
                // createContentView has returned the inflated view.
                dataHanlder.post(() -> setView());
            }
        }
    }

    /**
     * Sets up the horizontal header image strip and the vertical body list. The PagerSnapHelper
     * makes each swipe settle on exactly one image. The body adapter stays empty until setView
     * calls refresh.
     */
    private void initComponent() {
        topImageRecycler = mainView.findViewById(R.id.image_top_recycler);
        topImageRecycler.setLayoutManager(mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        progressDotsFriends = mainView.findViewById(R.id.progressDotsFriends);
        topImageAdapter = new ImageScrollTopDreamAdapter();
        topImageRecycler.setAdapter(topImageAdapter);
        snapHelperImage = new PagerSnapHelper();
        snapHelperImage.attachToRecyclerView(topImageRecycler);
        viewRecycler = mainView.findViewById(R.id.view_recycler);
        viewRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        viewAdapter = new DreamViewFragmentAdapter(getContext());
        viewRecycler.setAdapter(viewAdapter);
    }

    /**
     * set dream to fragment
     */
    private void setView() {
        // Chooses the floating menu by login state and status. Status 5 comes from add-to-list, 1
        // from check-off and 0 from removal. Status above 1 (for example 5) offers check-off and
        // remove. Status 1 offers remove without check-off, and any lower status offers
        // add-to-list and check-off. Logged-in users also get the profile button, and every branch
        // rebuilds the want-to-do and check-off navbar.
        if (dreamObject != null) {
            nameHeader.setText(dreamObject.getPartial_short_name());
            if (TBSession.getInstance(getContext()).isLoggedIn()) {
                if (dreamObject.getStatus() > 1) {
                    prepareFabMenu(new int[]{R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id,
                            R.id.fab_check_off_id, R.id.fab_remove_from_list_id, R.id.fab_share_id,R.id.fab_add_trip});
                    clearNavbar();
                    prepareDreamStatusNavbar(dreamObject.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
                } else if (dreamObject.getStatus() == 1) {
                    prepareFabMenu(new int[]{
                            R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id,
                            R.id.fab_remove_from_list_id, R.id.fab_share_id,R.id.fab_add_trip
                    });
                    clearNavbar();
                    prepareDreamStatusNavbar(dreamObject.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
                } else {
                    clearNavbar();
                    prepareFabMenu(new int[]{
                            R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id, R.id.fab_add_to_list_id,
                            R.id.fab_check_off_id, R.id.fab_share_id,R.id.fab_add_trip});
                    prepareDreamStatusNavbar(dreamObject.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
                }
            } else {
                if (dreamObject.getStatus() > 1) {
                    prepareFabMenu(new int[]{R.id.fab_menu_id, R.id.fab_home_id,
                            R.id.fab_check_off_id, R.id.fab_remove_from_list_id, R.id.fab_share_id,R.id.fab_add_trip});
                    clearNavbar();
                    prepareDreamStatusNavbar(dreamObject.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
                } else if (dreamObject.getStatus() == 1) {
                    prepareFabMenu(new int[]{
                            R.id.fab_menu_id, R.id.fab_home_id,
                            R.id.fab_remove_from_list_id, R.id.fab_share_id,R.id.fab_add_trip
                    });
                    clearNavbar();
                    prepareDreamStatusNavbar(dreamObject.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
                } else {
                    clearNavbar();
                    prepareFabMenu(new int[]{
                            R.id.fab_menu_id, R.id.fab_home_id,
                            R.id.fab_add_to_list_id, R.id.fab_check_off_id, R.id.fab_share_id,R.id.fab_add_trip
                    });
                    prepareDreamStatusNavbar(dreamObject.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
                }
            }
            // Hands the dream and all click listeners to the body adapter. The cast needs the host
            // activity to be a MainActivity, which supplies the current location.
            viewAdapter.refresh(dreamObject,
                    seeAllOnClickListener,
                    singleItemClickListener,
                    actionItenClick, mapClick, ((MainActivity) getActivity()).getlocation(), this, getActivity(), this, appPlayer);
            // setImageView is inherited; it is called after the adapter refresh, for the same
            // dream.
            setImageView();
            setCompanionLogoOrAr();
        }
    }
    /**
     * addCompanionLogo always runs first and may claim the companion_logo view. If it does not,
     * and the device is online with the AR flag set, that same view becomes an AR button. The
     * booking branch is reached whenever the first test fails, including when a companion logo is
     * showing. The booking button then needs the device online and a non-empty booking name and
     * URL.
     */
    private void setCompanionLogoOrAr() {
        if (!addCompanionLogo() && !OfflineUtils.isOffline(getContext()) && dreamObject.isAr_flag()) {
            ImageView ar = mainView.findViewById(R.id.companion_logo);
            ar.setImageResource(R.drawable.ic_ardreampage);
            ar.setVisibility(View.VISIBLE);
            // Opens the AR page with the dream's AR data when the reused logo view is tapped.
            ar.setOnClickListener(view -> {
                FragmentHelper.addPage(NewDreamFragment.this, ArFragment.newInstance(dreamObject.getAr()));
            });
        } else if (!OfflineUtils.isOffline(getContext()) && dreamObject.getDetailed_fields().getBookingName() != null && dreamObject.getDetailed_fields().getBookingName().length() > 0
                && dreamObject.getDetailed_fields().getBookingUrl() != null && dreamObject.getDetailed_fields().getBookingUrl().length() > 0) {
            // Shows the booking button with its label; a tap hands the booking URL to
            // FragmentHelper.showInternetDialog.
            TypefacedTextView booking = mainView.findViewById(R.id.booking_btn);
            booking.setVisibility(View.VISIBLE);
            booking.setText(dreamObject.getDetailed_fields().getBookingName());
            booking.setOnClickListener(view -> {
                FragmentHelper.showInternetDialog(getActivity(), dreamObject.getDetailed_fields().getBookingUrl());
            });
        }
    }
    /**
     * Hides the logo first, then looks for the first companion code in main_dream_for_companions
     * that differs from Config.wsCompanion. For the list ["a", current, "b"], "a" is chosen. On a
     * match it shows the view, binds a click to that code and returns true. An empty or null list,
     * or one holding only the current code, leaves the view hidden and returns false.
     */
    private boolean addCompanionLogo() {
        View interractiveMap = mainView.findViewById(R.id.companion_logo);
        if (interractiveMap != null) {
            RealmList<RealmStrObject> list = dreamObject.getMain_dream_for_companions();

            interractiveMap.setVisibility(View.GONE);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).getObStr().equals(Config.wsCompanion)) {
                        interractiveMap.setVisibility(View.VISIBLE);
                        // Copied into a local so the click lambda captures this one code rather
                        // than the loop index.
                        String companion = list.get(i).getObStr();
                        LLog.INSTANCE.e("companion", companion);
                        interractiveMap.setOnClickListener(view -> {
                            LLog.INSTANCE.e("companion1", companion);
                            companionClick(companion);
                        });
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * navigate to companion
     */
    private void companionClick(String companion) {
        // Uses the stored companion record when one exists. If the record is missing,
        // WSCompanionDetails fetches it. Its reply reaches responseWSCompanionDetails, which calls
        // this method again with the code, directly or after the image download.
        if (RealmManager.getSingleObject("code", companion, CompanionDetailRealm.class) != null) {
            CompanionDetailRealm realmCompanion = RealmManager.getSingleObject("code", companion, CompanionDetailRealm.class);
            // The third-party branch needs isThirdApp plus a non-empty scheme name and store URL;
            // otherwise the companion is opened inside this app.
            if (realmCompanion.isThirdApp() && realmCompanion.getThirdPartApp() != null && realmCompanion.getThirdPartApp().getThird_party_droid_scheme_name() != null &&
                    realmCompanion.getThirdPartApp().getThird_party_droid_scheme_name().length() > 0
                    && realmCompanion.getThirdPartApp().getDroid_store_url() != null && realmCompanion.getThirdPartApp().getDroid_store_url().length() > 0) {
                // The scheme name is the value checked for installation and also the package
                // passed to getLaunchIntentForPackage.
                boolean isAppInstalled = appInstalledOrNot(realmCompanion.getThirdPartApp().getThird_party_droid_scheme_name());
                if (isAppInstalled) {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity. Any exception from launching is ignored, and the screen stays as
                    // it is.
                    try {
                        Intent LaunchIntent = getActivity()
                                .getPackageManager()
                                .getLaunchIntentForPackage(realmCompanion.getThirdPartApp().getThird_party_droid_scheme_name());
                        startActivity(LaunchIntent);
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        // Opens the store URL with a view intent; if no app can handle it, the
                        // ActivityNotFoundException is ignored.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(realmCompanion.getThirdPartApp().getDroid_store_url())));
                    } catch (ActivityNotFoundException anfe) {
                    }
                }
            } else {
                // The "melrorel" code opens the fancy home view without changing
                // Config.wsCompanion. Any other code becomes the global companion before the menu
                // is rebuilt.
                if (realmCompanion.getCode().equalsIgnoreCase("melrorel")) {
                    ((MainActivity) getActivity()).reinitMenu(realmCompanion.getCode());
                    ((MainActivity) getActivity()).reinitProgreesGraphic();
                    // setPage is inherited and shows the fancy home view for the "melrorel" code.
                    setPage(NewFancyHomeView.newInstance());
                } else {
                    // Assigned before reinitMenu and the home navigation, so both already see the
                    // new companion code.
                    Config.wsCompanion = realmCompanion.getCode();
                    ((MainActivity) getActivity()).reinitMenu(realmCompanion.getCode());
                    ((MainActivity) getActivity()).reinitProgreesGraphic();
                    FragmentHelper.goToHomeScreen(getActivity());
                }
            }
        } else {
            (new WSCompanionDetails(getContext(), companion, this)).async();
        }
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    /**
     * Handles the floating-menu buttons, keyed by view id. Most actions run only when closeFABMenu
     * returns true, so a tap closes the menu and acts in one step. Guests who reach a login-only
     * action are sent to JoinNowFragment.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_home_id) {
            FragmentHelper.goToHomeScreen(getActivity());
        } else if (view.getId() == R.id.fab_check_off_id) {
            if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                // A dream already checked off (status 1 with a non-zero checked_off_at) is not
                // checked off again; the user is asked to confirm removal from the list instead.
                if (dreamObject != null && dreamObject.getStatus() == 1 && dreamObject.getChecked_off_at() != 0) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getActivity().getResources().getString(R.string.are_you_sure))
                            .setCancelText("  " + getActivity().getResources().getString(R.string.no_big) + "  ")
                            .setConfirmText("  " + getActivity().getResources().getString(R.string.yes_big) + "  ")
                            .setContentText(getActivity().getResources().getString(R.string.remove_text_question))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                removeDreamFromList();
                            }).show();
                } else if (closeFABMenu()) {
                    // Sends the check-off with the dream's parents and the screen name.
                    // autoCheckOffResponse later sets status 1.
                    WSAutoCheckOff check = new WSAutoCheckOff(getActivity(), dreamObject.getId(), TBSession.getInstance(getActivity()).getSessionId(), this, "dream.details.screen", dreamObject.getParents());
                    check.async(FragmentHelper.getNewProgress(NewDreamFragment.this));
                }
            } else {
                if (closeFABMenu()) {
                    addPage(JoinNowFragment.newInstance());
                }
            }
        } else if (view.getId() == R.id.fab_add_to_list_id) {
            if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                // The progress view is shown before the request; autoAddToListResponse hides it
                // again.
                FragmentHelper.getProgressVisible(this);
                if (closeFABMenu()) {
                    WSAutoAddToList add = new WSAutoAddToList(getActivity(), dreamObject.getId(), TBSession.getInstance(getActivity()).getSessionId(), NewDreamFragment.this, "dream.details.screen");
                    add.async();
                }
            } else {
                if (closeFABMenu()) {
                    addPage(JoinNowFragment.newInstance());
                }
            }
        } else if (view.getId() == R.id.fab_my_profile_id) {
            if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                addPage(NewProfileFragment.newInstance());
            } else {
                addPage(JoinNowFragment.newInstance());
            }
        } else if (view.getId() == R.id.fab_remove_from_list_id) {
            // Removal is offered only while the dream is on the user's list.
            if (dreamObject != null && dreamObject.isOn_my_list()) {
                if (closeFABMenu()) {
                    removeDreamFromList();
                }
            }
        } else if (view.getId() == R.id.fab_share_id) {
            // Shares the dream's image, name and description through FragmentHelper.share.
            FragmentHelper.share(dreamObject.getImage(), dreamObject.getName(), dreamObject.getDescription(), NewDreamFragment.this, getActivity());
        } else if(view.getId() == R.id.fab_add_trip){
            if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                // Opens the trip picker and passes the dream id as "entity_id"; guests get a
                // dialog offering to log in.
                FragmentHelper.addPage(NewDreamFragment.this, new AddDreamToTripListFragment(), "entity_id", dreamObject.getId());
            }else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setCancelText("  " + getActivity().getResources().getString(R.string.no_big) + "  ")
                        .setConfirmText("  " + getActivity().getResources().getString(R.string.yes_big) + "  ")
                        .setContentText(getActivity().getResources().getString(R.string.you_have_login_trip))
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            FragmentHelper.addPage(NewDreamFragment.this, JoinNowFragment.newInstance());
                        }).show();

            }
        }
    }

    /**
     * Requests removal with a progress view; removeFromListResponse then writes status 0.
     */
    private void removeDreamFromList() {
        (new WSRemoveFromList(getActivity(), dreamObject.getId(), NewDreamFragment.this, "dream.details.screen")).async(FragmentHelper.getNewProgress(NewDreamFragment.this));
    }

    /**
     * An empty title, since the collapsing header shows the dream's name instead.
     */
    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    /**
     * Switches to the UI thread before showing dialogs, because the service may reply from another
     * thread. On success an info dialog appears unless the "doNotShowAddPhotoInfoDialog"
     * preference is true. On failure the server message is shown, or a generic text when the
     * message is null.
     */
    @Override
    public void addPhotoResponse(boolean ok, String message, int orientation) {
        // A detached fragment has no activity, so the response is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (ok) {
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
                    if (!sharedPref.getBoolean("doNotShowAddPhotoInfoDialog", false)) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setContentText(getActivity().getString(R.string.photo_upload_info))
                                .setTitleText("").show();
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setContentText((message == null) ? ("Sorry... Something went wrong... Please try again later...") : (message))
                            .setTitleText("").show();
                }
            });
        }
    }

    /**
     * Hides the progress view and writes status 5 onto the stored dream. The change listener then
     * redraws the screen, with 5 falling into the status-above-1 branch of setView.
     */
    @Override
    public void autoAddToListResponse(boolean ok, String message, DreamEntity newDream) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {
                FragmentHelper.getProgress(this).setVisibility(View.GONE);
                // Reads the dream again by id instead of using the dreamObject field.
                DreamEntity temp = RealmManager.getSingleObject(dreamObjectID, DreamEntity.class);
                temp.setStatus(getContext(), 5);

            });
        }
    }

    /**
     * Same flow as add-to-list, but writes status 1, the checked-off state that setView shows with
     * a remove button.
     */
    @Override
    public void autoCheckOffResponse(boolean ok, String message, boolean isNewDream, DreamEntity newDream) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {
                FragmentHelper.getProgress(this).setVisibility(View.GONE);
                DreamEntity temp = RealmManager.getSingleObject(dreamObjectID, DreamEntity.class);
                temp.setStatus(getContext(), 1);

            });
        }
    }

    /**
     * Writes status 0, which makes setView offer add-to-list and check-off again.
     */
    @Override
    public void removeFromListResponse(boolean ok, String message, DreamEntity newDream) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                DreamEntity temp = RealmManager.getSingleObject(dreamObjectID, DreamEntity.class);
                temp.setStatus(getContext(), 0);

            });
        }
    }

    /**
     * Overlay requests from the player view holder are accepted and ignored.
     */
    @Override
    public void showOverlay(boolean show) {

    }

    /**
     * Builds the download list from the branding's staff URLs and the navigation images. For
     * example, three branding URLs and two navigation images give five entries, and getProgress
     * opens the companion once it reports 5. With nothing to download, the companion opens at
     * once.
     */
    @Override
    public void responseWSCompanionDetails(CompanionDetailRealm newCompanion) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                urlsToDownload = new ArrayList<>();
                if (newCompanion.getBranding() != null) {
                    if (newCompanion.getBranding().getStaffToDownload() != null && newCompanion.getBranding().getStaffToDownload().size() > 0) {
                        urlsToDownload.addAll(newCompanion.getBranding().getStaffToDownload());

                    }
                }

                if (newCompanion.getNavigationItems() != null) {
                    urlsToDownload.addAll(newCompanion.getNavigationItems().getImagesToDownload());
                }
                if (urlsToDownload != null && urlsToDownload.size() > 0) {
                    // Remembered so getProgress knows which companion to open once the downloads
                    // finish.
                    codeOfCompanionToOpen = newCompanion.getCode();
                    DownloadImages downloadImages = new DownloadImages(getActivity(), this);
                    downloadImages.execute(urlsToDownload);
                    // The activity-level progress view is shown for the download and hidden in
                    // getProgress.
                    progress = FragmentHelper.getProgress(getActivity());
                    progress.setVisibility(View.VISIBLE);
                } else companionClick(newCompanion.getCode());
            });
        }
    }

    /**
     * Array replies are not used by this screen.
     */
    @Override
    public void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> arrayList) {

    }

    /**
     * Errors from the companion details service are not acted on here.
     */
    @Override
    public void responseWSCompanionDetailsError() {

    }

    /**
     * Receives download progress from DownloadImages. Nothing happens until the value reaches the
     * list size; with five URLs, a value of 4 is ignored and 5 opens the companion. The progress
     * view is hidden first, then companionClick runs on the UI thread.
     */
    @Override
    public void getProgress(int value) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                LLog.INSTANCE.e("getProgress", value + " " + urlsToDownload.size());

                if (urlsToDownload != null && value >= urlsToDownload.size()) {
                    if (codeOfCompanionToOpen != null) {

                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        companionClick(codeOfCompanionToOpen);
                    }
                }

            });
        }
    }
    /************************************************* Listeners ******************************************************/
    /**
     * want to do / check off status click listener
     */
    private View.OnClickListener statusChangeClickListener = view -> {
        // The tag holds the view id that prepareDreamStatusNavbar assigned, unboxed here as an
        // int. Want-to-do adds the dream when it is not on the list and otherwise asks to confirm
        // removal. The check-off cases share the floating-menu check-off logic, but without the
        // closeFABMenu gate.
        if (view.getTag() != null) {
            int idclick = (int) view.getTag();
            switch (idclick) {
                case R.id.want_to_do_dream:
                    // Guests go to JoinNowFragment; the log line below runs in both cases.
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        if (dreamObject == null || (!dreamObject.isOn_my_list())) {
                            // The progress view is hidden again by autoAddToListResponse.
                            FragmentHelper.getProgressVisible(NewDreamFragment.this);
                            WSAutoAddToList add = new WSAutoAddToList(getActivity(), dreamObject.getId(), TBSession.getInstance(getActivity()).getSessionId(), NewDreamFragment.this, "dream.details.screen");
                            add.async();
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.are_you_sure))
                                    .setConfirmText("  " + getActivity().getResources().getString(R.string.yes_big) + "  ")
                                    .setCancelText("  " + getActivity().getResources().getString(R.string.no_big) + "  ")
                                    .setContentText(getActivity().getString(R.string.remove_text_question))
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        removeDreamFromList();
                                    }).show();
                        }
                    } else {
                        addPage(JoinNowFragment.newInstance());
                    }
                    LLog.INSTANCE.e("want", "want");
                    break;
                case R.id.check_off_dream:
                // The floating check-off id falls through to the same handling as the navbar
                // check-off button.
                case R.id.fab_check_off_id:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                            // An already checked-off dream asks for removal confirmation rather
                            // than checking off again.
                            if (dreamObject != null && dreamObject.getStatus() == 1 && dreamObject.getChecked_off_at() != 0) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getActivity().getResources().getString(R.string.are_you_sure))
                                        .setCancelText("  " + getActivity().getResources().getString(R.string.no_big) + "  ")
                                        .setConfirmText("  " + getActivity().getResources().getString(R.string.yes_big) + "  ")
                                        .setContentText(getActivity().getResources().getString(R.string.remove_text_question))
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismissWithAnimation();
                                            removeDreamFromList();
                                        }).show();
                            } else  {{
                                // Inside a lambda, this means the enclosing fragment, so the
                                // fragment is passed as the check-off callback here as well.
                                WSAutoCheckOff check = new WSAutoCheckOff(getActivity(), dreamObject.getId(), TBSession.getInstance(getActivity()).getSessionId(), this, "dream.details.screen", dreamObject.getParents());
                                check.async(FragmentHelper.getNewProgress(NewDreamFragment.this));
                            };

                        }
                    } else {
                        addPage(JoinNowFragment.newInstance());
                    }
                    LLog.INSTANCE.e("check", "chec");
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * action item (photo, trip, call, directions, tickets, rating...) click listener
     */
    private View.OnClickListener actionItenClick = view -> {
        // Handles the action row, keyed by the view id stored in each button's tag. Each case
        // reads the current dreamObject when tapped, so it reflects the latest stored copy.
        if (view.getTag() != null) {
            int idclick = (int) view.getTag();
            switch (idclick) {
                case R.id.dream_details_action_add_photo:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // The callback checks the activity, bitmap, caption, dream and login
                        // again, since they may have changed while the photo dialog was open. The
                        // upload result arrives in addPhotoResponse.
                        new AddPhoto(getActivity(), NewDreamFragment.this, dreamObject.getPartial_short_name(), (bitmap, caption, orientation) -> {
                            if (getActivity() != null && bitmap != null && caption != null && dreamObject != null
                                    && TBSession.getInstance(getActivity()).isLoggedIn()) {
                                // The analytics event is logged only when an upload is actually
                                // started.
                                FragmentHelper.analytic(getContext(), "add.photo", "dream.page", Integer.toString(dreamObject.getId()));
                                new WSAddPhoto(getActivity(), caption, bitmap, orientation, dreamObject.getId(),
                                        TBSession.getInstance(getActivity()).getSessionId(), NewDreamFragment.this)
                                        .async(FragmentHelper.getNewProgress(NewDreamFragment.this));
                            }
                        }).show();
                    } else {
                        addPage(JoinNowFragment.newInstance());
                    }
                    break;
                case R.id.dream_details_action_add_trip:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // Logged-in users open the trip picker; guests get a confirmation dialog
                        // that leads to JoinNowFragment.
                        FragmentHelper.addPage(NewDreamFragment.this, new AddDreamToTripListFragment(), "entity_id", dreamObject.getId());
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("")
                                .setCancelText("  " + getActivity().getResources().getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getActivity().getResources().getString(R.string.yes_big) + "  ")
                                .setContentText(getActivity().getResources().getString(R.string.you_have_login_trip))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    FragmentHelper.addPage(NewDreamFragment.this, JoinNowFragment.newInstance());
                                }).show();
                    }
                    break;
                case R.id.dream_details_action_call: {
                    // ACTION_DIAL only opens the dialer with the number filled in. A '+' is put
                    // before the first location's phone, so "123456" becomes "tel:+123456".
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:+" + ((LocationRealmModel) dreamObject.getLocations().get(0)).getPhone()));
                    startActivity(callIntent);
                    break;
                }
                // The cost action does nothing.
                case R.id.dream_details_action_cost:
                    break;
                case R.id.dream_details_action_directions:
                    // Exactly one location opens directions directly. For latitude 32.7, longitude
                    // -117.1 and name "Pier", the geo URI is
                    // "geo:32.7,-117.1?q=32.7,-117.1(Pier)&dirflg=r". Any exception is ignored,
                    // and the break inside the if keeps the dialog from also showing.
                    if (dreamObject.getLocations().size() == 1) {
                        try {
                            LocationRealmModel location = (LocationRealmModel) dreamObject.getLocations().get(0);
                            String geoUri = "geo:" + location.getLat() + "," + location.getLon()
                                    + "?q=" + location.getLat() + "," + location.getLon()
                                    + "(" + location.getName() + ")&dirflg=r";
                            String mapsUrl = "http://maps.google.com/maps?f=d&daddr=" + location.getLat() + "," + location.getLon() + "&dirflg=r";
                            Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUrl));
                            // This starts a view intent on the location's geo URI before the
                            // Maps intent is started, so two activities may be launched.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
                            // Targets the Maps activity by class name; if it is not installed, the
                            // exception is ignored by the catch below.
                            mapsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            startActivity(mapsIntent);
                        } catch (Exception e) {
                        }
                        break;
                    }
                    // Reached with zero or several locations; the dialog lists every location.
                    new DreamDirectionsDialog(getActivity(), NewDreamFragment.this, getActivity().getLayoutInflater(),
                            dreamObject.getLocations(), 0).show();
                    break;
                // Wraps this dream's name, images, sponsorship and happy hours in a single
                // HappyHourEntity so the shared happy-hours page can show it as a one-item list.
                case R.id.dream_details_action_happyhours: {
                    HappyHourEntity happyHour = new HappyHourEntity();
                    happyHour.setId(dreamObject.getId());
                    happyHour.setFeature(dreamObject.getImage());
                    happyHour.setThumb(dreamObject.getThumb());
                    happyHour.setAction_verb(dreamObject.getPartial_action_verb());
                    happyHour.setShort_name(dreamObject.getPartial_short_name());
                    happyHour.setSponsored(dreamObject.isSponsored());
                    happyHour.setLimited_features(dreamObject.isLimitedFeatures());
                    happyHour.setDays_of_week(dreamObject.getDetailed_fields().getHappy_hours());
                    ArrayList<HappyHourEntity> happyHours = new ArrayList<>();
                    happyHours.add(happyHour);
                    FragmentHelper.addPage(getContext(), HappyHoursFragment.newInstance(happyHours, true));
                    break;
                }
                case R.id.dream_details_action_lodging:
                    // Hotel booking, menu and OpenTable links are all passed to
                    // FragmentHelper.showInternetDialog.
                    FragmentHelper.showInternetDialog(getContext(), dreamObject.getDetailed_fields().getHotel_booking_url());
                    break;
                case R.id.dream_details_action_menu:
                    FragmentHelper.showInternetDialog(getContext(), dreamObject.getDetailed_fields().getMenu_url());
                    break;
                case R.id.dream_details_action_open_table:
                    FragmentHelper.showInternetDialog(getContext(), dreamObject.getOpentable());
                    break;
                case R.id.dream_details_action_opening_hours:
                    // The opening-hours page receives the whole dream object.
                    FragmentHelper.addPage(getContext(), DreamHoursFragment.newInstance(dreamObject));
                    break;
                case R.id.dream_details_action_tickets:
                    // One ticket with a URL opens that URL directly, and more than one opens the
                    // ticket list. No tickets, or a single ticket without a URL, does nothing.
                    if (dreamObject.getTickets() != null && dreamObject.getTickets().size() == 1
                            && dreamObject.getTickets().get(0) != null
                            && ((TicketEntity) dreamObject.getTickets().get(0)).getUrl() != null) {
                        Intent ticketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((TicketEntity) dreamObject.getTickets().get(0)).getUrl()));
                        getActivity().startActivity(ticketIntent);
                    } else if (dreamObject.getTickets() != null && dreamObject.getTickets().size() > 1) {
                        FragmentHelper.addPage(getContext(), TicketsListFragment.newInstance(dreamObject.getTickets()));
                    }
                    break;
                case R.id.dream_details_action_transit:
                    FragmentHelper.addPage(getContext(), TransitInfoFragament.newInstance(dreamObject.getId()));
                    break;
                case R.id.dream_details_action_weather:
                    FragmentHelper.addPage(getContext(), CurrentWeatherFragment.newInstance(dreamObject.getId()));
                    break;
                case R.id.dream_details_action_website:
                    // The website comes from the first location, so at least one location has to
                    // exist.
                    FragmentHelper.showInternetDialog(getContext(), ((LocationRealmModel) dreamObject.getLocations().get(0)).getWeb_url());
                    break;
                case R.id.dream_details_share:
                    FragmentHelper.share(dreamObject.getImage(), dreamObject.getName(), dreamObject.getDescription(), NewDreamFragment.this, getActivity());
                    break;
                case R.id.dream_details_rate_it:
                case R.id.star1:
                case R.id.star2:
                case R.id.star3:
                case R.id.star4:
                case R.id.star5: {
                    // the "rate it" button counts as a full five-star rating
                    int rating;
                    // Maps the tapped star to its value; star3 gives 3.
                    if (idclick == R.id.star1) {
                        rating = 1;
                    } else if (idclick == R.id.star2) {
                        rating = 2;
                    } else if (idclick == R.id.star3) {
                        rating = 3;
                    } else if (idclick == R.id.star4) {
                        rating = 4;
                    } else {
                        rating = 5;
                    }
                    LLog.INSTANCE.e("rate", rating + " ");
                    // If the user has already rated the dream, their review is opened for editing
                    // and the tapped star is ignored. The review id comes from the last activity
                    // whose user id matches the session user, or stays 0 when none matches.
                    // Without an earlier rating, a new review starts at the tapped value, so star3
                    // opens AddReviewFragment with 3.
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        FragmentHelper.analytic(getContext(), "add.review", "dream.page", Integer.toString(dreamObject.getId()));
                        if (dreamObject.getUser_rating() > 0) {
                            int reviewId = 0;
                            for (int i = 0; i < dreamObject.getActivities().size(); i++) {
                                if (((ActivitiesRealmModel) dreamObject.getActivities().get(i)).getUser_id()
                                        == TBSession.getInstance(getContext()).getUserId()) {
                                    reviewId = ((ActivitiesRealmModel) dreamObject.getActivities().get(i)).getId();
                                }
                            }
                            FragmentHelper.addPage(NewDreamFragment.this, AddReviewFragment.newInstance(reviewId, dreamObjectID, true));
                        } else {
                            FragmentHelper.addPage(NewDreamFragment.this, AddReviewFragment.newInstance(dreamObjectID, rating));
                        }
                    } else {
                        addPage(JoinNowFragment.newInstance());
                    }
                    break;
                }
                default:
                    break;

            }
        }
    };
    /**
     * Runs on the Realm thread whenever the stored dream changes, including status writes from the
     * callbacks above. Changes are ignored while tbversion is 0, so a bare placeholder is never
     * drawn. Otherwise the field takes the new object and setView is posted to redraw.
     */
    private RealmObjectChangeListener<DreamEntity> changeObjectFromRealmListener = (o, changeSet) -> {
        LLog.INSTANCE.e("changeObject", "enter");
        if (o.getTbversion() != 0L) {
            NewDreamFragment.this.dreamObject = o;
            if (dataHanlder == null) {
                dataHanlder = new Handler();
            }
            new Handler().post(() -> setView());
        }
    };
    /**
     * single item of dream's recycler view click listener
     */

    private View.OnClickListener singleItemClickListener = view -> {
        // Dispatches by tag type. The TagEntity test is a separate if, and the else-if chain below
        // handles every other model type. Trails also log an analytics select-content event before
        // opening.
        if (view.getTag() != null) {
            if (view.getTag() instanceof TagEntity) {
                TagEntity tag = (TagEntity) view.getTag();
                FragmentHelper.addPage(NewDreamFragment.this, MapWithListFragment.newInstanceForTag(tag.getId(), tag.getName()));
            }
            if (view.getTag() instanceof ActivitiesRealmModel) {
                FragmentHelper.addPage(NewDreamFragment.this, ReviewDetail.newInstance(((ActivitiesRealmModel) view.getTag()).getId(), dreamObjectID));
            } else if (view.getTag() instanceof ThingsToDo) {
                ThingsToDo toDo = (ThingsToDo) view.getTag();
                // Items marked as dreams open another NewDreamFragment; other things-to-do open
                // the T2D detail page.
                if (toDo.isIs_dream()) {
                    FragmentHelper.addPage(NewDreamFragment.this, newInstance(toDo.getId()));
                } else {
                    FragmentHelper.addPage(NewDreamFragment.this, T2Ddetaildream.newInstance(toDo));
                }
            } else if (view.getTag() instanceof EventRealmModel) {
                addPage(EventDetailFragment.newInstance((EventRealmModel) view.getTag(), this));
            } else if (view.getTag() instanceof NewsRealmModel) {
                addPage(NewsFragment.newInstance(((NewsRealmModel) view.getTag()).getId()));
            } else if (view.getTag() instanceof ArticleRealmModel) {
                FragmentHelper.addPage(NewDreamFragment.this, new ArticleDetailFragment(), "article_id", ((ArticleRealmModel) view.getTag()).getId());
            } else if (view.getTag() instanceof DreamPackageRealmModel) {
                FragmentHelper.addPage(NewDreamFragment.this, PackageFragment.newInstance(((DreamPackageRealmModel) view.getTag()).getId()));
            } else if (view.getTag() instanceof NewTrailRealmModel) {
                NewTrailRealmModel newTrailRealmModel = ((NewTrailRealmModel) view.getTag());
                FragmentHelper.selectContentFirebaseAnalitics(getContext(),
                        Integer.toString(newTrailRealmModel.getId()),
                        newTrailRealmModel.getName(),
                        "dream", "tour");

                addPage(TrailsDetailFragment.newInstance(newTrailRealmModel.getId()));

            } else if (view.getTag() instanceof PhotoOrVideoRealmModel) {
                if (view.getTag() instanceof Integer) {
                    FragmentHelper.addPage(NewDreamFragment.this, TourPhotoGallery.newInstance((int) view.getTag(), dreamObject.getId(), dreamObject.getName()));
                } else if (view.getTag() instanceof PhotoOrVideoRealmModel) {
                    // With more than one 360 photo, the panorama list opens whichever item was
                    // tapped.
                    if (dreamObject.get360Photos() != null && dreamObject.get360Photos().size() > 1) {
                        addPage(PanoramaListFragment.newInstance(dreamObject.getId()));
                    } else {
                        PhotoOrVideoRealmModel photoOrVideoRealmModel = ((PhotoOrVideoRealmModel) view.getTag());

                        // Finds the tapped item's index in the photo-and-video array by id. A
                        // later duplicate id wins, and 0 is used when none matches. An item at
                        // index 2 that is a plain photo opens the gallery at 2.
                        int position = 0;

                        for (int i = 0; i < dreamObject.getPhotoAndVideoArray().size(); i++) {
                            if (photoOrVideoRealmModel.getId() == ((PhotoOrVideoRealmModel)dreamObject.getPhotoAndVideoArray().get(i)).getId()) {
                                position = i;
                            }
                        }
                        // The order matters: 360 photos go to the panorama page before the
                        // plain-photo check, and the video field is tried before the video URL.
                        // Items with no usable field open nothing.
                        if (photoOrVideoRealmModel.getType().equalsIgnoreCase("photo") && photoOrVideoRealmModel.is360()) {
                            addPage(PanoramaDetailFragment.newInstance(((PhotoOrVideoRealmModel) view.getTag()), dreamObject.getId()));

                        } else if (photoOrVideoRealmModel.getType().equalsIgnoreCase("photo")) {
                            FragmentHelper.addPage(NewDreamFragment.this, TourPhotoGallery.newInstance(position, dreamObject.getId(), dreamObject.getName()));
                        } else if (photoOrVideoRealmModel.getVideo() != null && photoOrVideoRealmModel.getVideo().length() > 0) {
                            addPage(PanoramaVideoPlayerFragment.newInstance(photoOrVideoRealmModel.getVideo(), dreamObject.getId()));

                        } else if (photoOrVideoRealmModel.getVideoUrl() != null && photoOrVideoRealmModel.getVideoUrl().length() > 0 && photoOrVideoRealmModel.is360()) {
                            // A 360 video URL opens in the panorama player, while any other
                            // non-empty URL opens the gallery at the item's position.
                            addPage(PanoramaVideoPlayerFragment.newInstance(photoOrVideoRealmModel.getVideoUrl(), dreamObject.getId()));
                        } else if (!TextUtils.isEmpty(photoOrVideoRealmModel.getVideoUrl())) {
                            FragmentHelper.addPage(NewDreamFragment.this, TourPhotoGallery.newInstance(position, dreamObject.getId(), dreamObject.getName()));
                        }
                    }
                }
            }
        }
    };
    /**
     * see all text click listener
     */
    private View.OnClickListener seeAllOnClickListener = view -> {
        // Only Integer tags are handled; each one names the section whose see-all link was tapped.
        // Most list pages get the dream id, but articles, reviews and events receive the whole
        // dream object.
        if (view.getTag() != null) {
            if (view.getTag() instanceof Integer) {
                switch ((int) view.getTag()) {
                    case R.id.dream_detail_all_item_news:
                        FragmentHelper.addPage(getContext(), LatestNews.newInstanceForDream(dreamObject.getId()));
                        break;
                    case R.id.dream_detail_all_item_tours:
                        FragmentHelper.addPage(getContext(), new DreamPackagesList().newInstance(dreamObject.getId()));
                        break;
                    case R.id.dream_detail_all_item_articles:
                        FragmentHelper.addPage(NewDreamFragment.this, DreamArticlesList.newInstance(dreamObject));
                        break;
                    case R.id.dream_detail_all_item_review:
                        FragmentHelper.addPage(NewDreamFragment.this, DreamReviewList.newInstance(dreamObject));
                        break;
                    case R.id.dream_detail_all_item_event:
                        FragmentHelper.addPage(NewDreamFragment.this, DreamEventList.newInstance(dreamObject));
                        break;
                    case R.id.dream_detail_all_item_photo:
                        FragmentHelper.addPage(NewDreamFragment.this, PhotoGalleryList.newInstance(dreamObject.getId(), dreamObject.getName()));
                        break;
                    case R.id.dream_detail_all_item_things_to_do:
                        // Passes the stored things-to-do count along with the dream id.
                        FragmentHelper.addPage(NewDreamFragment.this, MapWithListFragment.newInstance(R.id.things_to_do, dreamObject.getId(), dreamObject.getThings_to_do_count()));
                        break;
                    case R.id.dream_detail_all_item_trail:
                        // The trails list gets the dream id under the "entity" argument key.
                        FragmentHelper.addPage(NewDreamFragment.this, new TrailsListFragment(), "entity", dreamObject.getId());
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * The two map items are recognised by their Integer tag, and the location button by its view
     * id. The tag tests come first, so a tagged view never reaches the id check.
     */
    private View.OnClickListener mapClick = view -> {
        if (view.getTag() != null && (int) view.getTag() == R.id.dream_detail_drawing_map_item) {
            FragmentHelper.addPage(NewDreamFragment.this, DrawingMapFragment.newInstanceForDream(dreamObject.getId()));
        } else if (view.getTag() != null && (int) view.getTag() == R.id.dream_detail_map_item) {
            FragmentHelper.addPage(NewDreamFragment.this, NewDreamMapFragment.newInstance(dreamObject.getId()));
        } else if (view.getId() == R.id.location_btn) {
            FragmentHelper.addPage(NewDreamFragment.this, MapWithListFragment.newInstanceDreamsLocation(dreamObject.getId()));
        }
    };
}
