package com.melrorel.dialog;

import android.content.Context;

import com.brews.sandiego.R;

/** A message after an action: "Info" when it went well, an error title when it did not. */
public class InfoDialog extends AppDialog {

    public InfoDialog(Context context, String message, boolean success) {
        super(context);
        title(context.getString(success ? R.string.dialog_info_title : R.string.dialog_error_title));
        message(message);
        // OK has no action; it only closes the dialog.
        positive(context.getString(R.string.dialog_ok), null);
    }
}
