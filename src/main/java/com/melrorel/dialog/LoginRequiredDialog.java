package com.melrorel.dialog;

import android.content.Context;

import com.brews.sandiego.R;

/** Asks a logged-out user whether to log in; the answer goes to the listener. */
public class LoginRequiredDialog extends AppDialog {

    public interface LoginRequiredListener {
        void onAnswer(boolean confirmed);
    }

    public LoginRequiredDialog(Context context, LoginRequiredListener listener) {
        super(context);
        title(context.getString(R.string.dialog_login_required_title));
        message(context.getString(R.string.dialog_login_required_message));
        // listener must not be null; both buttons call it. Cancelling with Back calls neither.
        negative(context.getString(R.string.dialog_no), () -> listener.onAnswer(false));
        positive(context.getString(R.string.dialog_yes), () -> listener.onAnswer(true));
    }
}
