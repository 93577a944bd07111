/*
 * Shows the signed-in user's profile: name, email, avatar and about text, a header background
 * image, three counters, and a bottom list that switches between want-to-do dreams, checked-off
 * dreams and trips. createContentView builds the views and the adapter. onViewCreated then starts
 * the two dream-list requests and calls refresh, which requests trips and the profile. Each
 * web-service callback rebuilds its own list on the UI thread. A tab click copies that list into a
 * new adapter and opens the MotionLayout panel. Dream and trip actions from the rows come back
 * through the listener callbacks, which patch the current adapter or show an error dialog.
 */
package com.melrorel.fragment.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.melrorel.adapters.mapwithlistpackages.NewListRecyclerViewAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.OnClickDreamList;
import com.melrorel.component.SquareAppCompatImageView;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.dialog.AddReview;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.TripEntity;
import com.melrorel.entities.UserEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.LimitedFeaturesDreamPageFragment;
import com.melrorel.fragment.Trip.MyTripsListFragment;
import com.melrorel.fragment.Trip.TripDetailsFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.WSCHeckOffResponse;
import com.melrorel.utils.WSWantToDoResponse;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSDeleteTrip;
import com.melrorel.ws.WSMyList;
import com.melrorel.ws.WSRemoveFromList;
import com.melrorel.ws.WSTrips;
import com.melrorel.ws.WSUserProfile;

import java.util.ArrayList;
import java.util.List;

public class NewProfileFragment extends BaseFragment implements WSTrips.WSTripsResponse, View.OnClickListener, WSUserProfile.WSUserProfileResponse, DreamCoolView.DreamCoolViewListener, RemoveDreamFromList, WSAutoCheckOff.WSAutoCheckOffResponse, WSAutoAddToList.WSAutoAddToListResponse, OnClickDreamList.DeleteReviewListener, AddReview.addReviewInterface, WSDeleteTrip.WSDeleteTripResponse {
    /**
     * Used only by the log call in createContentView.
     */
    private String TAG = NewProfileFragment.class.getSimpleName();
    private View mainView;
    /**
     * Tracks whether the panel was last sent to its end state. changeState sets it, and onClick
     * reads it to decide between opening and closing.
     */
    private boolean isOpen = false;
    private MotionLayout motionLayout;
    private SquareAppCompatImageView image_bg;
    private RecyclerView recyclerView;
    private NewListRecyclerViewAdapter adapter;
    private OnClickDreamList mOnClick;
    /**
     * Each of the three lists holds header rows followed by item rows. Response callbacks replace
     * them wholesale. They start empty, so a tab opened before its response arrives shows no rows.
     */
    private ArrayList<ListConteinerEntity> listWantToDo = new ArrayList<>();
    private ArrayList<ListConteinerEntity> listCheckedOff = new ArrayList<>();
    private ArrayList<ListConteinerEntity> listTrip = new ArrayList<>();
    /**
     * Holds the trip whose deletion was requested in onSideItemClicked. deleteTripResponse uses it
     * to find the row to drop, then clears it.
     */
    private TripEntity deleteTripEntity;
    private AppCompatTextView wantToDoCount;
    private AppCompatTextView checkOffCount;
    private AppCompatTextView tripCount;
    private View editNavBarButton;
    private UserEntity mUser;
    private Uri bgPhotoUri;

    /**
     * Takes no arguments; all data is fetched after the view exists.
     */
    public static NewProfileFragment newInstance(){
        return new NewProfileFragment();
    }


