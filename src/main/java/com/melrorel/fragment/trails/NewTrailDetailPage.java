/*
 * Shows one path of a trail stop by stop. It loads the trail from Realm by the id in its arguments
 * and builds the ordered stop list for the chosen path. The current stop's header image or
 * panorama sits above a horizontal pager of stop details. currentStop is the shared index that the
 * prev/next buttons, the stop counter, the pager position, the action listeners and the saved
 * progress all read, so each navigation step updates them together. List actions go through
 * web-service calls whose callbacks set the matching stop's status and re-bind the adapter on the
 * UI thread. Stepping past the last stop clears the started-tour record and returns to the intro
 * screen.
 */
package com.melrorel.fragment.trails;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.brews.sandiego.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.melrorel.activity.MainActivity;
import com.melrorel.adapters.commonviewadapter.dreamviewviewholders.ShowOverlayViewForPlayer;
import com.melrorel.adapters.trails.treildetailviewadapter.TrailDetailAdapter;
import com.melrorel.adapters.trails.treildetailviewadapter.TrailDetailViewHolder;
import com.melrorel.component.SquareAppCompatImageView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.TrailsPathStart;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.PanoramaVideoPlayerFragment;
import com.melrorel.fragment.PhotoGalleryList;
import com.melrorel.fragment.TourPhotoGallery;
import com.melrorel.fragment.dream.dream_view_elements.NewDreamMapFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.panorama.PanoramaDetailFragment;
import com.melrorel.fragment.panorama.PanoramaListFragment;
import com.melrorel.fragment.panorama.PanoramaView;
import com.melrorel.utils.AppPlayer;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.CustomLinearLayoutManager;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.TrailHelper;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSRemoveFromList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment implements the click, player-overlay and three web-service response interfaces
 * itself, so `this` is passed as the callback target to the buttons, the adapter and every
 * WSAutoAddToList, WSAutoCheckOff and WSRemoveFromList call.
 */
