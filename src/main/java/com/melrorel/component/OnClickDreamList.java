/*
 * Turns a tap on one of a list cell's side items into an action for a dream or a thing to do. Each
 * onClickV2 call switches on the item, and most actions first pass loggedIn, which either lets
 * them run or sends the user toward the join page. Removals and review deletion wait for a yes in
 * confirmRemove. Web requests start with the current session id and a progress dialog, and their
 * results reach only the listeners given to the constructor used. The dream constructors fill only
 * the dream listeners and the things-to-do constructor only the things-to-do ones, so an object
 * serves the onClickV2 overload that matches how it was built.
 */
package com.melrorel.component;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.dialog.AddReview;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.Trip.AddDreamToTripListFragment;
import com.melrorel.fragment.dream.DreamT2DListFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.RemoveDreamFromList;
import com.melrorel.utils.RemoveThingsToDoFromList;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAddReview;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * What the side buttons of a list cell do for a dream or a thing to do: add to / remove from the
 * user's list, check off, review (write or delete), add to a trip, open the things to do. Actions
 * that need an account ask a logged-out user to join first. Results go to the listeners given.
 */
public class OnClickDreamList {

    /**
     * Told when a dream's review delete request finishes, with the dream it was for and the
     * outcome.
     */
    public interface DeleteReviewListener {
        void onReviewDeleteResponse(DreamEntity dream, boolean success, String error);
    }

    public interface DeleteReviewT2dListener {
        void onReviewDeleteT2dResponse(ThingsToDo thingsToDo, boolean success, String error);
    }

    private final FragmentActivity activity;
    private final Fragment fragment;
    private WSAutoAddToList.WSAutoAddToListResponse addListener;
    private WSAutoCheckOff.WSAutoCheckOffResponse checkOffListener;
    private RemoveDreamFromList removeListener;
    private WSAutoAddToList.WSAutoAddToListForT2d addT2dListener;
    private WSAutoCheckOff.WSAutoCheckOffResponseForT2d checkOffT2dListener;
    private RemoveThingsToDoFromList removeT2dListener;
    private AddReview.addReviewInterface reviewListener;
    private DeleteReviewListener deleteReviewListener;
    private DeleteReviewT2dListener deleteReviewT2dListener;

    public OnClickDreamList(FragmentActivity activity, Fragment fragment, WSAutoAddToList.WSAutoAddToListResponse addListener,
                            WSAutoCheckOff.WSAutoCheckOffResponse checkOffListener, RemoveDreamFromList removeListener) {
        // The cast picks the dream seven-argument constructor, since a bare null would match both;
        // the review and review-delete listeners are left null.
        this(activity, fragment, addListener, checkOffListener, removeListener, null, (DeleteReviewListener) null);
    }

    public OnClickDreamList(FragmentActivity activity, Fragment fragment, WSAutoAddToList.WSAutoAddToListResponse addListener,
                            WSAutoCheckOff.WSAutoCheckOffResponse checkOffListener, RemoveDreamFromList removeListener,
                            AddReview.addReviewInterface reviewListener, DeleteReviewListener deleteReviewListener) {
        this.activity = activity;
        this.fragment = fragment;
        this.addListener = addListener;
        this.checkOffListener = checkOffListener;
        this.removeListener = removeListener;
        this.reviewListener = reviewListener;
        this.deleteReviewListener = deleteReviewListener;
    }

    public OnClickDreamList(FragmentActivity activity, Fragment fragment, WSAutoAddToList.WSAutoAddToListForT2d addListener,
                            WSAutoCheckOff.WSAutoCheckOffResponseForT2d checkOffListener, RemoveThingsToDoFromList removeListener,
                            AddReview.addReviewInterface reviewListener, DeleteReviewT2dListener deleteReviewListener) {
        this.activity = activity;
        this.fragment = fragment;
        this.addT2dListener = addListener;
        this.checkOffT2dListener = checkOffListener;
        this.removeT2dListener = removeListener;
        this.reviewListener = reviewListener;
        this.deleteReviewT2dListener = deleteReviewListener;
    }

    /**
     * Read at each tap rather than stored, so a login made after this object was built is used.
     */
    private String session() {
        return TBSession.getInstance(activity).getSessionId();
    }

    /** Runs the action when logged in; otherwise offers the join page with the given message. */
    private boolean loggedIn(int message) {
        if (TBSession.getInstance(activity).isLoggedIn()) return true;
        // A message of 0 means no question: the join page opens directly. Either way false stops
        // the caller, and the tapped action is not resumed after joining.
        if (message == 0) {
            FragmentHelper.addPage(fragment, JoinNowFragment.newInstance());
            return false;
        }
        // The message is a string resource id shown as the dialog text; only the confirm button
        // opens the join page.
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText("")
                .setCancelText("  " + activity.getString(R.string.no_big) + "  ")
                .setConfirmText("  " + activity.getString(R.string.yes_big) + "  ")
                .setContentText(activity.getString(message))
                .setConfirmClickListener(d -> {
                    d.dismissWithAnimation();
                    FragmentHelper.addPage(fragment, JoinNowFragment.newInstance());
                }).show();
        return false;
    }

