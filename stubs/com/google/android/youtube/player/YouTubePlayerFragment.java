// Stand-in for the YouTube Android Player API (YouTubePlayerFragment): there is no YouTube app here, so the player shows the cued video's id and opens it on youtube.com when tapped; written for this project.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView screen;
    private String videoId;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setOnClickListener(v -> {
            if (videoId == null) return;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId))));
            } catch (ActivityNotFoundException ignored) {
                // nothing on this device opens the link
            }
        });
        show();
        return screen;
    }

    private void show() {
        if (screen != null) screen.setText(videoId == null ? "" : "YouTube video " + videoId);
    }

    /** The player is handed to the listener on the main looper. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = id -> {
            videoId = id;
            show();
        };
        // The developer key is ignored and this always succeeds, unlike the YouTube API, which can
        // report failure through onInitializationFailure.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }
}
