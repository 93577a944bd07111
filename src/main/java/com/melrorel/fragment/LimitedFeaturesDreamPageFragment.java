/*
 * Shows one dream's detail page with a header photo that stretches when dragged, plus add-to-list
 * and check-off buttons. onCreate looks up the entity in Realm by the id that newInstance stored,
 * then asks WSDreamDetails for fresh data. The response replaces the DreamEntity field, and
 * prepareView fills the name, photo, address, phone and button states from it. Touches on the root
 * and phone views are measured from ACTION_DOWN: changeListPosition resizes the photo or shifts
 * the header and content, and actionUp animates them back on release. Each add, remove or
 * check-off response reloads the details so the page is redrawn.
 */
package com.melrorel.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.component.ResourceExtImageView;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSAutoAddToList;
import com.melrorel.ws.WSAutoCheckOff;
import com.melrorel.ws.WSDreamDetails;
import com.melrorel.ws.WSRemoveFromList;

/**
 * One instance serves as the touch listener, the click handler and the callback for all four web
 * services, so every response lands back in this fragment.
 */
public class LimitedFeaturesDreamPageFragment extends BaseFragment implements
        WSDreamDetails.WSDreamDetailsResponse, View.OnTouchListener,
        WSAutoAddToList.WSAutoAddToListResponse, WSRemoveFromList.WSRemoveFromListResponse, WSAutoCheckOff.WSAutoCheckOffResponse {

    /**
     * Argument key that carries the Realm id from newInstance to onCreate.
     */
    private static final String DREAM_KEY = "dream_entity_id";

    /**
     * Passing the id through the arguments Bundle keeps it available when the system recreates the
     * fragment, and onCreate reads it back from there.
     */
    public static LimitedFeaturesDreamPageFragment newInstance(int dreamEntityId) {

        Bundle args = new Bundle();
        args.putInt(DREAM_KEY, dreamEntityId);
        LimitedFeaturesDreamPageFragment fragment = new LimitedFeaturesDreamPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entity loaded from Realm in onCreate; only its id is used, both for the first details
     * request and for every refresh.
     */
    private DreamEntity dreamEntity;
    /**
     * Entity delivered by responseWSDreamDetails; prepareView and onClick read only this field, so
     * both do nothing useful until the first response arrives.
     */
    private DreamEntity DreamEntity;
    private TextView name;
    private TextView address;
    private TextView phone;
    private ResourceExtImageView photo;
    private LinearLayout mScrollView;
    /**
     * Resting photo height, where -1 means not yet measured; setViewsBounds sets it once on the
     * first ACTION_DOWN.
     */
    private int mImageViewHeight = -1;
    /**
     * Largest height the photo may stretch to, computed by setViewsBounds from the drawable size.
     */
    private int mDrawableMaxHeight = -1 ;
    /**
     * Raw screen Y of the last ACTION_DOWN, the reference point for every later move distance.
     */
    private float oldY;
    private View containerPhoto;
    private View addToList;
    private TextView checkOffTV;
    private ImageView addToListImg, checkOffImg;
    private TextView addToListTV;

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public int[] getExtraImgButtonIds() {
        return new int[0];
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        return false;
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
    public String getTitle(Resources res) {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id stays -1 and no request is made when the fragment was built without a DREAM_KEY
        // argument.
        int id = -1;
        if (getArguments() != null && getArguments().containsKey(DREAM_KEY)) {
            id = getArguments().getInt(DREAM_KEY);
            dreamEntity = RealmManager.getSingleObject(id,DreamEntity.class);

            // The details request runs in the background with a progress indicator, and its result
            // arrives in responseWSDreamDetails.
            new WSDreamDetails(getActivity(), dreamEntity.getId(), this,false).async(FragmentHelper.getNewProgress(this));
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.limited_features_dream_page_fragment, container, false);

        FragmentHelper.analytic(this, "dream.details.screen");
        name = (TextView) view.findViewById(R.id.name);
        phone = (TextView) view.findViewById(R.id.phone);
        photo = (ResourceExtImageView) view.findViewById(R.id.photo);
        address = (TextView) view.findViewById(R.id.address);
        mScrollView = (LinearLayout) view.findViewById(R.id.mScrollView);

        containerPhoto = view.findViewById(R.id.photo_container);
        addToList = (View) view.findViewById(R.id.addtolist);
        addToListImg = (ImageView) view.findViewById(R.id.addtolistImg);
        addToListTV = (TextView) view.findViewById(R.id.addtolistTxt);
        checkOffImg = (ImageView) view.findViewById(R.id.checkoffImg);
        checkOffTV = (TextView) view.findViewById(R.id.checkoffTxt);


        // Converts 300 dp to pixels, rounding to nearest; at density 2.0 this is 600.5, stored as
        // 600, and onTouch uses it to bound the drag distance.
        max = (int) (300 * getResources().getDisplayMetrics().density + 0.5f);

        // A listener on the root view means a drag anywhere on the page moves the header.
        view.setOnTouchListener(this);

        // When TB login is hidden, both action buttons are removed and get no click listener, so
        // onClick never sees their ids.
        if (Companions.isHideTBLogin()) {
            view.findViewById(R.id.checkoff).setVisibility(View.GONE);
            view.findViewById(R.id.addtolist).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.checkoff).setOnClickListener(this);
            view.findViewById(R.id.addtolist).setOnClickListener(this);
        }

        phone.setOnClickListener(this);
        // onTouch returns true, which consumes the phone view's events; its click therefore fires
        // only through performClick, when ACTION_UP happens at the same Y as ACTION_DOWN.
        phone.setOnTouchListener(this);

        // Normally DreamEntity is still null here, so this call does nothing and the page is
        // filled when the details response comes in; the null checks in prepareView cover the
        // reverse order too.
        prepareView();

        return view;
    }

    private void actionUp() {
        // The photo height is animated back to its resting size over 500 ms, but only if a drag
        // left it taller than that.
        if (photo.getHeight() > this.mImageViewHeight) {

            ValueAnimator va = ValueAnimator.ofInt(photo.getHeight(), mImageViewHeight);
            int mDuration = 500; //in millis
            va.setDuration(mDuration);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    photo.getLayoutParams().height = (int) animation.getAnimatedValue();
                    photo.requestLayout();
                }
            });
            va.start();
        }

        LLog.INSTANCE.e("Photo trans", containerPhoto.getTranslationY()+" ");
        // After an upward drag has shifted the header, the content and the header are each
        // animated back to a translation of 0 over 300 ms; the header's translation alone decides
        // whether this runs.
        if (containerPhoto.getTranslationY() != 0) {
            ValueAnimator va = ValueAnimator.ofFloat( mScrollView.getTranslationY(),0);
            int mDuration = 300; //in millis
            va.setDuration(mDuration);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {

                    mScrollView.setTranslationY((Float) animation.getAnimatedValue());
                    LLog.INSTANCE.e("Photo trans 2", mScrollView.getTranslationY()+" "+animation.getAnimatedValue());
                }
            });
            va.start();

            // va is reused for the second animator, and the first one keeps running on its own.
            va = ValueAnimator.ofFloat( this.containerPhoto.getTranslationY(),0);
            va.setDuration(mDuration);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {

                    containerPhoto.setTranslationY((Float) animation.getAnimatedValue());
                    LLog.INSTANCE.e("Photo trans 1", containerPhoto.getTranslationY()+" "+animation.getAnimatedValue());
                }
            });
            LLog.INSTANCE.e("Photo trans", mScrollView.getTranslationY()+" ");
            va.start();

        }


    }

    /**
     * diffY from the previous call, so a downward drag stretches the photo only while the finger
     * keeps moving further down.
     */
    private float lastDiffY;

    // Pulling down stretches the photo, pulling up shrinks it back first and then shifts the content.
    private void changeListPosition(final int diffY) {

        if (mScrollView == null || photo == null) {
            return;
        }

        // A negative diffY means the finger moved down; integer division grows the photo by a
        // tenth, so diffY -25 adds 2 px (-25 / 10 is -2).
        if (diffY < 0) {

            if (photo.getHeight() - diffY / 10 >= mImageViewHeight && lastDiffY - diffY > 0f) {
                // The new height is capped at mDrawableMaxHeight; with the photo at 690 and a cap
                // of 700, a step of +15 gives 700, not 705.
                photo.getLayoutParams().height = photo.getHeight() - diffY / 10 < mDrawableMaxHeight ? photo.getHeight() - diffY / 10 : mDrawableMaxHeight;
                photo.requestLayout();
            }

        } else if (photo != null && photo.getHeight() > mImageViewHeight) {

            // Moving up first shrinks a stretched photo by the full diffY, with its resting height
            // as the floor: a height of 420 at rest 400 with diffY 30 gives 400.
            photo.getLayoutParams().height = photo.getHeight() - diffY > mImageViewHeight ? photo.getHeight() - diffY : mImageViewHeight;
            photo.requestLayout();
        } else {
            // Once the photo is at rest, moving up shifts the header by -5 and the content by -7.5
            // per unit, so diffY 10 gives -50 and -75 px and the content slides over the header.
            containerPhoto.setTranslationY(diffY * -5);
            mScrollView.setTranslationY(diffY * -7.5f);
        }

        lastDiffY = diffY;
    }

    public void setViewsBounds(double scale) {
        // Runs only while mImageViewHeight is -1, so the measurements from the first touch serve
        // for the life of the view.
        if (mImageViewHeight == -1 && photo != null) {
            mImageViewHeight = photo.getHeight();

            // The ratio of the drawable's intrinsic width to the view's width turns the drawable's
            // height into the height it would have at the view's width.
            double imageViewRatio = photo.getDrawable() == null ? 0.0 : (double) photo.getDrawable().getIntrinsicWidth() / (double) photo.getWidth();
            // For an 800x600 drawable in a 400 px wide view, the ratio is 2 and the height is 300;
            // the scale 2.9 from onTouch raises it to 870. Scales at or below 1 count as 1, and
            // without a drawable the result is 0.
            int actualMaxHeight = photo.getDrawable() == null ? 0 : (int) (photo.getDrawable().getIntrinsicHeight() / imageViewRatio  * (scale > 1 ? scale : 1));

            mDrawableMaxHeight = actualMaxHeight;
        }
    }

    private void prepareView() {
        // Every field and view is checked for null, so this runs safely both before the views
        // exist and before any response.
        if (DreamEntity != null) {
            if (name != null && DreamEntity.getPartial_short_name() != null) {
                name.setText(DreamEntity.getPartial_short_name());
            }

            if (photo != null && DreamEntity.getThumb() != null) {
                // The placeholder is set before the URL so that it shows while the remote image
                // loads.
                photo.setDefaultImage(0, com.melrorel.nationalparks.R.drawable.noimage160);
                photo.resizeAfterLoading(RESOURCE_RESIZE.CENTER_CROP);
                photo.setImageUrl(DreamEntity.getThumb());
            } else if (photo != null) {
                photo.resizeAfterLoading(RESOURCE_RESIZE.CENTER_CROP);
                photo.setImageResource(com.melrorel.nationalparks.R.drawable.noimage160);
            }

            if (address != null) {
                address.setText(prepareAddress());
                // The address view is hidden when prepareAddress returns an empty string.
                address.setVisibility(address.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }

            // Only the first location's phone is shown, and only when it is non-empty.
            if (phone != null && DreamEntity.getLocations() != null && DreamEntity.getLocations().size() > 0
                    && DreamEntity.getLocations().get(0) != null && DreamEntity.getLocations().get(0).getPhone() != null
                    && DreamEntity.getLocations().get(0).getPhone().length() > 0) {
                phone.setText( DreamEntity.getLocations().get(0).getPhone());
                phone.setVisibility(View.VISIBLE);
            } else if (phone != null) {
                phone.setVisibility(View.GONE);
            }

            if (checkOffTV != null && checkOffImg != null &&  addToList!= null) {
                // A dream counts as checked off only when its status is 1 and checked_off_at is
                // non-zero; in that state the add-to-list button is hidden.
                if (DreamEntity.getStatus() == 1 && DreamEntity.getChecked_off_at() != 0) {
                    checkOffTV.setText(getString(R.string.checkedoff_big));
                    checkOffImg.setSelected(true);
                    addToList.setVisibility(View.GONE);
                } else {
                    checkOffTV.setText(getString(R.string.checkoff_big));
                    checkOffImg.setSelected(false);
                    addToList.setVisibility(View.VISIBLE);
                }
            }

            if (addToListImg != null && addToListTV != null) {
                if (DreamEntity.isOn_my_list()) {
                    addToListImg.setSelected(true);
                    addToListTV.setText(getString(R.string.onlist_big));
                } else {
                    addToListImg.setSelected(false);
                    addToListTV.setText(getString(R.string.dream_add_to_list));
                }
            }
        }
    }

    /**
     * This builds the address from the first location only. Every part, address1 included,
     * appears only when show_location is set. An empty result hides the address view.
     */
    private String prepareAddress() {
        // Parts are joined as address1 and address2 on their own lines, then "city, state zip"; a
        // missing part just drops its text and separator, so an address with only a city and zip
        // reads "city, zip".
        String text = "";
        if (DreamEntity != null && DreamEntity.getLocations() != null && DreamEntity.getLocations().size() > 0) {
            LocationRealmModel locationRealmModel = DreamEntity.getLocations().get(0);

            if (locationRealmModel != null) {

                if (locationRealmModel.getAddress1() != null && locationRealmModel.getAddress1().length() > 0 &&  locationRealmModel.isShow_location()) {
                    text += locationRealmModel.getAddress1() + "\n";
                }

                if (locationRealmModel.getAddress2() != null && locationRealmModel.getAddress2().length() > 0 &&  locationRealmModel.isShow_location()) {
                    text += locationRealmModel.getAddress2() + "\n";
                }

                if (locationRealmModel.getCity() != null && locationRealmModel.getCity().length() > 0 &&  locationRealmModel.isShow_location()) {
                    text += locationRealmModel.getCity() + ", ";
                }

                if (locationRealmModel.getState() != null && locationRealmModel.getState().length() > 0 &&  locationRealmModel.isShow_location()) {
                    text += locationRealmModel.getState() + " ";
                }

                if (locationRealmModel.getZipCode() != null && locationRealmModel.getZipCode().length() > 0 &&  locationRealmModel.isShow_location()) {
                    text += locationRealmModel.getZipCode();
                }
            }
        }

        return text;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                if (DreamEntity != null && DreamEntity.getLocations() != null && DreamEntity.getLocations().size() > 0
                        && DreamEntity.getLocations().get(0) != null && DreamEntity.getLocations().get(0).getPhone() != null
                        && DreamEntity.getLocations().get(0).getPhone().length() > 0) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // A "+" is added before the stored number, so a stored value of 15550100 dials
                    // tel:+15550100.
                    intent.setData(Uri.parse("tel:+" + DreamEntity.getLocations().get(0).getPhone()));
                    startActivity(intent);
                }
                break;

            case R.id.addtolist:
                // Users who are not logged in are sent to JoinNowFragment instead of triggering
                // any request.
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {

                    if (DreamEntity != null && DreamEntity.isOn_my_list()) {

                        // Removing a dream from the list first asks for confirmation, and the
                        // removal request starts only from the confirm button.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.are_you_sure))
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setContentText(getString(R.string.remove_text_question))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        sDialog.dismissWithAnimation();
                                        new WSRemoveFromList(getActivity(), DreamEntity.getId(), LimitedFeaturesDreamPageFragment.this, "dream.details.screen").async(FragmentHelper.getNewProgress(LimitedFeaturesDreamPageFragment.this));

                                    }
                                }).show();
                    } else if (DreamEntity != null) {
                        // Adding shows progress without handing it to async; its response handler
                        // then starts a refresh request.
                        FragmentHelper.getProgressVisible(LimitedFeaturesDreamPageFragment.this);
                        new WSAutoAddToList(getActivity(), DreamEntity.getId(), TBSession.getInstance(getActivity()).getSessionId(), this, "dream.details.screen").async();
                    }
                } else {
                    addPage(JoinNowFragment.newInstance());
                }
                break;

            case R.id.checkoff:
                if (TBSession.getInstance(getActivity()).isLoggedIn()) {

                    // A dream that is already checked off takes the same confirm-and-remove path
                    // as the list button, using WSRemoveFromList.
                    if (DreamEntity != null && DreamEntity.getStatus() == 1 && DreamEntity.getChecked_off_at() != 0) {

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.are_you_sure))
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setContentText(getString(R.string.remove_text_question))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        sDialog.dismissWithAnimation();
                                        new WSRemoveFromList(getActivity(), DreamEntity.getId(), LimitedFeaturesDreamPageFragment.this, "dream.details.screen").async(FragmentHelper.getNewProgress(LimitedFeaturesDreamPageFragment.this));

                                    }
                                }).show();
                    } else if (DreamEntity != null) {
                        FragmentHelper.getProgressVisible(LimitedFeaturesDreamPageFragment.this);
                        // Check-off also sends the entity's parents together with the id and
                        // session.
                        new WSAutoCheckOff(getActivity(), DreamEntity.getId(), TBSession.getInstance(getActivity()).getSessionId(), this, "dream.details.screen", DreamEntity.getParents()).async();
                    }
                } else {
                    addPage(JoinNowFragment.newInstance());
                }

                break;
        }
    }

    @Override
    public void responseWSDreamDetails(final DreamEntity entity) {
        if (getActivity() != null) {
            // Both the entity swap and prepareView run on the UI thread, which is where view
            // updates must happen. A response that arrives after the fragment has left its
            // activity is dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DreamEntity = entity;
                    prepareView();
                }
            });
        }
    }

    /**
     * On failure the page keeps whatever prepareView last showed.
     */
    @Override
    public void responseWSDreamDetailsError() {

    }

    /**
     * Drag distance limit in pixels, set in createContentView.
     */
    private int max;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // At ACTION_DOWN the start Y is recorded, the photo bounds are measured on first use, and
        // the parent is told not to intercept, so it cannot take the drag for its own scrolling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LLog.INSTANCE.d("Scroll" , event.getY() + "");
            oldY =  event.getRawY();
            setViewsBounds(2.9f);
            if (v != null && v.getParent() != null) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            LLog.INSTANCE.d("Scroll Y new", event.getRawY() + "");
            // A positive dif means the finger moved up; a move of 150 px up gives 150, and
            // changeListPosition then receives 15.
            int dif = (int) (oldY - event.getRawY());

            LLog.INSTANCE.d("Scroll Dif", dif + " max: " + max + " -max: " + max * -1.5f);
            // Moves are applied only within -1.5 x max and +max; at max 600 that is from -900 to
            // 600 px, and moves outside it are ignored while the header stays where it was.
            if (dif < max && dif > max * -1.5f) {
                changeListPosition((int) (dif * 0.1));
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // An exact match of the raw Y between down and up counts as a tap, which is how the
            // phone view's click reaches onClick.
            if (v != null && oldY == event.getRawY()) {
                v.performClick();
            }

            actionUp();

            if (v != null && v.getParent() != null) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning true consumes every event, so the touched view gets its following events and
        // the fragment handles all of them.
        return true;
    }

    private void refresh_view() {
        if (dreamEntity != null) {
            // The refresh reads the id from the Realm entity and passes true where onCreate passes
            // false.
            new WSDreamDetails(getActivity(), dreamEntity.getId(), this, true).async(FragmentHelper.getNewProgress(this));
        }
    }

    @Override
    public void autoAddToListResponse(boolean success, String message, DreamEntity resultEntity) {
        // success, message and resultEntity are ignored, and the page is always reloaded from the
        // details service; the two handlers below do the same.
        refresh_view();
    }

    @Override
    public void removeFromListResponse(boolean success, String message, DreamEntity resultEntity) {
        refresh_view();
    }

    @Override
    public void autoCheckOffResponse(boolean success, String message, boolean checkOff, DreamEntity resultEntity) {
        refresh_view();
    }
}
