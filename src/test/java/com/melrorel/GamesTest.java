package com.melrorel;

import com.brews.sandiego.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melrorel.TripsTest.launch;
import static com.melrorel.TripsTest.onPage;
import static com.melrorel.TripsTest.open;
import static com.melrorel.TripsTest.signedIn;
import static com.melrorel.TripsTest.store;
import static com.melrorel.TripsTest.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C19-C29: scavenger hunts, trivia and treasure hunts from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Test
    public void scavengerHuntsListTheServedHunts() throws Exception {
        AppHost host = launch();
        host.menu(R.id.app_scavenger_hunt);
        assertTrue(host.visibleTexts().toString(), host.shows("Harbor Secrets"));
        assertTrue(host.visibleTexts().contains("Garden Quest"));
    }

    @Test
    public void huntLeaderboardRanksThePlayers() throws Exception {
        AppHost host = launch();
        host.menu(R.id.app_scavenger_hunt);
        open(host, "Harbor Secrets");
        onPage(host, "ScavengerHuntIntroFragment");
        open(host, "Leaderboard");
        onPage(host, "ScavengerHuntLeaderboardFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("Gull"));
        assertTrue(host.visibleTexts().contains("Captain Kim"));
        assertTrue(host.visibleTexts().indexOf("Gull") < host.visibleTexts().indexOf("Captain Kim"));
    }

    @Test
    public void triviaListsTheServedSets() throws Exception {
        AppHost host = launch();
        host.menu(R.id.app_trivia);
        assertTrue(host.visibleTexts().toString(), host.shows("Harbor Bay Basics"));
        assertTrue(host.visibleTexts().contains("Garden Hill Plants"));
    }

    @Test
    public void triviaScoresEachAnswerAndShowsTheTotalAndLeaderboard() throws Exception {
        AppHost host = signedIn();
        host.menu(R.id.app_trivia);
        open(host, "Harbor Bay Basics");
        onPage(host, "TriviaDetailFragment");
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
        onPage(host, "TriviaLeaderboardFragment");
        assertTrue(host.visibleTexts().toString(), host.shows("Captain Kim"));
        assertEquals(20, store().first("trivia_results", r -> r.optInt("triviaset_id") == 1 && !r.optString("device_id").startsWith("seed")).optInt("points"));
    }
}
