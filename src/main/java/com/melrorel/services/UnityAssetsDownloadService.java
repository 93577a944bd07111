package com.melrorel.services;

/**
 * Downloads the AR (Unity) asset URLs handed over in the "urlArray" extra, like the branding
 * assets; isRunning tells the splash screen not to start it twice.
 */
public class UnityAssetsDownloadService extends BrandingAssetsDownloadService {
    public static final String SERVICE_STATE_ACTION = "com.melrorel.services.UnityAssetsDownloadService.SERVICE_STATE";

    /**
     * This is static, so it is readable without a service instance. It is true from the first
     * start until the queue drains.
     */
    public static boolean isRunning = false;

    @Override
    protected String stateAction() {
        return SERVICE_STATE_ACTION;
    }

    @Override
    protected void setState(State state) {
        super.setState(state);
        // It is set through setState, so it changes under the same lock as the state.
        isRunning = state == State.Downloading;
    }
}
