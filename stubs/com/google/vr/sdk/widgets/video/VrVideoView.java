// Stand-in for Google VR (VrVideoView): no VR renderer here, the 360 video plays flat in a VideoView and the widget's events are reported; written for this project.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.IOException;

public class VrVideoView extends FrameLayout {
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputType = TYPE_MONO;
    }

    private final VideoView video;
    private VrVideoEventListener listener = new VrVideoEventListener();
    private long duration = -1;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        video.setOnPreparedListener(mp -> {
            duration = mp.getDuration();
            listener.onLoadSuccess();
        });
        video.setOnErrorListener((mp, what, extra) -> {
            listener.onLoadError("media error " + what + "/" + extra);
            return true;
        });
        // onNewFrame is never called here, while Google VR reports every new frame to it.
        video.setOnCompletionListener(mp -> listener.onCompletion());
        setOnClickListener(v -> listener.onClick());
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener != null ? listener : new VrVideoEventListener();
    }

    public void loadVideo(Uri uri, Options options) throws IOException {
        if (uri == null) throw new IOException("no video");
        duration = -1;
        // options is ignored, so an over-under stereo video plays flat with both halves stacked.
        video.setVideoURI(uri);
        video.start();
    }

    public void playVideo() {
        video.start();
    }

    public void pauseVideo() {
        video.pause();
    }

    public void seekTo(long positionMs) {
        video.seekTo((int) positionMs);
    }

    /** Milliseconds; -1 until a video has loaded. */
    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public void pauseRendering() {
        video.pause();
    }

    public void resumeRendering() {
    }

    public void shutdown() {
        video.stopPlayback();
    }

    // the flat player has no info, fullscreen or stereo buttons to turn on or off
    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }
}
