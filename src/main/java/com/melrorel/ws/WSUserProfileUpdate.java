package com.melrorel.ws;

import android.content.Context;
import android.graphics.Bitmap;

import okhttp3.MultipartBody;

/**
 * Saves the user's name, email, about text and avatar (or its removal) as a multipart POST; fields
 * passed as null (unchanged) are not sent.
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
        // The caller passes null for a field the user left unchanged: such a field is left out.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("remove_avatar", removeAvatar ? "1" : "0")
                .addFormDataPart("sessionid", sessionId == null ? "" : sessionId);
        // These four parts are sent only when non-null. remove_avatar is always sent as "1" or
        // "0", and sessionid is always sent, with null sent as "".
        if (firstName != null) body.addFormDataPart("first_name", firstName);
        if (lastName != null) body.addFormDataPart("last_name", lastName);
        if (email != null) body.addFormDataPart("email", email);
        if (aboutMe != null) body.addFormDataPart("about_me", aboutMe);
        // The avatar part is independent of remove_avatar, so a request can carry both.
        WSBase.addJpeg(body, "avatar", avatar);
        multipartBody = body.build();
    }

    @Override
    protected void deserializeResponse() {
        // Both the flag and the message come from the body. The message is passed whether or not
        // the update succeeded.
        if (listener != null) listener.userProfileUpdateResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        // A failed request gives false with a null message, so receivers must handle a null error
        // text.
        if (listener != null) listener.userProfileUpdateResponse(false, null);
    }
}
