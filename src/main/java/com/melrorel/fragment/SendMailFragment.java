/*
 * Lets the user write a request to a service, optionally with a photo and the current location,
 * and sends it with WSSendMail. The ServiceEntity comes from the arguments in onCreate. The photo
 * tile opens an AddPhoto dialog, which also becomes imageListener: gallery and camera results come
 * through onActivityResult to that dialog, and it returns the bitmap through onAddPhotoDismiss.
 * Tapping the tile while a photo is held clears it. Both the success and failure replies show an
 * AlertDialog and leave the page.
 */
package com.melrorel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.google.android.gms.maps.model.LatLng;
import com.melrorel.dialog.AddPhoto;
import com.melrorel.entities.ServiceEntity;
import com.melrorel.utils.AnimationHelper;
import com.melrorel.ws.WSSendMail;

public class SendMailFragment extends BaseFragment implements WSSendMail.wsSendMail, AddPhoto.AddPhotoDismissListener {
    static final private String KEY_SERVICE_ENTITY = "SERVICE_ENTITY";
    private ServiceEntity entit;
    private EditText mailtext;
    private ImageView image;
    /**
     * Points at the open AddPhoto dialog so that activity results reach it. It is null before the
     * first pick and after the photo is removed.
     */
    private ImageListener imageListener;
    private TextView imageText;
    private CheckBox sendMyLocation;
    /**
     * The attached bitmap, or null for none. The click handler uses it to decide between adding
     * and removing a photo, and the send request passes it as is.
     */
    private Bitmap photo = null;

    public static SendMailFragment newInstance(ServiceEntity
    serviceEntity) {
        SendMailFragment sendMailDialog = null;

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SERVICE_ENTITY, serviceEntity);
        sendMailDialog = new SendMailFragment();
        sendMailDialog.setArguments(bundle);

        return sendMailDialog;
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    /**
     * entit stays null without the key. onClick uses entit.getName and entit.getId, so this
     * fragment needs the entity passed in through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(KEY_SERVICE_ENTITY)) {
            entit = (ServiceEntity) getArguments().getSerializable(KEY_SERVICE_ENTITY);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.send_mail_dialog, container, false);

        FragmentHelper.analytic(this, "service.details.screen");
        // The image and its caption share one click case, so tapping either adds or removes the
        // photo.
        myView.findViewById(R.id.send_mail).setOnClickListener(this);


        image = (ImageView) myView.findViewById(R.id.add_image);
        imageText = (TextView) myView.findViewById(R.id.add_image_text);
        sendMyLocation = (CheckBox) myView.findViewById(R.id.send_my_location);
        image.setOnClickListener(this);

        mailtext = (EditText) myView.findViewById(R.id.mail);
        imageText.setOnClickListener(this);
        return myView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3385: photo picked from gallery, 3386: photo taken with camera
        if (requestCode == 3385 && resultCode == Activity.RESULT_OK) {
            // An OK gallery result with no data intent is dropped without reaching the superclass.
            if (data == null) {
                return;
            }
            Uri selectedImageUri = data.getData();
            if (imageListener != null) {
                imageListener.onPhotoPicked(selectedImageUri);
            }
        } else if (requestCode == 3386 && resultCode == Activity.RESULT_OK) {
            if (imageListener != null) {
                imageListener.onPhotoTaken();
            }
        }else {

        // Any other request code, or a result that is not OK, is passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image:
            case R.id.add_image_text:
                // When a photo is held, the tap removes it: the bitmap and the listener are
                // cleared, and the tile goes back to the camera icon and its prompt.
                if (photo == null) {
                    // This local named photo hides the field. The dialog is both the dismiss
                    // callback target and the new imageListener.
                    AddPhoto photo = new AddPhoto(getActivity(), this, entit.getName(),this,true);
                    imageListener = photo;
                    photo.show();
                } else {
                    photo = null;
                    imageListener = null;
                    if (image != null) {
                        image.setImageResource(com.melrorel.nationalparks.R.drawable.np_camera);
                    }
                    if (imageText != null) {
                        imageText.setText(getString(R.string.tap_to_add_photo));
                    }
                }

                break;
            case R.id.close:
                goBack();
                break;
            case R.id.send_mail:
                // The keyboard is hidden before the text is checked, so it also closes when the
                // input is empty.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mailtext.getWindowToken(), 0);
                if (mailtext != null && mailtext.getText().length() > 0) {
                    // Disabling the button stops a second request. It is not re-enabled here
                    // because both replies leave the page.
                    v.setEnabled(false);
                    LatLng latLng = null;
                    // Location is attached only when the box is checked and getLocation returns a
                    // fix. Otherwise a null latLng is sent.
                    if (sendMyLocation != null && sendMyLocation.isChecked()) {
                        Location l = getLocation();
                        if (l != null) {
                            latLng = new LatLng(l.getLatitude(), l.getLongitude());
                        }
                    }
                    new WSSendMail(getContext(), this, mailtext.getText().toString(),
                            entit.getId(), photo, latLng).async();
                } else {
                    if (getView() != null) {
                        // Empty text sends nothing and shakes the input_mail view with the value
                        // 10 instead.
                        AnimationHelper.shakeAnimation(getView().findViewById(R.id.input_mail), 10).start();
                    }
                }

                break;
        }
    }


    /**
     * Runs on the UI thread because the reply may arrive from another thread. The dialog is built
     * on the activity and shown before goBack leaves this page.
     */
    @Override
    public void wsSendMailRequest() {
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.request_sended))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    goBack();
                }
            });
        }
    }

    /**
     * Shows the same kind of dialog as a successful send, with a sorry title, and also leaves the
     * page, so a failed request is not kept for another try.
     */
    @Override
    public void wsSendMailErr() {
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.sorry_word))
                            .setMessage(getString(R.string.something_went_wrong))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    goBack();
                }
            });
        }
    }

    /**
     * The field is set before switching threads, and description and countItem are not used. A
     * null photo puts the tile back to the camera icon and the add prompt.
     */
    @Override
    public void onAddPhotoDismiss(final Bitmap photo, String description, int countItem) {
        this.photo = photo;

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (image != null) {
                        if (photo != null) {
                            image.setImageBitmap(photo);
                            if (imageText != null) {
                                imageText.setText(getString(R.string.photo_added_tap_to_remove));
                            }
                        } else {
                            image.setImageResource(com.melrorel.nationalparks.R.drawable.np_camera);
                            if (imageText != null) {
                                imageText.setText(getString(R.string.tap_to_add_photo));
                            }
                        }
                    }
                }
            });
        }
    }

}
