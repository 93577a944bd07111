/*
 * Binds the first two reviews (activities) of a DreamEntity into a row of two swipeable cards and
 * a see-all button. The constructor finds the child views for both cards. bind fills card one from
 * activity 0 and card two from activity 1 when present, and compares the session user id with each
 * review's user id to choose between edit/delete and report. Each translate button opens a
 * language dialog whose choice starts a WSTranslate request. A successful reply is stored on the
 * review, persisted through RealmUpdateManager, and sets a per-holder flag that selects the
 * translated text on the next bind. showStart turns a rating into the star row.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.melrorel.adapters.commonviewadapter.DreamViewFragmentAdapter;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.dialog.ChangeLanguageDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmUpdateManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSTranslate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.thanel.swipeactionview.SwipeActionView;
import me.thanel.swipeactionview.SwipeGestureListener;

public class ReviewItemViewHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView userImage;

    private AppCompatImageView userImageSecond;

    private CardView firstView;

    private TextView comment;

    private TextView commentSecond;

    private AppCompatTextView author;

    private TextView data;

    private TypefacedTextView delete;

    private TypefacedTextView deleteSecond;

    private TypefacedTextView edit;

    private TypefacedTextView editSecond;

    private TypefacedTextView b_report;

    private TypefacedTextView b_reportSecond;

    private TypefacedTextView b_translate;

    private TypefacedTextView b_translateSecond;

    private SwipeActionView swipeBoth;

    private SwipeActionView swipeBothSecond;

    private View stars;

    private View stars_second;

    private View main_content;

    private View main_content_second;


    private AppCompatTextView authorSecond;

    private TextView dataSecond;

    private CardView secondView;

    /**
     * The flag belongs to the holder, not to a review. After one successful translation for card
     * one, every later bind of this holder shows activity 0's translation instead of its comment.
     */
    boolean istrans=false;

    DreamViewFragmentAdapter adapter;

    private Context mContext;

    private AppCompatTextView seeAll;

    private View.OnClickListener seeAllOnClick;
    private View.OnClickListener singleItemClick;

    public ReviewItemViewHolder(
            View itemView,
            Context mContext,
            View.OnClickListener seeAllOnClick,
            View.OnClickListener singleItemClick,
            DreamViewFragmentAdapter adapter) {
        super(itemView);
        this.mContext = mContext;
        this.adapter=adapter;

        comment=itemView.findViewById(R.id.text);
        author=itemView.findViewById(R.id.name_first_line);
        data=itemView.findViewById(R.id.date);
        delete=itemView.findViewById(R.id.delete);
        edit=itemView.findViewById(R.id.edit);
        b_report=itemView.findViewById(R.id.report);
        firstView=itemView.findViewById(R.id.card_view);
        b_translate=itemView.findViewById(R.id.language);
        swipeBoth=itemView.findViewById(R.id.swipe_both);
        stars=itemView.findViewById(R.id.stars);
        main_content=itemView.findViewById(R.id.main_content);
        main_content_second=itemView.findViewById(R.id.main_constraint_content_second);

        commentSecond=itemView.findViewById(R.id.text_second);
        authorSecond=itemView.findViewById(R.id.name_first_line_second);
        dataSecond=itemView.findViewById(R.id.date_second);
        deleteSecond=itemView.findViewById(R.id.delete_second);
        editSecond=itemView.findViewById(R.id.edit_second);
        b_reportSecond=itemView.findViewById(R.id.report_second);
        b_translateSecond=itemView.findViewById(R.id.language_second);
        swipeBothSecond=itemView.findViewById(R.id.swipe_both_second);
        stars_second=itemView.findViewById(R.id.stars_second);
        secondView=itemView.findViewById(R.id.card_view_second);
        userImage=itemView.findViewById(R.id.image);
        userImageSecond=itemView.findViewById(R.id.image_second);

        this.seeAllOnClick=seeAllOnClick;
        this.singleItemClick=singleItemClick;
        seeAll=itemView.findViewById(R.id.see_all);
    }



    /**
     * Expects at least one activity, because activity 0 is read without a size check. context
     * supplies the session and resources, activity receives the UI-thread work from translation
     * callbacks, and fragment provides the child fragment manager and the progress view.
     */
    public void bind(DreamEntity entity,Context context,Activity activity,Fragment fragment) {
        // Uses the same two-card rule as the news row: see-all shows from three reviews on, and
        // its tag marks the review section.
        if(entity.getActivities().size()>2) {
            seeAll.setTag(R.id.dream_detail_all_item_review);
            seeAll.setOnClickListener(seeAllOnClick);
            seeAll.setVisibility(View.VISIBLE);
        } else
            seeAll.setVisibility(View.GONE);

        // Both callbacks return false, whichever way the card is swiped.
        SwipeGestureListener sure=new SwipeGestureListener() {
            @Override
            public boolean onSwipedLeft(SwipeActionView swipeActionView) {
                return false;
            }

            @Override
            public boolean onSwipedRight(SwipeActionView swipeActionView) {
                return false;
            }
        };
        // The author of the review keeps the edit and delete actions and loses report. Any other
        // user keeps report and loses edit and delete.
        if(TBSession.getInstance(context).getUserId()!=entity.getActivities().get(0).getUser_id()){
            delete.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);

        }else{
            b_report.setVisibility(View.GONE);

        }
        swipeBoth.setSwipeGestureListener(sure);
        // Moves the swipe layout back to its original position, so a reused holder does not keep
        // the previous row's swipe offset.
        swipeBoth.moveToOriginalPosition(2000);

        // getData() is read as epoch milliseconds. The pattern begins with a space, so the text
        // shown starts with one.
        String date = new SimpleDateFormat(" MMM dd, yyyy", Locale.getDefault()).format(new Date(entity.getActivities().get(0).getData()));

        main_content.setTag(entity.getActivities().get(0));
        main_content.setOnClickListener(singleItemClick);
        userImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The avatar is loaded only for a non-null, non-empty URL, with the no-image placeholder
        // shown until it arrives. Otherwise the no-avatar drawable is set directly.
        if(entity.getActivities().get(0).getAuthor_photo()!=null && entity.getActivities().get(0).getAuthor_photo().length()>0)
            Picasso.get()
                    .load(entity.getActivities().get(0).getAuthor_photo())
                    .placeholder(com.melrorel.nationalparks.R.drawable.noimage160)
                    .into(userImage);
        else
            userImage.setImageDrawable(context.getResources().getDrawable(com.melrorel.nationalparks.R.drawable.np_noavatar));

        author.setText(entity.getActivities().get(0).getAuthor());

        data.setText(date);

        // A rating of 0 hides the star row of the first card.
        showStart(stars,entity.getActivities().get(0).getRating());
        LLog.INSTANCE.e("langentity",entity.getActivities().get(0).getSelectedLanguage().getCode());
        // Html.fromHtml renders any markup in the text. A null translation or comment shows as
        // empty text.
        if(istrans)
            comment.setText(entity.getActivities().get(0).getTranslation()==null?"":Html.fromHtml(entity.getActivities().get(0).getTranslation()));
        else
            comment.setText(entity.getActivities().get(0).getComment()==null?"":Html.fromHtml(entity.getActivities().get(0).getComment()));

        // The handler acts only when the clicked view is a TextView.
        b_translate.setOnClickListener(v -> {
            if(v instanceof TextView){

                ChangeLanguageDialog.newInstance(new ChangeLanguageDialog.OnButtonClickListener() {
                    @Override
                    public void OnTranslateClick(LANGUAGE_TO_TRANSLATE lang) {
                        // The chosen language is stored on the review before the request starts,
                        // whether or not the translation later succeeds.
                        entity.getActivities().get(0).setSelectedLanguage(lang);
                        // The text sent for translation is always the original comment of activity
                        // 0, never an earlier translation.
                        WSTranslate wsTranslate =
                                new WSTranslate(context, lang, new WSTranslate.TranslateResponse() {
                                    @Override
                                    public void responseTranslate(String translate) {

                                        // Handling of the reply is posted to the UI thread. With a
                                        // null activity the reply is dropped and nothing is saved.
                                        if(activity!=null)
                                            activity.runOnUiThread(()->{
                                                // A null translation is ignored, leaving the review
                                                // and the flag unchanged.
                                                if(translate!=null){

                                                    ActivitiesRealmModel activitiesRealmModel = entity.getActivities().get(0);
                                                    activitiesRealmModel.addTranslations(translate);
                                                    activitiesRealmModel.setTranslated(true);
                                                    // The comment view is not rewritten here, so the
                                                    // translated text appears only when bind runs again.
                                                    istrans=true;

                                                    // Persists the changed entity. The completion
                                                    // callback does nothing.
                                                    RealmUpdateManager
                                                            .updateItem(entity, DreamEntity.class, new RealmUpdateManager.UpdateEntity<DreamEntity>() {
                                                                @Override
                                                                public void updated(DreamEntity realmModel) {

                                                                }
                                                            });
                                                }

                                            });

                                    }

                                    @Override
                                    public void responseError() {

                                        // Failures show a generic error dialog on the UI thread,
                                        // or nothing when activity is null.
                                        if(activity!=null)
                                            activity.runOnUiThread(()->{
                                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                        .setContentText("Sorry... Something went wrong... Please try again later...")
                                                        .setTitleText("")
                                                        .show();
                                            });
                                    }
                                }, entity.getActivities().get(0).getComment());


                        // Runs the request asynchronously with a progress indicator obtained for
                        // the fragment.
                        wsTranslate.async(FragmentHelper.getNewProgress(fragment));
                    }

                    // The dialog listener also implements Parcelable, and it writes nothing to the
                    // parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                }).show(fragment.getChildFragmentManager(),"Language_Dialog");
            }
        });

        // The second card is filled only when a second review exists, otherwise it is hidden. The
        // steps mirror the first card, using activity 1 and isSecondTranslated.
        if(entity.getActivities().size()>1){
            SwipeGestureListener sure2=new SwipeGestureListener() {
                @Override
                public boolean onSwipedLeft(SwipeActionView swipeActionView) {
                    return false;
                }

                @Override
                public boolean onSwipedRight(SwipeActionView swipeActionView) {
                    return false;
                }
            };
            // Same ownership rule as card one, checked against the second review's user id.
            if(TBSession.getInstance(context).getUserId()!=entity.getActivities().get(1).getUser_id()) {
                deleteSecond.setVisibility(View.GONE);
                editSecond.setVisibility(View.GONE);

            }else{
                b_reportSecond.setVisibility(View.GONE);
            }
            swipeBothSecond.setSwipeGestureListener(sure2);
            swipeBothSecond.moveToOriginalPosition(2000);
            String date2 = new SimpleDateFormat(" MMM dd, yyyy", Locale.getDefault()).format(new Date(entity.getActivities().get(1).getData()));
            dataSecond.setText(date2);
            userImageSecond.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(entity.getActivities().get(1).getAuthor_photo()!=null && entity.getActivities().get(1).getAuthor_photo().length()>0)
                Picasso.get()
                        .load(entity.getActivities().get(1).getAuthor_photo())
                        .placeholder(com.melrorel.nationalparks.R.drawable.noimage160)
                        .into(userImageSecond);
            else
                userImageSecond.setImageDrawable(context.getResources().getDrawable(com.melrorel.nationalparks.R.drawable.np_noavatar));

            authorSecond.setText(entity.getActivities().get(1).getAuthor());
            showStart(stars_second,entity.getActivities().get(1).getRating());
            // Like istrans, this flag is per holder, so it picks activity 1's translation on every
            // bind after a success.
            if(isSecondTranslated)
                commentSecond.setText(entity.getActivities().get(1).getTranslation()==null?"":Html.fromHtml(entity.getActivities().get(1).getTranslation()));
            else
                commentSecond.setText(entity.getActivities().get(1).getComment()==null?"":Html.fromHtml(entity.getActivities().get(1).getComment()));

            b_translateSecond.setOnClickListener(v -> {
                if(v instanceof TextView){

                    ChangeLanguageDialog.newInstance(new ChangeLanguageDialog.OnButtonClickListener() {
                        @Override
                        public void OnTranslateClick(LANGUAGE_TO_TRANSLATE lang) {
                            // Stores the language on activity 1, and the request below sends
                            // activity 1's original comment.
                            entity.getActivities().get(1).setSelectedLanguage(lang);
                            WSTranslate wsTranslate =
                                    new WSTranslate(context, lang, new WSTranslate.TranslateResponse() {
                                        @Override
                                        public void responseTranslate(String translate) {

                                            if(activity!=null)
                                                activity.runOnUiThread(()->{
                                                    if(translate!=null){

                                                        ActivitiesRealmModel activitiesRealmModel = entity.getActivities().get(1);
                                                        activitiesRealmModel.addTranslations(translate);
                                                        activitiesRealmModel.setTranslated(true);
                                                        // Only the flag and the saved model change here.
                                                        // commentSecond shows the translation after the next
                                                        // bind.
                                                        isSecondTranslated=true;

                                                        RealmUpdateManager
                                                                .updateItem(entity, DreamEntity.class, new RealmUpdateManager.UpdateEntity<DreamEntity>() {
                                                                    @Override
                                                                    public void updated(DreamEntity realmModel) {

                                                                    }
                                                                });
                                                    }

                                                });

                                        }

                                        @Override
                                        public void responseError() {
                                            if(activity!=null)
                                                activity.runOnUiThread(()->{
                                                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                                            .setContentText("Sorry... Something went wrong... Please try again later...")
                                                            .setTitleText("")
                                                            .show();
                                                });
                                        }
                                    }, entity.getActivities().get(1).getComment());


                            wsTranslate.async(FragmentHelper.getNewProgress(fragment));
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }).show(fragment.getChildFragmentManager(),"Language_Dialog");
                }
            });

            // The whole second card is the click target, while card one uses its main_content
            // view. Both carry their review as the tag for singleItemClick.
            secondView.setTag(entity.getActivities().get(1));
            secondView.setOnClickListener(singleItemClick);
        }else
            secondView.setVisibility(View.GONE);
    }

    /**
     * Flag for the second card, set only by its translate reply.
     */
    boolean isSecondTranslated=false;

    /**
     * A rating of 0 hides the star view. Any other value shows it.
     */
    void showStart(View view, int stars) {
        view.setVisibility(stars == 0 ? View.GONE : View.VISIBLE);
        // A negative rating leaves the view visible but does not update its star images.
        if (stars > 0) {
            ImageView star1 = (ImageView) view.findViewById(R.id.star1);
            ImageView star2 = (ImageView) view.findViewById(R.id.star2);
            ImageView star3 = (ImageView) view.findViewById(R.id.star3);
            ImageView star4 = (ImageView) view.findViewById(R.id.star4);
            ImageView star5 = (ImageView) view.findViewById(R.id.star5);
            // For a rating of 3, the helper receives 3 together with all five star image views of
            // this star row.
            DreamHelper.setRatingStar(stars, star1, star2, star3, star4, star5);



        }
    }

}
