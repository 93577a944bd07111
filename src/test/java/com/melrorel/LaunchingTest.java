package com.melrorel;

import org.junit.After;

/** A test class whose tests launch the app: the app each test launched is closed after it. */
public abstract class LaunchingTest {
    /**
     * Runs after every test, even a failed one, so no app stays open into the next test.
     */
    @After
    public void closeApp() {
        AppHost.closeApp();
    }
}
