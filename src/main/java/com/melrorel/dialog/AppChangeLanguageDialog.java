/*
 * Lists every APP_LANGUAGE_AVAILABLE value by display name in an AppDialog, marks the one whose
 * code matches the session's app language, and passes the tapped value to a listener kept in the
 * fragment arguments.
 */
package com.melrorel.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brews.sandiego.R;
import com.melrorel.utils.APP_LANGUAGE_AVAILABLE;
import com.melrorel.utils.TBSession;

import java.util.ArrayList;
import java.util.List;

/** The languages the app itself comes in, the current one marked; the chosen one goes to the listener. */
public class AppChangeLanguageDialog extends DialogFragment {

    public interface OnButtonClickListener extends Parcelable {
        void OnTranslateClick(APP_LANGUAGE_AVAILABLE language);
    }

    private static final String LISTENER = "listener";

    /**
     * The listener travels in the arguments bundle, which is why it has to be Parcelable;
     * onCreateDialog reads it back each time the dialog is built.
     */
    public static AppChangeLanguageDialog newInstance(OnButtonClickListener listener) {
        AppChangeLanguageDialog dialog = new AppChangeLanguageDialog();
        Bundle args = new Bundle();
        args.putParcelable(LISTENER, listener);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        OnButtonClickListener listener = getArguments() != null ? getArguments().getParcelable(LISTENER) : null;
        final APP_LANGUAGE_AVAILABLE[] languages = APP_LANGUAGE_AVAILABLE.values();
        String current = TBSession.getInstance(requireContext()).getTbAppLanguage();
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < languages.length; i++) {
            names.add(languages[i].getDisplayName());
            // Codes match without regard to case; with no match checked stays -1 and items shows a
            // plain list with nothing marked.
            if (languages[i].getCode().equalsIgnoreCase(current)) checked = i;
        }
        // The AppDialog becomes this fragment's dialog; a tap closes it before the listener runs,
        // and cancel only closes.
        return new AppDialog(requireContext()).title(getString(R.string.dialog_app_language_title))
                .items(names, checked, position -> {
                    if (listener != null) listener.OnTranslateClick(languages[position]);
                })
                .negative(getString(R.string.dialog_cancel), null);
    }
}
