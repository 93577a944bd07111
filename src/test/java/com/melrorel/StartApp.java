package com.melrorel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start command (tools/start.sh): the app from its launcher to the home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        host.launch();
        // The condition is never true, so this just lets the app run for start.settle ms (default
        // 3000).
        AppHost.waitFor(() -> false, Long.getLong("start.settle", 3000));
        System.out.println("== " + host.current.getClass().getSimpleName() + " shows:");
        for (String t : host.visibleTexts()) System.out.println("  " + t);
        // Relative to the working directory the command runs in.
        File shot = new File("target/start-screenshot.png");
        host.screenshot(shot);
        System.out.println("== screenshot: " + shot.getAbsolutePath());
    }
}
