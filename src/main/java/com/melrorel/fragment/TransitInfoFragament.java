/*
 * Shows a dream entry's transit information as HTML text, with a button for directions and a
 * button for translation. newInstance stores the entity id in the fragment's arguments, and
 * createContentView loads the entity by that id. It turns the transit text's line breaks into HTML
 * breaks and shows either the translated or the original text, depending on the isTranslatedDesc
 * flag. The fragment is also the TranslateDescriptionObject that the translate button reads and
 * writes, so the flag, the translated text and the chosen language live in its fields and survive
 * a rebuild of the view while the instance lives.
 */
package com.melrorel.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brews.sandiego.R;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.component.translate.TranslateButton;
import com.melrorel.component.translate.TranslateDescriptionObject;
import com.melrorel.dialog.DreamDirectionsDialog;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;
import com.melrorel.utils.RealmManager;

public class TransitInfoFragament extends BaseFragment implements TranslateDescriptionObject {
    private TypefacedTextView webView;
    /**
     * Starts true, but translatedDesc is seeded from description on the first build, so the first
     * render shows the original text either way.
     */
    private boolean isTranslatedDesc = true;
    /**
     * Null until the first view build, or until the translate button stores a result through
     * setTranslatedDesc(String).
     */
    private String translatedDesc;

    private String description;
    private LANGUAGE_TO_TRANSLATE selectedLanguage = LANGUAGE_TO_TRANSLATE.English;

    /**
     * Stores the id under the "id" key that createContentView looks up; without that key the view
     * gets no text and no listeners.
     */
    public static TransitInfoFragament newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        TransitInfoFragament transitInfoFragament = new TransitInfoFragament();
        transitInfoFragament.setArguments(bundle);
        return transitInfoFragament;
    }
    @Override
    public String getTitle(Resources resources) {
        return getString(R.string.transit_info);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.transit_info, null);
        FragmentHelper.analytic(this,"dream.transit.screen");
        TypefacedTextView open_direction = (TypefacedTextView)contentView.findViewById(R.id.open_direction);
        // SRC_ATOP keeps the drawable's shape and replaces its color with the app's first color.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.blue_button);
        drawable.setColorFilter(new PorterDuffColorFilter(
                FragmentHelper.getFirstColor(getContext())
                , PorterDuff.Mode.SRC_ATOP));
        open_direction.setBackground(drawable);
        webView = (TypefacedTextView)contentView.findViewById(R.id.web_page);
        final TranslateButton translateButton = (TranslateButton)contentView.findViewById(R.id.b_translate);
        final DreamEntity dreamEntity;
        // With no id, or no entity for it, the inflated layout is returned with no text and no
        // listeners.
        if (getArguments() != null && getArguments().containsKey("id")) {
            dreamEntity = RealmManager.getSingleObject(getArguments().getInt("id"), DreamEntity.class);
            if (dreamEntity == null) return contentView;
            // Line breaks become <br/> because the text is rendered as HTML; for example "Bus
            // 5\nTrain" becomes "Bus 5<br/>Train".
            description = dreamEntity.getTransit_info() == null ? "" : dreamEntity.getTransit_info().replaceAll("\n", "<br/>");;
            // Seeds translatedDesc only once, so a translation stored earlier survives a rebuild
            // of the view.
            if (translatedDesc == null) translatedDesc = description;
            if (isTranslatedDesc) {
                webView.setText(convertToHTML(translatedDesc));
            } else {
                webView.setText(convertToHTML(description));
            }
            translateButton.setTextColor(getFirstColor());
            translateButton.setPaintFlags(translateButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // The translate button is shown only when there is non-empty transit text to
            // translate.
            if (dreamEntity.getTransit_info() != null && dreamEntity.getTransit_info().length() > 0) {
                if (translateButton != null) {
                    translateButton.setVisibility(View.VISIBLE);
                    // The callback replaces the shown text with each translation result; the
                    // language argument is not used here.
                    translateButton.initValue(this, (lang, translatedString) -> {
                        webView.setText(convertToHTML(translatedString));
                    });
                }
            } else {
                if (translateButton != null) translateButton.setVisibility(View.GONE);

            }
            open_direction.setOnClickListener(v-> {
                // With exactly one location, a maps app opens directly with transit directions
                // (dirflg=r) to its coordinates. Any other count, including zero, shows the
                // directions dialog with the whole location list.
                if (dreamEntity.getLocations().size() == 1) {
                    try {
                        StringBuilder navigateURL = new StringBuilder("geo:")
                        .append(dreamEntity.getLocations().get(0).getLat()).append(",").append(dreamEntity.getLocations().get(0).getLon())
                        .append("?q=").append(dreamEntity.getLocations().get(0).getLat()).append(",").append(dreamEntity.getLocations().get(0).getLon())
                        .append("(" + dreamEntity.getLocations().get(0).getName() + ")&dirflg=r");

                        String URL = "http://maps.google.com/maps?f=d&daddr=" + dreamEntity.getLocations().get(0).getLat() + "," + dreamEntity.getLocations().get(0).getLon() + "&dirflg=r";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));

                        intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                        // Exceptions such as a missing target activity are caught, so the click
                        // then does nothing instead of crashing.
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    return;
                }
                DreamDirectionsDialog dreamDirectionsDialog = new DreamDirectionsDialog(getActivity(), this, getActivity().getLayoutInflater(), dreamEntity.getLocations(), 0);
                dreamDirectionsDialog.show();
            });
        }
        return contentView;
    }



    @Override
    public boolean isTranslatedDesc() {
        // This reports the isTranslatedDesc flag set through setTranslatedDesc(boolean).
        return isTranslatedDesc;
    }

    @Override
    public void setTranslatedDesc(boolean translatedDesc) {
        this.isTranslatedDesc = translatedDesc;
    }

    @Override
    public void setTranslatedDesc(String translatedDesc) {
        this.translatedDesc = translatedDesc;
    }

    @Override
    public String getTranslatedDesc() {
        return translatedDesc;
    }

    @Override
    public void setSelectedLanguage(LANGUAGE_TO_TRANSLATE language) {
        this.selectedLanguage = language;
    }

    @Override
    public LANGUAGE_TO_TRANSLATE getSelectedLanguage() {
        // Falls back to English when the language was set to null.
        if (selectedLanguage == null) return LANGUAGE_TO_TRANSLATE.English;
        return selectedLanguage;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * This screen has no trail text, so both trail getters return null.
     */
    @Override
    public String getTrailDesc() {
        return null;
    }

    @Override
    public String getTranslatedTrailDesc() {
        return null;
    }
}
