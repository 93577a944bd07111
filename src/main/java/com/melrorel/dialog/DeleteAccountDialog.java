package com.melrorel.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.TBSession;

/**
 * Asks to confirm deleting the account. The web API has no deletion call, so a confirmed request
 * goes out as an e-mail naming the user, and the user is signed out on this device.
 */
public class DeleteAccountDialog extends AppDialog {

    public DeleteAccountDialog(FragmentActivity activity) {
        super(activity);
        title(activity.getString(R.string.dialog_delete_account_title));
        message(activity.getString(R.string.dialog_delete_account_message));
        negative(activity.getString(R.string.dialog_cancel), null);
        positive(activity.getString(R.string.dialog_delete), () -> {
            TBSession session = TBSession.getInstance(activity);
            // The mailto: URI names no recipient, so ACTION_SENDTO reaches mail apps and the user
            // supplies the address.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.dialog_delete_account_subject))
                    .putExtra(Intent.EXTRA_TEXT, "user: " + session.getUsername() + " (" + session.getUserId() + ")");
            try {
                activity.startActivity(mail);
            } catch (ActivityNotFoundException ignored) {
                Toast.makeText(activity, "No mail app found; the deletion request was not sent.", Toast.LENGTH_LONG).show();
                // Returning here skips logout: the user stays signed in when no mail app could
                // open.
                return;
            }
            // Logout follows as soon as the mail app starts, whether or not the mail is actually
            // sent.
            session.logout();
            FragmentHelper.goToHomeScreen(activity);
        });
    }
}
