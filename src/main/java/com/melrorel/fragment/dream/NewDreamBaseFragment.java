/*
 * Base fragment for a dream detail screen. It holds the views, adapters and data fields that the
 * screen fills in, and supplies shared behaviour around them. It stops the content list's audio
 * row when the fragment pauses and restores it on resume, and saves the shown dream's id when
 * state is saved. It also builds the swipeable header image list with its page dots and forwards
 * gallery and camera results to a registered ImageListener. setImageView reads dreamObject,
 * topImageAdapter, topImageRecycler, progressDotsFriends, snapHelperImage and mLayoutManager, so
 * all of them must be set before it is called.
 */
package com.melrorel.fragment.dream;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrorel.adapters.ImageScrollTopDreamAdapter;
import com.melrorel.adapters.commonviewadapter.DreamViewFragmentAdapter;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.AudioPlayerItemViewHolder;
import com.melrorel.component.PagerProgressDots;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.fragment.ImageListener;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.utils.AppPlayer;
import com.melrorel.utils.LLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NewDreamBaseFragment extends  MapBaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected DreamViewFragmentAdapter viewAdapter;
    protected RecyclerView viewRecycler;
    protected LinearLayoutManager mLayoutManager;
    protected ImageScrollTopDreamAdapter topImageAdapter;
    protected RecyclerView topImageRecycler;
    protected CollapsingToolbarLayout collapsingToolbarLayout;
    protected AppBarLayout toolbar;
    protected SnapHelper snapHelperImage;
    protected Realm realm;
    protected CompanionDetailRealm companionDetail;
    protected AppPlayer appPlayer;
    protected DreamEntity dreamObject;
    protected int dreamObjectID;
    protected PagerProgressDots progressDotsFriends;
    protected Handler dataHanlder;
    protected AppCompatTextView nameHeader;
    protected View rateLine, mainView;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; this class builds no content layout of its own.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is written under "DREAM_KEY" only when a dream is loaded, so a restored bundle
        // may lack that key.
        if (outState != null && dreamObject != null)
            outState.putInt("DREAM_KEY", dreamObject.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (viewAdapter != null) {
                // A position above -1 marks the audio row; its holder is told to restore its
                // player, pairing with killThePlayer in onPause.
                if (viewAdapter.getAudioPlayerPosition() > -1) {
                    // findViewHolderForLayoutPosition returns null when that row is not laid out,
                    // and a holder of another type fails the cast; either exception is caught and
                    // only logged, so resume still completes.
                    AudioPlayerItemViewHolder holder = (AudioPlayerItemViewHolder) viewRecycler.findViewHolderForLayoutPosition(viewAdapter.getAudioPlayerPosition());
                    holder.bringPlayerBack();
                }
            }
        } catch (Exception e) {
            LLog.INSTANCE.e("dreamOnResume", e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (viewAdapter != null) {
                // Same lookup as onResume; the audio row's player is stopped whenever the fragment
                // leaves the foreground, and any failure is logged rather than thrown.
                if (viewAdapter.getAudioPlayerPosition() > -1) {
                    AudioPlayerItemViewHolder holder = (AudioPlayerItemViewHolder) viewRecycler.findViewHolderForLayoutPosition(viewAdapter.getAudioPlayerPosition());
                    holder.killThePlayer();
                }
            }
        } catch (Exception e) {
            LLog.INSTANCE.e("dreamOnPause", e.toString());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onLowMemory() {

        super.onLowMemory();
    }

    protected void setImageView() {
        // The else branch also runs when dreamObject is null, so it checks dreamObject again.
        if (dreamObject != null && dreamObject.getPhotoAndVideoArray() != null && dreamObject.getPhotoAndVideoArray().size() > 0) {
            ArrayList<String> imageList = new ArrayList<String>();
            // The HashSet drops duplicate URLs, so a main image that is also a photo appears once;
            // it keeps no insertion order, so the main image is not guaranteed to be first in the
            // list.
            Set<String> imageListSet = new HashSet<>();
            if (dreamObject.getImageUrl() != null && dreamObject.getImageUrl().length() > 0) {
                imageListSet.add(dreamObject.getImageUrl());
            }
            // Only entries typed "photo", in any letter case, are added, and the loop stops once
            // the set holds three distinct URLs, the main image included. Example: main image M
            // and photos A, A, B give {M, A, B}, size 3, so any later entries are skipped.
            for (int i = 0; i < dreamObject.getPhotoAndVideoArray().size(); i++) {
                if (dreamObject.getPhotoAndVideoArray().get(i).getType().equalsIgnoreCase("photo")) {
                    imageListSet.add(dreamObject.getPhotoAndVideoArray().get(i).getFeatureUrl());
                    if (imageListSet.size() == 3) {
                        break;
                    }
                }
            }
            imageList = new ArrayList<String>(imageListSet);
            if (imageList.size() > 0) {
                // Dots start on page 0, with one dot per header image.
                progressDotsFriends.setPosAndCount(0, imageList.size());
                topImageAdapter.refresh(imageList);
                // Each call to this method registers another scroll listener on the header list.
                topImageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // When a swipe settles, the view the snap helper centres gives the page
                        // index for the dots; mLayoutManager must be the header list's layout
                        // manager for that position to match.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            View centerView = snapHelperImage.findSnapView(mLayoutManager);
                            int pos = mLayoutManager.getPosition(centerView);
                            progressDotsFriends.setPosition(pos);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
            }
        } else {

            // Without a media list, only the main image URL is shown, and no dots or scroll
            // listener are set up.
            if (dreamObject != null && dreamObject.getImageUrl() != null && dreamObject.getImageUrl().length() > 0) {
                ArrayList<String> imageList = new ArrayList<String>();
                imageList.add(dreamObject.getImageUrl());
                topImageAdapter.refresh(imageList);
            }

        }
        LLog.INSTANCE.e("getPhotoAndVideoArray", "isnull");
    }
    /**
     * Receives gallery and camera results; until setImageInterface is called it is null and those
     * results are dropped.
     */
    protected ImageListener imageListener;

    public void setImageInterface(ImageListener pimageListener){
        imageListener= pimageListener;

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    @Override
    public void onMapLoaded() {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3385: photo picked from gallery, 3386: photo taken with camera
        if (requestCode == 3385 &&
                resultCode == Activity.RESULT_OK) {
            // A gallery result that arrives without an Intent is ignored.
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (imageListener!=null){
                // Passes the picked content Uri, which is null if the Intent carries no data.
                imageListener.onPhotoPicked(uri);
            }
        } else  if (requestCode == 3386 &&
                resultCode == Activity.RESULT_OK) {
           if (imageListener!=null){
               // The camera result passes no Uri; only the event is reported.
               imageListener.onPhotoTaken();
           }
        } else {
            // Other request codes, and cancelled or failed results for 3385 or 3386, go to the
            // parent class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
