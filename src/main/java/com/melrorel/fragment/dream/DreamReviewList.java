/*
 * Shows the reviews stored on one dream in a vertical list and handles the per-review actions that
 * the rows pass back through onClick: translate, report, edit and delete. Each action acts only
 * when the clicked view's id matches, and it finds its review in that view's tag. Translation and
 * deletion go through web service calls whose answers come back on callbacks. Each callback first
 * checks that the fragment still has an activity, then switches to the UI thread before updating
 * the review objects or showing a dialog. Editing goes through the AddReview dialog, which reports
 * back through addReviewOk. Feedback results arrive through responseWSFeedback and are shown as a
 * success or error dialog.
 */
package com.melrorel.fragment.dream;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.DreamReviewListAdapter;
import com.melrorel.dialog.AddReview;
import com.melrorel.dialog.ChangeLanguageDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.ReportFragment;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAddReview;
import com.melrorel.ws.WSFeedback;
import com.melrorel.ws.WSTranslate;

/**
 * Show and manage dream reviews
 */
public class DreamReviewList extends BaseFragment implements WSFeedback.WSFeedbackResponse, WSAddReview.WSDeleteReviewResponse, AddReview.addReviewInterface {


    /**
     * Loaded in onCreate from the id in the arguments; createContentView, the report page, the
     * edit dialog and review deletion all read it.
     */
    private DreamEntity dream_entity;
    private RecyclerView items;
    private DreamReviewListAdapter adapter;
    /**
     * The review most recently sent to the report page.
     */
    private ActivitiesRealmModel detail;
    @Override
    public String getTitle(Resources resources) {
        return getActivity().getResources().getString(R.string.reviews);
    }

    public static DreamReviewList newInstance(DreamEntity dream){
        Bundle args = new Bundle();
        args.putInt("dream_entity_id",dream.getId());
        DreamReviewList fragment = new DreamReviewList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
             // The key must match the one newInstance writes.
             dream_entity = RealmManager.getSingleObject(getArguments().getInt("dream_entity_id"),DreamEntity.class);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_list,null);
        FragmentHelper.analytic(this, "dream.reviews.screen");
        // The adapter gets this fragment, whose onClick receives the row actions.
        adapter = new DreamReviewListAdapter(getContext(),this);
        items = view.findViewById(R.id.items);
        items.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        items.setAdapter(adapter);
        // The adapter is refreshed only when the dream has reviews; otherwise it stays empty.
        if(dream_entity.getActivities()!= null && dream_entity.getActivities().size() > 0) {
            adapter.refresh(dream_entity.getActivities());
        }
        return view;
    }

    @Override
    public void onClick(View v){

        // The language control is acted on only if it is a TextView tagged with its review.
        if(v.getId() == R.id.language && v.getTag() instanceof ActivitiesRealmModel && v instanceof TextView){

            final ActivitiesRealmModel activitieEntity = (ActivitiesRealmModel) v.getTag();

            ChangeLanguageDialog dialog = ChangeLanguageDialog.newInstance(new ChangeLanguageDialog.OnButtonClickListener() {
                @Override
                public void OnTranslateClick(LANGUAGE_TO_TRANSLATE language) {
                    // The chosen language is stored on the review first. A review that already
                    // returns a translation is only redrawn; otherwise its comment is sent for
                    // translation into that language.
                    activitieEntity.setSelectedLanguage(language);
                    if(activitieEntity.getTranslation() != null){
                        adapter.notifyDataSetChanged();
                    }else {
                        WSTranslate translate= new WSTranslate(getActivity(), activitieEntity.getSelectedLanguage(), new WSTranslate.TranslateResponse() {
                            @Override
                            public void responseTranslate(final String translated_text) {
                                // The answer may come off the UI thread and after the fragment has
                                // left its activity, so it is posted to the UI thread only while
                                // an activity exists.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null text leaves the review untranslated, but the
                                            // list is still redrawn.
                                            if (translated_text != null) {
                                                activitieEntity.addTranslations(translated_text);
                                                activitieEntity.setTranslated(true);
                                            }
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void responseError() {
                                if(getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SweetAlertDialog alert = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                            alert.setContentText("Sorry... Something went wrong... Please try again later...").setTitleText("");
                                            alert.show();
                                        }
                                    });
                                }
                            }
                        },activitieEntity.getComment());
                        // Starts the request with a progress indicator obtained from
                        // FragmentHelper.
                        translate.async(FragmentHelper.getNewProgress(DreamReviewList.this));
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            });
            dialog.show(getChildFragmentManager(),"Language_Dialog");
        }


        if(v.getId() == R.id.report && v.getTag() instanceof ActivitiesRealmModel){
            // The review is kept in a field and is also passed, with the dream's image and name,
            // to the report page.
            detail = (ActivitiesRealmModel) v.getTag();
            FragmentHelper.addPage(this,ReportFragment.newInstance(detail,dream_entity.getImage(),dream_entity.getName()));
        }

        if(v.getId() == R.id.edit && v.getTag() instanceof ActivitiesRealmModel){
            ActivitiesRealmModel review = (ActivitiesRealmModel) v.getTag();
            // The dialog opens filled in with the review's current rating and comment; on success
            // addReviewOk redraws the list.
            new AddReview(getActivity(),this,dream_entity,review.getRating(),review.getComment()).show();
        }

        if(v.getId() == R.id.delete && v.getTag() instanceof ActivitiesRealmModel){
            SweetAlertDialog cDialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE);
            cDialog.setContentText(getActivity().getResources().getString(R.string.remove_review)).setTitleText(getActivity().getResources().getString(R.string.remov_review_header))
                    .setConfirmText(getActivity().getResources().getString(R.string.remove))
                    .setCancelText(getActivity().getResources().getString(R.string.cancel_btn))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The delete request carries the dream's id, not a review id. The confirm
                    // dialog closes at once, and the result arrives later in deleteReviewResponse.
                    WSAddReview delete = new WSAddReview(getContext(),dream_entity.getId(),DreamReviewList.this);
                    delete.async(FragmentHelper.getNewProgress(DreamReviewList.this));
                    sweetAlertDialog.cancel();
                }
            });
            cDialog.show();
        }
    }

    @Override
    public void responseWSFeedback(final boolean success, final String error_msg) {

        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the progress indicator before showing the outcome dialog.
                    FragmentHelper.getProgressGone(DreamReviewList.this);
                    if (success) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("").setContentText(getActivity().getResources().getString(R.string.raport_sended)).show();
                    }else {
                        // A null error message falls back to a generic text.
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("").setContentText(error_msg == null ? "Sorry... Something went wrong... Please try again later..." : error_msg).show();
                    }
                }
            });
        }
    }

    /** An edited review shows its new stars and text (AddReview changed it in the dream's list). */
    @Override
    public void addReviewOk(DreamEntity dream) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public void deleteReviewResponse(final boolean success, final String error_msg) {

        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the local list is left unchanged and only the error dialog
                    // appears.
                    if (!success) {
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("").setContentText(error_msg == null ? "Sorry... Something went wrong... Please try again later..." : error_msg).show();
                        return;
                    }
                    // After a successful delete, reviews whose author id equals the signed-in
                    // user's id from TBSession are removed locally. For example, with reviews by
                    // users 3 and 7 and user 7 signed in, the entry at index 1 goes and the list
                    // redraws with one row.
                    for (int i=0;i<dream_entity.getActivities().size();i++){

                        if(TBSession.getInstance(getActivity()).getUserId() == dream_entity.getActivities().get(i).getUser_id()){
                            dream_entity.getActivities().remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
