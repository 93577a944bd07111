/*
 * Builds a scrolling gallery for one dream. Its 360 items come first as full-width banners, then
 * its photos and videos follow as square thumbnails, three to a row. onCreate chooses the item
 * list once, from the arguments and the stored dream. createContentView sorts that list and turns
 * it into views. Each thumbnail carries its list index as a tag and each banner carries its model,
 * and onClick checks the tag's type to open the gallery page for that index, the panorama viewer
 * or a video player.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.entities.realm.PhotoRealmModel;
import com.melrorel.fragment.panorama.PanoramaDetailFragment;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.VideoBeforePhotoComparator;

import java.util.ArrayList;
import java.util.Collections;

public class PhotoGalleryList extends BaseFragment {
    /**
     * Items shown in the thumbnail grid; filled in onCreate, sorted in place in createContentView,
     * and addressed by the Integer tags on each thumbnail.
     */
    private ArrayList<PhotoOrVideoRealmModel> photosEntities;
    /**
     * Dream loaded from Realm by dreamId; it supplies the 360 banners and the id and name passed
     * on to every detail page.
     */
    private DreamEntity dream;
    private String dreamname;
    private int dreamId;

    /**
     * Creates the page without a fromTrail flag, so onCreate takes the photo-and-video branch.
     */
    public static PhotoGalleryList newInstance(int dreamId, String dreamname) {
        Bundle args = new Bundle();
        args.putInt("current_item", 0);
        args.putInt("dreamId", dreamId);
        args.putSerializable("dreamname", dreamname);
        PhotoGalleryList fragment = new PhotoGalleryList();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the two-argument factory but also stores fromTrail; when it is true, onCreate builds
     * the list from the dream's photo collection instead.
     */
    public static PhotoGalleryList newInstance(int dreamId, String dreamname,boolean fromTrail) {
        Bundle args = new Bundle();
        args.putInt("current_item", 0);
        args.putBoolean("fromTrail", fromTrail);
        args.putInt("dreamId", dreamId);
        args.putSerializable("dreamname", dreamname);
        PhotoGalleryList fragment = new PhotoGalleryList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.hunt_photos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All fields come from the arguments; nothing is loaded when there are none.
        if (getArguments() != null) {
            dreamname = getArguments().getString("dreamname");
            dreamId = getArguments().getInt("dreamId");
            dream= (DreamEntity) RealmManager.getSingleObject(dreamId,DreamEntity.class);
            // Starts empty, so the grid shows no thumbnails when neither branch below supplies
            // items.
            photosEntities = new ArrayList<>();
            // fromTrail takes precedence: the dream's photos are wrapped one by one into
            // PhotoOrVideoRealmModel, even when a mixed photo-and-video array also exists.
            if (getArguments().containsKey("fromTrail")&&getArguments().getBoolean("fromTrail")){
                for (int i = 0; i<dream.getPhotoss().size();i++)
                    photosEntities.add(new PhotoOrVideoRealmModel((PhotoRealmModel) dream.getPhotoss().get(i)));
            }else if (dream.getPhotoAndVideoArray()!=null&&dream.getPhotoAndVideoArray().size()>0) {
                // Taken only when non-null and non-empty; otherwise the empty list created above
                // remains.
                photosEntities = dream.getPhotoAndVideoArray();
            }
            getTitle(null);

        }
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.photo_gallery_list, container, false);
        LinearLayout content = contentView.findViewById(R.id.scroll_content);
        // Counted before sorting, which is fine because sorting does not change the size.
        int countElements = photosEntities.size();

        /* spaces size in pixel equivalent of 1.5dp (depending on the screen pixel density */
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the gap is 3 px, and at 1.5 the cast truncates 2.25 to 2 px. A
        // cell is a third of the screen width minus two gaps, so with its margin on both sides it
        // fills exactly a third: 1080 px wide at density 3.0 gives 4 px gaps and 360 - 8 = 352 px
        // cells.
        int spaceSize = (int) (1.5 * density);

        /* photos and videos display vars */
        int elementSize = (int) ((getResources().getDisplayMetrics().widthPixels / 3) - spaceSize * 2);
        LinearLayout line;


        // Each 360 item becomes a banner added to the scroll content before any grid row, tagged
        // with its model so onClick routes it to the panorama or video page.
        if (dream.get360Photos() != null) {
            if (dream.get360Photos().size() > 0) {
                for (int i = 0; i < dream.get360Photos().size(); i++) {
                    FrameLayout content360Item = preper360PhotoLine(dream.get360Photos().get(i));
                    content360Item.setTag(dream.get360Photos().get(i));
                    content360Item.setOnClickListener(this);
                    content.addView(content360Item);
                }
            }
        }

        // Sorted with VideoBeforePhotoComparator before the rows are built, so each Integer tag
        // below is a position in the sorted order.
        Collections.sort(photosEntities,new VideoBeforePhotoComparator());
        /* display the real photos and videos, three per line */
        for (int i = 0; i < countElements; ) {
            // One horizontal row per pass of the outer loop; for example, 7 items give three rows,
            // the last holding item 6 and two blank cells.
            line = new LinearLayout(getActivity());
            for (int j = 0; j < 3; j++) {
                // we display the items if it is not the last one
                // to avoid crash when the number of item is not a multiple of 3
                if (i < countElements) {
                    // Thumbnails are cropped to fill their square; tag i lets onClick tell a grid
                    // thumbnail from a banner.
                    final ResourceImageView img = new ResourceImageView(getActivity());
                    img.setScaleType(RESOURCE_RESIZE.CENTER_CROP);

                    img.setImageUrl(photosEntities.get(i).getThumbUrl());
                    img.setTag(i);
                    img.setOnClickListener(this);
                    // The type is compared without regard to case; any type other than video is
                    // shown as a plain image. A video's thumbnail is wrapped in a FrameLayout with
                    // a 45 dp white play icon centred on top, and it uses the same square size and
                    // margins so video and photo cells line up.
                    if (photosEntities.get(i).getType().equalsIgnoreCase("video")) {
                        FrameLayout videoContent = new FrameLayout(getActivity());
                        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                                elementSize,
                                elementSize);
                        ImageView videoCircle = new ImageView(getContext());
                        videoCircle.setImageResource(R.drawable.ic_play);
                        videoCircle.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

                        videoContent.addView(img, imgParams);
                        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(convertDpToPx(45),
                                convertDpToPx(45));
                        videoParams.gravity = Gravity.CENTER;
                        videoContent.addView(videoCircle, videoParams);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                elementSize,
                                elementSize);
                        params.setMargins((int) spaceSize, (int) spaceSize, (int) spaceSize, (int) spaceSize);

                        line.addView(videoContent, params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                elementSize,
                                elementSize);
                        params.setMargins((int) spaceSize, (int) spaceSize, (int) spaceSize, (int) spaceSize);

                        line.addView(img, params);
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            elementSize,
                            elementSize);
                    params.setMargins((int) spaceSize, (int) spaceSize, (int) spaceSize, (int) spaceSize);
                    // Blank view pads a short last row so its cells keep the same width and
                    // position as in full rows.
                    View transparent = new View(getActivity());
                    line.addView(transparent, params);
                }

                // as we display the item in the j position,
                // we also increase the global position "i"
                // to access the item in the next position of the line
                i++;
            }
            content.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return contentView;
    }


    @Override
    public void onClick(View v) {
        // Integer tags come from grid thumbnails and model tags from the 360 banners.
        if (v.getTag() instanceof Integer) {
        FragmentHelper.addPage(this, TourPhotoGallery.newInstance((int) v.getTag(), dream.getId(),dream.getName()));
    }else if (v.getTag() instanceof PhotoOrVideoRealmModel){
            PhotoOrVideoRealmModel photoOrVideoRealmModel = (PhotoOrVideoRealmModel) v.getTag();
            // Type photo, in any case, opens the panorama viewer. Any other type is treated as a
            // video, where getVideo is preferred over getVideoUrl, and nothing opens if both are
            // null or empty.
            if (photoOrVideoRealmModel.getType().equalsIgnoreCase("photo")){
                addPage(PanoramaDetailFragment.newInstance((PhotoOrVideoRealmModel) v.getTag(), dream.getId()));
            }else {
                if (photoOrVideoRealmModel.getVideo()!=null&&photoOrVideoRealmModel.getVideo().length()>0)
                    addPage(PanoramaVideoPlayerFragment.newInstance(photoOrVideoRealmModel.getVideo(), dream.getId()));
                else if (photoOrVideoRealmModel.getVideoUrl()!=null&&photoOrVideoRealmModel.getVideoUrl().length()>0){
                    addPage(PanoramaVideoPlayerFragment.newInstance(photoOrVideoRealmModel.getVideoUrl(), dream.getId()));
                }
            }
    }

    }

    /**
     * Builds a full-width, 150 dp tall banner from three stacked layers: the feature image
     * stretched with FIT_XY, a black_alpha overlay, and a centred 85 dp icon chosen by type
     * (photo360 for photos, video360 otherwise).
     */
    private FrameLayout preper360PhotoLine(PhotoOrVideoRealmModel photoOrVideoRealmModel) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        ResourceImageView img = new ResourceImageView(getActivity());
        img.setScaleType(RESOURCE_RESIZE.FIT_XY);
        img.setImageUrl(photoOrVideoRealmModel.getFeatureUrl());
        img.setTag(photoOrVideoRealmModel);
        frameLayout.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(150)));

        View v360photTransparent = new View(getContext());
        v360photTransparent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_alpha));
        frameLayout.addView(v360photTransparent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(150)));

        ImageView img360Video = new ImageView(getContext());
        if (photoOrVideoRealmModel.getType().equalsIgnoreCase("photo")) {
            img360Video.setImageResource(R.drawable.ic_photo360);
        }else{
            img360Video.setImageResource(R.drawable.ic_video360);
        }
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(convertDpToPx(85),
                convertDpToPx(85));
        videoParams.gravity = Gravity.CENTER;
        frameLayout.addView(img360Video, videoParams);
        return frameLayout;
    }

}
