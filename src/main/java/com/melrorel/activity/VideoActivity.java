/*
 * Plays one stored video full screen. A "photo_video_entity" id loads a PhotoOrVideoRealmModel and
 * takes its videoUrl, then its video, then its youtubeId. YouTube addresses are reduced to an id
 * and played through the layout's YouTube fragment; any other address plays in a VideoView added
 * to the frame. An "entity_id" id loads a VideoRealmModel and plays its android_video in the
 * VideoView. The activity finishes on completion, on a playback error or when the done button is
 * pressed.
 */
package com.melrorel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brews.sandiego.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.entities.realm.VideoRealmModel;
import com.melrorel.utils.RealmManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoActivity extends Activity implements YouTubePlayer.OnInitializedListener {
    private VideoView videStoryView = null;
    private VideoController mediaController = null;
    private String videoYouTube;
    private YouTubePlayerFragment youTubePlayerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vide_activity);
        // The fragment comes from the layout and is hidden whenever playback goes through the
        // VideoView instead.
        youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        FrameLayout frameLayout = findViewById(R.id.video_activity_contener);
        frameLayout.setBackgroundColor(Color.BLACK);
        videStoryView = new VideoView(this);
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // before the activity closes.
        videStoryView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (videStoryView.isPlaying()) {
                    videStoryView.stopPlayback();
                }
                VideoActivity.this.finish();
                return true;
            }
        });
        videStoryView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoActivity.this.finish();
            }
        });

        mediaController = new VideoController(this);
        // The overridden setAnchorView adds the done button, so it runs before the controller is
        // attached to the view.
        mediaController.setAnchorView(videStoryView);

        videStoryView.setMediaController(mediaController);

        Intent intent = getIntent();
        // Only the presence of the "landscape" key matters, not its value; a true "user" extra,
        // checked afterwards, switches to the user's orientation instead.
        if (intent.getExtras() != null && intent.getExtras().containsKey("landscape")) {
            intent.getBooleanExtra("landscape", false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey("user")) {
            boolean user = intent.getBooleanExtra("user", false);
            if (user) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey("photo_video_entity")) {
            int videoId = intent.getExtras().getInt("photo_video_entity");

            PhotoOrVideoRealmModel photoOrVideoEntity = RealmManager.getSingleObject(videoId, PhotoOrVideoRealmModel.class);
            if (photoOrVideoEntity != null) {
                // A non-empty videoUrl wins over video, which wins over youtubeId; an address
                // containing "youtube" goes through the id extractor instead of the VideoView.
                if (photoOrVideoEntity.getVideoUrl() != null && photoOrVideoEntity.getVideoUrl().length() > 0) {
                    if (photoOrVideoEntity.getVideoUrl().contains("youtube")) {
                        videoYouTube = getVideYouTube(photoOrVideoEntity.getVideoUrl());
                    } else {
                        videStoryView.setVideoURI(Uri.parse(photoOrVideoEntity.getVideoUrl()));
                    }
                } else if (photoOrVideoEntity.getVideo() != null && photoOrVideoEntity.getVideo().length() > 0) {
                    if (photoOrVideoEntity.getVideo().contains("youtube")) {
                        videoYouTube = getVideYouTube(photoOrVideoEntity.getVideo());
                    } else {
                        videStoryView.setVideoURI(Uri.parse(photoOrVideoEntity.getVideo()));
                    }
                } else if (photoOrVideoEntity.getYoutubeId() != null && photoOrVideoEntity.getYoutubeId().length() > 0) {
                    videoYouTube = photoOrVideoEntity.getYoutubeId();
                }
                // An empty id, including the empty result of a failed extraction, takes the
                // VideoView path.
                if (videoYouTube != null && videoYouTube.length() > 0) {
                    youTubePlayerFragment.initialize(getString(R.string.GOOGLE_MAPS_KEY), this);
                } else {
                    youTubePlayerFragment.getView().setVisibility(View.GONE);
                    frameLayout.addView(videStoryView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    videStoryView.start();
                }

            }

        } else if (intent.getExtras() != null && intent.getExtras().containsKey("entity_id")) {
            int videoId = intent.getExtras().getInt("entity_id");
            VideoRealmModel videoRealmModel = RealmManager.getSingleObject(videoId, VideoRealmModel.class);

            // The view is added before the record check, so a missing record leaves an empty black
            // frame.
            frameLayout.addView(videStoryView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            if (videoRealmModel != null) {
                videStoryView.setVideoURI(Uri.parse(videoRealmModel.getAndroid_video()));
                videStoryView.start();
            }
        }

    }

    private String getVideYouTube(String url) {
        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videStoryView != null && videStoryView.isPlaying()) {
            videStoryView.pause();

        }
    }

    /**
     * Standard media controls plus a done button that closes the activity.
     */
    public class VideoController extends MediaController {
        public VideoController(Context context) {
            super(context);
        }

        Button button = null;

        public void setAnchorView(View view) {
            super.setAnchorView(view);
            button = new Button(this.getContext());
            button.setBackgroundResource(R.drawable.video_done);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.RIGHT;
            // The margin and padding are 1% of the screen width in integer pixels; for example,
            // 1080 px gives 10 px.
            int margins = getResources().getDisplayMetrics().widthPixels / 100;
            frameParams.setMargins(margins, margins, margins, margins);
            button.setPadding(margins, margins, margins, margins);

            addView(button, frameParams);
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    VideoActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        // b is true when the player was restored. The video is cued only on a fresh
        // initialization, and cueVideo loads it without starting playback.
        if (!b) {
            if (videoYouTube != null && videoYouTube.length() > 0) {
                youTubePlayer.cueVideo(videoYouTube);
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }
}
