/*
 * Lets the user edit their profile: first and last name, email, about-me text, avatar, and a
 * background photo that is kept only on the device. The starting values come from a UserEntity in
 * the fragment arguments. onCreate reads it, createContentView binds the fields and routes button
 * clicks to onClick, and onViewCreated fills the fields. The photo buttons open an AddPhoto
 * dialog, and gallery or camera results are passed on to that dialog. Saving sends only the fields
 * that differ from the stored user, plus the avatar state, through WSUserProfileUpdate; its
 * callback either goes back or shows an error dialog.
 */
package com.melrorel.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.melrorel.dialog.AddPhoto;
import com.melrorel.dialog.DeleteAccountDialog;
import com.melrorel.entities.UserEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.ImageListener;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSUserProfileUpdate;

public class NewProfileEditFragment extends BaseFragment implements AddPhoto.AddPhotoDismissListener, WSUserProfileUpdate.WSUserProfileUpdateResponse {
    public static final String USER_ENTITY_KEY = "user_entity_key";
    private  AppCompatImageView image_bg;
    private EditText firstNameET;
    private EditText lastNameET;
    private EditText emailET;
    private EditText aboutET;
    /**
     * New avatar bitmap waiting to be uploaded on save; null means no new image was chosen.
     */
    private Bitmap avatar;
    private ImageView profileIV;

    private UserEntity mUser;

    /**
     * Set by removeAvatar() and cleared by changeAvatar(), so it and avatar never both ask for a
     * change; both are sent with the update request.
     */
    private boolean removeAvatar;

    /**
     * onCreate reads the user back from USER_ENTITY_KEY, so a fragment created without this
     * factory has a null mUser and saving does nothing.
     */
    public static NewProfileEditFragment newInstance(UserEntity user) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(USER_ENTITY_KEY, user);
        NewProfileEditFragment fragment = new NewProfileEditFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the argument, mUser stays null: populateView shows blank fields and the
        // no-avatar image, and sendSaveUser returns without a request.
        if(getArguments() != null && getArguments().containsKey(USER_ENTITY_KEY)) {
            mUser = getArguments().getParcelable(USER_ENTITY_KEY);
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_profil_edit_fragment, parent, false);
        profileIV = (ImageView) rootView.findViewById(R.id.profile_image);
        firstNameET = (EditText) rootView.findViewById(R.id.first_name_edit);
        lastNameET = (EditText) rootView.findViewById(R.id.last_name_edit);
        emailET = (EditText) rootView.findViewById(R.id.email_edit);
        aboutET = (EditText) rootView.findViewById(R.id.aboutme_edit);

        image_bg = (AppCompatImageView) rootView.findViewById(R.id.image_bg);

        View changeBgPhotoBtn = rootView.findViewById(R.id.change_bg_photo);
        View deleteAccountBtn = rootView.findViewById(R.id.delete_account_btn);
        View changePhotoBtn = rootView.findViewById(R.id.change_photo);

