/*
 * Shows one FAQ entry loaded from Realm by the integer "entity_id" argument, rendering its name
 * and HTML text, and lets the user translate the text from a language dialog. A chosen language is
 * first looked up in the translations map. On a miss, WSTranslate fetches a translation of the
 * original entity text, caches it under selectedLanguage and puts it into the text view on the UI
 * thread. The cached path and the service path both write to the same text view, so whichever
 * update runs last decides what is shown.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.component.TypefacedDescriptionTextView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.dialog.ChangeLanguageDialog;
import com.melrorel.entities.realm.FaqItemRealmModel;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSTranslate;

import java.util.HashMap;
import java.util.Map;

public class FaqDetailsFragment extends BaseFragment {

	/**
	 * Stays null when the argument is absent or no matching Realm row exists; the view is then
	 * returned without text or a translate listener, so the click handler never runs with a null
	 * entity.
	 */
	FaqItemRealmModel entity;
	private TypefacedTextView b_translate;
	TypefacedDescriptionTextView text;
	/**
	 * Cache of translated text per language. The original text is never stored here, so picking
	 * English (the initial selectedLanguage) with no cached entry still goes to the translation
	 * service.
	 */
	Map<LANGUAGE_TO_TRANSLATE, String> translations = new HashMap<>();
	LANGUAGE_TO_TRANSLATE selectedLanguage = LANGUAGE_TO_TRANSLATE.English;
	@Override
	public String getTitle(Resources res) {
		return getActivity().getString(R.string.more_faq);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.faq_details, null);
		FragmentHelper.analytic(this, "faq.details.screen");


		// Each early return hands back the bare inflated layout: no arguments, no "entity_id" key,
		// or (below) no stored entity.
		if (getArguments() == null) return v;
		if (!getArguments().containsKey("entity_id")) return v;

		int entity_id = getArguments().getInt("entity_id");
		entity = RealmManager.getSingleObject(entity_id, FaqItemRealmModel.class);

		if (entity == null) return v;

		((TextView) v.findViewById(R.id.name)).setText(entity.getName());
		text = ((TypefacedDescriptionTextView) v.findViewById(R.id.text));
		text.setText(convertToHTML(entity.getText()));

		b_translate = ((TypefacedTextView) v.findViewById(R.id.translate));
		// OR-ing the underline flag into the current paint flags keeps any flags already set while
		// underlining the translate label.
		b_translate.setPaintFlags(b_translate.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		b_translate.setOnClickListener(v1 ->
				ChangeLanguageDialog.newInstance(new ChangeLanguageDialog.OnButtonClickListener() {

					// The listener type requires these two Parcel-related overrides; no state is
					// written to the Parcel.
					@Override
					public int describeContents() {
						return 0;
					}

					@Override
					public void writeToParcel(Parcel dest, int flags) { }

					@Override
					public void OnTranslateClick(LANGUAGE_TO_TRANSLATE language) {
						// selectedLanguage is updated before the lookup, and the service callback
						// reads it again when the reply arrives, so the reply is cached under
						// whatever language is selected at that moment.
						selectedLanguage = language;
						if(translations.containsKey(selectedLanguage)){
							if (getActivity()!=null) {
								// The UI update is posted to the main thread and skipped when the
								// fragment has no activity or the text view was never bound.
								getActivity().runOnUiThread(() -> {
									if(text != null ){
										text.setText(convertToHTML(translations.get(selectedLanguage)));
									}
								});
							}
						}else {
                           // On a cache miss, the untranslated entity text is sent with the
                           // requested language, and async is given a new progress object from
                           // FragmentHelper.
                           WSTranslate WS = new WSTranslate(
                           getActivity(),
                           language,
                           new WSTranslate.TranslateResponse() {
                               @Override
                               public void responseTranslate(String translate) {
                                   translations.put(selectedLanguage, translate);
                                   if (getActivity()!=null){
                                       getActivity().runOnUiThread(() -> {
                                           if(text != null) {
                                               text.setText(convertToHTML(translate));
                                           }
                                       });
                                   }
                               }

                        @Override
                        public void responseError() {
                            // A failure leaves the cache and the displayed text unchanged and only
                            // shows an error dialog, and only while the fragment is still
                            // attached.
                            if (getActivity()!=null){
                                getActivity().runOnUiThread(() ->
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                .setContentText("Sorry... Something went wrong... Please try again later..." )
                                                .setTitleText("")
                                                .show());
                            }
                        }
                    },
                            entity.getText()
                       );
                       WS.async(FragmentHelper.getNewProgress(FaqDetailsFragment.this));
                       }
					}
				}).show(getChildFragmentManager(),"Language_Dialog")
		);


		return v;
	}
}
