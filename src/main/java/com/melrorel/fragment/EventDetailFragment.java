/*
 * Loads one event's details by id, shows them in a vertical list through EventDetailAdapter with a
 * header photo, and lets the user add the event's dream to their list, check it off or remove it.
 * The event id arrives in the arguments from a newInstance overload and is read in
 * createContentView, then onViewCreated calls refresh, whose WSEventDetails response lands in
 * eventDetailsResponse and fills the adapter, photo and navbar. Every status action starts a
 * web-service request with this fragment as callback. Each successful callback updates the shared
 * entity, tells the target fragment and fetches the details again. Callbacks switch to the UI
 * thread with runOnUiThread before touching views.
 */
package com.melrorel.fragment;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.melrorel.adapters.eventadapter.EventDetailAdapter;
import com.melrorel.component.SquareAppCompatImageView;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.ChangeDreamStatusInEventInterface;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSEventDetails;
import com.melrorel.ws.WSRemoveFromList;

/**
 * Event detail fragment
 */

public class EventDetailFragment extends BaseFragment 
        implements WSEventDetails.WSEventDetailsResponse, WSAutoAddToList.WSAutoAddToListResponse,
        WSAutoCheckOff.WSAutoCheckOffResponse, WSRemoveFromList.WSRemoveFromListResponse {

    /**
     * Request code passed to setTargetFragment by the two newInstance overloads that take a parent
     * fragment.
     */
    public static final int TARGET_FRAGMENT_ID = 2;

    private EventDetailAdapter viewAdapter;

    private RecyclerView viewRecycler;

    private SharedPreferences preferences;

    private ImageView share;

    private SquareAppCompatImageView photo;

    private ImageView globeIcon;

    private boolean showTopLayout = true;

    private View content;

    private TBSession session;

    /**
     * Stays -1 when the arguments lack the start date key, which happens with both overloads that
     * take a parent.
     */
    private long startDate;

    private long endDate;

    /**
     * Latest event details from the server; null until the first eventDetailsResponse, and read
     * and mutated by every click handler and response callback.
     */
    private EventRealmModel entity;

    /**
     * Read from the "event_id" argument (0 when the key is missing) and used by refresh for every
     * detail request.
     */
    private int eventID;

    private Bundle bundle;

    private AlphaAnimation alphaIn;

    private AlphaAnimation alphaOut;

    /**
     * Handles the dream status buttons built by prepareDreamStatusNavbar; the button id is read
     * from the view tag, not from getId.
     */
    private View.OnClickListener statusChangeClickListener = view -> {

        // Untagged views are ignored, so the int cast below never sees a null tag.
        if (view.getTag() == null)
            return;
        int id = (int) view.getTag();
        // The navbar check-off button and the floating check-off button share this path.
        if (id == R.id.check_off_dream || id == R.id.fab_check_off_id){
            if (TBSession.getInstance(getActivity()).isLoggedIn()){
                // autoCheckOffResponse stores status 1 after a successful check-off, so status 1
                // means the dream is already checked off and a tap asks to remove it; any other
                // status, such as 5 after add-to-list, sends a check-off request instead.
                if (entity != null && entity.getStatus() == 1){
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getActivity().getResources().getString(R.string.are_you_sure))
                            .setCancelText("  " + getActivity().getResources().getString(R.string.no_big) + "  ")
                            .setConfirmText("  " + getActivity().getResources().getString(R.string.yes_big) + "  ")
                            .setContentText(getActivity().getResources().getString(R.string.remove_text_question))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                // Removal starts only on confirm; cancelling leaves the entity and
                                // the server state unchanged.
                                sweetAlertDialog.dismissWithAnimation();
                                removeDreamFromList();
                            }).show();
                }else{
                    // The result comes back through autoCheckOffResponse because this fragment is
                    // passed as the callback.
                    new WSAutoCheckOff(getActivity(), entity.getDream_id(), session.getSessionId(), this, "event.details.screen" ,null)
                            .async(FragmentHelper.getNewProgress(this));
                }
            }else {
                // Guests get the join screen and no request is sent.
                addPage(JoinNowFragment.newInstance());
            }
            LLog.INSTANCE.e("check", "chec");
        }else if (id == R.id.want_to_do_dream){
            if (TBSession.getInstance(getActivity()).isLoggedIn()){
                // Unlike the check-off branch, this test uses list membership rather than the
                // status number.
                if (entity != null && entity.isDream_on_list()){
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getActivity().getResources().getString(R.string.are_you_sure))
                            .setConfirmText("  " + getActivity().getResources().getString(R.string.yes_big) + "  ")
                            .setCancelText("  " + getActivity().getResources().getString(R.string.no_big) + "  ")
                            .setContentText(getActivity().getString(R.string.remove_text_question))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                removeDreamFromList();
                            })
                            .show();
                }else{
                    // The result comes back through autoAddToListResponse.
                    new WSAutoAddToList(getActivity(), entity.getDream_id(), session.getSessionId(), this, "event.details.screen")
                            .async(FragmentHelper.getNewProgress(this));
                }
            }else{
                addPage(JoinNowFragment.newInstance());
            }
            LLog.INSTANCE.e("want", "want");
        }
    };

    /**
     * Stores the event id and the date range but sets no target fragment, so status changes made
     * here are not forwarded to any other fragment.
     */
    public static EventDetailFragment newInstance(EventRealmModel entity, long startDate, long endDate){
        Bundle args = new Bundle();
        args.putInt("event_id", entity.getEventId());
        args.putLong("start_date_key", startDate);
        args.putLong("end_date_key", endDate);

        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the event id, so startDate and endDate read back as -1. The parent becomes the
     * target and gets changeStatus after each successful change if it implements
     * ChangeDreamStatusInEventInterface.
     */
    public static EventDetailFragment newInstance(EventRealmModel eventObject, Fragment parent){
        Bundle args = new Bundle();
        args.putInt("event_id", eventObject.getEventId());

        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        fragment.setTargetFragment(parent, TARGET_FRAGMENT_ID);
        return fragment;
    }

    /**
     * Same as the model overload but takes a bare id, for callers that have no loaded event model.
     */
    public static EventDetailFragment newInstance(int eventId, Fragment parent){
        Bundle args = new Bundle();
        args.putInt("event_id", eventId);

        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        fragment.setTargetFragment(parent, TARGET_FRAGMENT_ID);
        return fragment;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    /**
     * Starts a fresh detail request for eventID with a progress indicator; the result goes to
     * eventDetailsResponse. Called from onViewCreated and after a successful removal.
     */
    @Override
    public void refresh(){

        WSEventDetails wsEventDetails = new WSEventDetails(getActivity(), eventID, this);
        wsEventDetails.async(FragmentHelper.getNewProgress(this));
    }

    /**
     * Logged-in users also get the profile button; guests get the menu, home and share buttons.
     */
    @Override
    public int[] getButtonsListForFloatingButton() {
        if (TBSession.getInstance(getContext()).isLoggedIn())
            return new int[]{ R.id.fab_menu_id , R.id.fab_home_id , R.id.fab_my_profile_id , R.id.fab_share_id};
        return new int[]{ R.id.fab_menu_id , R.id.fab_home_id , R.id.fab_share_id};

    }

    /**
     * Inflates the layout, attaches the adapter to the recycler and reads the arguments. It must
     * run before onViewCreated, because refresh there needs eventID to be set here.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.event_detail, container, false);

        viewRecycler = content.findViewById(R.id.view_recycler);
        viewRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        viewAdapter = new EventDetailAdapter(getContext(), this);
        viewRecycler.setAdapter(viewAdapter);

        photo = content.findViewById(R.id.photo);

        bundle = savedInstanceState;
        session = TBSession.getInstance(getActivity());
        Bundle args = getArguments();
        // With no arguments at all, eventID, startDate and endDate keep their field default of 0;
        // the -1 fallback only applies when a Bundle exists but lacks the key.
        if (args != null){
            eventID = args.containsKey("event_id")
                    ? args.getInt("event_id") : 0;
            startDate = args.containsKey("start_date_key") ? args.getLong("start_date_key") : -1;
            endDate = args.containsKey("end_date_key") ? args.getLong("end_date_key") : -1;
        }
        alphaIn = new AlphaAnimation(0.0f , 1.0f);
        alphaIn.setDuration(500);

        alphaOut = new AlphaAnimation(1.0f , 0.0f);
        alphaOut.setDuration(500);

        float s = inflater.getContext().getResources().getDisplayMetrics().density;

        // Reports the screen to analytics each time the view is created.
        FragmentHelper.analytic(EventDetailFragment.this, "event.details.screen");

        CollapsingToolbarLayout layout = content.findViewById(R.id.collapsing_toolbar_layout);
        // The scrim uses the app's main color only when the layout contains a collapsing toolbar.
        if (layout != null){
            layout.setContentScrimColor(ColorGraphicHelper.getMainColor(getActivity()));
        }
        return content;
    }

    /**
     * Finds the share button in the extra navbar, then starts the first fetch. The adapter and
     * photo view already exist, so the response can fill them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        share = (ImageView) findExtraNavbarButton(R.id.share);

        refresh();
    }

    /**
     * Returns quietly until both the entity and the inflated content exist; otherwise it rebuilds
     * the navbar and loads the header photo.
     */
    private void initContent(){

        if (entity == null)
            return;

        if (content == null)
            return;

        preperNavbar();

        if (photo != null && entity != null){
            // A null or empty URL skips loading, so the image view keeps whatever it already
            // shows.
            if (entity.getPhotoUrl() != null && entity.getPhotoUrl().length() > 0){
                Picasso.get().load(entity.getPhotoUrl()).into(photo);
            }
        }
    }

    /**
     * Every branch clears the navbar and calls prepareDreamStatusNavbar with the same two button
     * ids and the current status, so the result depends only on the status. The entity must be
     * non-null; each caller checks that first.
     */
    private void preperNavbar(){
        if (TBSession.getInstance(getContext()).isLoggedIn()){
            if (entity.getStatus() > 1){

                clearNavbar();
                prepareDreamStatusNavbar(entity.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
            }else if (entity.getStatus() == 1){
                clearNavbar();
                prepareDreamStatusNavbar(entity.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
            }else {
                clearNavbar();
                prepareDreamStatusNavbar(entity.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
            }
        }else{
            if (entity.getStatus() > 1){
                clearNavbar();
                prepareDreamStatusNavbar(entity.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
            }else if (entity.getStatus() == 1){
                clearNavbar();
                prepareDreamStatusNavbar(entity.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
            }else {
                clearNavbar();
                prepareDreamStatusNavbar(entity.getStatus(), new int[]{R.id.want_to_do_dream, R.id.check_off_dream}, statusChangeClickListener);
            }
        }
    }

    /**
     * Without an attached activity the click is dropped, because dialogs, pages and web requests
     * below all need it.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null)  return;

        switch (v.getId()) {

            // Same decision as the want-to-do button in statusChangeClickListener: confirm removal
            // when the dream is on the list, otherwise add it, and send guests to join.
            case R.id.addtolist:
                if (TBSession.getInstance(getActivity()).isLoggedIn()){
                    if (entity != null && entity.isDream_on_list()){
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getActivity().getString(R.string.are_you_sure))
                                .setCancelText("  " + getActivity().getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getActivity().getString(R.string.yes_big) + "  ")
                                .setContentText(getActivity().getString(R.string.remove_text_question))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        removeDreamFromList();
                                    }
                                }).show();
                    }else{
                        new WSAutoAddToList(getActivity(), entity.getDream_id(), session.getSessionId(), this, "event.details.screen")
                                .async(FragmentHelper.getNewProgress(this));
                    }
                }else{
                    addPage(JoinNowFragment.newInstance());
                }
                break;
            // Uses the checked-off flag to decide between confirming removal and sending a
            // check-off, where statusChangeClickListener uses status 1.
            case R.id.checkoff:
                if (TBSession.getInstance(getActivity()).isLoggedIn()){
                    if (entity != null && entity.isDream_checked_off()){
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getActivity().getString(R.string.are_you_sure))
                                .setCancelText("  " + getActivity().getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getActivity().getString(R.string.yes_big) + "  ")
                                .setContentText(getActivity().getString(R.string.remove_text_question))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        removeDreamFromList();
                                    }
                                }).show();
                    }else{
                        new WSAutoCheckOff(getActivity(), entity.getDream_id(), session.getSessionId(), this, "event.details.screen" ,null)
                                .async(FragmentHelper.getNewProgress(this));
                    }
                }else{
                    addPage(JoinNowFragment.newInstance());
                }
                break;
            // The three link buttons open the matching event URL through showInternetDialog.
            case R.id.event_action_buy_ticket:
                FragmentHelper.showInternetDialog(getActivity(), entity.getBuy_ticket_url());
                break;
            case R.id.event_action_more_info:
                FragmentHelper.showInternetDialog(getActivity(), entity.getUrl());
                break;
            case R.id.event_action_register:
                FragmentHelper.showInternetDialog(getActivity(), entity.getRegistration_url());
                break;
            // Opens the limited-features page only when the dream is limited and a companion
            // exists with its limited feature enabled. For example, a limited dream with no
            // companion still opens NewDreamFragment.
            case R.id.go_to_dream:
                if (entity == null) return;
                DreamEntity dream = new DreamEntity(entity.getDream_id(), entity.isDream_limited_features(), "");
                if (dream.isLimitedFeatures() && Companions.getCompanion() != null
                        && Companions.getCompanion().isEnable_limited_feature())
                    FragmentHelper.addPage((BaseFragment) this, LimitedFeaturesDreamPageFragment.newInstance(dream.getId()));
                else
                    FragmentHelper.addPage((BaseFragment) this, NewDreamFragment.newInstance(dream.getId()));
                break;
            // Photo taps are consumed here so they do not reach BaseFragment's onClick.
            case R.id.photo:
                break;
            case R.id.event_action_dream:
                addPage(NewDreamFragment.newInstance(entity.getDream_id()));
                break;

            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
            // A null description is replaced with an empty string; the location text may be null
            // when the event has no destinations.
            case R.id.fab_share_id:
                if (entity == null) {
                    return;
                }
                FragmentHelper.share(entity.getPhotoUrl(), entity.getName(), null, prepareShareWhere(), entity.getDescription() != null ? entity.getDescription() : "", this);
                break;
            // The profile page needs a session; guests get the join screen.
            case R.id.fab_my_profile_id:
                if (TBSession.getInstance(getActivity()).isLoggedIn()){
                    addPage(NewProfileFragment.newInstance());
                }else{
                    addPage(JoinNowFragment.newInstance());
                }
                break;

            // Ids not handled here go to BaseFragment.
            default:
                super.onClick(v);
        }
    }

    /**
     * Builds the share location line as the where_event string followed by the destination names
     * joined with ", ". For example, ["A", "B", "C"] gives the prefix plus "A, B, C", and a single
     * name gives no separator. Returns null when the entity is missing or the list is null or
     * empty.
     */
    private String prepareShareWhere() {
        if (entity != null && entity.getDestination_names() != null && entity.getDestination_names().size() > 0){
            String shareText = getActivity().getString(R.string.where_event);
            StringBuilder text = new StringBuilder();
            for (int i = 0 ; i < entity.getDestination_names().size() ; i++){
                text.append(entity.getDestination_names().get(i));
                if (i+1 < entity.getDestination_names().size()){
                    text.append(", ");
                }
            }
            return shareText + text;
        }
        return null;
    }

    /**
     * Sends the removal for the current dream id without a session id, unlike add and check-off;
     * the result arrives in removeFromListResponse. The entity must be non-null.
     */
    protected void removeDreamFromList() {
        WSRemoveFromList wsAutoAddToList = new WSRemoveFromList(getActivity(), entity.getDream_id(), this, "event.details.screen");
        wsAutoAddToList.async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    /**
     * Stores the entity at once, so click handlers can use it before the UI update runs. The
     * adapter and content are only refreshed when an activity is attached; otherwise just the
     * field changes.
     */
    @Override
    public void eventDetailsResponse(final EventRealmModel entity) {
        this.entity = entity;
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventDetailFragment.this.entity = entity;
                    viewAdapter.refresh(entity);
                    initContent();
                }
            });
    }

    /**
     * Failures are ignored: the screen keeps what it showed, and if the first fetch fails the
     * entity stays null.
     */
    @Override
    public void eventDetailsResponseError() {

    }

    /**
     * On success it flips the on-list flag, sets status 5 and notifies the target. It rebuilds the
     * navbar at once, so the buttons change before the re-fetch returns, then reloads details by
     * the entity's own id. On failure, or with a null entity, it shows the server message or the
     * fallback text.
     */
    @Override
    public void autoAddToListResponse(final boolean success, final String message, final DreamEntity dreamEntity) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success && entity != null){
                        // The flag is toggled, not set to true, so it depends on the cached value
                        // being current.
                        entity.setDream_on_list(!entity.isDream_on_list());
                        entity.setStatus(5);
                        Fragment target = getTargetFragment();
                        if (target instanceof ChangeDreamStatusInEventInterface){
                            ((ChangeDreamStatusInEventInterface) target).changeStatus(entity);
                        }
                        preperNavbar();
                        WSEventDetails wsEventDetails = new WSEventDetails(getActivity(), entity.getEventId(), EventDetailFragment.this);
                        wsEventDetails.async(FragmentHelper.getNewProgress(EventDetailFragment.this));
                    }else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                                .show();
                    }
                }
            });
    }

    /**
     * Mirrors autoAddToListResponse, but toggles the checked-off flag and sets status 1, which
     * makes the next tap on the check-off button offer removal.
     */
    @Override
    public void autoCheckOffResponse(final boolean success, final String message, boolean autoAddToList, final DreamEntity dreamEntity) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success && entity != null){
                        entity.setDream_checked_off(!entity.isDream_checked_off());
                        entity.setStatus(1);
                        Fragment target = getTargetFragment();
                        if (target instanceof ChangeDreamStatusInEventInterface){
                            ((ChangeDreamStatusInEventInterface) target).changeStatus(entity);
                        }
                        preperNavbar();
                        WSEventDetails wsEventDetails = new WSEventDetails(getActivity(), entity.getEventId(), EventDetailFragment.this);
                        wsEventDetails.async(FragmentHelper.getNewProgress(EventDetailFragment.this));
                    }else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                                .show();
                    }
                }
            });
    }

    /**
     * Grows the view from 1 px to its measured height over 500 ms in proportion to the
     * interpolated time; for example, a 200 px target at 0.5 gives 100 px. On the last frame the
     * height becomes WRAP_CONTENT, so later content changes can resize the view.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current measured height toward 0 over 500 ms; for example, 300 px
     * at 0.25 gives 300 - 75 = 225 px. On the last frame it sets GONE instead of height 0, so the
     * height stays at the last computed value.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * The parameter named entity hides the field, so the field is reached through
     * EventDetailFragment.this. On success both flags are cleared (the status is left as it was),
     * the target is told, the content is rebuilt and the details are fetched again. A failure
     * shows no dialog, unlike the add and check-off callbacks.
     */
    @Override
    public void removeFromListResponse(final boolean success, final String message, DreamEntity entity) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success){
                        if (EventDetailFragment.this.entity != null){
                            EventDetailFragment.this.entity.setDream_on_list(false);
                            EventDetailFragment.this.entity.setDream_checked_off(false);
                            Fragment target = getTargetFragment();
                            if (target instanceof ChangeDreamStatusInEventInterface){
                                ((ChangeDreamStatusInEventInterface) target).changeStatus(EventDetailFragment.this.entity);
                            }
                            initContent();
                        }
                        // Re-fetches even when no entity was cached, so the screen can recover
                        // from a missing first load.
                        refresh();
                    }
                }
            });
    }
}
