/*
 * Drives the trails area through the side menu: it lists the served trails, opens a trail page,
 * steps through a tour, changes a stop's my-list status and opens both kinds of trail map. The
 * static trail helper launches the app, opens the menu entry and waits for TrailsDetailFragment,
 * so every test that uses it starts on that page. Status checks read the server's store rather
 * than the screen, and they poll because the app's requests update the store asynchronously.
 */
package com.melrorel;

import android.view.View;

import com.brews.sandiego.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melrorel.AccountTest.dialogTexts;
import static com.melrorel.PlacePageTest.waitPage;
import static com.melrorel.TripsTest.open;
import static com.melrorel.TripsTest.tapIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C11-C16: tours and trails from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class TrailsTest extends LaunchingTest {

    /**
     * Shared setup that returns a launched host already on the named trail's detail page; because
     * waitPage gates the return, callers can tap that page's buttons at once.
     */
    static AppHost trail(String name) throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_trails);
        open(host, name);
        waitPage(host, "TrailsDetailFragment");
        return host;
    }

    @Test
    public void trailsListsTheServedTrails() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_trails);
        // The visible texts go into the failure message, so a missing trail reports what was on
        // screen instead.
        assertTrue(host.visibleTexts().toString(), host.shows("Waterfront Walk"));
        assertTrue(host.visibleTexts().contains("Old Town History Tour"));
    }

    @Test
    public void trailPageShowsRoutesFavouriteAndTheUnpaidGate() throws Exception {
        AppHost host = trail("Waterfront Walk");
        assertTrue(host.visibleTexts().toString(), host.shows("Path 1"));
        assertTrue(host.visibleTexts().contains("Path 2"));
        // The premium button leads to the gate page; Unlock there opens a dialog saying purchases
        // are unavailable, and back must return to the trail page with its favourite icon.
        tapIn(host, R.id.premium_btn);
        waitPage(host, "TrailContentGateFragment");
        assertTrue(host.shows("This trail is premium content. Unlock the full version to take it."));
        open(host, "Unlock");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Purchases are not available in this version."));
        host.current.onBackPressed();
        waitPage(host, "TrailsDetailFragment");
        View favourite = host.current.findViewById(R.id.favorite);
        assertTrue("favourite icon shown", favourite != null && favourite.isShown());
    }

    @Test
    public void tourGoesStopByStopAndFinishReturnsToTheTrail() throws Exception {
        AppHost host = trail("Waterfront Walk");
        tapIn(host, R.id.start_tour_btn);
        waitPage(host, "NewTrailDetailPage");
        assertTrue(host.visibleTexts().toString(), host.shows("1 of 4 Stops"));
        assertTrue(host.visibleTexts().contains("Harbor Promenade"));
        // Stops 2 to 4 are checked after each Next; a fifth Next past the last stop ends the tour
        // and returns to the trail page.
        for (int stop = 2; stop <= 4; stop++) {
            tapIn(host, R.id.next_stop);
            assertTrue(host.visibleTexts().toString(), host.shows(stop + " of 4 Stops"));
        }
        tapIn(host, R.id.next_stop);
        waitPage(host, "TrailsDetailFragment");
        assertFalse(host.visibleTexts().contains("4 of 4 Stops"));
        assertNotNull(host.page().getView().findViewById(R.id.start_tour_btn));
    }

    @Test
    public void tourStopGoesOnMyListIsCheckedOffAndRemoved() throws Exception {
        // The host is signed in so that the my-list changes are stored under owner user:1, which
        // is the owner status reads.
        AppHost host = TripsTest.signedIn();
        host.menu(R.id.app_trails);
        open(host, "Waterfront Walk");
        waitPage(host, "TrailsDetailFragment");
        tapIn(host, R.id.start_tour_btn);
        waitPage(host, "NewTrailDetailPage");
        open(host, "Dream detail action add to list");
        // The expected status is 2 after add, 1 after check off and 0 after removal; each is
        // polled for 5 s because the store changes only when the app's request arrives.
        assertTrue(AppHost.waitFor(() -> status(3) == 2, 5000));
        open(host, "Dream detail action check off");
        assertTrue(AppHost.waitFor(() -> status(3) == 1, 5000));
        open(host, "Dream detail action remove from list");
        TripsTest.dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(AppHost.waitFor(() -> status(3) == 0, 5000));
    }

    /** The sample user's my-list status of a place on the server (0: not on the list). */
    static int status(int dreamId) {
        try {
            // Matches owner user:1 and the place id, and returns the first match's status.
            JSONObject e = AccountTest.store().first("my_list", x -> x.optString("owner").equals("user:1") && x.optInt("dream_id") == dreamId);
            return e == null ? 0 : e.optInt("status");
        } catch (Exception ex) {
            // Checked exceptions from the store are wrapped so that the method fits inside
            // waitFor's lambda.
            throw new IllegalStateException(ex);
        }
    }

    @Test
    public void trailMapShowsRoutesStopsAndCarousel() throws Exception {
        AppHost host = trail("Waterfront Walk");
        host.current.findViewById(R.id.globe_icon).performClick();
        // The never-true condition makes this a fixed 300 ms pause, which lets the map page be
        // added before waitPage looks for it.
        AppHost.waitFor(() -> false, 300);
        waitPage(host, "TrailDetailMapFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("1. Harbor Promenade"));
    }

    @Test
    public void trailDrawnMapShowsItsPictureAndStops() throws Exception {
        AppHost host = trail("Old Town History Tour");
        host.current.findViewById(R.id.globe_icon).performClick();
        AppHost.waitFor(() -> false, 300);
        waitPage(host, "TrailDrawingMainMapFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("1. Old Town Map Museum"));
    }
}
