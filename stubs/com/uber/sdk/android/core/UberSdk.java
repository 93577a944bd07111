// Stand-in for the Uber SDK (UberSdk): keeps the session configuration; written for this project.
package com.uber.sdk.android.core;

import com.uber.sdk.rides.client.SessionConfiguration;

public final class UberSdk {
    private static SessionConfiguration configuration;

    private UberSdk() {
    }

    public static synchronized void initialize(SessionConfiguration sessionConfiguration) {
        configuration = sessionConfiguration;
    }
}
