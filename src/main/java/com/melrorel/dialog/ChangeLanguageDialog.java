/*
 * Shows every LANGUAGE_TO_TRANSLATE constant as a single-choice list and reports the tapped one to
 * a listener. The listener travels in the fragment arguments as a Parcelable, which is why the
 * interface extends Parcelable. onCreateDialog reads it back before building the AppDialog.
 */
package com.melrorel.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brews.sandiego.R;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;

import java.util.ArrayList;
import java.util.List;

/** The languages a text can be translated into; the chosen one goes to the listener. */
public class ChangeLanguageDialog extends DialogFragment {

    public interface OnButtonClickListener extends Parcelable {
        void OnTranslateClick(LANGUAGE_TO_TRANSLATE language);
    }

    private static final String LISTENER = "listener";

    /**
     * Stores the listener under LISTENER so onCreateDialog can read it back from the arguments.
     */
    public static ChangeLanguageDialog newInstance(OnButtonClickListener listener) {
        ChangeLanguageDialog dialog = new ChangeLanguageDialog();
        Bundle args = new Bundle();
        args.putParcelable(LISTENER, listener);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the listener is null, and a tap then does nothing.
        OnButtonClickListener listener = getArguments() != null ? getArguments().getParcelable(LISTENER) : null;
        final LANGUAGE_TO_TRANSLATE[] languages = LANGUAGE_TO_TRANSLATE.values();
        List<String> names = new ArrayList<>();
        // Labels are the raw enum constant names in declaration order, so a tapped position
        // indexes straight into languages.
        for (LANGUAGE_TO_TRANSLATE l : languages) names.add(l.name());
        return new AppDialog(requireContext()).title(getString(R.string.dialog_language_title))
                .items(names, -1, position -> {
                    if (listener != null) listener.OnTranslateClick(languages[position]);
                })
                .negative(getString(R.string.dialog_cancel), null);
    }
}
