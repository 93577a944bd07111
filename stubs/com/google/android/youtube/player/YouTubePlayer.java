// Stand-in for the YouTube Android Player API (YouTubePlayer); written for this project.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Loads the video without playing it. */
    void cueVideo(String videoId);
}
