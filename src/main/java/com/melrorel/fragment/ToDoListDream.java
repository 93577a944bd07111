/*
 * Shows a grid of things to do for the entity whose "id" arrives in the fragment arguments,
 * loading them through WSThingsToDo and handing the result to an AdapterForT2d. Row buttons report
 * back through onClick, which checks the session's login state before list, check-off, trip and
 * review actions, then starts the matching web service or opens another page. The service
 * callbacks post their work to the UI thread with runOnUiThread and drop it when the fragment has
 * no activity. Successful add and check-off responses patch the status of matching rows in place,
 * while removals and closed reviews reload the whole list through callWS.
 */
package com.melrorel.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.AdapterForT2d;
import com.melrorel.config.Companions;
import com.melrorel.dialog.AddReview;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.fragment.Trip.AddDreamToTripListFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.homescreen.HomeSwipeFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSRemoveFromList;
import com.melrorel.ws.WSThingsToDo;

import java.util.ArrayList;

/**
 * Acts as the callback for every web service it starts and as the adapter's button listener, so
 * each response and row tap lands in one of the methods below.
 */
public class ToDoListDream extends BaseFragment implements
        WSThingsToDo.WSThingsToDoResponse,
        AdapterView.OnItemClickListener,
        AdapterForT2d.OnT2dItemClickListener,
        WSAutoCheckOff.WSAutoCheckOffResponseForT2d,
        WSAutoAddToList.WSAutoAddToListForT2d,
        WSRemoveFromList.WSRemoveFromListResponse,
        ChangeDreamStatusInterface {

    private View content;

    /**
     * Created in createContentView and null until then, which is why refresh and onDreamChange
     * check it before use.
     */
    private AdapterForT2d adapter;


    private GridView dream_list;

    /**
     * Id of the entity whose things to do are listed; it stays 0 when the arguments carry no "id",
     * and then no request is ever sent.
     */
    private int id;

    @Override
    public void refresh() {
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Reloads the list for the current id after a removal or a closed review dialog; it does
     * nothing while id is 0.
     */
    private void callWS() {

        if (id != 0)
            new WSThingsToDo(getActivity(), this, id).async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout params are not resolved against
        // container.
        content = inflater.inflate(R.layout.dream_todo_list_fragment, null);
        FragmentHelper.analytic(this, "things.to.do.screen");
        dream_list = (GridView) content.findViewById(R.id.dream_todo_list);

        dream_list.setOnItemClickListener(this);
        // The adapter gets this fragment as its button listener, so row buttons arrive in onClick;
        // assigning inside the call keeps the field and the grid on the same adapter instance.
        dream_list.setAdapter(adapter = new AdapterForT2d(getActivity(), inflater, FragmentHelper.getlocation(this), this, null));

        // The id has to be read before the request below; without arguments a new instance keeps 0
        // and shows an empty grid.
        if (getArguments()!=null && getArguments().containsKey("id")) {
            id = getArguments().getInt("id");
        }

        if (id != 0)
            new WSThingsToDo(getActivity(), this, id).async(FragmentHelper.getNewProgress(this));


        return content;


    }


    @Override
    public void responseWSThingsToDo(final ArrayList<ThingsToDo> arr_todo, int page) {

        // The page argument is not read; the adapter is refilled with arr_todo as a whole. The
        // null check drops a response that comes back after the fragment has left its activity.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> adapter.refresh(arr_todo));


    }

    /**
     * A failed load leaves the rows already shown unchanged.
     */
    @Override
    public void responseWSThingsToDoError() {


    }


    @Override
    public String getTitle(Resources resources) {
        return null;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Rows carry their entity as the view tag; a row with no tag or another tag type does
        // nothing. Dream entities open NewDreamFragment, others a ThingsToDoFragment that receives
        // the entity id under "id".
        if (view.getTag() != null && view.getTag() instanceof DreamEntity) {
            DreamEntity dream = (DreamEntity) view.getTag();
            if (dream.isIs_dream()) {
                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dream.getId()));
            } else {
                FragmentHelper.addPage(this, new ThingsToDoFragment(), "id", dream.getId());
            }
        }
    }

    @Override
    public void autoAddToListResponse(final boolean success, final String error_message, final ThingsToDo dreamEntity) {
        // On success every row whose id matches gets status 5, which the ADD_TO_LIST branch treats
        // as already on the list; on failure an error dialog shows the server message, or a fixed
        // fallback text when that message is null.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // The scan does not stop at the first match, so rows sharing an id are all
                        // updated.
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (((ThingsToDo) adapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                                ((ThingsToDo) adapter.getTab().get(i)).setStatus(getActivity(), 5);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } else
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(error_message == null ? "Sorry... Something went wrong... Please try again later..." : error_message)
                                .show();
                }
            });

    }

    @Override
    public void autoCheckOffResponse(final boolean success, final String error_message, boolean isInner, final ThingsToDo dreamEntity) {

        // Works like autoAddToListResponse but sets status 1, which makes a later CHECK_OFF tap
        // offer removal instead of a new check-off. The isInner flag is not read.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        for (int i = 0; i < adapter.getTab().size(); i++) {
                            if (((ThingsToDo) adapter.getTab().get(i)).getId() == dreamEntity.getId()) {
                                ((ThingsToDo) adapter.getTab().get(i)).setStatus(getActivity(), 1);
                            }
                            adapter.notifyDataSetChanged();
                        }


                    } else
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(error_message == null ? "Sorry... Something went wrong... Please try again later..." : error_message)
                                .show();
                }
            });
    }


    /**
     * Shared by the confirmation dialogs of ADD_TO_LIST and CHECK_OFF; it sends the same analytics
     * tag that createContentView logs.
     */
    protected void removeDreamFromList(ThingsToDo dreamEntity) {
        new WSRemoveFromList(getActivity(), dreamEntity.getId(), this, "things.to.do.screen").async(FragmentHelper.getNewProgress(this));
        // The list is reloaded from removeFromListResponse, once the removal has completed.
    }


    @Override
    public void removeFromListResponse(boolean success, String error_message, DreamEntity dreamEntity) {
        // Reloads whether or not the removal succeeded, so in either case the grid is rebuilt from
        // a fresh WSThingsToDo response.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> callWS());
    }

    /**
     * Row entity from the latest onClick, kept in a field so the confirmation listeners, which run
     * after onClick has returned, can pass it to removeDreamFromList.
     */
    ThingsToDo dream;

    @Override
    public void onClick(View clicked_view, View row, AdapterForT2d.BUTTON_t2d button_t2d) {

        // A companion logo row carries a String tag and opens the home swipe page for it; that row
        // then fails the DreamEntity check below, so nothing else runs.
        if (button_t2d == AdapterForT2d.BUTTON_t2d.COMPANION_LOGO && row.getTag() instanceof String) {
            setPage(HomeSwipeFragment.newInstance((String) row.getTag()));
        }


        if (row.getTag() != null && row.getTag() instanceof DreamEntity) {
            // The tag is cast to ThingsToDo, the row type responseWSThingsToDo fills the adapter
            // with.
            dream = (ThingsToDo) row.getTag();

            switch (button_t2d) {


                case ADD_TO_LIST:
                    // ADD_TO_LIST, CHECK_OFF and ADD_TO_TRIP need a signed-in session; signed-out
                    // users get a prompt whose confirm button opens JoinNowFragment. Example: a
                    // row with status 5 asks to remove it, while status 0 or 1 sends
                    // WSAutoAddToList, whose success sets 5.
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        // statuses other than 0 and 1 mean the item is already on the list
                        if (dream != null && dream.getStatus() != 1 && dream.getStatus() != 0)
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.are_you_sure))
                                    .setCancelText("  " + getString(R.string.no_big) + "  ")
                                    .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                    .setContentText(getString(R.string.remove_text_question))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            removeDreamFromList(dream);
                                        }
                                    }).show();
                        else
                            new WSAutoAddToList(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), dream, dream.getId(), this, "nearby.screen").async(FragmentHelper.getNewProgress(this));
                    } else

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("")
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setContentText(getString(R.string.you_have_login))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        FragmentHelper.addPage(ToDoListDream.this, JoinNowFragment.newInstance());
                                    }
                                }).show();


                    break;
                case CHECK_OFF:

                    // Example: a row with status 1 asks to remove it; status 0 or 5 sends
                    // WSAutoCheckOff with the entity's parents, and a success then sets status 1.
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        if (dream != null && dream.getStatus() == 1)
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.are_you_sure))
                                    .setCancelText("  " + getString(R.string.no_big) + "  ")
                                    .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                    .setContentText(getString(R.string.remove_text_question))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            removeDreamFromList(dream);
                                        }
                                    }).show();
                        else
                            new WSAutoCheckOff(getActivity(), TBSession.getInstance(getActivity()).getSessionId(), dream, dream.getId(), this, "nearby.screen", dream.getParents()).async(FragmentHelper.getNewProgress(this));
                    } else

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("")
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setContentText(getString(R.string.you_have_login_checkoff))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        FragmentHelper.addPage(ToDoListDream.this, JoinNowFragment.newInstance());
                                    }
                                }).show();

                    break;

                case MAIN_CONTENT:


                    // Repeats the outer tag check and declares a local dream that hides the field.
                    // The limited-features page is chosen only when the entity is flagged, a
                    // companion is set, and that companion enables the feature; otherwise dreams
                    // open NewDreamFragment.
                    if (row.getTag() != null && row.getTag() instanceof DreamEntity) {
                        DreamEntity dream = (DreamEntity) row.getTag();

                        if (dream.isIs_dream()) {
                            if (dream.isLimitedFeatures() && Companions.getCompanion() != null && Companions.getCompanion().isEnable_limited_feature())
                                FragmentHelper.addPage(this, LimitedFeaturesDreamPageFragment.newInstance(dream.getId()));
                            else
                                FragmentHelper.addPage(this, NewDreamFragment.newInstance(dream.getId()));
                        } else {
                            FragmentHelper.addPage(this, new ThingsToDoFragment(), "id", dream.getId());
                        }
                    }
                    break;

                case ADD_TO_TRIP:
                    // The trip picker receives the entity id under "entity_id", not under "id".
                    if (TBSession.getInstance(getActivity()).isLoggedIn())
                        FragmentHelper.addPage(this, new AddDreamToTripListFragment(), "entity_id", dream.getId());
                    else

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("")
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setContentText(getString(R.string.you_have_login_trip))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        FragmentHelper.addPage(ToDoListDream.this, JoinNowFragment.newInstance());
                                    }
                                }).show();


                    break;
                case ADD_REVIEW:


                    // Signed-out users go straight to JoinNowFragment here, without the prompt the
                    // other actions show.
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        AddReview review = new AddReview(getActivity(), this, dream);
                        // The list is reloaded whenever the review dialog closes, whether it was
                        // sent or cancelled, so a new review shows up in the rows.
                        review.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                callWS();
                            }
                        });
                        review.show();


                    } else
                        addPage(JoinNowFragment.newInstance());


                    break;

            }

        }

    }

    /**
     * Keeps this grid in step with a dream changed elsewhere: the first row with the same id takes
     * its status, icon and icon array, and the scan stops there. Every adapter item is cast to
     * DreamEntity, so the loop expects the adapter to hold only such entities.
     */
    @Override
    public void onDreamChange(DreamEntity dream) {

        if (adapter != null) {
            int count = adapter.getCount();

            for (int i = 0; i < count; i++) {
                DreamEntity dream1 = (DreamEntity) adapter.getItem(i);
                if (dream1.getId() == dream.getId()) {
                   dream1.setStatus(getActivity(), dream.getStatus());
                   dream1.setIcon(dream.getIcon());
                   dream1.setIconArray(dream.geticonArray());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    }
}