    /**
     * Starts the trips and profile requests, each with its own progress indicator; their results
     * arrive in responseWSTrips and userProfileResponse. It then restores a saved background
     * photo, if there is one.
     */
    @Override
    public void refresh() {
        super.refresh();
        new WSTrips(getActivity(), this).async(FragmentHelper.getNewProgress(this));
        new WSUserProfile(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), this).async(FragmentHelper.getNewProgress(this));
        // The saved URI is stored under "bg_photo_uri". A missing key yields null, which skips the
        // restore.
        SharedPreferences prefs = getContext().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        String uriString = prefs.getString("bg_photo_uri", null);
        if (uriString != null) {
            Uri savedUri = Uri.parse(uriString);
            // image_bg is only assigned in createContentView, so this guards calls made before the
            // view is built.
            if (image_bg != null) {
                try {
                    // The bitmap is decoded on the calling thread. Any exception leaves whatever
                    // image is already shown.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), savedUri);
                    image_bg.setImageBitmap(bitmap);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    /**
     * This id is looked up in onViewCreated as editNavBarButton and handled by the edit_profile
     * case in onClick.
     */
    @Override
    public int[] getExtraImgButtonIds() {
        return new int[]{R.id.edit_profile};
    }

    /**
     * Left empty; loading goes through onViewCreated and refresh instead.
     */
    @Override
    public void updateWS() {

    }

    /**
     * Inflates without a parent, wires the click targets, caches the views that later callbacks
     * update, and seeds the counters from the session before any response arrives.
     */
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_profile_fragment, null);
        LLog.INSTANCE.e(TAG, "createContentView");
        // The three tabs open the panel. A click on the background image only closes it.
        mainView.findViewById(R.id.check_off).setOnClickListener(this);
        mainView.findViewById(R.id.want_to_do).setOnClickListener(this);
        mainView.findViewById(R.id.trip).setOnClickListener(this);
        mainView.findViewById(R.id.image_bg).setOnClickListener(this);
        image_bg = mainView.findViewById(R.id.image_bg);
        wantToDoCount = mainView.findViewById(R.id.want_to_do_count);
        checkOffCount = mainView.findViewById(R.id.check_off_count);
        tripCount = mainView.findViewById(R.id.trips_count);
        motionLayout = mainView.findViewById(R.id.motion_ayout_profil);

        recyclerView = mainView.findViewById(R.id.bottom_recycler);
        // The companion's home image is used only when its URL is non-null and non-empty;
        // otherwise the layout's own image stays.
        BrandingCompanion bc = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if (bc != null && bc.getTb_home_image() != null && bc.getTb_home_image().length() > 0) {
            Picasso.get().load(bc.getTb_home_image()).into(image_bg);
        }

        // This fragment fills all six listener roles. Dream side-item actions are forwarded to
        // this object in onSideItemClicked.
        mOnClick = new OnClickDreamList(getActivity(), this, this, this, this, this,this);

        // This adapter starts empty. Each tab click later replaces it with a new adapter built
        // with the same arguments.
        adapter = new NewListRecyclerViewAdapter(getContext(), this,this, 5);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Counts come from TBSession, not from list sizes. Any value of zero or below, for example
        // -1, is shown as "0".
        if (TBSession.getInstance(getContext()).getCheckOffCount() > 0) {
            checkOffCount.setText("" + TBSession.getInstance(getContext()).getCheckOffCount());
        } else {
            checkOffCount.setText("0");
        }
        if (TBSession.getInstance(getContext()).getWantToDoCount() > 0) {
            wantToDoCount.setText("" + TBSession.getInstance(getContext()).getWantToDoCount());
        } else {
            wantToDoCount.setText("0");
        }
        if (TBSession.getInstance(getContext()).getTripCount() > 0) {
            tripCount.setText("" + TBSession.getInstance(getContext()).getTripCount());
        } else {
            tripCount.setText("0");
        }
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests pass the same 0 and 20. They differ in the third argument, 5 for the
        // want-to-do callback and 1 for the checked-off callback. The responses may arrive in
        // either order, since each one fills only its own list.
        new WSMyList(getContext(), 0, 20, 5, wsWantToDoResponse).async(FragmentHelper.getNewProgress(this));
        new WSMyList(getContext(), 0, 20, 1, wscHeckOffResponse).async(FragmentHelper.getNewProgress(this));
        // The profile and trip requests start after the two list requests.
        refresh();
        // changeState dereferences this button without a null check, so tab clicks must only be
        // handled after this assignment.
        editNavBarButton = findExtraNavbarButton(R.id.edit_profile);
    }

    /**
     * Rebuilds listCheckedOff as one "Checked Off" header plus one row per dream with status 1. It
     * does not push the list to the adapter, so the new rows appear the next time the Checked Off
     * tab is clicked.
     */
    WSCHeckOffResponse wscHeckOffResponse = new WSCHeckOffResponse() {
        @Override
        public void checkOffResponse(@org.jetbrains.annotations.Nullable List<DreamEntity> mList) {
            if (getActivity() != null) {
                // The work is posted to the UI thread because it updates the counter view.
                getActivity().runOnUiThread(() -> {
                     listCheckedOff = new ArrayList<>();
                    ListConteinerEntity title = new ListConteinerEntity();
                    title.setHeader(true);
                    title.setShowSeeAll(true);
                    title.setName("Checked Off");
                    title.setType(1);
                    listCheckedOff.add(title);
                    for (DreamEntity dreamEntity : mList) {
                        // Example: dreams with statuses [1, 2, 1] give a header plus two rows.
                        if (dreamEntity.getStatus() == 1) {
                            ListConteinerEntity item = new ListConteinerEntity();
                            item.setHeader(false);
                            item.setType(1);
                            item.setObject(dreamEntity);
                            item.setShowDesc(true);
                            listCheckedOff.add(item);
                        }
                    }
                    // The counter again comes from the session, not from the number of rows just
                    // built.
                    if (TBSession.getInstance(getContext()).getCheckOffCount() > 0) {
                        checkOffCount.setText("" + TBSession.getInstance(getContext()).getCheckOffCount());
                    } else {
                        checkOffCount.setText("0");
                    }
                });
            }
        }
    };

    /**
     * Rebuilds listWantToDo the same way as the checked-off callback, under a "Want to Do" header.
     * The rebuilt list is only shown on the next Want to Do tab click.
     */
    WSWantToDoResponse wsWantToDoResponse = new WSWantToDoResponse() {
        @Override
        public void wantToDoResponse(@org.jetbrains.annotations.Nullable List<DreamEntity> mList) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    listWantToDo = new ArrayList<>();
                    ListConteinerEntity title = new ListConteinerEntity();
                    title.setHeader(true);
                    title.setShowSeeAll(true);
                    title.setName("Want to Do");
                    title.setType(1);
                    listWantToDo.add(title);
                    for (DreamEntity dreamEntity : mList) {
                        // Keeps statuses 2, 3 and 4. Example: statuses [1, 2, 3, 5] give a header
                        // plus two rows.
                        if (dreamEntity.getStatus() == 2 || dreamEntity.getStatus() == 3 || dreamEntity.getStatus() == 4) {
                            ListConteinerEntity item = new ListConteinerEntity();
                            item.setHeader(false);
                            item.setType(1);
                            item.setObject(dreamEntity);
                            item.setShowDesc(true);
                            listWantToDo.add(item);

                        }
                    }
                    if (TBSession.getInstance(getContext()).getWantToDoCount() > 0) {
                        wantToDoCount.setText("" + TBSession.getInstance(getContext()).getWantToDoCount());
                    } else {
                        wantToDoCount.setText("0");
                    }


                });
            }
        }
    };


    /**
     * Chooses a direction from the live progress rather than from isOpen. A panel caught
     * mid-animation at 0.6 counts as open and is sent back to the start. The edit button is
     * visible only while the panel is closed.
     */
    public void changeState() {
        if (motionLayout != null) {
            if (motionLayout.getProgress() > 0.5f) {
                isOpen = false;
                editNavBarButton.setVisibility(View.VISIBLE);
                motionLayout.transitionToStart();

            } else {
                isOpen = true;
                motionLayout.transitionToEnd();
                editNavBarButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing once the fragment has no view. A null mUser blanks the text fields and shows
     * the placeholder avatar. The views are looked up again on each call.
     */
    private void populateView() {
        if (getView() != null) {
            View view = getView();
            TextView name = view.findViewById(R.id.name);
            TextView mail = view.findViewById(R.id.mail);
            ImageView image = view.findViewById(R.id.profile_image);
            TextView about = view.findViewById(R.id.about_txt);

            // Example: first name "Ann" and last name "Lee" display as "Ann Lee".
            name.setText(mUser == null ? "" : (mUser.getFirstName() + " " + mUser.getLastName()));
            mail.setText(mUser == null ? "" : mUser.getEmail());
            if (mUser != null && mUser.getAvatar() != null) {
                // The placeholder shows while Picasso loads the avatar URL.
                Picasso.get().load(mUser.getAvatar().getUrl()).placeholder(com.melrorel.nationalparks.R.drawable.np_noavatar).into(image);
            } else {
                image.setImageResource(com.melrorel.nationalparks.R.drawable.np_noavatar);
            }
            about.setText(mUser == null ? "" : mUser.getAboutme());
        }
    }

    /**
     * Each tab case makes that tab the only selected one, shows only its arrow, opens the panel if
     * it is closed, and installs a new adapter holding that tab's current list.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The destination follows whichever tab is selected. If no tab is selected, nothing
            // happens.
            case R.id.show_all_btn:
                if (mainView.findViewById(R.id.want_to_do).isSelected()) {
                    // Want to Do passes 3 and Checked Off passes 1 to the list page, as written.
                    addPage(MapWithListFragment.newInstanceOnMyList(3));
                } else if (mainView.findViewById(R.id.check_off).isSelected()) {
                    addPage(MapWithListFragment.newInstanceOnMyList(1));
                } else if (mainView.findViewById(R.id.trip).isSelected()) {
                    addPage(new MyTripsListFragment());
                }
                break;
            case R.id.image_bg:
                // A background click only acts while the panel is open. It closes the panel and
                // clears every tab selection and arrow, so show-all then finds no selected tab.
                if (isOpen) {
                    changeState();
                    mainView.findViewById(R.id.want_to_do).setSelected(false);
                    mainView.findViewById(R.id.check_off).setSelected(false);
                    mainView.findViewById(R.id.trip).setSelected(false);
                    mainView.findViewById(R.id.wanttodo_arrow).setVisibility(View.GONE);
                    mainView.findViewById(R.id.check_off_arrow).setVisibility(View.GONE);
                    mainView.findViewById(R.id.trips_arrow).setVisibility(View.GONE);
                }
                break;
            case R.id.want_to_do:
                mainView.findViewById(R.id.wanttodo_arrow).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.check_off_arrow).setVisibility(View.GONE);
                mainView.findViewById(R.id.trips_arrow).setVisibility(View.GONE);

                mainView.findViewById(R.id.want_to_do).setSelected(true);
                mainView.findViewById(R.id.check_off).setSelected(false);
                mainView.findViewById(R.id.trip).setSelected(false);
                if (!isOpen) {
                    changeState();
                }
                // A new adapter replaces the previous one. The row callbacks below therefore
                // always act on the tab that is showing.
                adapter = new NewListRecyclerViewAdapter(getContext(), this,this, 5);
                recyclerView.setAdapter(adapter);
                adapter.refresh(listWantToDo);
                break;
            case R.id.check_off:
                mainView.findViewById(R.id.wanttodo_arrow).setVisibility(View.GONE);
                mainView.findViewById(R.id.check_off_arrow).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.trips_arrow).setVisibility(View.GONE);
                mainView.findViewById(R.id.want_to_do).setSelected(false);
                mainView.findViewById(R.id.check_off).setSelected(true);
                mainView.findViewById(R.id.trip).setSelected(false);
                if (!isOpen) {
                    changeState();
                }
                adapter = new NewListRecyclerViewAdapter(getContext(), this,this, 5);
                recyclerView.setAdapter(adapter);
                adapter.refresh(listCheckedOff);
                break;
            case R.id.trip:
                mainView.findViewById(R.id.wanttodo_arrow).setVisibility(View.GONE);
                mainView.findViewById(R.id.check_off_arrow).setVisibility(View.GONE);
                mainView.findViewById(R.id.trips_arrow).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.want_to_do).setSelected(false);
                mainView.findViewById(R.id.check_off).setSelected(false);
                mainView.findViewById(R.id.trip).setSelected(true);
                if (!isOpen) {
                    changeState();
                }
                adapter = new NewListRecyclerViewAdapter(getContext(), this,this, 5);
                recyclerView.setAdapter(adapter);
                adapter.refresh(listTrip);
                break;
            // Opens the edit page with the current mUser, which is still null if the profile has
            // not loaded. No break follows, so the default tag checks also run for this view.
            case R.id.edit_profile:
                addPage(NewProfileEditFragment.newInstance(mUser), R.anim.slide_from_right, R.anim.slide_to_right);
            default:
                // Other clicks are routed by the view's tag. A dream opens its dream page, and a
                // trip opens the details page with the entity under the "entity" key.
                if (view.getTag() instanceof DreamEntity) {
                    FragmentHelper.addPage(this, NewDreamFragment.newInstance(((DreamEntity) view.getTag()).getId()));
                } else if (view.getTag() instanceof TripEntity) {
                    FragmentHelper.addPage(this, new TripDetailsFragment(), "entity", (TripEntity) view.getTag());
                }
        }

    }

    /**
     * Errors are ignored, and the fields keep whatever they showed before.
     */
    @Override
    public void userProfileError(String error) {
    }

    /**
     * Stores the user and fills the header views on the UI thread. That is where edit_profile
     * later reads mUser.
     */
    @Override
    public void userProfileResponse(UserEntity user) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUser = user;
                    populateView();
                }
            });
        }
    }

    @Override
    public void responseWSTrips(ArrayList<TripEntity> trip) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listTrip = new ArrayList<>();
                    long now = System.currentTimeMillis();
                    ArrayList<TripEntity> listDelete = new ArrayList<>();
                    ArrayList<TripEntity> listPrevoius = new ArrayList<>();
                    ArrayList<TripEntity> listdone = new ArrayList<>();
                    // Split trips into current, upcoming and past ones
                    for (TripEntity tripEntity : trip) {
                        // A start equal to now, or an end equal to now, falls through to current.
                        if (tripEntity.getStartDate() > now) {
                            listPrevoius.add(tripEntity);
                        } else if (tripEntity.getEndDate() < now) {
                            listdone.add(tripEntity);
                        } else {
                            listDelete.add(tripEntity);
                        }
                    }
                    // Sections are added in the order current, upcoming, past, and each appears
                    // only when it has trips. Only the first section present gets the see-all
                    // flag. Example: with no current trips, the Upcoming header shows see-all and
                    // the Past header does not.
                    if (listDelete.size() > 0) {
                        ListConteinerEntity titleConteinerCurent = new ListConteinerEntity();
                        titleConteinerCurent.setHeader(true);
                        titleConteinerCurent.setShowSeeAll(true);
                        titleConteinerCurent.setName("Current Trips");
                        titleConteinerCurent.setType(4);
                        listTrip.add(titleConteinerCurent);
                        for (TripEntity tripEntity : listDelete) {
                            ListConteinerEntity item = new ListConteinerEntity();
                            item.setHeader(false);
                            item.setType(4);
                            item.setObject(tripEntity);
                            item.setShowDesc(true);
                            listTrip.add(item);
                        }
                    }
                    if (listPrevoius.size() > 0) {
                        ListConteinerEntity titleConteinerupcoming = new ListConteinerEntity();
                        titleConteinerupcoming.setHeader(true);
                        // This unbraced if covers only the setShowSeeAll call; the name and type
                        // are set regardless.
                        if (listDelete.size()==0)
                        titleConteinerupcoming.setShowSeeAll(true);
                        titleConteinerupcoming.setName("Upcoming Trips");
                        titleConteinerupcoming.setType(4);
                        listTrip.add(titleConteinerupcoming);
                        for (TripEntity tripEntity : listPrevoius) {
                            ListConteinerEntity item = new ListConteinerEntity();
                            item.setHeader(false);
                            item.setType(4);
                            item.setObject(tripEntity);
                            item.setShowDesc(true);
                            listTrip.add(item);
                        }
                    }
                    if (listdone.size() > 0) {
                        ListConteinerEntity titleConteinerPast = new ListConteinerEntity();
                        titleConteinerPast.setHeader(true);
                        if (listDelete.size()==0 && listPrevoius.size()==0) {
                            titleConteinerPast.setShowSeeAll(true);
                        }
                        titleConteinerPast.setName("Past Trips");
                        titleConteinerPast.setType(4);
                        listTrip.add(titleConteinerPast);
                        for (TripEntity tripEntity : listdone) {
                            ListConteinerEntity item = new ListConteinerEntity();
                            item.setHeader(false);
                            item.setType(4);
                            item.setObject(tripEntity);
                            item.setShowDesc(true);
                            listTrip.add(item);
                        }
                    }
                    // Like the dream callbacks, this neither pushes the list to the adapter nor
                    // counts rows. The counter is read from the session.
                    if (TBSession.getInstance(getContext()).getTripCount() > 0) {
                        tripCount.setText("" + TBSession.getInstance(getContext()).getTripCount());
                    } else {
                        tripCount.setText("0");
                    }
                }
            });
        }


    }

    /**
     * Errors leave listTrip and the counter as they were.
     */
    @Override
    public void responseWSTripsError() {

    }

    /**
     * Handles a tap on the row's center. A dream goes to the limited page only when the dream is
     * limited and the companion enables that feature; otherwise it goes to the full dream page. A
     * trip opens its details page.
     */
    @Override
    public void onCenterClicked(@org.jetbrains.annotations.Nullable ListConteinerEntity dream) {
        if (dream != null && dream.getObject() instanceof DreamEntity) {
            DreamEntity dreamEntity = (DreamEntity) dream.getObject();
            if (dreamEntity.isLimitedFeatures() && Companions.getCompanion().isEnable_limited_feature() )
                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(dreamEntity.getId()));
            else
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dreamEntity.getId()));
        }
        if (dream != null && dream.getObject() instanceof TripEntity) {
            FragmentHelper.addPage(this, new TripDetailsFragment(), "entity", (TripEntity) dream.getObject());
        }
    }

    /**
     * Side actions on a dream are passed to mOnClick with the side that was tapped. On a trip, the
     * side action asks to delete it.
     */
    @Override
    public void onSideItemClicked(DreamCoolView.SIDE_ITEM place, @org.jetbrains.annotations.Nullable ListConteinerEntity dreamEntity) {
        if (dreamEntity != null && dreamEntity.getObject() instanceof DreamEntity ){
            mOnClick.onClickV2((DreamEntity) dreamEntity.getObject(), place);
        }else if (dreamEntity != null && dreamEntity.getObject() instanceof TripEntity){
            TripEntity tripEntity= (TripEntity) dreamEntity.getObject();
            // Remembered before the login check, so it is also set when the user is sent to the
            // join page instead.
            deleteTripEntity=tripEntity;
            TBSession session = TBSession.getInstance(getActivity());
            if (session.isLoggedIn()) {
                new WSDeleteTrip(getActivity(), session.getSessionId(),tripEntity.getId(),this)
                        .async(FragmentHelper.getNewProgress(this));
            } else {
                // Without a session, the join page opens and no delete request is made.
                addPage(JoinNowFragment.newInstance());

            }
        }

    }

    /**
     * Requests removal of the dream. When the callback's first flag is true, the row is removed
     * from the adapter currently shown. Otherwise an error dialog shows the server text, or a
     * default message when that text is null. "detailed.map" is passed through as is.
     */
    @Override
    public void removeDreamFromList(DreamEntity entity) {
        new WSRemoveFromList(getActivity(), entity.getId(), (error, text, dreamEntityWs) -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error) {
                            if (adapter != null) {
                                adapter.removeDream(entity);
                            }
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("")
                                    .setContentText(text == null ? "Sorry... Something went wrong... Please try again later..." : text)
                                    .show();
                        }
                    }
                });
            }
        }, "detailed.map").async(FragmentHelper.getNewProgress(this));
    }

    /**
     * On success, the shown adapter marks the dream with status 1. On failure, an error dialog
     * shows the message, with the same default text when it is null.
     */
    @Override
    public void autoCheckOffResponse(boolean success, String text, boolean autoAddToList, DreamEntity mDream) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        if (adapter != null) {
                            adapter.updateDreamStatus(mDream, 1);
                        }
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(text == null ? "Sorry... Something went wrong... Please try again later..." : text)
                                .show();
                    }
                }
            });

        }
    }

    /**
     * When the first flag is true, the shown adapter marks the dream with status 5. Otherwise the
     * error dialog is shown.
     */
    @Override
    public void autoAddToListResponse(boolean error, String text, DreamEntity mDream) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error) {
                        if (adapter != null) {
                            adapter.updateDreamStatus(mDream, 5);
                        }
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(text == null ? "Sorry... Something went wrong... Please try again later..." : text)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Clears the dream's review flag in the adapter only when the flag is true; otherwise nothing
     * changes.
     */
    @Override
    public void onReviewDeleteResponse(DreamEntity mDream, boolean error, String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (adapter != null && error) {
                    adapter.updateReviewStatus(mDream, false);
                }
            });
        }


    }

    /**
     * Sets the dream's review flag in the shown adapter after a review is added.
     */
    @Override
    public void addReviewOk(DreamEntity mDream) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (adapter != null) {
                    adapter.updateReviewStatus(mDream, true);
                }
            });
        }
    }

    /**
     * Ignores status and message. It removes the first trip row whose id matches the remembered
     * trip, clears the remembered trip, and pushes listTrip into the current adapter, whichever
     * tab that adapter shows. Headers stay in place: removing the only current trip leaves a
     * "Current Trips" header with no rows.
     */
    @Override
    public void deleteTripResponse(boolean status, String message) {
        if (getActivity() != null)
        {
           getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   if (listTrip!=null && listTrip.size()>0)
                   for (int i = 0; i <listTrip.size() ; i++) {
                       if (listTrip.get(i).getObject() instanceof TripEntity){
                           if (((TripEntity) listTrip.get(i).getObject()).getId()==deleteTripEntity.getId()){
                               listTrip.remove(i);
                               deleteTripEntity=null;
                               adapter.refresh(listTrip);
                               // Stopping here keeps the loop from reading indexes that shifted
                               // after the removal.
                               break;
                           }
                       }
                   }
                   // The counter is re-read from the session rather than reduced by one.
                   if (TBSession.getInstance(getContext()).getTripCount() > 0) {
                       tripCount.setText("" + TBSession.getInstance(getContext()).getTripCount());
                   } else {
                       tripCount.setText("0");
                   }
               }
           });
        }
    }
}
