/*
 * Shows one review activity of a dream in a vertical list and offers a floating action menu whose
 * entries depend on who is viewing. Both records are loaded from Realm by the ids that newInstance
 * puts in the arguments, so the fragment has to be created through newInstance. Clicks lead to
 * home, profile or join, a report page, or a confirmed removal that calls the review web service.
 * On a successful delete, the current user's activities are dropped from the cached dream and the
 * page closes.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.ReviewDetailViewAdapter;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.profile.NewProfileFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAddReview;

public class ReviewDetail extends BaseFragment implements View.OnClickListener, WSAddReview.WSDeleteReviewResponse {

    private RecyclerView recyclerView;
    private ReviewDetailViewAdapter adapter;
    private int dreamId;
    private DreamEntity dreamEntity;
    private ActivitiesRealmModel activitiesRealmModel;

    /**
     * The first argument is stored under activity_id and later used as the Realm key of the
     * activity; the second is the dream key.
     */
    public static ReviewDetail newInstance(int adapterPosition, int itemId) {
        ReviewDetail fragment = new ReviewDetail();
        Bundle args = new Bundle();
        args.putInt("activity_id", adapterPosition);
        args.putInt("dream_id", itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Resources resources) {
        return "Review";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.review_detail, container, false);

        if (getArguments() != null) {
            int activity_id = getArguments().getInt("activity_id");
            dreamId = getArguments().getInt("dream_id");
            // The dream is kept for the delete request and for the later list cleanup; the
            // activity feeds the adapter, the author check and the report page.
            dreamEntity = RealmManager.getSingleObject(dreamId, DreamEntity.class);
            activitiesRealmModel = RealmManager.getSingleObject(activity_id, ActivitiesRealmModel.class);

        }

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter renders from the activity record and receives the two click listener fields
        // declared below.
        adapter = new ReviewDetailViewAdapter(activitiesRealmModel, getContext(), this, getActivity(), singleItemClickListener, seeAllClickListener);
        recyclerView.setAdapter(adapter);

        // The author of the review can also edit or remove it
        if (TBSession.getInstance(getContext()).isLoggedIn() && activitiesRealmModel.getUser_id() == TBSession.getInstance(getContext()).getUserId()) {
            // Logged-in author gets home, profile, report, edit and remove; another logged-in user
            // gets home, profile and report; a guest gets home and report. The author case has to
            // be tested first, because the plain logged-in branch would also match the author.
            prepareFabMenu(R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id, R.id.fab_report_it, R.id.fab_edit, R.id.fab_remove);
        } else if (TBSession.getInstance(getContext()).isLoggedIn()) {
            prepareFabMenu(R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_my_profile_id, R.id.fab_report_it);
        } else {
            prepareFabMenu(R.id.fab_menu_id, R.id.fab_home_id, R.id.fab_report_it);
        }

        return view;
    }


    private View.OnClickListener seeAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener singleItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void onClick(View view) {
        // The base fragment handles the click first; the checks below then add this page's own
        // targets.
        super.onClick(view);

        LLog.INSTANCE.e("click", "click");

        // The report entry is recognised either by a tag holding its id or by its view id in the
        // switch below.
        if (view.getTag() instanceof Integer && ((int) view.getTag() == R.id.fab_report_it)) {
            FragmentHelper.addPage(this, ReportFragment.newInstance(activitiesRealmModel, null, ""));
        }

        switch (view.getId()) {
            case R.id.fab_home_id:
                FragmentHelper.goToHomeScreen(getActivity());
                break;
            case R.id.fab_my_profile_id:
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                    addPage(NewProfileFragment.newInstance());
                } else {
                    addPage(JoinNowFragment.newInstance());
                }
                break;
            case R.id.fab_remove:

                // Removal needs confirmation: only the confirm button sends the delete, and
                // cancelling leaves the review in place.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setContentText(getActivity().getString(R.string.remove_review))
                        .setTitleText(getActivity().getString(R.string.remov_review_header))
                        .setConfirmText(getActivity().getString(R.string.remove))
                        .setCancelText(getActivity().getString(R.string.cancel_btn))
                        .setConfirmClickListener(sDialog -> {
                            // The dream id names the review to delete, this fragment receives
                            // deleteReviewResponse, and a new progress indicator is shown while
                            // the request runs.
                            new WSAddReview(getContext(), dreamEntity.getId(), this).async(FragmentHelper.getNewProgress(this));
                            sDialog.cancel();
                        }).show();

                break;
            case R.id.fab_report_it:
                FragmentHelper.addPage(this, ReportFragment.newInstance(activitiesRealmModel, null, ""));
                break;
        }

    }

    @Override
    public void deleteReviewResponse(boolean success, String message) {
        // A failed delete or a detached fragment leaves the page and the cached dream unchanged,
        // and the message is not shown.
        if (success && getActivity() != null)
            getActivity().runOnUiThread(() -> {

                // Drop the current user's activities from the dream
                for (int i = 0; i < dreamEntity.getActivities().size(); i++) {

                    if (TBSession.getInstance(getActivity()).getUserId() == dreamEntity.getActivities().get(i).getUser_id()) {
                        dreamEntity.getActivities().remove(i);
                        // Stepping back re-checks the same index, which now holds the next
                        // element. With activities [mine, mine, other], removing at 0 sets i to -1
                        // and then back to 0, so the second entry of mine is also removed and only
                        // other remains.
                        i--;
                    }

                }

                // Closes this page once the cached dream no longer lists the user's activities.
                goBack();
            });
    }
}
