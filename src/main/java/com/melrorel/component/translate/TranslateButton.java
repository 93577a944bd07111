/*
 * Turns a text view into a tap target that asks for a language and translates a description into
 * it. initValue must be called first: it stores the TranslateDescriptionObject (for a
 * ServiceEntity, a private Holder wrapping its description) and the listener. The chosen language
 * is written to the holder. English, or a null description, skips the web call and delivers the
 * original text; any other language goes to WSTranslate, and the reply is stored in the holder
 * before it is delivered. Each result reaches the listener through deliver, posted to the view's
 * UI thread.
 */
package com.melrorel.component.translate;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Parcel;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.dialog.ChangeLanguageDialog;
import com.melrorel.entities.ServiceEntity;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;
import com.melrorel.utils.TranslateListener;
import com.melrorel.ws.WSTranslate;

/**
 * "Translate" link under a description: a tap asks for a language (ChangeLanguageDialog) and has
 * the description translated by the web service; English brings back the original. The
 * translation is kept in the description's holder and handed to the listener.
 */
public class TranslateButton extends TypefacedTextView {
    private TranslateDescriptionObject object;
    private TranslateListener listener;

    public TranslateButton(Context context) {
        this(context, null);
    }

    public TranslateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.translate_button);
        setOnClickListener(v -> chooseLanguage());
    }

    public void initValue(TranslateDescriptionObject object, TranslateListener listener) {
        this.object = object;
        this.listener = listener;
    }

    public void initValue(ServiceEntity service, TranslateListener listener) {
        initValue(new Holder(service.getDescription()), listener);
    }

    /**
     * Walks down the ContextWrapper chain until it meets a FragmentActivity; returns null when the
     * view sits in some other context, and then no dialog or translation happens.
     */
    private FragmentActivity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof FragmentActivity))
            c = ((ContextWrapper) c).getBaseContext();
        return c instanceof FragmentActivity ? (FragmentActivity) c : null;
    }

    private void chooseLanguage() {
        FragmentActivity activity = activity();
        // Before initValue a tap does nothing, so a button shown without it stays inert.
        if (activity == null || object == null) return;
        ChangeLanguageDialog.newInstance(new ChangeLanguageDialog.OnButtonClickListener() {
            @Override
            public void OnTranslateClick(LANGUAGE_TO_TRANSLATE language) {
                translate(language);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        }).show(activity.getSupportFragmentManager(), "Language_Dialog");
    }

    private void translate(LANGUAGE_TO_TRANSLATE language) {
        object.setSelectedLanguage(language);
        // English or a missing description needs no web call: the flag is cleared and the original
        // text delivered, while any earlier translated text stays in the holder.
        if (language == LANGUAGE_TO_TRANSLATE.English || object.getDescription() == null) {
            object.setTranslatedDesc(false);
            deliver(language, object.getDescription());
            return;
        }
        FragmentActivity activity = activity();
        if (activity == null) return;
        new WSTranslate(activity, language, new WSTranslate.TranslateResponse() {
            @Override
            public void responseTranslate(String translate) {
                // Both the text and the flag are stored before delivery, so a listener reading the
                // holder sees the new translation.
                object.setTranslatedDesc(translate);
                object.setTranslatedDesc(true);
                deliver(language, translate);
            }

            @Override
            public void responseError() {
            }
        }, object.getDescription()).async();
    }

    /**
     * post runs the listener on the view's UI thread whatever thread the answer came on; with no
     * listener nothing is shown.
     */
    private void deliver(LANGUAGE_TO_TRANSLATE language, String text) {
        post(() -> {
            if (listener != null) listener.onTranslate(language, text);
        });
    }

    /** Translation state for a plain description. */
    private static class Holder implements TranslateDescriptionObject {
        private final String description;
        private String translated;
        private boolean isTranslated;
        /**
         * A new holder starts at English, the choice that shows the original text.
         */
        private LANGUAGE_TO_TRANSLATE language = LANGUAGE_TO_TRANSLATE.English;

        Holder(String description) {
            this.description = description;
        }

        public String getDescription() { return description; }

        public String getTranslatedDesc() { return translated; }

        public void setTranslatedDesc(String translatedDesc) { translated = translatedDesc; }

        public boolean isTranslatedDesc() { return isTranslated; }

        public void setTranslatedDesc(boolean translated) { isTranslated = translated; }

        public LANGUAGE_TO_TRANSLATE getSelectedLanguage() { return language; }

        public void setSelectedLanguage(LANGUAGE_TO_TRANSLATE language) { this.language = language; }

        /**
         * A plain description has no trail text, so both trail getters answer null.
         */
        public String getTrailDesc() { return null; }

        public String getTranslatedTrailDesc() { return null; }
    }
}
