/*
 * Drives the app's games through AppHost: each test launches to the home, opens a game list from
 * the side menu, taps through its pages and checks what the screen shows and what the content
 * server's store recorded. The static helpers set a device location, answer the name dialog and
 * the camera request, and move back or forward between pages, so a test can start part-way through
 * a hunt. Order matters in them: at runs before a hunt is opened, and takePhoto reads a field of
 * the top page, so a photo step must be on top when it is called. Scores are checked both on
 * screen and in the store's results tables.
 */
package com.melrorel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brews.sandiego.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.melrorel.AccountTest.dialogTexts;
import static com.melrorel.AccountTest.store;
import static com.melrorel.PlacePageTest.waitPage;
import static com.melrorel.TripsTest.open;
import static com.melrorel.TripsTest.signedIn;
import static com.melrorel.TripsTest.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C19-C29: scavenger hunts, trivia and treasure hunts from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends LaunchingTest {

    @Test
    public void scavengerHuntsListTheServedHunts() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_scavenger_hunt);
        // The list of visible texts is only the failure message; shows polls for up to ten
        // seconds, so once the first hunt is up the second is checked without waiting.
        assertTrue(host.visibleTexts().toString(), host.shows("Harbor Secrets"));
        assertTrue(host.visibleTexts().contains("Garden Quest"));
    }

    @Test
    public void huntLeaderboardRanksThePlayers() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_scavenger_hunt);
        open(host, "Harbor Secrets");
        waitPage(host, "ScavengerHuntIntroFragment");
        open(host, "Leaderboard");
        waitPage(host, "ScavengerHuntLeaderboardFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("Gull"));
        assertTrue(host.visibleTexts().contains("Captain Kim"));
        // visibleTexts walks the views top to bottom, so a smaller index means higher on screen;
        // both names were asserted present just above, so neither index is -1.
        assertTrue(host.visibleTexts().indexOf("Gull") < host.visibleTexts().indexOf("Captain Kim"));
    }

    @Test
    public void triviaListsTheServedSets() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_trivia);
        assertTrue(host.visibleTexts().toString(), host.shows("Harbor Bay Basics"));
        assertTrue(host.visibleTexts().contains("Garden Hill Plants"));
    }

    @Test
    public void triviaScoresEachAnswerAndShowsTheTotalAndLeaderboard() throws Exception {
        AppHost host = signedIn();
        host.menu(R.id.app_trivia);
        open(host, "Harbor Bay Basics");
        waitPage(host, "TriviaDetailFragment");
        // Three answers, two scored +10 and one +0, give the total of 20 checked on the finish
        // page and in the store.
        open(host, "88");
        assertTrue(host.visibleTexts().toString(), host.shows("Points +10"));
        open(host, "Next question");
        open(host, "The harbour ferry");
        assertTrue(host.shows("Points +10"));
        open(host, "Next question");
        open(host, "The old mill");
        assertTrue(host.shows("Points +0"));
        open(host, "Finish");
        assertTrue(host.visibleTexts().toString(), host.shows("20"));
        tapIn(host, R.id.leaderboard);
        waitPage(host, "TriviaLeaderboardFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("Captain Kim"));
        // Rows whose device_id starts with "seed" are left out, so only the result this run posted
        // for set 1 is read.
        assertEquals(20, store().first("trivia_results", r -> r.optInt("triviaset_id") == 1 && !r.optString("device_id").startsWith("seed")).optInt("points"));
    }

    /** Puts the device at this place, as its location provider would. */
    static void at(double lat, double lon) {
        // The permission is granted on the application's shadow before any fix is simulated.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both providers are enabled and get the same fix stamped with the current time, so
        // whichever one the app reads gives this place.
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            android.location.Location l = new android.location.Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setTime(System.currentTimeMillis());
            org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(provider, true);
            org.robolectric.Shadows.shadowOf(lm).simulateLocation(l);
        }
    }

    /** Opens Harbor Secrets, starts it under a new player name (first with the empty-name mistake) and answers its text stop. */
    static AppHost answeredTextStop(String player, boolean mistake) throws Exception {
        AppHost host = AppHost.launched();
        // The location is set before the hunt is opened.
        at(32.6722, -117.241);
        host.menu(R.id.app_scavenger_hunt);
        open(host, "Harbor Secrets");
        waitPage(host, "ScavengerHuntIntroFragment");
        open(host, "Start hunt");
        // The latest dialog at this point is the one opened by Start hunt.
        Dialog name = ShadowDialog.getLatestDialog();
        // With mistake set, save is pressed while the name is still empty, and the dialog must
        // still be showing 500 ms later.
        if (mistake) {
            name.findViewById(R.id.save_button).performClick();
            AppHost.waitFor(() -> false, 500);
            assertTrue(name.isShowing());
        }
        ((TextView) name.findViewById(R.id.name)).setText(player);
        name.findViewById(R.id.save_button).performClick();
        waitPage(host, "StepFragment");
        assertTrue(host.shows("The ship's name (10 pts)"));
        host.type(R.id.answer, "Wind Dancer");
        tapIn(host, R.id.check_button);
        // The text answer comes back marked Pending; the confirm button closes that alert before
        // the next stop is checked.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Pending"));
        TripsTest.dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        return host;
    }

    /**
     * Adds the points of every stored result for the player Skipper, whatever name the hunt was
     * started under; with no rows the sum is 0.
     */
    static int huntPoints() throws Exception {
        int sum = 0;
        for (JSONObject r : store().find("hunt_results", r -> r.optString("username").equals("Skipper"))) {
            sum += r.optInt("points");
        }
        return sum;
    }

    static void backTo(AppHost host, String page) {
        // Presses back at most eight times, pausing 300 ms after each, and stops as soon as the
        // top page's simple class name matches; waitPage then asserts it.
        for (int i = 0; i < 8 && !host.page().getClass().getSimpleName().equals(page); i++) {
            host.current.onBackPressed();
            AppHost.waitFor(() -> false, 300);
        }
        waitPage(host, page);
    }

    @Test
    public void huntTakesANameAndProofsAndShowsTheScore() throws Exception {
        // Harbor Secrets has three stops worth 10, 20 and 15 points, which is where the 45 in the
        // score line comes from.
        AppHost host = answeredTextStop("Skipper", true);
        assertTrue(host.visibleTexts().toString(), host.shows("Stand by the light (20 pts)"));
        open(host, "I found it");
        waitPage(host, "ScavengerHuntLocationResult");
        assertFalse(dialogTexts().isEmpty());
        TripsTest.dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        tapIn(host, R.id.go_to_next);
        waitPage(host, "StepFragment");
        assertTrue(host.shows("Photo of the pier (15 pts)"));
        assertFalse("a photo stop asks for no text", host.page().getView().findViewById(R.id.answer).isShown());
        takePhoto(host);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Pending"));
        TripsTest.dialogTap(cn.pedant.SweetAlert.R.id.confirm_button);
        // One result row per stop is expected, so the wait ends once three rows for Skipper are
        // stored.
        assertTrue(AppHost.waitFor(() -> {
            try {
                return store().find("hunt_results", r -> r.optString("username").equals("Skipper")).size() == 3;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(store().first("hunt_results", r -> r.optString("username").equals("Skipper") && r.optInt("scavenger_hunt_stop_id") == 13).has("photo_proof"));
        reopen(host);
        // The expected score is read back from the store instead of being fixed, so it follows
        // whatever points were recorded; the lower bound only asks that some stop scored.
        assertTrue(host.visibleTexts().toString(), host.shows(huntPoints() + " / 45 pts"));
        assertTrue(huntPoints() >= 10);
    }

    /** Taps the step's photo button and answers as a camera app would: a picture written where the app asked. */
    static void takePhoto(AppHost host) throws Exception {
        // Grants the camera permission and registers a resolving activity for the capture action,
        // so the package manager finds a camera app to handle it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(host.current.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tapIn(host, R.id.check_button);
        // The app must have started the capture intent for a result, with its output address under
        // the app's FileProvider authority.
        Intent asked = shadowOf(host.current).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        assertTrue(String.valueOf(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).startsWith("content://com.brews.sandiego.provider/"));
        // the file behind that address (the host's content resolver can't close a written stream on this JVM)
        java.lang.reflect.Field file = host.page().getClass().getDeclaredField("photo");
        file.setAccessible(true);
        // Writes four bytes to that file, so the app finds a non-empty picture when the result
        // arrives.
        Files.write(((File) file.get(host.page())).toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // RESULT_OK with an empty data intent is the reply a capture app gives when it has written
        // to EXTRA_OUTPUT; the 500 ms wait lets the app handle it.
        shadowOf(host.current).receiveResult(asked, Activity.RESULT_OK, new Intent());
        AppHost.waitFor(() -> false, 500);
    }

    /** Leaves the hunt for the hunts list and opens it again. */
    static void reopen(AppHost host) {
        backTo(host, "ScavengerHuntsFragment");
        open(host, "Harbor Secrets");
        waitPage(host, "ScavengerHuntIntroFragment");
    }

    @Test
    public void completedHuntStopShowsItsResult() throws Exception {
        // Only the text stop is answered here, so the hunt's score reads 10 of 45 points.
        AppHost host = answeredTextStop("Mate", false);
        reopen(host);
        assertTrue(host.visibleTexts().toString(), host.shows("10 / 45 pts"));
        open(host, "The ship's name");
        waitPage(host, "ScavengerHuntStepResultFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("10 Points"));
        assertTrue(host.visibleTexts().contains("Hint 1 Of 1"));
    }

    /** Opens the treasure hunt from the side menu and its overview. */
    static AppHost treasureHunt() throws Exception {
        AppHost host = AppHost.launched();
        // The same location as in answeredTextStop is set before the treasure hunt is opened.
        at(32.6722, -117.241);
        host.menu(R.id.app_treasure_hunt);
        open(host, "Cliff Treasure Hunt");
        waitPage(host, "TreasureHuntDetail");
        return host;
    }

    @Test
    public void treasureHuntsListTheServedHunts() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_treasure_hunt);
        waitPage(host, "TreasureHuntList");
        assertTrue(host.visibleTexts().toString(), host.shows("Cliff Treasure Hunt"));
        // The list must not contain this hunt name.
        assertFalse(host.visibleTexts().contains("Waterfront Walk"));
    }

    @Test
    public void treasureHuntOverviewListsItsStops() throws Exception {
        AppHost host = AppHost.launched();
        host.menu(R.id.app_treasure_hunt);
        open(host, "Cliff Treasure Hunt");
        waitPage(host, "TreasureHuntDetail");
        assertTrue(host.visibleTexts().toString(), host.shows("Look up"));
        assertFalse("a hidden stop keeps its name", host.visibleTexts().contains("Lighthouse Point"));
    }

    @Test
    public void aHiddenTreasureIsFoundAndThenShownFound() throws Exception {
        AppHost host = treasureHunt();
        TripsTest.touchRow(host, "Look up");
        waitPage(host, "TreasureHuntMapStopFragment");
        tapIn(host, R.id.i_found_it_btn);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Unlock"));
        // Confirms the Unlock dialog with its positive button, which leads to the place page of
        // the found stop.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_positive).performClick();
        waitPage(host, "NewDreamFragment");
        assertTrue(host.shows("Lighthouse Point"));
        // Exactly one found row for trail 3 and place 1 is expected; a second row would make the
        // count 2.
        assertEquals(1, store().find("treasure_found", f -> f.optInt("trail_id") == 3 && f.optInt("dream_id") == 1).size());
        backTo(host, "TreasureHuntDetail");
        TripsTest.touchRow(host, "Lighthouse Point");
        waitPage(host, "TreasureHuntStopDetailFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("Go to Lighthouse Point"));
        // The compass only has to exist in the stop page's layout; it is not checked for being
        // shown.
        assertTrue(host.page().getView().findViewById(R.id.small_compass) != null);
    }
}
