/*
 * Launches the app against the local server and checks that it lands on MainActivity with home
 * content that comes from the server's answers.
 */
package com.melrorel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A01/A13: from the launcher through the first-run screens to the home screen, fed by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends LaunchingTest {
    @Test
    public void launchShowsTheHomeScreenWithTheServersContent() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        host.launch();
        assertEquals("MainActivity", host.current.getClass().getSimpleName());
        assertTrue(host.homeShown());
        // The event name comes from the server, so it may appear only after launch returns;
        // waitFor polls for up to 10 s.
        assertTrue(AppHost.waitFor(() -> host.visibleTexts().contains("Lighthouse Open Night"), 10000));
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Lighthouse Point"));
    }
}
