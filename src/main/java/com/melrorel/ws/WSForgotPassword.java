/*
 * Posts the email address as a form field and reports the server's success flag and message to the
 * listener. deserializeError reports false with a null message.
 */
package com.melrorel.ws;

import android.content.Context;

import okhttp3.FormBody;

/**
 * Asks the server to mail a password reset to the given address.
 */
public class WSForgotPassword extends WSBaseNew {
    private final WSForgotPasswordResponse listener;

    public interface WSForgotPasswordResponse {
        /**
         * The message can be null when the request failed outright.
         */
        void forgotPasswordResponse(boolean success, String message);
    }

    public WSForgotPassword(Context context, String email, WSForgotPasswordResponse listener) {
        super(context, "forgot_password", getCompainAndGroup());
        this.listener = listener;
        formBody = new FormBody.Builder().add("email", email).build();
    }

    @Override
    protected void deserializeResponse() {
        if (listener != null) listener.forgotPasswordResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.forgotPasswordResponse(false, null);
    }
}
