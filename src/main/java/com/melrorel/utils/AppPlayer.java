package com.melrorel.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/** Plays one audio track (a dream's or trail's audio guide) from a URL; one track at a time. */
public class AppPlayer {
    private MediaPlayer player;
    private String url;

    /** Starts the track, or resumes it when it is the one already loaded. */
    public void play(String trackUrl) {
        try {
            // Playing the same URL again resumes from the paused position without reloading it.
            if (player != null && trackUrl != null && trackUrl.equals(url)) {
                player.start();
                return;
            }
            release();
            url = trackUrl;
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            player.setDataSource(trackUrl);
            // Playback begins only once preparation completes, so play returns before any sound
            // starts.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            LLog.INSTANCE.e("AppPlayer", e.toString());
            // After any failure, the player and URL are cleared, so the next play reloads from
            // scratch.
            release();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // The URL is cleared too, so playing the same URL after release builds a new player.
        url = null;
    }
}
