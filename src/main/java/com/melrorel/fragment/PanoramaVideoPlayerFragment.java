/*
 * Plays the video at the URL given to newInstance in a VrVideoView, with the widget's own buttons
 * switched off and a tap toggling pause. Loading is deferred to onViewCreated or to the page
 * becoming visible, and both paths skip it once the widget reports a positive duration. Lifecycle
 * callbacks pause and resume rendering, and the position and pause flag are saved and restored
 * across re-creation. The info button pauses rendering and opens NewDreamFragment for the stored
 * dream id.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brews.sandiego.R;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.LLog;

public class PanoramaVideoPlayerFragment extends BaseFragment {

    private static final String TAG = "VIdeoFragment";

    /**
     * Bundle keys written by onSaveInstanceState; createContentView reads the position and the
     * pause flag back.
     */
    private static final String STATE_PROGRESS_TIME = "progressTime";
    private static final String STATE_VIDEO_DURATION = "videoDuration";
    private static final String STATE_IS_PAUSED = "isPaused";

    private VrVideoView videoWidgetView;
    /**
     * The fragment's own record of whether playback is paused, which the tap handler needs to
     * choose between play and pause. onPause and hiding the page both set it true, so the next tap
     * plays.
     */
    private boolean isPaused = false;
    View view;
    /**
     * Stays empty when the fragment was created without arguments.
     */
    private String videoUrl = "";
    private int dreamid;

    public PanoramaVideoPlayerFragment() {
    }

    public static PanoramaVideoPlayerFragment newInstance(String videoUrl, int dreamid) {
        Bundle args = new Bundle();
        args.putString("video_url", videoUrl);
        LLog.INSTANCE.e("video_url", videoUrl);
        args.putInt("dreamid", dreamid);
        PanoramaVideoPlayerFragment fragment = new PanoramaVideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refresh() {
        // Guarded because the widget is null until createContentView has run.
        if (videoWidgetView != null) {
            videoWidgetView.resumeRendering();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.panorama_video_fragment, container, false);
        // Bind input and output objects for the view.
        videoWidgetView = (VrVideoView) view.findViewById(R.id.video_view);
        videoWidgetView.setFullscreenButtonEnabled(false);
        videoWidgetView.setInfoButtonEnabled(false);
        videoWidgetView.setStereoModeButtonEnabled(false);

        // On re-creation, seeks back to the saved position and pauses again if the saved flag says
        // paused, so the restored fragment keeps the saved play state.
        if (savedInstanceState != null) {
            long progress = savedInstanceState.getLong(STATE_PROGRESS_TIME);
            videoWidgetView.seekTo(progress);
            isPaused = savedInstanceState.getBoolean(STATE_IS_PAUSED);
            if (isPaused) {
                videoWidgetView.pauseVideo();
            }

        }

        videoWidgetView.setEventListener(new VrVideoEventListener() {
            /**
             * Called by video widget on the UI thread when it's done loading the video.
             */
            @Override
            public void onLoadSuccess() {
                LLog.INSTANCE.i(TAG, "Successfully loaded video " + videoWidgetView.getDuration());
            }

            /**
             * Called by video widget on the UI thread on any asynchronous error.
             */
            @Override
            public void onLoadError(String errorMessage) {
                Toast.makeText(getActivity(), "Error loading video: " + errorMessage, Toast.LENGTH_LONG).show();
                LLog.INSTANCE.e(TAG, "Error loading video: " + errorMessage);
            }

            @Override
            public void onClick() {
                // Example: with isPaused false, a tap calls pauseVideo and flips the flag to true,
                // so the following tap calls playVideo.
                if (isPaused) {
                    videoWidgetView.playVideo();
                } else {
                    videoWidgetView.pauseVideo();
                }
                isPaused = !isPaused;
            }

            @Override
            public void onNewFrame() {
            }


            /**
             * Rewind the video to the start when playback completes.
             */
            @Override
            public void onCompletion() {
                videoWidgetView.seekTo(0);
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rendering stops while the fragment is paused. Setting isPaused means the first tap after
        // returning calls playVideo.
        if (videoWidgetView != null) {
            videoWidgetView.pauseRendering();
        }
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoWidgetView != null) {
            videoWidgetView.resumeRendering();
        }
    }

    @Override
    public void onDestroy() {
        if (videoWidgetView != null) {
            // The widget is released before the superclass tears down the fragment.
            videoWidgetView.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position and pause flag saved here are the values createContentView restores.
        outState.putLong(STATE_PROGRESS_TIME, videoWidgetView.getCurrentPosition());
        outState.putLong(STATE_VIDEO_DURATION, videoWidgetView.getDuration());
        outState.putBoolean(STATE_IS_PAUSED, isPaused);
        super.onSaveInstanceState(outState);
    }


    @Override
    public int[] getExtraImgButtonIds() {
        // The single extra button id; onClick reacts to this id.
        return new int[]{R.id.ic_infoonpin};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments, videoUrl stays empty and dreamid stays 0.
            videoUrl = getArguments().getString("video_url");
            dreamid = getArguments().getInt("dreamid");
        }
        LLog.INSTANCE.e(TAG, "oncreate " + videoUrl);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // A duration of zero or less is taken as nothing loaded yet. setUserVisibleHint uses
            // the same test, so the two entry points do not both start a load. Any exception from
            // loading is logged and shown as a Toast.
            if (videoWidgetView.getDuration() <= 0) {
                Uri uri = Uri.parse(videoUrl);
                LLog.INSTANCE.e(TAG, "setvi " + uri.toString());
                videoWidgetView.loadVideo(uri, new VrVideoView.Options());
            }
        } catch (Exception ex) {
            LLog.INSTANCE.e(TAG, ex.getMessage());
            Toast.makeText(getActivity(), "Error opening video: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_infoonpin)
        {
            // Rendering is paused before NewDreamFragment is added; refresh and onResume are the
            // calls that resume it.
            videoWidgetView.pauseRendering();
            addPage(NewDreamFragment.newInstance(dreamid));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible triggers the same guarded load as onViewCreated. Becoming hidden pauses
        // playback and sets the flag, so the next tap plays again.
        if (isVisibleToUser) {
            try {
                if (videoWidgetView.getDuration() <= 0) {
                    Uri uri = Uri.parse(videoUrl);
                    LLog.INSTANCE.e(TAG, "setvi " + uri.toString());
                    videoWidgetView.loadVideo(uri, new VrVideoView.Options());
                }
            } catch (Exception ex) {
                LLog.INSTANCE.e(TAG, ex.getMessage());
                Toast.makeText(getActivity(), "Error opening video: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        } else {
            LLog.INSTANCE.e("VIdeoFragment", "not visible");
            isPaused = true;
            if (videoWidgetView != null)
                videoWidgetView.pauseVideo();
        }
    }

    @Override
    public String getTitle(Resources res) {
        return "";
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

}