public class NewTrailDetailPage extends BaseFragment implements View.OnClickListener, ShowOverlayViewForPlayer,
        WSAutoCheckOff.WSAutoCheckOffWithChangeStatus,
        WSRemoveFromList.WSRemoveFromListResponse,
        WSAutoAddToList.WSAutoAddToListResponse{

    /**
     * Zero-based index into trailsDreamEntity and into the adapter's positions. It is shown to the
     * user as currentStop + 1. It stays 0 when no currentStopNumber argument is given.
     */
    private int currentStop = 0;
    /**
     * Index into trailRealmModel.getPaths(). It keeps its default 0 when no currentPath argument
     * is given, which matches the path-0 fallback in createContentView.
     */
    private int currentPath;
    private AppCompatImageView image;
    private PanoramaView panorama, panorama_full_screen;
    private SquareAppCompatImageView sphere_click;
    private AppCompatTextView nameHeader;
    private AppCompatImageView close_panorama, prevButton, nextButton;
    /**
     * Set when the sphere button opens the full-screen panorama and cleared by the close button.
     * changePhoto reads it to decide whether the full-screen view must follow the stop.
     */
    private boolean isPanoramaInFullScreen = false;
    private AppCompatTextView stop_info_text;

    /**
     * One-based stop number as text, used in the "N of M Stops" counter.
     */
    private String currentStopOnCounter;
    /**
     * Ordered stops of the current path. The adapter is refreshed with this same list, and the
     * response callbacks change statuses on its elements in place before refreshing.
     */
    private ArrayList<DreamEntity> trailsDreamEntity;
    private NewTrailRealmModel trailRealmModel;
    private RecyclerView recyclerView;
    private CustomLinearLayoutManager linearLayoutManager;
    private TrailDetailAdapter adapter;
    private SnapHelper snapHelperImage;

    /**
     * Opens the trail at its first path (index 0) and first stop.
     */
    public static NewTrailDetailPage newInstance(int trailID) {
        NewTrailDetailPage fragment = new NewTrailDetailPage();
        Bundle args = new Bundle();
        args.putInt("trailID", trailID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the given path at its first stop. currentPath must be a valid index into the trail's
     * paths, because it is read without a bounds check.
     */
    public static NewTrailDetailPage newInstance(int trailID, int currentPath) {
        NewTrailDetailPage fragment = new NewTrailDetailPage();
        Bundle args = new Bundle();
        args.putInt("trailID", trailID);
        args.putInt("currentPath", currentPath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resumes a tour. currentStopNumber is used directly as a list index, so it must be below the
     * number of stops on that path.
     */
    public static NewTrailDetailPage newInstance(int trailID, int currentPath, int currentStopNumber) {
        NewTrailDetailPage fragment = new NewTrailDetailPage();
        Bundle args = new Bundle();
        args.putInt("trailID", trailID);
        args.putInt("currentPath", currentPath);
        args.putInt("currentStopNumber", currentStopNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    /**
     * No-op. Status changes on this page arrive through the three web-service response callbacks
     * below.
     */
    @Override
    public void dreamStatusChanged() {
    }

    /**
     * No-op. The overlay request from the player is ignored on this page.
     */
    @Override
    public void showOverlay(boolean show) {
    }

    @Override
    public String getTitle(Resources resources) {
        return "";
    }


    /**
     * Reads the arguments, builds the stop list, then wires the header, counter, navigation
     * buttons and pager. The argument reads have to come first because every later step indexes
     * trailsDreamEntity with currentStop.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_trail_view, container, false);
        // The trail is read from Realm by id. If the argument is missing or no record exists,
        // trailRealmModel stays null and the trail-type checks below fall through to the plain
        // image.
        if (getArguments() != null && getArguments().containsKey("trailID")) {
            trailRealmModel = RealmManager.getSingleObject(getArguments().getInt("trailID"), NewTrailRealmModel.class);
        }

        if (getArguments() != null && getArguments().containsKey("currentPath")) {
            currentPath = getArguments().getInt("currentPath");
            if (trailRealmModel != null) {
                // Logs the raw dream ids of the path before sorting, and the loop at the following
                // block logs the ordered ids, so the two orders can be compared in the log.
                for (int i = 0; i < trailRealmModel.getPaths().get(currentPath).getDreams().size(); i++) {
                    LLog.INSTANCE.e("dreamPath", trailRealmModel.getPaths().get(currentPath).getDreams().get(i).getObInt());
                }
                // RealmManager.getDreamItems resolves the path's dream references to entities.
                // TrailHelper.preperListForDetail then turns them, together with the path, into
                // the list that the counter, pager and header use.
                trailsDreamEntity = TrailHelper.preperListForDetail(RealmManager.getDreamItems(trailRealmModel.getPaths().get(currentPath).getDreams()), trailRealmModel.getPaths().get(currentPath));
                for (int i = 0; i < trailsDreamEntity.size(); i++) {
                    LLog.INSTANCE.e("dreamSorted", i + " " + trailsDreamEntity.get(i).getId());
                }
            }
        } else {
            // Without a currentPath argument, the first path is used, matching currentPath's
            // default of 0.
            trailsDreamEntity = TrailHelper.preperListForDetail(RealmManager.getDreamItems(trailRealmModel.getPaths().get(0).getDreams()), trailRealmModel.getPaths().get(0));
        }
        if (getArguments() != null && getArguments().containsKey("currentStopNumber")) {
            currentStop = getArguments().getInt("currentStopNumber");
        }

        close_panorama = (AppCompatImageView) v.findViewById(R.id.close_panorama);
        close_panorama.setOnClickListener(this);

        image = v.findViewById(R.id.image);

        panorama = (PanoramaView) v.findViewById(R.id.panorama);
        sphere_click = (SquareAppCompatImageView) v.findViewById(R.id.sphere_click);

        nameHeader = v.findViewById(R.id.name);
        stop_info_text = v.findViewById(R.id.stop_info_text);
        // Example: currentStop 2 on a path of 7 stops gives "3 of 7 Stops".
        currentStopOnCounter = Integer.toString(currentStop + 1);
        safeSetTextInTextHolder(stop_info_text, String.format(Locale.getDefault(), "%s of %d Stops", currentStopOnCounter,
                trailsDreamEntity.size()));

        panorama_full_screen = v.findViewById(R.id.panorama_full_screen);
        prevButton = v.findViewById(R.id.prev_stop);
        nextButton = v.findViewById(R.id.next_stop);

        prevButton.setImageDrawable(FragmentHelper.tintView(getContext(), R.drawable.ic_previous_button));
        // Opening at the first stop starts the previous button disabled and half transparent.
        // onClick re-enables it once the user moves forward.
        if (currentStop == 0) {
            prevButton.setEnabled(false);
            prevButton.setAlpha(0.5f);
        }
        // On the last stop, the next button shows the ok drawable, because pressing next there
        // ends the tour in onClick. A one-stop path gets both the disabled previous button and the
        // ok icon.
        if (currentStop == trailsDreamEntity.size() - 1) {
            nextButton.setImageDrawable(FragmentHelper.tintView(getContext(), com.melrorel.nationalparks.R.drawable.new_ok));
        } else {
            nextButton.setImageDrawable(FragmentHelper.tintView(getContext(), R.drawable.ic_next_button));
        }
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Fade the header name in as the app bar collapses
        ((AppBarLayout) v.findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarLayout
                .BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. The name stays hidden until 80% of the scroll range. Between 80% and
                // 100% its alpha is the offset in pixels divided by 1000, and at full collapse it
                // is opaque. Example with a range of 600: -400 gives 0, -500 gives 0.5, -600 gives
                // 1.
                if (verticalOffset == 0) {
                    nameHeader.setAlpha(0);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    nameHeader.setAlpha(1);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() * 0.8) {
                    nameHeader.setAlpha(Math.abs(verticalOffset) / 1000f);
                } else {
                    nameHeader.setAlpha(0);
                }
            }
        });

        // The collapsed toolbar takes the app's main color as its scrim, when the layout has one.
        CollapsingToolbarLayout collapsingToolbarLayout = v.findViewById(R.id.collapsing_toolbar_layout);
        if (collapsingToolbarLayout != null)
            collapsingToolbarLayout.setContentScrimColor(ColorGraphicHelper.getMainColor(getActivity()));

        // The header is a panorama only when the trail type is 5 and the stop has a non-empty 360
        // URL. Otherwise the stop image is loaded with Picasso when its URL is non-empty. The same
        // rule is repeated in onViewCreated and changePhoto.
        if (trailRealmModel != null && trailRealmModel.getTrail_type() == 5 && trailsDreamEntity.get(currentStop).getPhoto_360_default() != null && trailsDreamEntity.get(currentStop).getPhoto_360_default().length() > 0) {
            image.setVisibility(View.GONE);
            panorama.setVisibility(View.VISIBLE);
            sphere_click.setVisibility(View.VISIBLE);
            sphere_click.setOnClickListener(this);
            panorama.loadPanoramaFromUrl(trailsDreamEntity.get(currentStop).getPhoto_360_default());
        } else if (image != null && trailsDreamEntity.get(currentStop).getImage() != null && trailsDreamEntity.get(currentStop).getImage().length() > 0) {
            Picasso.get().load(trailsDreamEntity.get(currentStop).getImage()).into(image);
        }

        recyclerView = v.findViewById(R.id.view_recycler);
        // The pager lists stops horizontally with scrolling turned off on its layout manager.
        // Position changes come from the scrollToPosition calls in this class, driven by the
        // prev/next buttons.
        linearLayoutManager = new CustomLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        linearLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the four listeners below. Each of them reads currentStop to decide
        // which stop it acts on, so the pager position and currentStop must stay in step.
        recyclerView.setAdapter(adapter = new TrailDetailAdapter(getContext(), getActivity(),
                this,
                trailRealmModel, actionItenClick,
                mapClick,
                seeAllOnClickListener,
                singleItemClickListener));

        // PagerSnapHelper makes the pager settle on one whole stop page at a time.
        snapHelperImage = new PagerSnapHelper();
        snapHelperImage.attachToRecyclerView(recyclerView);

        // The list must be handed to the adapter before scrolling. Position 0 is the default, so a
        // scroll is only requested for later stops.
        adapter.refresh(trailsDreamEntity);
        if (currentStop > 0)
            recyclerView.scrollToPosition(currentStop);

        return v;
    }

    /**
     * Runs after createContentView and applies the header rule again. Unlike the first pass, the
     * fallback branch also makes the image view visible.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (trailRealmModel != null && trailRealmModel.getTrail_type() == 5 && trailsDreamEntity.get(currentStop).getPhoto_360_default() != null && trailsDreamEntity.get(currentStop).getPhoto_360_default().length() > 0) {
            image.setVisibility(View.GONE);
            panorama.setVisibility(View.VISIBLE);
            sphere_click.setVisibility(View.VISIBLE);
            sphere_click.setOnClickListener(this);
            panorama.loadPanoramaFromUrl(trailsDreamEntity.get(currentStop).getPhoto_360_default());
        } else {
            image.setVisibility(View.VISIBLE);
            if (image != null && trailsDreamEntity.get(currentStop).getImage() != null && trailsDreamEntity.get(currentStop).getImage().length() > 0) {
                Picasso.get().load(trailsDreamEntity.get(currentStop).getImage()).into(image);
            }
        }
    }

    /**
     * Opens the photo gallery list for the current stop. It fires only when the view's tag is the
     * Integer id of the "all photos" item.
     */
    private View.OnClickListener seeAllOnClickListener = (v) -> {
        if (v.getTag() instanceof Integer && ((Integer) v.getTag()) == R.id.dream_detail_all_item_photo) {
            FragmentHelper.addPage(this, PhotoGalleryList.newInstance(trailsDreamEntity.get(currentStop).getId(), trailsDreamEntity.get(currentStop).getName()));
        }
    };
    /**
     * Handles a tap on a single media item of the current stop. It only acts when the view's tag
     * is a PhotoOrVideoRealmModel.
     */
    private View.OnClickListener singleItemClickListener = (v) -> {
        if (v.getTag() instanceof PhotoOrVideoRealmModel) {
            if (v.getTag() instanceof Integer) {
                FragmentHelper.addPage(this, TourPhotoGallery.newInstance((Integer) v.getTag(), trailsDreamEntity.get(currentStop).getId(), trailsDreamEntity.get(currentStop).getName()));
            } else if (v.getTag() instanceof PhotoOrVideoRealmModel) {
                // If the stop has more than one 360 photo, any tapped item opens the panorama list
                // for the stop instead of the single item.
                if (trailsDreamEntity.get(currentStop).get360Photos() != null && trailsDreamEntity.get(currentStop).get360Photos().size() > 1) {
                    addPage(PanoramaListFragment.newInstance(trailsDreamEntity.get(currentStop).getId()));
                } else {
                    PhotoOrVideoRealmModel photo = (PhotoOrVideoRealmModel) v.getTag();
                    // Finds the tapped item's position in the stop's media array by id, so the
                    // gallery opens on it. The last match wins, and the index stays 0 when no id
                    // matches.
                    int index = 0;
                    for (int i = 0; i < trailsDreamEntity.get(currentStop).getPhotoAndVideoArray().size(); i++) {
                        if (photo.getId() == trailsDreamEntity.get(currentStop).getPhotoAndVideoArray().get(i).getId()) {
                            index = i;
                        }
                    }
                    // The branches are checked in order. A 360 photo opens the panorama detail,
                    // and any other photo opens the gallery at its index. A local video field
                    // opens the video player, and so does a 360 video URL. Any other non-empty
                    // video URL opens the gallery at the index. Anything else does nothing.
                    if (photo.getType().equalsIgnoreCase("photo") && photo.is360()) {
                        addPage(PanoramaDetailFragment.newInstance((PhotoOrVideoRealmModel) v.getTag(), trailsDreamEntity.get(currentStop).getId()));
                    } else if (photo.getType().equalsIgnoreCase("photo")) {
                        FragmentHelper.addPage(this, TourPhotoGallery.newInstance(index, trailsDreamEntity.get(currentStop).getId(), trailsDreamEntity.get(currentStop).getName()));
                    } else if (photo.getVideo() != null && photo.getVideo().length() > 0) {
                        addPage(PanoramaVideoPlayerFragment.newInstance(photo.getVideo(), trailsDreamEntity.get(currentStop).getId()));
                    } else if (photo.getVideoUrl() != null && photo.getVideoUrl().length() > 0 && photo.is360()) {
                        addPage(PanoramaVideoPlayerFragment.newInstance(photo.getVideoUrl(), trailsDreamEntity.get(currentStop).getId()));
                    } else if (!TextUtils.isEmpty(photo.getVideoUrl())) {
                        FragmentHelper.addPage(this, TourPhotoGallery.newInstance(index, trailsDreamEntity.get(currentStop).getId(), trailsDreamEntity.get(currentStop).getName()));
                    }
                }
            }
        }
    };
    /**
     * The tag holds the int id of the tapped action. The unboxing cast assumes every non-null tag
     * sent here is an Integer.
     */
    private View.OnClickListener actionItenClick = (v) -> {
        if (v.getTag() != null) {
            switch ((int) v.getTag()) {
                // Shares the current stop's image, name and description.
                case R.id.dream_details_share:
                    FragmentHelper.share(trailsDreamEntity.get(currentStop).getImage(), trailsDreamEntity.get(currentStop).getName(),
                            trailsDreamEntity.get(currentStop).getDescription(), this, getActivity());
                    break;
                // For a signed-in user, a stop already at status 5 gets a removal confirmation
                // instead of a second add. Other stops are added with WSAutoAddToList, and guests
                // are sent to the join screen.
                case R.id.dream_detail_action_add_to_list:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        if (trailRealmModel != null && trailsDreamEntity != null && trailsDreamEntity.get(currentStop) != null && trailsDreamEntity.get(currentStop).getStatus() == 5) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Are you sure?")
                                    .setCancelText("  NO  ")
                                    .setConfirmText("  YES  ")
                                    .setContentText("Are you sure you want to remove this from your list?")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            new WSRemoveFromList(getActivity(), trailsDreamEntity.get(currentStop).getId(), NewTrailDetailPage.this, "trail.details.screen", trailsDreamEntity.get(currentStop)).async(FragmentHelper.getNewProgress(NewTrailDetailPage.this));
                                        }

                                    })
                                    .show();
                            // The break leaves the case right after showing the dialog, so the add
                            // call below is skipped. Removal runs only if the user confirms.
                            break;
                        }
                        new WSAutoAddToList(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), trailsDreamEntity.get(currentStop), trailsDreamEntity.get(currentStop).getId(), this, "dream.details.screen").async(FragmentHelper.getNewProgress(this));
                    } else {
                        addPage(JoinNowFragment.newInstance());
                    }
                    break;
                case R.id.dream_detail_action_check_off:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // Same pattern as adding. A stop already at status 1 gets a removal
                        // confirmation, and any other stop is checked off with its parents passed
                        // along.
                        if (trailRealmModel != null && trailsDreamEntity != null && trailsDreamEntity.get(currentStop) != null && trailsDreamEntity.get(currentStop).getStatus() == 1) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Are you sure?")
                                    .setCancelText("  NO  ")
                                    .setConfirmText("  YES  ")
                                    .setContentText("Are you sure you want to remove this from your list?")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        new WSRemoveFromList(getActivity(), trailsDreamEntity.get(currentStop).getId(), this, "trail.details.screen", trailsDreamEntity.get(currentStop)).async(FragmentHelper.getNewProgress(this));
                                    }).show();
                            break;
                        }
                        new WSAutoCheckOff(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), trailsDreamEntity.get(currentStop), trailsDreamEntity.get(currentStop).getId(), this, "trail.details.screen", trailsDreamEntity.get(currentStop).getParents())
                                .async(FragmentHelper.getNewProgress(this));
                    } else {
                        addPage(JoinNowFragment.newInstance());
                    }
                    break;
                // Removal always asks for confirmation first. Guests get no response, because
                // there is no else branch here.
                case R.id.dream_detail_action_remove_from_list:
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Are you sure?")
                                .setCancelText("  NO  ")
                                .setConfirmText("  YES  ")
                                .setContentText("Are you sure you want to remove this from your list?")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // The null check on the list is made again inside the
                                        // confirm handler, because it runs later, when the user
                                        // taps YES.
                                        if (trailsDreamEntity != null) {
                                            new WSRemoveFromList(getActivity(), trailsDreamEntity.get(currentStop).getId(), NewTrailDetailPage.this, "trail.details.screen", trailsDreamEntity.get(currentStop)).async(FragmentHelper.getNewProgress(NewTrailDetailPage.this));
                                        }
                                    }
                                }).show();
                    }
                    break;
            }
        }
    };
    /**
     * Chooses by view id rather than by tag. The map item opens the stop's map, and the drawing
     * item opens a drawing map only when its tag carries a MapDrawingsEntity.
     */
    private View.OnClickListener mapClick = (v) -> {
        switch (v.getId()) {
            case R.id.dream_detail_map_item:
                FragmentHelper.addPage(this, NewDreamMapFragment.newInstance(trailsDreamEntity.get(currentStop).getId(), true));
                break;
            case R.id.dream_detail_drawing_map_item:
                if (v.getTag() instanceof MapDrawingsEntity) {
                    FragmentHelper.addPage(this, NewTrailDetailPageDrawingMap.newInstance(((MapDrawingsEntity) v.getTag()).getId(), trailsDreamEntity.get(currentStop).getId()));
                }
                break;
        }
    };

    /**
     * The work is posted to the UI thread because it changes statuses and refreshes the adapter.
     * Every stop whose id matches the returned entity is set to status 5, which is the status the
     * add action tests for before offering removal. On failure, a generic error dialog is shown.
     */
    @Override
    public void autoAddToListResponse(boolean result, String message, DreamEntity dreamEntity) {
        getActivity().runOnUiThread(() -> {
            if (result) {
                if (trailRealmModel != null && trailsDreamEntity != null) {
                    for (int i = 0; i < trailsDreamEntity.size(); i++) {
                        if (dreamEntity.getId() == trailsDreamEntity.get(i).getId()) {
                            trailsDreamEntity.get(i).setStatus(getContext(), 5);
                        }
                    }
                    adapter.refresh(trailsDreamEntity);
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Something went wrong! Please try again later.").show();
            }
        });
    }

    @Override
    public void autoCheckOffResponse(boolean result, String message, boolean autoAddToList, DreamEntity dreamEntity) {
        // Mirrors the add response, setting matching stops to status 1, which is the status the
        // check-off action tests for before offering removal.
        getActivity().runOnUiThread(() -> {
            if (result) {
                if (trailRealmModel != null && trailsDreamEntity != null) {
                    for (int i = 0; i < trailsDreamEntity.size(); i++) {
                        if (dreamEntity.getId() == trailsDreamEntity.get(i).getId()) {
                            trailsDreamEntity.get(i).setStatus(getContext(), 1);
                        }
                    }
                    adapter.refresh(trailsDreamEntity);
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Something went wrong! Please try again later.").show();
            }
        });
    }

    @Override
    public void removeFromListResponse(boolean result, String message, DreamEntity dreamEntity) {
        // Sets matching stops to status 0, which neither action case treats as already listed, so
        // the next tap adds or checks off again. Unlike the other two responses, this one does not
        // require trailRealmModel.
        getActivity().runOnUiThread(() -> {
            if (result) {
                if (trailsDreamEntity != null) {
                    for (int i = 0; i < trailsDreamEntity.size(); i++) {
                        if (dreamEntity.getId() == trailsDreamEntity.get(i).getId()) {
                            trailsDreamEntity.get(i).setStatus(getContext(), 0);
                        }
                    }
                    adapter.refresh(trailsDreamEntity);
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Something went wrong! Please try again later.").show();
            }
        });
    }

    protected AppPlayer appPlayer;

    /**
     * Resumes the header panorama and the player in the current stop's view holder.
     * findViewHolderForAdapterPosition returns null when that position is not laid out, and the
     * resulting exception is caught and logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (panorama != null) {
            panorama.onResume();
        }
        try {
            if (recyclerView != null) {
                ((TrailDetailViewHolder) recyclerView.findViewHolderForAdapterPosition(currentStop)).onResumePlayer();
            }
        } catch (Exception e) {
            LLog.INSTANCE.e("dreamOnResume", e.toString());
        }
    }

    /**
     * Pauses the current stop's player. An exception from a missing or different view holder is
     * swallowed by the inner catch, so the outer log line is not reached for that case.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (recyclerView != null) {
                try {
                    ((TrailDetailViewHolder) recyclerView.findViewHolderForAdapterPosition(currentStop)).onPousePlayer();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            LLog.INSTANCE.e("dreamOnPause", e.toString());
        }
    }

    /**
     * The base class handles the click first. Then the view id picks one of the panorama close,
     * next, previous or sphere actions.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_panorama:
                // Closing only does something while the full-screen panorama is shown. It hides
                // the view and the close button and clears the flag.
                if (isPanoramaInFullScreen) {
                    isPanoramaInFullScreen = !isPanoramaInFullScreen;
                    panorama_full_screen.setVisibility(View.GONE);
                    close_panorama.setVisibility(View.GONE);
                }
                break;
            case R.id.next_stop:
                // The index is advanced before the bounds check. Advancing past the last stop
                // means the tour is finished, not that the user moved to another page.
                currentStop += 1;
                if (currentStop >= trailsDreamEntity.size()) {
                    // The record key is the one the tour was started with: the trail id and the
                    // id of the path at this index.
                    RealmManager.removeRecord(TrailsPathStart.class, "objectId", TrailsPathStart.key(trailRealmModel.getId(), trailRealmModel.getPaths().get(currentPath).getId()));
                    trailRealmModel.setPlanToVisitId(-1);
                    trailRealmModel.setStarted_tour(false);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).backToIntro();
                    }
                    // The return stops here so nothing below reads trailsDreamEntity with the now
                    // out-of-range index.
                    return;
                }
                // Example on 5 stops: moving from index 3 to 4 shows the ok icon and "5 of 5
                // Stops". The next press takes the index to 5, which equals the size, and ends the
                // tour.
                if (currentStop == trailsDreamEntity.size() - 1) {
                    nextButton.setImageDrawable(FragmentHelper.tintView(getContext(), com.melrorel.nationalparks.R.drawable.new_ok));
                }
                prevButton.setEnabled(true);
                prevButton.setAlpha(1);
                currentStopOnCounter = Integer.toString(currentStop + 1);
                safeSetTextInTextHolder(stop_info_text, String.format(Locale.getDefault(), "%s of %d Stops", currentStopOnCounter,
                        trailsDreamEntity.size()));
                // The header changes first, then the pager scrolls. The stop is then saved with
                // updateStartedPath, so a later open can resume here, and the visit is reported to
                // analytics.
                changePhoto();
                recyclerView.scrollToPosition(currentStop);
                trailRealmModel.updateStartedPath(currentPath, currentStop);

                FragmentHelper.trailStopFirebaseAnalitics(getContext(), Integer.toString(trailsDreamEntity.get(currentStop).getId()),
                        trailsDreamEntity.get(currentStop).getName(), Integer.toString(trailRealmModel.getId()),
                        trailRealmModel.getName());
                break;
            case R.id.prev_stop:
                // After any step back the user is no longer on the last stop, so the next button
                // always returns to its arrow icon.
                currentStop -= 1;
                if (nextButton != null)
                    nextButton.setImageDrawable(FragmentHelper.tintView(getContext(), R.drawable.ic_next_button));
                // Clamps at 0 so a press that slips through on the first stop reports stop 1
                // instead of indexing -1.
                if (currentStop < 0)
                    currentStop = 0;
                if (currentStop == 0) {
                    prevButton.setEnabled(false);
                    // The alpha is only halved when the button is fully opaque, so repeated
                    // presses on stop 0 don't dim it further.
                    if (prevButton.getAlpha() == 1) prevButton.setAlpha(0.5f);
                    currentStopOnCounter = Integer.toString(currentStop + 1);
                    safeSetTextInTextHolder(stop_info_text, String.format(Locale.getDefault(), "%s of %d Stops", currentStopOnCounter,
                            trailsDreamEntity.size()));

                    changePhoto();
                    recyclerView.scrollToPosition(currentStop);
                    trailRealmModel.updateStartedPath(currentPath, currentStop);

                    FragmentHelper.trailStopFirebaseAnalitics(getContext(), Integer.toString(trailsDreamEntity.get(currentStop).getId()),
                            trailsDreamEntity.get(currentStop).getName(), Integer.toString(trailRealmModel.getId()),
                            trailRealmModel.getName());
                } else {
                    // For a middle stop, the previous button stays enabled and the same counter,
                    // header, pager, progress and analytics steps run as for the first stop.
                    prevButton.setEnabled(true);
                    currentStopOnCounter = Integer.toString(currentStop + 1);
                    safeSetTextInTextHolder(stop_info_text, String.format(Locale.getDefault(), "%s of %d Stops", currentStopOnCounter,
                            trailsDreamEntity.size()));

                    changePhoto();
                    recyclerView.scrollToPosition(currentStop);
                    trailRealmModel.updateStartedPath(currentPath, currentStop);
                    FragmentHelper.trailStopFirebaseAnalitics(getContext(), Integer.toString(trailsDreamEntity.get(currentStop).getId()),
                            trailsDreamEntity.get(currentStop).getName(), Integer.toString(trailRealmModel.getId()),
                            trailRealmModel.getName());
                }
                break;
            case R.id.sphere_click:
                // Opens the full-screen panorama on the current stop's 360 URL and sets the flag
                // that the close button and changePhoto test.
                panorama_full_screen.setVisibility(View.VISIBLE);
                close_panorama.setVisibility(View.VISIBLE);
                panorama_full_screen.loadPanoramaFromUrl(trailsDreamEntity.get(currentStop).getPhoto_360_default());
                isPanoramaInFullScreen = true;
                break;
        }
    }

    /**
     * Updates the header for the new currentStop using the same panorama-or-image rule as the
     * initial setup.
     */
    private void changePhoto() {
        if (trailRealmModel != null && trailRealmModel.getTrail_type() == 5 && trailsDreamEntity.get(currentStop).getPhoto_360_default() != null && trailsDreamEntity.get(currentStop).getPhoto_360_default().length() > 0) {
            // An open full-screen panorama is reloaded too, so it follows the stop instead of
            // showing the previous one.
            if (isPanoramaInFullScreen)
                panorama_full_screen.loadPanoramaFromUrl(trailsDreamEntity.get(currentStop).getPhoto_360_default());
            image.setVisibility(View.GONE);
            panorama.setVisibility(View.VISIBLE);

            sphere_click.setVisibility(View.VISIBLE);
            sphere_click.setOnClickListener(this);
            panorama.loadPanoramaFromUrl(trailsDreamEntity.get(currentStop).getPhoto_360_default());
        } else {
            // Without a panorama for this stop, an open full-screen view is hidden.
            // isPanoramaInFullScreen is left as it is.
            if (isPanoramaInFullScreen) {
                panorama_full_screen.setVisibility(View.GONE);
            }
            // The image is swapped only when the stop has an image URL. If it has none, the header
            // views keep whatever the previous stop left visible.
            if (image != null && trailsDreamEntity.get(currentStop).getImage() != null && trailsDreamEntity.get(currentStop).getImage().length() > 0) {
                image.setVisibility(View.VISIBLE);
                Picasso.get().load(trailsDreamEntity.get(currentStop).getImage()).into(image);
                sphere_click.setVisibility(View.GONE);
                panorama.setVisibility(View.GONE);
            }
        }
    }
}
