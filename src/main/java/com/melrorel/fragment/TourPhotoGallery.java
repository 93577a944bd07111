/*
 * Shows a swipeable ViewPager gallery of one dream's photos and videos, loaded in onCreate from
 * the DreamEntity stored in Realm under the dreamId argument. createContentView sorts that list
 * with VideoBeforePhotoComparator and then hands it to GalleryAdapter, so every index here refers
 * to sorted order. Swiping keeps currentItem, and with it the "n of m" title, in step with the
 * visible page. The download button saves the current item's image to the device gallery after a
 * confirmation dialog. Each page's report label opens ReportFragment for its item, and
 * responseWSFeedback shows the outcome of a feedback request in a dialog.
 */
package com.melrorel.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.VideoActivity;
import com.melrorel.component.ResourceExtImageView;
import com.melrorel.component.ZoomOutPageTransformer;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.entities.realm.PhotoRealmModel;
import com.melrorel.utils.IO;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.VideoBeforePhotoComparator;
import com.melrorel.ws.WSFeedback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class TourPhotoGallery extends BaseFragment implements WSFeedback.WSFeedbackResponse {

    /**
     * Index of the visible page in the sorted list; it is shared by getTitle, downloadPhoto and
     * the page listener, and -1 makes getTitle return an empty title.
     */
    private int currentItem = -1;
    private String dreamname;

    /**
     * Items shown by the pager; it is filled once in onCreate and sorted in place before the
     * adapter is attached.
     */
    private ArrayList<PhotoOrVideoRealmModel> photosEntities;

    private ViewPager pager;


    /**
     * Only dreamId is stored in the bundle, not photos, so onCreate reads getPhotoRealmModel as
     * false. It then goes into the else branch and wraps the photos of the DreamEntity stored for
     * that dreamId, if there is one.
     */
    public static TourPhotoGallery newInstance(int currentItem, int dreamId, ArrayList<PhotoRealmModel> photos, String dreamname) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_item", currentItem);
        bundle.putInt("dreamId", dreamId);
        bundle.putSerializable("dreamname", dreamname);
        TourPhotoGallery fragment = new TourPhotoGallery();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes dreamId 0, so onCreate looks up the DreamEntity stored under id 0 and uses the
     * photo-and-video branch.
     */
    public static TourPhotoGallery newInstance(int currentItem, String dreamName) {
        return newInstance(currentItem, 0, dreamName);
    }
    /**
     * Realm key that onCreate reads back from the arguments to find the DreamEntity.
     */
    private int dreamId;
    /**
     * When true, onCreate prefers the entity's combined photo-and-video list; when false, it wraps
     * only the entity's plain photos.
     */
    private boolean getPhotoRealmModel = false;

    /**
     * current_item is put twice; the later put replaces the 0, so the caller's currentItem is the
     * one onCreate reads.
     */
    public static TourPhotoGallery newInstance(int currentItem, int dreamId, String dreamName) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_item", 0);
        ArrayList<PhotoOrVideoRealmModel> photoVideoModels = new ArrayList<>();
        bundle.putBoolean("getPhotoRealmModel", true);
        bundle.putInt("dreamId", dreamId);
        bundle.putInt("current_item", currentItem);
        bundle.putSerializable("dreamname", dreamName);
        bundle.putSerializable("photos_entity", photoVideoModels);
        TourPhotoGallery fragment = new TourPhotoGallery();
        fragment.setArguments(bundle);
        return fragment;
    }


    public static TourPhotoGallery newInstance(int currentItem, int dreamId, String dreamName, boolean isFromTags) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_item", 0);
        bundle.putBoolean("fromTrail", isFromTags);
        ArrayList<PhotoOrVideoRealmModel> photoVideoModels = new ArrayList<>();
        // Inverted flag: opening from tags sends onCreate down the branch that shows only the
        // entity's plain photos.
        bundle.putBoolean("getPhotoRealmModel", !isFromTags);
        bundle.putInt("dreamId", dreamId);
        bundle.putInt("current_item", currentItem);
        bundle.putSerializable("dreamname", dreamName);
        bundle.putSerializable("photos_entity", photoVideoModels);
        TourPhotoGallery fragment = new TourPhotoGallery();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the arguments and builds photosEntities before the view exists; createContentView
     * depends on this list. getInt returns 0 for a missing key, so a bundle without current_item
     * starts on the first page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentHelper.analytic(this, "gallery.screen");
        if (getArguments() != null) {
            currentItem = getArguments().getInt("current_item");
            dreamname = getArguments().getString("dreamname");
            dreamId = getArguments().getInt("dreamId");
            getPhotoRealmModel = getArguments().getBoolean("getPhotoRealmModel");
            // With no stored DreamEntity for the dreamId, either branch leaves the list empty and
            // no adapter is set.
            DreamEntity dreamEntity = RealmManager.getSingleObject(dreamId, DreamEntity.class);
            // Here the combined list is used when it is non-empty; otherwise each entry of
            // getPhotoss is wrapped, so photos-only entities still show.
            if (getPhotoRealmModel) {
                photosEntities = new ArrayList<>();

                if (dreamEntity != null && dreamEntity.getPhotoAndVideoArray() != null && dreamEntity.getPhotoAndVideoArray().size() > 0) {
                    photosEntities = dreamEntity.getPhotoAndVideoArray();
                } else if (dreamEntity != null && dreamEntity.getPhotoss() != null && dreamEntity.getPhotoss().size() > 0) {
                    for (int i = 0; i < dreamEntity.getPhotoss().size(); i++) {
                        photosEntities.add(new PhotoOrVideoRealmModel(dreamEntity.getPhotoss().get(i)));
                    }
                }
            } else {
                photosEntities = new ArrayList<>();
                // This branch always ignores getPhotoAndVideoArray and shows only the wrapped
                // photos.
                if (dreamEntity != null) {
                    for (int i = 0; i < dreamEntity.getPhotoss().size(); i++) {
                        photosEntities.add(new PhotoOrVideoRealmModel(dreamEntity.getPhotoss().get(i)));
                        LLog.INSTANCE.e("photosEntities", photosEntities.size() + "aaaa");
                    }
                }
            }
            getTitle(null);
        }
    }


    /**
     * Builds a one-based counter from currentItem. For example, currentItem 2 with 5 items gives
     * "3 of 5", and an empty list gives "".
     */
    @Override
    public String getTitle(Resources resources) {
        if (currentItem > -1 && photosEntities.size() > 0) {
            return (currentItem + 1) + " of " + photosEntities.size();
        }
        return "";
    }

    /**
     * Inflates the pager layout, keeps currentItem updated as pages move, and attaches the adapter
     * only when there is something to show.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tour_photo_gallery, container, false);

        pager = (ViewPager) view.findViewById(R.id.pager);

        pager.setPageTransformer(false, new ZoomOutPageTransformer());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the leftmost visible page here. When swiping back, the index
                // changes before the swipe settles, so the title updates mid-gesture. Because
                // downloadPhoto reads currentItem, that index must follow the visible page.
                if (position != currentItem) {
                    currentItem = position;
                    changeTitle();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (photosEntities != null && photosEntities.size() > 0) {
            // Sorting has to come before setAdapter and setCurrentItem. The adapter and
            // currentItem both index this list, so the start index refers to sorted order, not to
            // the order stored on the entity.
            Collections.sort(photosEntities, new VideoBeforePhotoComparator());
            pager.setAdapter(new GalleryAdapter());
            // ViewPager clamps an index past the last page to the last page.
            pager.setCurrentItem(currentItem);
        }

        return view;
    }


    /**
     * Handles the toolbar download button and the report labels built by GalleryAdapter, which all
     * share this fragment as their click listener.
     */
    @Override
    public void onClick(View v) {
        // download_button is the id returned by getExtraImgButtonIds. Nothing is saved unless the
        // user confirms.
        if (v.getId() == R.id.download_button) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("")
                    .setContentText(getString(R.string.are_you_sure_save_photo))
                    .setConfirmText(getString(R.string.yes))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            downloadPhoto();
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelText(getString(R.string.no))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        } else if (v.getTag() != null && v.getTag() instanceof PhotoOrVideoRealmModel) {
            // The tag holds the page's item, set in instantiateItem, so the report concerns the
            // page the label sits on.
            FragmentHelper.addPage(TourPhotoGallery.this,
                    ReportFragment.newInstance(
                            (PhotoOrVideoRealmModel) v.getTag(), dreamname));
        }
    }

    /**
     * The callback may arrive off the main thread, so the dialogs are posted to the UI thread.
     * Nothing is shown if the fragment is no longer attached. A null error message falls back to a
     * generic text.
     */
    @Override
    public void responseWSFeedback(final boolean success, final String message) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success)
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("")
                                .setContentText(getString(R.string.raport_sended))
                                .show();
                    else
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(message == null ?
                                        "Sorry... Something went wrong... Please try again later..." : message)
                                .show();
                }
            });
    }

    /**
     * Saves the image of the page at currentItem. The feature URL is used when it is non-empty,
     * then the thumbnail URL; if both are empty, nothing happens.
     */
    private void downloadPhoto() {
        String url = null;
        if (photosEntities != null) {
            PhotoOrVideoRealmModel photoRealmModel = photosEntities.get(currentItem);
            if (photoRealmModel != null) {
                if (photoRealmModel.getFeatureUrl() != null && photoRealmModel.getFeatureUrl().length() > 0)
                    url = photoRealmModel.getFeatureUrl();
                else if (photoRealmModel.getThumbUrl() != null && photoRealmModel.getThumbUrl().length() > 0)
                    url = photoRealmModel.getThumbUrl();

                if (url != null && url.length() > 0) {
                    IO.downloadImageToGallery(getActivity(), url, new IO.ImageDownloadedToGalleryListener() {
                        @Override
                        public void onStartDownloading() {
                            // The progress view is shown here and hidden only in refreshGallery
                            // after the media scan, so the two callbacks bracket the whole save.
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        View v = getProgress();
                                        if (v != null)
                                            v.setVisibility(View.VISIBLE);
                                    }
                                });
                        }

                        @Override
                        public void onImageDownloaded(File file) {
                            // The saved file's path goes to the media scanner so the image appears
                            // in the device gallery.
                            if (file != null) {
                                refreshGallery(file.getPath());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks MediaScannerConnection to index the saved file. Its completion callback can run off the
     * main thread, so the progress and success dialog are handled on the UI thread.
     */
    private void refreshGallery(String path) {
        if (getActivity() != null) {
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        View v = getProgress();
                                        if (v != null)
                                            v.setVisibility(View.GONE);

                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText(getString(R.string.success))
                                                .setContentText(getString(R.string.photo_is_saved))
                                                .show();
                                    }
                                });
                        }
                    });
        }
    }

    /**
     * Listing this id adds the download button whose clicks reach onClick.
     */
    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{R.id.download_button};

    }

    @Override
    public boolean showMenuButton() {
        return false;
    }


    /**
     * **************************************************************************************
     * ************************************************** GALLERY ADAPTER
     * **************************************************************************************
     */
    public class GalleryAdapter extends PagerAdapter {

        /**
         * Builds each page in code from photosEntities, so the page count and positions follow the
         * sorted list.
         */
        @Override
        public int getCount() {
            return photosEntities.size();
        }

        /**
         * instantiateItem returns the page's FrameLayout itself as the key, so an identity check
         * is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Stacks the page in a FrameLayout: a full-size image, an optional play icon, a bottom
         * strip with report and source labels, and a top caption. The frame is added to the
         * container and also returned as the page's key.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final PhotoOrVideoRealmModel photoVideo = photosEntities.get(position);

            // Density converts the 10dp padding below to pixels; at density 2.0, for example, each
            // side gets 20px.
            float scale = getResources().getDisplayMetrics().density;
            FrameLayout frameLayout = new FrameLayout(getActivity());
            ResourceExtImageView imageView = new ResourceExtImageView(getActivity());
            imageView.setDefaultImage(com.melrorel.nationalparks.R.drawable.noimage320);
            imageView.resizeAfterLoading(RESOURCE_RESIZE.GALLERY);
            imageView.setImageUrl(photoVideo.getFeatureUrl());
            // Type is matched without regard to case. Only video items get the centred 45dp play
            // icon and a tap on the image that opens VideoActivity; photo images have no click
            // action.
            if (photoVideo.getType().equalsIgnoreCase("video")) {
                ImageView playImage = new ImageView(getContext());
                playImage.setImageResource(R.drawable.ic_video);
                playImage.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(convertDpToPx(45f), convertDpToPx(45f));
                lp.gravity = Gravity.CENTER;

                frameLayout.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                frameLayout.addView(playImage, lp);

                // Only the item's id is passed in the intent, under "photo_video_entity", along
                // with user set to true.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("photo_video_entity", photoVideo.getId());
                        intent.putExtra("user", true);
                        startActivity(intent);
                    }
                });

            } else {
                frameLayout.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            // Its vertical orientation and bottom gravity stack the report and source labels at
            // the bottom edge of the full-height strip.
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.BOTTOM);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView reportTextView = new TextView(getActivity());
            reportTextView.setGravity(Gravity.LEFT);
            reportTextView.setText(getString(R.string.t_report));
            reportTextView.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
            reportTextView.setTextColor(getResources().getColor(R.color.white));
            reportTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // The tag carries the item to the fragment's onClick, which opens ReportFragment for
            // it.
            reportTextView.setTag(photoVideo);
            reportTextView.setOnClickListener(TourPhotoGallery.this);
            linearLayout.addView(reportTextView);

            TextView sourceTextView = new TextView(getActivity());
            sourceTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            sourceTextView.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
            sourceTextView.setTextColor(getResources().getColor(R.color.white));
            sourceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            sourceTextView.setText(prepareSourceName(photoVideo.getSource(), photoVideo.getAuthor_name()));
            linearLayout.addView(sourceTextView);

            frameLayout.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));

            TextView captionTextView = new TextView(getActivity());
            captionTextView.setGravity(Gravity.RIGHT);
            captionTextView.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
            captionTextView.setTextColor(getResources().getColor(R.color.white));
            captionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            captionTextView.setText(photoVideo.getCaption());
            // Added after the bottom strip, so it is drawn above it, with right-aligned text at
            // the top.
            frameLayout.addView(captionTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));
            container.addView(frameLayout);
            return frameLayout;
        }

        /**
         * Removes the view that instantiateItem returned, so pages the pager drops are detached
         * from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Builds the credit line. A non-empty source takes priority over the author name.
         */
        private String prepareSourceName(String source, String author_name) {
            String sourceValue = "";
            if (source == null && author_name == null) {
                return "";
            }

            // Splits on whitespace runs, drops every token containing "http" or "www", and rejoins
            // with single spaces. For example, "City   archive wwwsite" becomes "City archive". If
            // every token is dropped, an empty value is still formatted into the source string.
            if (source != null && source.length() > 0) {
                String[] spl = source.split("\\s+");
                if (spl.length > 0) {
                    for (String s : spl) {
                        if (!s.contains("http") && !s.contains("www")) {
                            sourceValue += s + " ";
                        }
                    }
                    // This removes the trailing space added by the loop. Leading whitespace in
                    // source yields an empty first token, so the result keeps one leading space.
                    if (sourceValue.length() > 0)
                        sourceValue = sourceValue.substring(0, sourceValue.length() - 1);
                }

                return String.format(Locale.getDefault(), getString(R.string.source), sourceValue);
            } else if (author_name != null) {
                // Reached when source is null or empty; the author name is formatted into the
                // upload string instead.
                return String.format(Locale.getDefault(), getString(R.string.upload), author_name);
            }
            // Reached only when source is empty and author_name is null, and returns "".
            return sourceValue;

        }
    }
}
