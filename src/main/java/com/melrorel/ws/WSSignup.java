/*
 * Posts the first name, last name, email and password as a form to the "signup" endpoint and
 * reports to the listener once, with a success flag and a message.
 */
package com.melrorel.ws;

import android.content.Context;

import okhttp3.FormBody;

/**
 * Creates an account; on success the caller signs in with the same email and password.
 */
public class WSSignup extends WSBaseNew {
    private final WSSignupResponse listener;

    public interface WSSignupResponse {
        void signupResponse(boolean success, String msg);
    }

    public WSSignup(Context context, String firstName, String lastName, String email, String password,
                    WSSignupResponse listener) {
        super(context, "signup", getCompainAndGroup());
        this.listener = listener;
        formBody = new FormBody.Builder().add("first_name", firstName).add("last_name", lastName)
                .add("email", email).add("password", password).build();
    }

    @Override
    protected void deserializeResponse() {
        // The flag and the message are both read from jsonResponse through WSBase, so the listener
        // gets whatever message the reply carries.
        if (listener != null) listener.signupResponse(WSBase.isSuccess(jsonResponse), WSBase.message(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        // A failed request carries no message, so the listener gets false and null and must accept
        // a null msg.
        if (listener != null) listener.signupResponse(false, null);
    }
}
