/*
 * Robolectric tests that drive the app through an AppHost against a local server, reading the
 * server's store to build each expected value. The tests cover the What's New popup, the offline
 * manager, deep links, ad banners, beacon offers, the Wi-Fi dialog, the review reminder, gallery
 * video and database export. UI state is polled with AppHost.waitFor under per-step timeouts,
 * often calling host.follow inside the poll to pick up newly started activities. openLink starts
 * SplashActvity with a VIEW intent and waits for MainActivity to show a page. scrolledTo walks
 * nested RecyclerViews position by position until a matching view appears.
 */
package com.melrorel;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;

import com.brews.sandiego.R;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.melrorel.activity.MainActivity;
import com.melrorel.activity.SplashActvity;
import com.melrorel.activity.VideoActivity;
import com.melrorel.config.Companions;
import com.melrorel.entities.AdsEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.component.ResourceExtImageView;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import static com.melrorel.AccountTest.await;
import static com.melrorel.AccountTest.click;
import static com.melrorel.AccountTest.clickDialogText;
import static com.melrorel.AccountTest.dialogTexts;
import static com.melrorel.AccountTest.find;
import static com.melrorel.AppHost.first;
import static com.melrorel.AccountTest.pageName;
import static com.melrorel.AccountTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A23, A25-A27, A29, A30, A32: offline manager, links, ads, beacons, Wi-Fi, review reminder, video. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends LaunchingTest {

    @Test
    public void a02WhatsNewPopupShowsAndContinueGoesOnWhileABlockingOneHasNoContinue() throws Exception {
        AppHost.startServer();
        JSONObject popup = store().list("whats_new_popup").getJSONObject(0);
        // The popup object is changed in place below, so its served text is kept here for the
        // finally block to restore.
        String served = popup.toString();
        try {
            popup.put("android_app_version", 5.3);
            AppHost host = new AppHost();
            host.launch();
            assertTrue(AppHost.waitFor(() -> "WhatsNewFragment".equals(pageName(host)), 10000));
            assertTrue(host.shows(popup.optString("title")));
            assertTrue(host.shows(popup.optString("message")));
            assertTrue(click(host, R.id.button_continue));
            // Each poll follows any started activity and taps the permission and join skip
            // buttons, so whichever of those screens comes after Continue is passed, until home
            // shows or 20 seconds run out.
            assertTrue(AppHost.waitFor(() -> {
                host.follow();
                host.tap(R.id.permission_skip_btn);
                host.tap(R.id.join_skip_btn);
                return host.homeShown();
            }, 20000));
            // The second launch serves the same popup with version 5.31 instead of 5.3 and with
            // display_continue_button false, and it must then have no Continue button.
            popup.put("display_continue_button", false);
            popup.put("android_app_version", 5.31);
            host.launch();
            assertTrue(AppHost.waitFor(() -> "WhatsNewFragment".equals(pageName(host)), 10000));
            assertTrue(host.shows(popup.optString("title")));
            assertNull("a blocking popup has no Continue", find(host, R.id.button_continue));
        } finally {
            // Restores the original entry even when an assertion fails, so later tests see the
            // popup as served.
            store().list("whats_new_popup").put(0, new JSONObject(served));
        }
    }

    @Test
    public void a23OfflineManagerRefusesOfflineBeforeDownloadThenDownloadsSwitchesAndClears() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_offline_manager);
        assertTrue(click(host, R.id.offline_switch));
        // Switching before any download must raise this refusal dialog, and offline mode must stay
        // off afterwards.
        assertTrue(AppHost.waitFor(() -> dialogTexts().contains("You have to download offline data before switching to Offline Mode."), 5000));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(OfflineUtils.isOffline(host.current));
        assertTrue(click(host, R.id.download));
        // The Wi-Fi recommendation is only answered when it appears, so the test passes with or
        // without it.
        if (dialogTexts().contains("We recommend you download this data on WiFi. Do you want to proceed?")) {
            clickDialogText("Yes");
        }
        // The download gets up to 60 seconds, and each poll follows any activity it starts.
        assertTrue(AppHost.waitFor(() -> {
            host.follow();
            return OfflineUtils.hasOfflineData(host.current);
        }, 60000));
        // Every served dream must be stored in Realm, which is checked by comparing the two
        // counts.
        assertEquals(store().list("dreams").length(), RealmManager.getRealmListAllObject(DreamEntity.class).size());
        assertTrue(click(host, R.id.offline_switch));
        assertTrue(OfflineUtils.isOffline(host.current));
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
        host.menu(R.id.app_offline_manager);
        assertTrue(click(host, R.id.clear));
        // Clearing must both remove the data and turn offline mode off, as these two assertions
        // check.
        assertFalse(OfflineUtils.hasOfflineData(host.current));
        assertFalse(OfflineUtils.isOffline(host.current));
        host.menu(R.id.app_home_screen);
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
    }

    @Test
    public void a25LinksOpenThePlaceTheTrailOrHomeForABadId() throws Exception {
        AppHost host = AppHost.launched();
        // Dream id 1 and trail id 1 open their detail pages, while the non-numeric id "nine" must
        // fall back to the home screen.
        openLink(host, "https://www.travelguide.example/dreams/dream/1");
        assertTrue(AppHost.waitFor(() -> "NewDreamFragment".equals(pageName(host)), 10000));
        assertTrue(host.shows("Lighthouse Point"));
        openLink(host, "https://trails.travelguide.example/1");
        assertTrue(AppHost.waitFor(() -> "TrailsDetailFragment".equals(pageName(host)), 10000));
        assertTrue(host.shows("Waterfront Walk"));
        openLink(host, "https://www.travelguide.example/dreams/dream/nine");
        assertTrue(AppHost.waitFor(host::homeShown, 10000));
    }

    @Test
    public void a26BannerShowsAServedAdAndATapOpensIt() throws Exception {
        AppHost host = AppHost.launched();
        // The banner may be missing from the current page, so up to five pages are visited,
        // waiting 2 seconds on each. The loop stops as soon as a banner is found, and the result
        // of each wait is ignored because the assertNotNull below decides.
        int[] pages = {R.id.app_latest_news, R.id.app_events, R.id.app_trails, R.id.app_home_screen, R.id.app_latest_news};
        for (int i = 0; i < pages.length && find(host, R.id.ad_baner_image) == null; i++) {
            host.menu(pages[i]);
            AppHost.waitFor(() -> find(host, R.id.ad_baner_image) != null, 2000);
        }
        View banner = find(host, R.id.ad_baner_image);
        assertNotNull("an ad banner after page changes", banner);
        String url = ((AdsEntity) banner.getTag()).getUrl();
        List<String> served = new ArrayList<>();
        for (int i = 0; i < store().list("ads").length(); i++) {
            served.add(store().list("ads").getJSONObject(i).optString("url").replace("{base}", "http://127.0.0.1:" + AppHost.server.port()));
        }
        assertTrue(url, served.contains(url));
        banner.performClick();
        // A tap must start a VIEW intent whose data is exactly the banner's URL.
        Intent opened = shadowOf(host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void a27AServedBeaconOffersItsPlaceAndOpensIt() throws Exception {
        AppHost host = AppHost.launched();
        // beacons are heard once the swipe homes have opened
        HomeTest.openSwipeHomes(host);
        JSONObject beacon = store().byId("beacons", 1);
        // The expected offer is the beacon_near_dream string filled with the name of the dream
        // that beacon 1 points to.
        String offer = host.current.getString(R.string.beacon_near_dream, store().byId("dreams", beacon.optInt("dream_id")).optString("name"));
        assertTrue("the beacon's place is offered", AppHost.waitFor(() -> {
            // The beacon is reported again on every poll, at RSSI -60, until the offer text is
            // visible or 20 seconds pass.
            BeaconManager.reportNearby(new Beacon(UUID.fromString(beacon.optString("uuid")), beacon.optInt("major"), beacon.optInt("minor"), -60));
            return host.visibleTexts().contains(offer);
        }, 20000));
        assertTrue(host.tapText(offer));
        assertTrue(AppHost.waitFor(() -> "NewDreamFragment".equals(pageName(host)), 10000));
    }

    @Test
    public void a29WifiDialogNamesTheCompanionNetwork() throws Exception {
        // Fine location is granted before launch so it is already in place when the app starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost host = AppHost.launched();
        String ssid = Companions.getCompanion().getWifi_ssid();
        assertNotNull("the sample companion sends a wifi_ssid", ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        ScanResult seen = new ScanResult();
        seen.SSID = ssid;
        // The shadow Wi-Fi manager returns one scan result with the companion's SSID. The scan
        // broadcast is then resent on each poll until some dialog text contains that SSID.
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
        assertTrue(AppHost.waitFor(() -> {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return dialogTexts().toString().contains(ssid);
        }, 10000));
    }

    @Test
    public void a30ReviewReminderListsExactlyTheCheckedOffUnreviewedPlaces() throws Exception {
        AppHost host = AccountTest.signIn("sam@example.com", "bayside1");
        // The store is held in a local so the predicate on the next line can query it without
        // calling store(), which declares a checked exception.
        server.Store store = store();
        // reviewed is the dream of user 2's first review, and unreviewed is the first dream that
        // user 2 has not reviewed; both must exist for the test to run.
        int reviewed = store().first("reviews", r -> r.optInt("user_id") == 2).optInt("dream_id");
        JSONObject unreviewed = store().first("dreams", d -> store.find("reviews", r -> r.optInt("user_id") == 2 && r.optInt("dream_id") == d.optInt("id")).isEmpty());
        for (int dream : new int[]{reviewed, unreviewed.optInt("id")}) {
            openLink(host, "https://www.travelguide.example/dreams/dream/" + dream);
            assertTrue(AppHost.waitFor(() -> "NewDreamFragment".equals(pageName(host)), 10000));
            // Each of the two dreams is checked off, then the test waits until my_list holds a
            // status 1 entry for owner user:2 and that dream.
            assertTrue(click(host, R.id.check_off_dream));
            assertTrue(AppHost.waitFor(() -> {
                try {
                    return !store().find("my_list", e -> e.optString("owner").equals("user:2") && e.optInt("dream_id") == dream && e.optInt("status") == 1).isEmpty();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, 10000));
        }
        // The expected set holds the names of user 2's checked-off dreams that have no review by
        // user 2. It must equal just the unreviewed dream, so the store may hold no other such
        // entries.
        TreeSet<String> expected = new TreeSet<>();
        for (JSONObject e : store().find("my_list", e -> e.optString("owner").equals("user:2") && e.optInt("status") == 1)) {
            if (store().find("reviews", r -> r.optInt("user_id") == 2 && r.optInt("dream_id") == e.optInt("dream_id")).isEmpty()) {
                expected.add(store().byId("dreams", e.optInt("dream_id")).optString("name"));
            }
        }
        assertEquals(new TreeSet<>(Collections.singletonList(unreviewed.optString("name"))), expected);
        // The reminder button is reached on the home screen of a companion flagged use_tb_home.
        JSONObject tb = store().first("companions", c -> c.optBoolean("use_tb_home"));
        assertNotNull("a companion with use_tb_home", tb);
        host.menu(R.id.app_home_screen);
        HomeTest.switchTo(host, tb.optString("name"));
        await(host, R.id.show_reviewed_dialog);
        assertTrue(click(host, R.id.show_reviewed_dialog));
        assertTrue(AppHost.waitFor(() -> !dialogTexts().isEmpty(), 5000));
        // Dialog texts are narrowed to dream names so that titles and buttons do not count against
        // the expected set.
        TreeSet<String> listed = new TreeSet<>(dialogTexts());
        listed.retainAll(names());
        assertEquals(expected, listed);
    }

    @Test
    public void a32AGalleryVideoOpensVideoActivityWhichPlays() throws Exception {
        AppHost host = AppHost.launched();
        // the shipyard (the lighthouse's 360 items make its strip open the panorama list)
        openLink(host, "https://www.travelguide.example/dreams/dream/10");
        assertTrue(AppHost.waitFor(() -> "NewDreamFragment".equals(pageName(host)), 10000));
        // Matches a view tagged with a PhotoOrVideoRealmModel whose type is "video", ignoring
        // case.
        View item = scrolledTo(host, v -> v.getTag() instanceof PhotoOrVideoRealmModel
                && "video".equalsIgnoreCase(((PhotoOrVideoRealmModel) v.getTag()).getType()));
        assertNotNull("the place page shows its video", item);
        item.performClick();
        assertTrue(AppHost.waitFor(() -> "TourPhotoGallery".equals(pageName(host)), 10000));
        java.util.function.Predicate<View> playable = v -> v instanceof ResourceExtImageView && v.hasOnClickListeners();
        androidx.viewpager.widget.ViewPager pages = (androidx.viewpager.widget.ViewPager) first(host.page().getView(), v -> v instanceof androidx.viewpager.widget.ViewPager);
        // Pages through the gallery, waiting 500 ms on each page, until a clickable
        // ResourceExtImageView appears, and stops at the first page that has one.
        for (int i = 0; i < pages.getAdapter().getCount() && !AppHost.waitFor(() -> first(host.page().getView(), playable) != null, 500); i++) {
            pages.setCurrentItem(i);
        }
        View video = first(host.page().getView(), playable);
        video.performClick();
        // The started intent must target VideoActivity. It is then used to build that activity,
        // which must not be finishing after setup.
        Intent start = shadowOf(host.current).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), start.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, start).setup().get();
        assertFalse(player.isFinishing());
    }

    @Test
    public void exportDatabaseSharesItsCopyThroughTheAppsFileProvider() throws Exception {
        AppHost host = AppHost.launched();
        ((MainActivity) host.current).exportDatabase();
        Intent chooser = shadowOf(host.current).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and the shared database is the
        // EXTRA_STREAM URI inside it. That URI must be a content URI whose authority is the
        // provider authority asserted below.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.brews.sandiego.provider", stream.getScheme() + "://" + stream.getAuthority());
    }

    // ---- helpers ----

    /** Opens a link as the system hands it to the app: a VIEW intent on the launcher activity. */
    private static void openLink(AppHost host, String url) {
        // Replaces host.current with a fresh SplashActvity and follows started activities for up
        // to 30 seconds until MainActivity has a page.
        host.current = Robolectric.buildActivity(SplashActvity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        assertTrue(AppHost.waitFor(() -> {
            host.follow();
            return host.current instanceof MainActivity && host.page() != null;
        }, 30000));
    }

    /** Scrolls the page's lists (and the lists in their rows) item by item until a view passing the test shows. */
    static View scrolledTo(AppHost host, java.util.function.Predicate<View> p) {
        View page = host.page().getView();
        // Scrolls first, then looks again, so a match found by scroll is the view that is
        // returned. If nothing matched, null is returned.
        scroll(page, page, p);
        return first(page, p);
    }

    private static boolean scroll(View page, View in, java.util.function.Predicate<View> p) {
        List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
        // Collects every RecyclerView below in, excluding in itself. The predicate is always false
        // because ArrayList.add returns true, so first only visits views here and never stops on
        // one.
        first(in, v -> v != in && v instanceof androidx.recyclerview.widget.RecyclerView && !lists.add((androidx.recyclerview.widget.RecyclerView) v));
        for (androidx.recyclerview.widget.RecyclerView list : lists) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                // After each scroll step the whole page is searched for up to 300 ms, then the
                // rows of this list are searched recursively. Either one matching ends the search,
                // so a 3-item list costs at most three waits plus its nested lists.
                if (AppHost.waitFor(() -> first(page, p) != null, 300) || scroll(page, list, p)) {
                    return true;
                }
            }
        }
        // No position of any list below in made a match show.
        return false;
    }

    private static List<String> names() throws Exception {
        List<String> out = new ArrayList<>();
        // Every served dream name, in store order, used to filter the dialog texts down to place
        // names.
        for (int i = 0; i < store().list("dreams").length(); i++) {
            out.add(store().list("dreams").getJSONObject(i).optString("name"));
        }
        return out;
    }
}
