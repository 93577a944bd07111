package com.melrorel.dialog;

import android.app.Activity;
import android.view.View;

import com.brews.sandiego.R;

/** Told when the app can't reach the internet; "Retry" closes it and runs the caller's retry. */
public class NoInternetDialog extends AppDialog {

    public NoInternetDialog(Activity activity, View.OnClickListener onRetry) {
        super(activity);
        // Not cancelable, so Back and outside taps do nothing; only Retry closes it.
        setCancelable(false);
        title(activity.getString(R.string.dialog_no_internet_title));
        message(activity.getString(R.string.dialog_no_internet_message));
        positive(activity.getString(R.string.dialog_retry), null);
        // positive() only sets the text and visibility. This listener replaces its own so that
        // onRetry receives the clicked view.
        findViewById(R.id.app_dialog_positive).setOnClickListener(v -> {
            dismiss();
            if (onRetry != null) onRetry.onClick(v);
        });
    }
}
