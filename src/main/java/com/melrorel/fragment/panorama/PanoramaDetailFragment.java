/*
 * Shows one panorama image full screen. The factories pack a url and a dream id into the
 * arguments, and onCreate reads them back. createContentView stacks a SphereSurface under a
 * centred spinner, and onViewCreated downloads the image with Picasso and hands the bitmap to that
 * surface; an optional asset sound plays through a MediaPlayer. onResume and onPause pair the
 * surface's resume and pause with registering and unregistering it as the rotation-vector sensor
 * listener, so motion reaches it only while the fragment is visible, and onDestroy releases the
 * player.
 */
package com.melrorel.fragment.panorama;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.LLog;

/**
 * Fragment for showing panorama image
 */
public class PanoramaDetailFragment extends BaseFragment {
    private ProgressBar progress;
    private String panorama_url;
    private String sound_name;
    /**
     * Kept in a field because Picasso keeps only a weak reference to a Target, so a local could be
     * collected before onBitmapLoaded runs.
     */
    private Target loadTarget;
    private MediaPlayer player;
    /**
     * -1 means no dream is linked, and onViewCreated then hides the info button.
     */
    private int dreamId = -1;


    public static PanoramaDetailFragment newInstance(PhotoOrVideoRealmModel photoOrVideoRealmModel, int dreamId) {
        Bundle bundle = new Bundle();
        // The dream id is stored only when the model has a non-empty feature url, so a model
        // without one leaves dream_id unset and dreamId stays -1.
        if (photoOrVideoRealmModel != null && photoOrVideoRealmModel.getFeatureUrl() != null && photoOrVideoRealmModel.getFeatureUrl().length() > 0) {
            bundle.putString("panorama_url", photoOrVideoRealmModel.getFeatureUrl());
            bundle.putInt("dream_id", dreamId);
        }
        LLog.INSTANCE.e("panorama", "panorama");
        PanoramaDetailFragment panoramaListFragment = new PanoramaDetailFragment();
        panoramaListFragment.setArguments(bundle);
        return panoramaListFragment;
    }

    /**
     * Passes no dream id, so the info button is hidden for viewers built this way.
     */
    public static PanoramaDetailFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("panorama_url", url);
        LLog.INSTANCE.e("panorama", "panorama");
        PanoramaDetailFragment panoramaListFragment = new PanoramaDetailFragment();
        panoramaListFragment.setArguments(bundle);
        return panoramaListFragment;
    }


    private SensorManager mSensorManager;
    private SphereSurface glsv;

    /**
     * Reads the panorama url, sound name and dream id from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Each key is read only when present, so absent ones keep the field defaults: null
            // url, null sound and dreamId -1.
            if (getArguments().containsKey("panorama_url"))
                panorama_url = getArguments().getString("panorama_url");

            if (getArguments().containsKey("sound_name"))
                sound_name = getArguments().getString("sound_name");

            if (getArguments().containsKey("dream_id"))
                dreamId = getArguments().getInt("dream_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedImageState) {
        // Build the root layout in code and return it.
        FrameLayout fr = new FrameLayout(getActivity());

        // Obtain a reference to the SensorManager.
        // We need this to obtain a reference to the Rotation sensors.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // The surface fills the frame and is added first, so the spinner added after it is drawn
        // on top, centred in a 100dp square.
        glsv = new SphereSurface(getActivity());
        fr.addView(glsv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        progress = new ProgressBar(getActivity());
        fr.addView(progress, new FrameLayout.LayoutParams(convertDpToPx(100), convertDpToPx(100), Gravity.CENTER));
        return fr;
    }


    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{R.id.ic_infoonpin};
    }


    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is hidden when dreamId is -1, so this path normally carries a real dream
            // id.
            case R.id.ic_infoonpin:
                addPage(NewDreamFragment.newInstance(dreamId));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedImageState) {
        if (dreamId == -1) {
            // Any exception from looking up the button is swallowed, and the button is left as it
            // is.
            try {
                findExtraNavbarButton(R.id.ic_infoonpin).setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }

        loadTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                LLog.INSTANCE.e("Picasso", "onBitmapLoaded");
                // The bitmap is handed over directly, and only the spinner change is posted to the
                // UI thread; the getActivity check skips that update once the fragment is
                // detached.
                glsv.setBitmap(bitmap);
                if (getActivity() != null && progress != null)
                    getActivity().runOnUiThread(() -> progress.setVisibility(View.GONE));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                LLog.INSTANCE.e("Picasso", "onBitmapFailed");

                if (getActivity() != null && progress != null)
                    getActivity().runOnUiThread(() -> progress.setVisibility(View.GONE));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                LLog.INSTANCE.e("Picasso", "onPrepareLoad");
            }
        };

        // A null or empty url skips the download, so the surface gets no bitmap and the spinner
        // stays as created.
        if (panorama_url != null && panorama_url.length() > 0) {
            if (progress != null)
                progress.setVisibility(View.VISIBLE);
            Picasso.get().load(panorama_url).into(loadTarget);
        }

        // With no sound name no player is created, so player stays null and the lifecycle methods
        // skip it.
        if (sound_name == null || sound_name.length() <= 0) return;
        try {
            player = new MediaPlayer();
            // The descriptor is closed once setDataSource has taken its file descriptor, offset
            // and length. prepare then loads synchronously, and the clip plays once because
            // looping is off; any failure is only printed and the view stays silent.
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(sound_name);
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            player.prepare();
            player.setVolume(1f, 1f);
            player.setLooping(false);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (glsv != null) {
            // The listener is registered before the surface resumes and unregistered after it
            // pauses, so sensor events arrive only between those two calls.
            initSensor();
            glsv.onResume();
        }
        if (player != null) player.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (glsv != null) {
            glsv.onPause();
            mSensorManager.unregisterListener(glsv);
        }
        if (player != null && player.isPlaying()) player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop and release free the native player; setting it to null keeps onResume and onPause
        // from touching a released instance.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @SuppressWarnings("deprecation")
    private boolean initSensor() {
        // registerListener returns false when no rotation-vector sensor is available. The surface
        // is then switched to its manual method instead.
        boolean sensorInited = mSensorManager.registerListener(glsv,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                SensorManager.SENSOR_DELAY_FASTEST);

        if (!sensorInited) {
            mSensorManager.unregisterListener(glsv);
            if (glsv != null) {
                glsv.setManualMethod(true);
            }
        }
        return sensorInited;
    }
}