    /**
     * The removal runs only from the confirm button; declining leaves the item untouched.
     */
    private void confirmRemove(Runnable remove) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText(activity.getString(R.string.are_you_sure))
                .setCancelText("  " + activity.getString(R.string.no_big) + "  ")
                .setConfirmText("  " + activity.getString(R.string.yes_big) + "  ")
                .setContentText(activity.getString(R.string.remove_text_question))
                .setConfirmClickListener(d -> {
                    d.dismissWithAnimation();
                    remove.run();
                }).show();
    }

    public void onClickV2(DreamEntity dream, DreamCoolView.SIDE_ITEM item) {
        // A null dream or item, or a missing activity, makes the tap do nothing.
        if (dream == null || item == null || activity == null) return;
        switch (item) {
            case ADD_TO_LIST:
                if (!loggedIn(R.string.you_have_login)) return;
                // Neither new (0) nor checked off (1): already on the list, so the tap removes it.
                if (dream.getStatus() != 0 && dream.getStatus() != 1) {
                    if (removeListener != null) confirmRemove(() -> removeListener.removeDreamFromList(dream));
                } else if (addListener != null) {
                    // Status 0 or 1 lands here; the add request runs only when an add listener was
                    // given, with a progress dialog passed to it.
                    new WSAutoAddToList(activity, session(), dream, dream.getId(), addListener, "list.screen")
                            .async(FragmentHelper.getNewProgress(activity));
                }
                break;
            case CHECK_OFF:
                if (!loggedIn(R.string.you_have_login_checkoff)) return;
                // A checked-off dream (status 1) is unchecked by removing it from the list after
                // confirmation; any other status sends a check-off request that also carries the
                // dream's parents.
                if (dream.getStatus() == 1) {
                    if (removeListener != null) confirmRemove(() -> removeListener.removeDreamFromList(dream));
                } else if (checkOffListener != null) {
                    new WSAutoCheckOff(activity, session(), dream, dream.getId(), checkOffListener, "list.screen", dream.getParents())
                            .async(FragmentHelper.getNewProgress(activity));
                }
                break;
            case ADD_REVIEW:
                // 0 skips the explanatory dialog, so a logged-out user goes straight to the join
                // page.
                if (!loggedIn(0)) return;
                new AddReview(activity, fragment, dream, reviewListener).show();
                break;
            case DELETE_REVIEW:
                if (!loggedIn(0)) return;
                // The delete request starts only after confirmation; its callback hands back the
                // dream with the outcome, and the cast fixes which callback type the lambda
                // implements.
                confirmRemove(() -> new WSAddReview(activity, dream.getId(), (WSAddReview.WSDeleteReviewResponse) (success, error) -> {
                    if (deleteReviewListener != null) deleteReviewListener.onReviewDeleteResponse(dream, success, error);
                }).async(FragmentHelper.getNewProgress(activity)));
                break;
            case ADD_TO_TRIP:
                if (!loggedIn(R.string.you_have_login_trip)) return;
                // The trip picker page receives the dream's id under "entity_id".
                FragmentHelper.addPage(fragment, new AddDreamToTripListFragment(), "entity_id", dream.getId());
                break;
            case THINGS_TO_DO:
                // The only action that needs no login, and it exists only for dreams: the
                // things-to-do overload ignores this item.
                FragmentHelper.addPage(fragment, DreamT2DListFragment.newInstance(dream));
                break;
        }
    }

    /**
     * Same rules as the dream overload, using the things-to-do listeners, with each result
     * reported with the thing to do.
     */
    public void onClickV2(ThingsToDo thingsToDo, DreamCoolView.SIDE_ITEM item) {
        if (thingsToDo == null || item == null || activity == null) return;
        switch (item) {
            case ADD_TO_LIST:
                if (!loggedIn(R.string.you_have_login)) return;
                if (thingsToDo.getStatus() != 0 && thingsToDo.getStatus() != 1) {
                    if (removeT2dListener != null) confirmRemove(() -> removeT2dListener.removeDreamFromList(thingsToDo));
                } else if (addT2dListener != null) {
                    new WSAutoAddToList(activity, session(), thingsToDo, thingsToDo.getId(), addT2dListener, "list.screen")
                            .async(FragmentHelper.getNewProgress(activity));
                }
                break;
            case CHECK_OFF:
                if (!loggedIn(R.string.you_have_login_checkoff)) return;
                if (thingsToDo.getStatus() == 1) {
                    if (removeT2dListener != null) confirmRemove(() -> removeT2dListener.removeDreamFromList(thingsToDo));
                } else if (checkOffT2dListener != null) {
                    new WSAutoCheckOff(activity, session(), thingsToDo, thingsToDo.getId(), checkOffT2dListener, "list.screen", thingsToDo.getParents())
                            .async(FragmentHelper.getNewProgress(activity));
                }
                break;
            case ADD_REVIEW:
                if (!loggedIn(0)) return;
                new AddReview(activity, fragment, thingsToDo, reviewListener).show();
                break;
            case DELETE_REVIEW:
                if (!loggedIn(0)) return;
                confirmRemove(() -> new WSAddReview(activity, thingsToDo.getId(), (WSAddReview.WSDeleteReviewResponse) (success, error) -> {
                    if (deleteReviewT2dListener != null) deleteReviewT2dListener.onReviewDeleteT2dResponse(thingsToDo, success, error);
                }).async(FragmentHelper.getNewProgress(activity)));
                break;
            case ADD_TO_TRIP:
                if (!loggedIn(R.string.you_have_login_trip)) return;
                FragmentHelper.addPage(fragment, new AddDreamToTripListFragment(), "entity_id", thingsToDo.getId());
                break;
            // THINGS_TO_DO and any other item do nothing for a thing to do.
            default:
                break;
        }
    }
}
