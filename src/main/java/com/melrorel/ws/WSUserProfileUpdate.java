package com.melrorel.ws;

import android.content.Context;
import android.graphics.Bitmap;

import okhttp3.MultipartBody;

/**
 * Saves the user's name, email, about text and avatar (or its removal) as a multipart POST.
 */
public class WSUserProfileUpdate extends WSBaseNew {
    private final WSUserProfileUpdateResponse listener;

    public interface WSUserProfileUpdateResponse {
        void userProfileUpdateResponse(boolean success, String error);
    }

    public WSUserProfileUpdate(Context context, String firstName, String lastName, String email, Bitmap avatar,
                               boolean removeAvatar, String aboutMe, String sessionId,
                               WSUserProfileUpdateResponse listener) {
        super(context, "user_profile", getCompainAndGroup());
        this.listener = listener;
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("first_name", firstName == null ? "" : firstName)
                .addFormDataPart("last_name", lastName == null ? "" : lastName)
                .addFormDataPart("email", email == null ? "" : email)
                .addFormDataPart("about_me", aboutMe == null ? "" : aboutMe)
                .addFormDataPart("remove_avatar", removeAvatar ? "1" : "0")
                .addFormDataPart("sessionid", sessionId == null ? "" : sessionId);
        WSBase.addJpeg(body, "avatar", avatar);
        multipartBody = body.build();
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.userProfileUpdateResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.userProfileUpdateResponse(false, null);
    }
}
