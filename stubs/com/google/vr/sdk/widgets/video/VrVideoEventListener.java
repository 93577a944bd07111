// Stand-in for Google VR (VrVideoEventListener): what the video widget reports; written for this project.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onNewFrame() {
    }

    public void onCompletion() {
    }
}