        ColorGraphicHelper.tintViewBgInMainColor(changeBgPhotoBtn);
        if(changeBgPhotoBtn != null) {
            // The fragment is the click listener, so these buttons are handled in onClick by their
            // ids.
            changeBgPhotoBtn.setOnClickListener(this);
        }
        if(deleteAccountBtn != null)
            deleteAccountBtn.setOnClickListener(this);
        if(changePhotoBtn != null) {
            changePhotoBtn.setOnClickListener(this);
        }
        ColorGraphicHelper.tintViewBgInMainColor(changePhotoBtn);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateView();
    }

    /**
     * The AddPhoto dialog that is open now; onActivityResult hands gallery and camera results to
     * it, and changeAvatar clears it once an image has arrived.
     */
    private ImageListener imageListener;
    private boolean isForBG=false;
    @Override
    public void onActivityResult(int requestCode, int result, Intent image) {
        // 3385: image picked from gallery, 3386: photo taken with camera
        if (requestCode == 3385 && result == Activity.RESULT_OK) {
            // A gallery result that carries no intent has no URI to pass on, so it is ignored.
            if (image == null) {
                return;
            }
            Uri imageUri = image.getData();
            if (imageListener != null) {
                imageListener.onPhotoPicked(imageUri);
            }
        } else if (requestCode == 3386 && result == Activity.RESULT_OK) {
            // A camera result passes no URI here; the listener is only told that a photo was
            // taken.
            if (imageListener != null) {
                imageListener.onPhotoTaken();
            }
        } else {
            // Unknown request codes and cancelled results go to the base class.
            super.onActivityResult(requestCode, result, image);
        }
    }

    @Override
    public void onClick(View view) {
        // Each handled id returns, so only ids not matched here reach super.onClick.
        switch (view.getId()) {
            case R.id.save_icon:
                hideKeyboard();
                sendSaveUser();
                return;
            case R.id.change_photo:
                hideKeyboard();
                AddPhoto addPhoto = new AddPhoto(getActivity(), this,null, this,true);
                // Kept so that the activity result for this dialog reaches it.
                imageListener=addPhoto;
                addPhoto.show();
                return;
            case R.id.change_bg_photo:
                isForBG=true;
                hideKeyboard();
                 // Unlike change_photo, the callback here sends the picked bitmap and its URI to
                 // changeBackground, so the avatar is left alone.
                 addPhoto = new AddPhoto(getActivity(), this,null, (image,imgpath, deg, uri) -> {
                    changeBackground(image,uri);
                },true);

                imageListener=addPhoto;
                addPhoto.show();
                return;

            case R.id.delete_account_btn:
                hideKeyboard();
                if(getActivity() != null) {
                    DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog(getActivity());
                    deleteAccountDialog.show();
                }
                return;
        }
        super.onClick(view);
    }


    @Override
    public void onAddPhotoDismiss(Bitmap image, String path, int count) {
        // The path and count are not used; a null bitmap is ignored by changeAvatar.
        changeAvatar(image);
    }


    private void populateView() {
        if(getView() != null) {
            firstNameET.setText(mUser != null ? mUser.getFirstName() : "");
            lastNameET.setText(mUser != null ? mUser.getLastName() : "");
            emailET.setText(mUser != null ? mUser.getEmail() : "");
            if(mUser != null && mUser.getAvatar() != null) {
                // Picasso shows the no-avatar drawable until the avatar URL has loaded into
                // profileIV.
                Picasso.get().load(mUser.getAvatar().getUrl()).placeholder(com.melrorel.nationalparks.R.drawable.np_noavatar).into(profileIV);
            }  else {
                profileIV.setImageResource(com.melrorel.nationalparks.R.drawable.np_noavatar);
            }
            aboutET.setText(mUser != null ? mUser.getAboutme() : "");
        }
    }

    /**
     * A field's value stays null unless its text differs from the user's stored value, and null
     * means unchanged. For example, if the first name "Ann" is left as is, firstName stays null;
     * if the about text "hi" is edited to "hello", only "hello" is sent.
     */
    private void sendSaveUser() {
        if (mUser != null) {
            String firstName = null;
            String lastName = null;
            String email = null;
            String aboutme = null;
            if (getView() != null) {
                EditText firstName_edittext = (EditText) getView().findViewById(R.id.first_name_edit);
                EditText lastName_edittext = (EditText) getView().findViewById(R.id.last_name_edit);
                EditText emailaddress_edittext = (EditText) getView().findViewById(R.id.email_edit);
                EditText aboutme_edittext = (EditText) getView().findViewById(R.id.aboutme_edit);

                if (firstName_edittext != null) {
                    if (firstName_edittext != null && !firstName_edittext.getText().toString().equals(mUser.getFirstName())) {
                        firstName = firstName_edittext.getText().toString();
                    }
                }

                if (lastName_edittext != null) {
                    if (lastName_edittext != null && !lastName_edittext.getText().toString().equals(mUser.getLastName())) {
                        lastName = lastName_edittext.getText().toString();
                    }
                }

                if (emailaddress_edittext != null) {
                    if (emailaddress_edittext != null && !emailaddress_edittext.getText().toString().equals(mUser.getEmail())) {
                        // An edited email that is not a valid address is marked on the field and
                        // nothing is saved.
                        if (Patterns.EMAIL_ADDRESS.matcher(emailaddress_edittext.getText()).matches()) {
                            email = emailaddress_edittext.getText().toString();
                        } else {
                            emailaddress_edittext.setError("Please enter a valid email address");
                            emailaddress_edittext.requestFocus();
                            return;
                        }
                    }
                }

                if (aboutme_edittext != null) {
                    if (aboutme_edittext != null && !aboutme_edittext.getText().toString().equals(mUser.getAboutme())) {
                        aboutme = aboutme_edittext.getText().toString();
                    }
                }
            }

            // The session id from TBSession goes with the update request.
            String sessionId = TBSession.getInstance(getActivity()).getSessionId();

            // Nothing changed and no avatar added or removed: leave without a request.
            if (firstName == null && lastName == null && email == null && aboutme == null && avatar == null && removeAvatar == false) {
                // With nothing to send, the fragment just goes back.
                goBack();
            } else {
                WSUserProfileUpdate wsUserProfileUpdate = new WSUserProfileUpdate(getActivity(), firstName, lastName, email, avatar, removeAvatar, aboutme, sessionId, this);
                // The request runs asynchronously with a progress indicator from FragmentHelper,
                // and its result arrives in userProfileUpdateResponse.
                wsUserProfileUpdate.async(FragmentHelper.getNewProgress(this));
            }
        }
    }

    /**
     * Clears any pending bitmap so the next save asks the server to remove the avatar instead of
     * uploading one.
     */
    private void removeAvatar() {
        if(getView() != null) {
            removeAvatar = true;
            avatar = null;
            profileIV.setImageResource(com.melrorel.nationalparks.R.drawable.np_noavatar);
        }
    }

    /**
     * A null bitmap leaves the current avatar, flag and listener as they are.
     */
    private void changeAvatar(Bitmap bitmap) {
        if(getView() != null) {
            if(bitmap != null) {
                removeAvatar = false;
                imageListener=null;
                avatar = bitmap;
                profileIV.setImageBitmap(bitmap);
            }
        }
    }

    private void changeBackground(Bitmap bmp,Uri uri){

        // The background photo is not part of the profile update; only its URI string is stored in
        // these private preferences, and the bitmap is shown at once.
        SharedPreferences pref = getContext().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("bg_photo_uri", uri.toString());
        // commit() writes synchronously before the image is shown.
        editor.commit();
        image_bg.setImageBitmap(bmp);

    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public void userProfileUpdateResponse(boolean success, String error) {
        if (getActivity() != null) {
            // The result may be delivered off the main thread, so the dialog and navigation are
            // run on the UI thread, and only while the fragment still has an activity.
            getActivity().runOnUiThread(() -> {
                if (success) {
                    goBack();
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("");
                    // A null error falls back to a generic message.
                    pDialog.setContentText(error == null ? "Sorry... Something went wrong... Please try again later..." : error);
                    pDialog.show();
                }
            });
        }
    }

    @Override
    public int[] getExtraImgButtonIds() {
        // The save icon is not bound in createContentView; its id is supplied here, and onClick
        // treats a click on it as save.
        return new int[] {R.id.save_icon};
    }

    public boolean setExtraSpace() {
        return true;
    }
}
